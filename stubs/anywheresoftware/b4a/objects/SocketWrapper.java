// Stand-in for the B4J runtime (not the real library): a TCP client socket and a server socket over
// java.net, whose events reach the message loop.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketWrapper {
    private Socket socket;
    private String prefix;

    public void Initialize(String eventName) {
        socket = new Socket();
        prefix = eventName.toLowerCase();
    }

    // Connects in the background, then raises <prefix>_Connected(Boolean).
    public void Connect(BA ba, String host, int port, int timeout) {
        Socket s = socket;
        new Thread(() -> {
            boolean ok = true;
            try {
                s.connect(new InetSocketAddress(host, port), timeout);
            } catch (IOException e) {
                ok = false;
            }
            Boolean result = ok;
            BA.post(() -> ba.raiseEvent2(this, false, prefix + "_connected", false, result));
        }).start();
    }

    public void Close() throws IOException {
        if (socket != null) socket.close();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public static class ServerSocketWrapper {
        private ServerSocket server;
        private Thread acceptor;
        private BA ba;
        private String prefix;

        // Binds at once; throws when the port is taken.
        public void Initialize(BA ba, int port, String eventName) throws IOException {
            server = new ServerSocket(port);
            this.ba = ba;
            prefix = eventName.toLowerCase();
        }

        // Accepts one connection in the background, then raises <prefix>_NewConnection(Boolean, SocketWrapper),
        // with False when the accept fails (the server socket was closed).
        public void Listen() {
            ServerSocket s = server;
            acceptor = new Thread(() -> {
                SocketWrapper client = new SocketWrapper();
                boolean ok = true;
                try {
                    client.socket = s.accept();
                } catch (IOException e) {
                    ok = false;
                }
                Boolean result = ok;
                BA.post(() -> ba.raiseEvent2(this, false, prefix + "_newconnection", false, result, client));
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        // Returns once the port is free: the accept thread holds it until it has left.
        public void Close() throws Exception {
            if (server != null) server.close();
            if (acceptor != null) acceptor.join();
        }

        // This machine's address, for display.
        public String GetMyIP() {
            try {
                return InetAddress.getLocalHost().getHostAddress();
            } catch (IOException e) {
                return "127.0.0.1";
            }
        }
    }
}
