/*
 * Checks that adaptAppenders rewrites brace placeholders in the file name of a log4j FileAppender
 * on the root logger, taking values from a map. The appender must then point at the new file and
 * have created it.
 */
package esa.isoc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISOCLog4JUtilitiesTest {

	@TempDir
	Path dir;

	private FileAppender appender;

	/**
	 * Takes the appender off the root logger and closes it, so it does not stay attached for later
	 * tests.
	 */
	@AfterEach
	void detach() {
		Logger.getRootLogger().removeAppender(appender);
		appender.close();
	}

	@Test
	void placeholdersInFileNameAreReplaced() {
		appender = new FileAppender();
		appender.setName("testfile");
		appender.setLayout(new SimpleLayout());
		appender.setFile(dir + File.separator + "log-{host}-{unknown}.txt");
		Logger.getRootLogger().addAppender(appender);

		Map<Object, String> replacements = new HashMap<Object, String>();
		replacements.put("host", "a1\\b$2");
		replacements.put("unset", null);
		replacements.put(Integer.valueOf(7), "seven");
		// The list also names an appender that does not exist; this must not stop the real one
		// from being adapted.
		ISOCLog4JUtilities.adaptAppenders("nosuchappender, testfile", replacements);

		// The backslash and dollar in the value come through literally, and {unknown} has no
		// entry, so it is left as it is.
		assertEquals(dir + File.separator + "log-a1\\b$2-{unknown}.txt", appender.getFile());
		assertTrue(new File(appender.getFile()).exists());
	}
}
