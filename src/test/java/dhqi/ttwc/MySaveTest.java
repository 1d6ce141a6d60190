/*
 * Tests mysave by pointing user.home at a temporary folder and os.name at a chosen system, so the
 * folder mysave picks falls inside the temporary folder and can be checked with java.nio. Both
 * properties are global to the JVM, so each is saved before every test and put back after it.
 */
package dhqi.ttwc;

import static org.junit.Assert.*;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MySaveTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String home, osName;
    private Path dir;

    @Before
    public void pointHomeAtTmp() {
        home = System.getProperty("user.home");
        osName = System.getProperty("os.name");
        System.setProperty("user.home", tmp.getRoot().getPath());
        // "Linux" selects the plain <home>/<folder> layout that the first two tests expect.
        System.setProperty("os.name", "Linux");
        dir = tmp.getRoot().toPath();
    }

    @After
    public void restore() {
        System.setProperty("user.home", home);
        System.setProperty("os.name", osName);
    }

    private mysave saver(String folder) throws Exception {
        mysave save = new mysave();
        save._initialize(null);
        save._setappfoldername(folder);
        return save;
    }

    @Test
    public void saveCommandWritesTheTextIntoTheAppFolder() throws Exception {
        // The save command prints the save directory, here <tmp>/notes.
        assertEquals(dir + "/notes", MyEncryptionTest.runMain("save", "notes", "a.txt", "héllo"));
        assertEquals("héllo", Files.readString(dir.resolve("notes/a.txt")));
    }

    @Test
    public void bytesListAndMapAreWritten() throws Exception {
        mysave save = saver("data");
        save._savebytes("b.bin", new byte[] {0, 1, -1});
        List list = new List();
        list.Initialize();
        list.Add("one");
        list.Add(2);
        save._savelist("l.txt", list);
        Map map = new Map();
        map.Initialize();
        map.Put("name", "ttwc");
        map.Put("rounds", 10);
        save._savemap("m.txt", map);
        assertArrayEquals(new byte[] {0, 1, -1}, Files.readAllBytes(dir.resolve("data/b.bin")));
        // List items are written one per line as strings, so the integer 2 is read back as "2".
        assertEquals(java.util.List.of("one", "2"), Files.readAllLines(dir.resolve("data/l.txt")));
        // The Map stub keeps insertion order, so the lines come out in the order they were put.
        assertEquals(java.util.List.of("name=ttwc", "rounds=10"), Files.readAllLines(dir.resolve("data/m.txt")));
    }

    @Test
    public void macAndWindowsGetTheirOwnFolders() throws Exception {
        System.setProperty("os.name", "Mac OS X");
        saver("notes")._savestring("a.txt", "mac");
        // On Mac the app folder lies under Library/Application Support in the home folder.
        assertEquals("mac", Files.readString(dir.resolve("Library/Application Support/notes/a.txt")));
        System.setProperty("os.name", "Windows 10");
        // On Windows the save directory must equal XUI's default folder, which in the stub is
        // APPDATA when that is set, else the home folder.
        assertEquals(new B4XViewWrapper.XUI().getDefaultFolder(), saver("notes")._getsavedirectory());
    }
}
