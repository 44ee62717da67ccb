// Stand-in of the app's API server (not the real server): an error answer of an endpoint.
package standin.api;

/**
 * Thrown by an endpoint to answer {"code": code, "errmsg": message} with no result. The codes are
 * those of the app's ResponseCode.
 */
public class ApiError extends Exception {
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int ACCID_NOT_EXISTS = 803;
    public static final int USER_ALREADY_EXISTS = 809;
    public static final int BAD_MOBILE_FORMAT = 810;
    public static final int INVALID = 812;
    public static final int DUPLICATE = 813;
    public static final int BAD_INVITE_CODE = 821;
    public static final int ALREADY_FRIEND = 824;
    public static final int VERIFY_CODE_ERROR = 848;
    public static final int INVALID_TOKEN = 10008;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError invalid(String message) {
        return new ApiError(INVALID, message);
    }
}
