// Stand-in for the B4J runtime (not the real library): AsyncStreams, a reader thread whose data, end
// and errors reach the message loop as events, and writes to the stream.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AsyncStreams {
    private volatile Thread reader;
    private InputStream in;
    private OutputStream out;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        this.in = in;
        this.out = out;
        String prefix = eventName.toLowerCase();
        reader = new Thread(() -> read(ba, in, prefix));
        reader.setDaemon(true);
        reader.start();
    }

    private void read(BA ba, InputStream in, String prefix) {
        Thread self = Thread.currentThread();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                raise(ba, self, prefix + "_newdata", Arrays.copyOf(buffer, n));
            }
            raise(ba, self, prefix + "_terminated");
        } catch (IOException e) {
            raise(ba, self, prefix + "_error");
        }
    }

    // Raised on the message loop, unless this reader was closed or replaced meanwhile.
    private void raise(BA ba, Thread from, String event, Object... params) {
        BA.post(() -> reader == from ? ba.raiseEvent2(this, false, event, false, params) : null);
    }

    public void Write(byte[] data) throws IOException {
        if (reader == null) throw new IOException("AsyncStreams is not initialized");
        out.write(data);
        out.flush();
    }

    // Ends the stream; it raises nothing more, and can be initialized again.
    public void Close() throws IOException {
        reader = null;
        if (in != null) in.close();
        if (out != null) out.close();
    }
}
