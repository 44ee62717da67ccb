// Stand-in of the IM server (not the real server): one client connection.
package standin.im;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * A client's socket and, once it logged in, its account, session id, client type and device.
 */
final class ImConnection {

    final Socket socket;
    private final DataOutputStream out;
    String account;
    String sessionId;
    int clientType;
    String deviceId;

    ImConnection(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    boolean loggedIn() {
        return account != null;
    }

    /**
     * Sends one frame: the answer to a request (its serial id) or a push (serial 0).
     */
    void send(int service, int command, short serial, int code, PacketWriter body) {
        PacketHeader header = new PacketHeader((byte) service, (byte) command);
        header.setSerialId(serial);
        header.setResCode((short) code);
        ByteBuffer data = body != null ? body.getBuffer() : ByteBuffer.allocate(0);
        ByteBuffer frame = ByteBuffer.allocate(PacketHeader.SIZE);
        header.writeTo(frame);
        synchronized (this) {
            try {
                out.writeInt(PacketHeader.SIZE + data.remaining());
                out.write(frame.array());
                out.write(data.array(), data.arrayOffset() + data.position(), data.remaining());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void push(int service, int command, PacketWriter body) {
        send(service, command, (short) 0, 200, body);
    }

    /** Ends the connection after what was sent: the client reads it, then sees the end. */
    void closeAfterSent() {
        try {
            socket.shutdownOutput();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
