/*
 * Checks Settings, a shared instance read from core.properties on the classpath unless the system
 * property Properties names a file instead. Each test sets or clears that property, then calls
 * Settings.reset, which does the loading, before getInstance. The after-each step clears the
 * property and resets again, so every test starts from the classpath file. Also covered are
 * derived directories and script path, listing keys by prefix, the mandatory-key check, and a
 * filerepos system property that leaves the file's base directory unchanged.
 */
package esa.isoc.util.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

    @TempDir
    File dir;

    @AfterEach
    void backToClasspathFile() {
        System.clearProperty("Properties");
        Settings.reset();
    }

    /**
     * Writes the text to test.properties in the temporary directory; each call overwrites that
     * same file.
     */
    private File file(String text) throws IOException {
        File f = new File(dir, "test.properties");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    void classpathFileWithDefaults() {
        Settings.reset();
        Settings settings = Settings.getInstance();
        assertTrue(settings.isValid());
        assertTrue(settings.getPropertiesFilename().endsWith("core.properties"));
        assertTrue(settings.getProperty("web.rest.json.emt").startsWith("http://localhost:8099/emt"));
        String sep = File.separator;
        // With the classpath file, the script path resolves to scripts under the working directory
        // and ends in a separator.
        assertEquals(System.getProperty("user.dir") + sep + "scripts" + sep, settings.getScriptPath());
        settings.check();
        String[] keys = settings.list("web.rest.json.tvp");
        Arrays.sort(keys);
        // list returns every key that starts with the prefix, the prefix key included, in no fixed
        // order, hence the sort; a prefix with no match gives null rather than an empty array.
        assertArrayEquals(new String[] {"web.rest.json.tvp", "web.rest.json.tvp.url"}, keys);
        assertNull(settings.list("no.such"));
    }

    @Test
    void fileNamedByPropertiesReplacesTheClasspathFile() throws IOException {
        File f = file("dir.basedir=/data/\ndir.in=in\nimport.scriptDir=bin\n");
        System.setProperty("Properties", f.getPath());
        Settings.reset();
        Settings settings = Settings.getInstance();
        assertEquals(f.getPath(), settings.getPropertiesFilename());
        // getDirectory joins dir.basedir and the named value: /data/ plus in gives /data/in.
        assertEquals("/data/in", settings.getDirectory("dir.in"));
        assertTrue(settings.getScriptPath().endsWith(File.separator + "bin" + File.separator));
        // A key that exists only in core.properties is absent here, so the named file replaces the
        // classpath file instead of adding to it.
        assertNull(settings.getProperty("web.rest.json.emt"));
    }

    @Test
    void missingPropertiesFileThrows() {
        System.setProperty("Properties", new File(dir, "absent.properties").getPath());
        // reset does the loading, so the missing file is already reported here, before any
        // getInstance.
        RuntimeException e = assertThrows(RuntimeException.class, Settings::reset);
        assertTrue(e.getMessage().startsWith("Could not find properties file: "), e.getMessage());
    }

    @Test
    void checkNamesTheMissingMandatoryKeys() throws IOException {
        File f = file("web.rest.json.tvp.url=a\nweb.rest.json.tvp=b\nweb.rest.json.emt=c\n");
        System.setProperty("Properties", f.getPath());
        Settings.reset();
        RuntimeException e = assertThrows(RuntimeException.class, () -> Settings.getInstance().check());
        // The file sets three of the keys check requires; the message names the one that is absent
        // and ends with a newline, and the instance is then marked invalid.
        assertEquals("Missing property: web.rest.json.pqt\n", e.getMessage());
        assertTrue(!Settings.getInstance().isValid());
    }

    @Test
    void blockedOverrideKeepsTheFileValue() throws IOException {
        // The Java literal writes two backslashes into the file, which the properties format reads
        // as one, giving C:\data$1.
        File f = file("dir.basedir=C:\\\\data$1\n");
        System.setProperty("Properties", f.getPath());
        System.setProperty("filerepos", "D:\\other");
        try {
            Settings.reset();
            // Neither the filerepos value nor the dollar sign in the file's value changes
            // dir.basedir.
            assertEquals("C:\\data$1", Settings.getInstance().getProperty("dir.basedir"));
        } finally {
            System.clearProperty("filerepos");
        }
    }
}
