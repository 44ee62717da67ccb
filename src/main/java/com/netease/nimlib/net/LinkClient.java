/*
 * Connects a socket, writes frames under the object lock, and reads frames on a daemon thread that
 * turns each one into a ResponseHolder for the TaskDispatcher. The closed flag is shared by both
 * sides: close sets it, the reader stops on it, and send refuses once it is set. A read error or a
 * bad length ends the loop, and the listener is told only when the link was not closed through
 * close.
 */
package com.netease.nimlib.net;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * The TCP link to the IM server. A frame is the int length of header and body, the header, then
 * the body. Received frames go to the TaskDispatcher; the listener hears the link drop there too,
 * after them.
 */
public class LinkClient {

    /**
     * Called on the dispatcher, only for a drop that close did not cause.
     */
    public interface Listener {
        void onDisconnected(LinkClient link);
    }

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; a larger length prefix ends the reader as a broken
     * stream.
     */
    private static final int MAX_FRAME = 20 * 1024 * 1024;

    private final Listener listener;
    private Socket socket;
    private DataOutputStream out;
    /**
     * Volatile because the reader thread reads it outside the lock.
     */
    private volatile boolean closed;

    public LinkClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Connects to "host:port" and starts reading; blocks until connected or failed.
     */
    public void connect(String address, int timeoutMillis) throws IOException {
        int colon = address.lastIndexOf(':');
        String host = address.substring(0, colon);
        int port = Integer.parseInt(address.substring(colon + 1).trim());
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeoutMillis);
        // Turns off Nagle's algorithm so small frames are sent without waiting.
        s.setTcpNoDelay(true);
        // The socket and stream are published under the lock so that send and isConnected see them
        // together.
        synchronized (this) {
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
        }
        // The reader starts only after the socket field is set, since readLoop reads it.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "NIM-link");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized boolean isConnected() {
        return socket != null && !closed;
    }

    public void send(BaseRequest.OutgoingFrame frame) throws IOException {
        // Holding the lock for the whole frame keeps frames from concurrent senders from mixing on
        // the stream.
        synchronized (this) {
            if (out == null || closed) {
                throw new IOException("link closed");
            }
            // The prefix counts the header and body but not itself: a header of SIZE bytes and a
            // 100-byte body give SIZE + 100.
            out.writeInt(PacketHeader.SIZE + frame.buffer.remaining());
            ByteBuffer header = ByteBuffer.allocate(PacketHeader.SIZE);
            frame.packet.writeTo(header);
            // The whole SIZE-byte array is written, however much of it writeTo filled.
            out.write(header.array());
            // Writes from the backing array between position and limit, so the buffer's position
            // stays where it was.
            out.write(frame.buffer.array(), frame.buffer.arrayOffset() + frame.buffer.position(), frame.buffer.remaining());
            out.flush();
        }
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (!closed) {
                int length = in.readInt();
                // A length below SIZE cannot hold a header. Throwing here ends the loop through
                // the same path as a lost link.
                if (length < PacketHeader.SIZE || length > MAX_FRAME) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                // Blocks until the whole frame arrives; an end of stream partway through throws
                // and ends the loop.
                in.readFully(frame);
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                PacketHeader header = PacketHeader.readFrom(buffer);
                // The full frame length, header included, goes on the header.
                header.setLength(length);
                Response2.ResponseHolder holder = new Response2.ResponseHolder();
                holder.packet = header;
                holder.status = header.getResCode();
                // slice begins at the buffer's position after readFrom, so Unpack reads whatever
                // readFrom left.
                holder.response = new Unpack(buffer.slice());
                TaskDispatcher.getInstance().onReceive(holder);
            }
        } catch (IOException e) {
            // Once closed is set the exception is expected, so it is not logged.
            if (!closed) {
                Logger.info("link lost: " + e.getMessage());
            }
        } finally {
            // Read before close sets closed, so it records whether the drop came from outside.
            boolean notify = !closed;
            close();
            if (notify && listener != null) {
                // after the frames read before the drop, so a kickout among them ends the link
                // before the drop is taken for a broken link
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnected(LinkClient.this);
                    }
                });
            }
        }
    }

    /**
     * Closes the link without telling the listener.
     */
    public void close() {
        // The socket is closed outside the lock. Closing it unblocks the reader, which then fails
        // with closed already true and does not notify.
        Socket s;
        synchronized (this) {
            closed = true;
            s = socket;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
