package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Starts the stand-in servers of stubs/server on one HTTP host on 127.0.0.1 (each part under its
 * own path prefix; the IM stand-in listens on its own port, found through /lbs) and points the
 * app at them through the system property "bima.server" (BuildEnvironment.getServerOverride).
 * Tests and the start command call start(); later calls return the same host.
 */
public final class StandIns {

    private static HttpServer host;

    private StandIns() {
    }

    public static synchronized String start() throws IOException {
        if (host == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            standin.api.ApiServer.register(server);
            standin.api.RealNameEndpoints.register(server);
            standin.api.FeedEndpoints.register(server);
            standin.api.CoinEndpoints.register(server);
            standin.lbs.LbsServer.register(server);
            standin.im.ImServer.register(server);
            standin.nos.NosServer.register(server);
            standin.rtc.RtcStandIn.register(server);
            standin.web.WebServer.register(server);
            standin.report.ReportServer.register(server);
            standin.feeds.FeedsServer.register(server);
            standin.game.GameServer.register(server);
            server.start();
            host = server;
            System.setProperty("bima.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty("bima.server");
    }
}
