/*
 * Tests comms over loopback sockets in two ways: end to end, by running main's server and send
 * commands as child JVMs, and in process, against a comms server. The in-process tests share one
 * stub message loop, started on a daemon thread for the whole class. They run every comms call on
 * that loop through onLoop and read the raised events from a Handler queue with a timeout. Each
 * server test asks for a free port and takes the real port from the ServerGotIP event, then
 * connects plain java.net sockets that read the "Ok" greeting first.
 */
package dhqi.ttwc;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommsTest {
    // The caller's subs that comms reports to; each event is kept as a line.
    public static class Handler {
        /**
         * A blocking queue, because events are added on the loop thread and taken on the test
         * thread.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

        public void _comm_servergotip(String ip, long port) {
            // Only the port is kept, so startServer can parse it back; the IP depends on the
            // machine.
            events.add("ServerGotIP " + port);
        }

        public void _comm_datareceived(String text) {
            events.add("DataReceived " + text);
        }

        public void _comm_datareceivedbytes(byte[] data) {
            // Arrays.toString gives text such as "[1, 0, -2]", the form that
            // byteModeDeliversBytesUnframed compares.
            events.add("DataReceivedBytes " + Arrays.toString(data));
        }

        public void _comm_disconnected() {
            events.add("Disconnected");
        }

        String next() throws InterruptedException {
            // Waits up to 10 seconds, so a missing event fails the test instead of hanging it.
            String event = events.poll(10, SECONDS);
            assertNotNull("no event", event);
            return event;
        }
    }

    @BeforeClass
    public static void startMessageLoop() {
        // StartMessageLoop blocks, so it gets its own thread; that thread is a daemon so a loop
        // still running cannot keep the JVM alive.
        Thread loop = new Thread(() -> {
            try {
                Common.StartMessageLoop(null);
            } catch (InterruptedException e) {
                // the test run is over
            }
        });
        loop.setDaemon(true);
        loop.start();
    }

    @AfterClass
    public static void stopMessageLoop() {
        Common.StopMessageLoop(null);
    }

    static <T> T onLoop(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        // The FutureTask catches any exception from the work, so the loop thread goes on, and get
        // rethrows it as ExecutionException on the test thread.
        BA.post(() -> {
            task.run();
            return null;
        });
        // Waits up to 10 seconds for the loop to run the work and return its result.
        return task.get(10, SECONDS);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port, which closing the socket releases for the test
        // to use.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    // Starts a comms server from the given port and gives the port that it reports in ServerGotIP.
    static int startServer(comms server, Handler handler, int port, String dataType) throws Exception {
        onLoop(() -> {
            server._initialize(null);
            server._setdatatype(dataType);
            // Runs on the loop thread in this order: initialize, set the data type, then start
            // serving to the handler under the "comm" prefix.
            server._initializeserver(handler, port, "comm");
            return null;
        });
        // For example, "ServerGotIP 50123" gives 50123, which can differ from the port asked for,
        // as takenPortMovesTheServerToTheNextFreeOne shows.
        return Integer.parseInt(handler.next().substring("ServerGotIP ".length()));
    }

    static Socket greetedClient(int port) throws Exception {
        Socket client = new Socket("127.0.0.1", port);
        client.setSoTimeout(10000);
        // readNBytes waits for all seven bytes of "Ok<EOD>" even if they arrive in pieces, and the
        // 10-second socket timeout bounds that wait.
        assertEquals("Ok<EOD>", new String(client.getInputStream().readNBytes(7), "UTF-8"));
        return client;
    }

    @Test
    public void serverAndSendCommandsDeliverTheText() throws Exception {
        int port = freePort();
        // Child processes use this JVM and classpath, so they load the same classes and stubs as
        // the test.
        String java = System.getProperty("java.home") + "/bin/java", cp = System.getProperty("java.class.path");
        Process server = new ProcessBuilder(java, "-cp", cp, "dhqi.ttwc.main", "server", "" + port)
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
            // Reads the server's output until its ServerGotIP line appears, and only then starts
            // the client; a null line means the output ended first.
            for (String line = ""; !line.startsWith("ServerGotIP"); line = out.readLine()) assertNotNull(line);
            Process send = new ProcessBuilder(java, "-cp", cp, "dhqi.ttwc.main", "send", "127.0.0.1", "" + port, "héllo")
                    .redirectErrorStream(true).start();
            assertTrue("send did not end", send.waitFor(20, SECONDS));
            // The client's log must show the server's greeting, which _comm_datareceived logs
            // before it sends.
            assertTrue(new String(send.getInputStream().readAllBytes(), "UTF-8").contains("DataReceived Ok"));
            // Reads server lines until the sent text appears, which checks that "héllo" passed as
            // UTF-8 through the arguments and the socket.
            for (String line = ""; !line.equals("DataReceived héllo"); line = out.readLine()) assertNotNull(line);
        } finally {
            // destroy is needed because main gives server mode no way to end by itself.
            server.destroy();
        }
    }

    @Test
    public void textInTwoWritesIsOneMessageTwoInOneWriteAreTwoAndANextClientIsGreeted() throws Exception {
        Handler handler = new Handler();
        int port = startServer(new comms(), handler, freePort(), "TypeString");
        try (Socket client = greetedClient(port)) {
            OutputStream out = client.getOutputStream();
            out.write("hel".getBytes("UTF-8"));
            out.flush();
            // The flush and the 300 ms pause make "hel" likely to arrive as its own read, so the
            // server has to join it with "lo<EOD>" into one message.
            Thread.sleep(300);
            out.write("lo<EOD>".getBytes("UTF-8"));
            assertEquals("DataReceived hello", handler.next());
            // Two framed texts in one write must come out as two events, in order.
            out.write("a<EOD>b<EOD>".getBytes("UTF-8"));
            assertEquals("DataReceived a", handler.next());
            assertEquals("DataReceived b", handler.next());
        }
        // Closing the client at the end of the try block must raise Disconnected at the server.
        assertEquals("Disconnected", handler.next());
        // A second client must still be accepted and greeted after the first one leaves.
        greetedClient(port).close();
    }

    @Test
    public void byteModeDeliversBytesUnframed() throws Exception {
        Handler handler = new Handler();
        int port = startServer(new comms(), handler, freePort(), "TypeByteArray");
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.setSoTimeout(10000);
            // In byte mode the greeting is only the two bytes "Ok", without the <EOD> marker.
            assertEquals("Ok", new String(client.getInputStream().readNBytes(2), "UTF-8"));
            // The bytes must arrive exactly as written, including a zero and a negative byte.
            client.getOutputStream().write(new byte[] {1, 0, -2});
            assertEquals("DataReceivedBytes [1, 0, -2]", handler.next());
        }
    }

    @Test
    public void takenPortMovesTheServerToTheNextFreeOne() throws Exception {
        // Keeping this socket open holds its port taken while the server starts.
        try (ServerSocket taken = new ServerSocket(0)) {
            Handler handler = new Handler();
            int port = startServer(new comms(), handler, taken.getLocalPort(), "TypeString");
            assertTrue(port > taken.getLocalPort());
            greetedClient(port).close();
        }
    }

    @Test
    public void reopenedServerStillGreetsANewClient() throws Exception {
        Handler handler = new Handler();
        comms server = new comms();
        int port = startServer(server, handler, freePort(), "TypeString");
        // _reopenserver runs on the loop like every other comms call; afterwards the same port
        // must still greet a client.
        onLoop(server::_reopenserver);
        greetedClient(port).close();
    }
}
