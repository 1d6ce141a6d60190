// Stand-in for the B4J runtime (not the real library): the B4X keywords. Every member is static, since
// the compiled classes call them through a "__c" field that is never assigned.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Bit Bit = new Bit();
    public static final File File = new File();

    public static class Bit {
        public static int Xor(int a, int b) {
            return a ^ b;
        }

        public static int And(int a, int b) {
            return a & b;
        }
    }

    public static class File {
        public static boolean Exists(String dir, String name) {
            return new java.io.File(dir, name).exists();
        }

        public static void MakeDir(String parent, String dir) {
            new java.io.File(parent, dir).mkdirs();
        }

        public static String Combine(String dir, String name) {
            return new java.io.File(dir, name).toString();
        }

        public static void WriteString(String dir, String name, String text) throws Exception {
            WriteBytes(dir, name, text.getBytes(StandardCharsets.UTF_8));
        }

        public static void WriteBytes(String dir, String name, byte[] data) throws Exception {
            Files.write(Path.of(dir, name), data);
        }

        public static void WriteList(String dir, String name, List list) throws Exception {
            ArrayList<String> lines = new ArrayList<>();
            for (Object item : list.getObject()) lines.add(String.valueOf(item));
            Files.write(Path.of(dir, name), lines, StandardCharsets.UTF_8);
        }

        /**
         * Writes plain key=value lines in the map's order, with no escaping or header; B4X's
         * File.WriteMap uses the Java properties file format instead.
         */
        public static void WriteMap(String dir, String name, Map map) throws Exception {
            ArrayList<String> lines = new ArrayList<>();
            map.getObject().forEach((k, v) -> lines.add(k + "=" + v));
            Files.write(Path.of(dir, name), lines, StandardCharsets.UTF_8);
        }
    }

    public static void LogImpl(String id, String message, int color) {
        System.out.println(message);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static double Ceil(double d) {
        return Math.ceil(d);
    }

    public static double Floor(double d) {
        return Math.floor(d);
    }

    public static String GetSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static Exception LastException(BA ba) {
        return ba.lastException;
    }

    // The target is a class instance, or a static module handed in as its Class object.
    private static Method sub(Object target, String name) {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals("_" + name.toLowerCase())) return m;
        }
        return null;
    }

    public static boolean SubExists(BA ba, Object target, String name) {
        return target != null && sub(target, name) != null;
    }

    private static Object callSub(Object target, String name, Object... params) throws Exception {
        return sub(target, name).invoke(target instanceof Class ? null : target, params);
    }

    public static Object CallSubNew(BA ba, Object target, String name) throws Exception {
        return callSub(target, name);
    }

    public static Object CallSubNew2(BA ba, Object target, String name, Object arg) throws Exception {
        return callSub(target, name, arg);
    }

    public static Object CallSubNew3(BA ba, Object target, String name, Object arg1, Object arg2) throws Exception {
        return callSub(target, name, arg1, arg2);
    }

    /**
     * The sender filter is ignored, and any raised event of that name resumes the waiting sub; in
     * B4X, Wait For with a sender filter only resumes for that sender.
     */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.waitingFor.put(event.toLowerCase(), rs);
    }

    // Runs the message loop on this thread until StopMessageLoop; without it the program ends after AppStart.
    public static void StartMessageLoop(BA ba) throws InterruptedException {
        BA.loop();
    }

    public static void StopMessageLoop(BA ba) {
        BA.stopLoop();
    }
}
