// Stand-in for the B4J runtime (not the real library): a module's sub table and event dispatch by sub
// name, "Wait For", and the one message loop that events from other threads are queued to.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

public class BA {
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    private static final LinkedBlockingQueue<Callable<?>> messages = new LinkedBlockingQueue<>();
    private static boolean looping;
    public HashMap<String, Method> htSubs;
    public final HashMap<String, ResumableSub> waitingFor = new HashMap<>();
    public Exception lastException;
    private final Object target;

    public BA(String packageName, String className, Object target) {
        this.target = target;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().startsWith("_")) htSubs.put(m.getName(), m);
        }
    }

    // Runs the sub named after the event, or resumes the ResumableSub that waits for it.
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissedEvent,
            Object... params) throws Exception {
        event = event.toLowerCase();
        ResumableSub rs = waitingFor.remove(event);
        if (rs != null) {
            rs.resume(this, params);
            return null;
        }
        Method m = htSubs.get("_" + event);
        return m == null ? null : m.invoke(target, params);
    }

    // Queues work from a socket or stream thread to the message loop.
    public static void post(Callable<?> message) {
        messages.add(message);
    }

    // Runs queued messages on the calling thread, one at a time, until stopLoop() is posted.
    public static void loop() throws InterruptedException {
        looping = true;
        while (looping) {
            try {
                messages.take().call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopLoop() {
        post(() -> looping = false);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static int switchObjectToInt(Object value, Object... cases) {
        for (int i = 0; i < cases.length; i++) {
            if (cases[i].equals(value)) return i;
        }
        return -1;
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }
}
