// Stand-in for the B4J runtime (not the real library): XUI's default folder.
package anywheresoftware.b4a.objects;

public class B4XViewWrapper {
    public static class XUI {
        // The user's data folder: APPDATA when set, else the home folder.
        public String getDefaultFolder() {
            String appData = System.getenv("APPDATA");
            return appData != null ? appData : System.getProperty("user.home");
        }
    }
}
