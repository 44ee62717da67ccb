// Stand-in of the app's API server (not the real server): the endpoint groups of the core requests.
package standin.api;

/** Adds the routes of the core requests (ApiServer.register calls this once per host). */
final class CoreEndpoints {
    private CoreEndpoints() {
    }

    static void install() {
        AuthEndpoints.install();
        UserEndpoints.install();
        InviteEndpoints.install();
        SocialEndpoints.install();
        ProfileEndpoints.install();
        AppEndpoints.install();
    }
}
