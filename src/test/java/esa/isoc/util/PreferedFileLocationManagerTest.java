/*
 * Checks that PreferedFileLocationManager remembers a directory per key under a user preferences
 * node. It must give back the caller's default for an unknown key, and also for a stored directory
 * that no longer exists.
 */
package esa.isoc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferedFileLocationManagerTest {

	/**
	 * The tests' own preferences node; it is removed after each test so stored keys do not carry
	 * over between tests or runs.
	 */
	private static final String NODE = "esa/isoc/test/PreferedFileLocationManagerTest";

	@TempDir
	Path dir;

	@AfterEach
	void removeNode() throws Exception {
		if (Preferences.userRoot().nodeExists(NODE))
			Preferences.userRoot().node(NODE).removeNode();
	}

	@Test
	void storedLocationComesBack() throws IOException {
		PreferedFileLocationManager manager = new PreferedFileLocationManager(NODE);
		File fallback = new File("fallback");
		assertEquals(fallback, manager.get("import", fallback));
		manager.store("import", dir.toFile());
		// The stored location comes back in canonical form, so it is compared with the canonical
		// temporary directory.
		assertEquals(dir.toFile().getCanonicalFile(), manager.get("import", fallback));
		assertEquals(fallback, manager.get("export", fallback));
	}

	@Test
	void vanishedLocationGivesDefault() throws IOException {
		PreferedFileLocationManager manager = new PreferedFileLocationManager(NODE);
		File sub = dir.resolve("gone").toFile();
		sub.mkdir();
		manager.store("import", sub);
		// Deleting the directory after storing it makes the stored entry stale.
		sub.delete();
		File fallback = new File("fallback");
		assertEquals(fallback, manager.get("import", fallback));
	}
}
