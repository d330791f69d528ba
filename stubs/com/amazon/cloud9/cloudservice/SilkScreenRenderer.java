/*
 * Stand-in for the cloud renderer of the browser's remote-rendered video sessions (SilkScreen),
 * which is not rebuilt: a plain server on loopback that takes one session at a time, keeps the
 * client events it reads (each a protocol buffer message after a 4-byte length, as the browser
 * frames them) and writes the server events it is handed the same way. It renders nothing.
 */
package com.amazon.cloud9.cloudservice;

import com.amazon.cloud9.silkscreen.SilkScreenTypes;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SilkScreenRenderer implements Closeable {

    private final ServerSocket server;
    private final List<SilkScreenTypes.ClientEvent> received =
            new CopyOnWriteArrayList<SilkScreenTypes.ClientEvent>();
    private volatile Socket session;
    private volatile boolean sessionEnded;

    public SilkScreenRenderer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(server.accept());
                    }
                } catch (IOException e) {
                    // Closed.
                }
            }
        }, "SilkScreen renderer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public InetSocketAddress getAddress() {
        return (InetSocketAddress) server.getLocalSocketAddress();
    }

    /** The client events of the sessions so far, in the order they came. */
    public List<SilkScreenTypes.ClientEvent> getReceived() {
        return received;
    }

    /** Whether a session was open and its client has closed it. */
    public boolean isSessionEnded() {
        return sessionEnded;
    }

    /** Writes the event to the open session. */
    public synchronized void send(SilkScreenTypes.ServerEvent event) throws IOException {
        final byte[] bytes = event.toByteArray();
        final DataOutputStream out = new DataOutputStream(session.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        session = socket;
        sessionEnded = false;
        try {
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                final byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                received.add(SilkScreenTypes.ClientEvent.getDefaultInstance().getParserForType().parseFrom(bytes));
            }
        } catch (IOException e) {
            // The client closed the session.
        } finally {
            sessionEnded = true;
        }
    }
}
