/*
 * Checks how SoftwareVersionBean parses version strings into major, minor and patch numbers, how
 * it prints them, and how it orders and compares versions.
 */
package esa.isoc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoftwareVersionBeanTest {

	@Test
	void parsesVersionStrings() {
		SoftwareVersionBean rc = new SoftwareVersionBean("1.2.3-rc");
		assertEquals(1, rc.getMajor());
		assertEquals(2, rc.getMinor());
		assertEquals(3, rc.getPatch());
		// The -rc suffix is dropped from the printed form; below, an underscore separates like a
		// dot, a leading v is ignored, and a non-numeric part raises NumberFormatException.
		assertEquals("1.2.3", rc.toString());
		SoftwareVersionBean underscore = new SoftwareVersionBean("1_4");
		assertEquals(4, underscore.getMinor());
		assertEquals("1.4", underscore.toString());
		// Only the parts given are printed, so "7" stays "7" and "1_4" prints as "1.4".
		assertEquals("7", new SoftwareVersionBean("7").toString());
		assertEquals("1.2.3", new SoftwareVersionBean("v1.2.3").toString());
		assertThrows(NumberFormatException.class, () -> new SoftwareVersionBean("x.1"));
	}

	@Test
	void ordersByMajorMinorPatch() {
		SoftwareVersionBean v124 = new SoftwareVersionBean(1, 2, 4);
		assertTrue(v124.compareTo(new SoftwareVersionBean("1.2.3")) > 0);
		assertTrue(v124.compareTo(new SoftwareVersionBean(1, 3)) < 0);
		// Missing parts count as zero, so 2 equals 2.0.0, and atLeast accepts an equal version.
		assertEquals(new SoftwareVersionBean(2), new SoftwareVersionBean("2.0.0"));
		assertTrue(v124.atLeast(new SoftwareVersionBean("1.2.4")));
		assertFalse(v124.atLeast(new SoftwareVersionBean(2)));
	}
}
