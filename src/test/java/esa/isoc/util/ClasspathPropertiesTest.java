/*
 * Checks that ClasspathProperties loads a resource by its classpath path, answers lookups with and
 * without a default, and hands back the same instance for a repeated name. An unknown resource
 * must throw with a fixed message.
 */
package esa.isoc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClasspathPropertiesTest {

	@Test
	void loadsOnceFromClasspathRoot() {
		ClasspathProperties props = ClasspathProperties.getInstance("esa/isoc/util/classpath-test.properties");
		assertEquals("hello", props.getProperty("greeting"));
		assertEquals("none", props.getProperty("absent", "none"));
		// A second request for the same name must return the cached object, not a newly loaded
		// one.
		assertSame(props, ClasspathProperties.getInstance("esa/isoc/util/classpath-test.properties"));
	}

	@Test
	void missingFileThrows() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> ClasspathProperties.getInstance("no/such.properties"));
		assertEquals("Could not find 'no/such.properties' in classpath.", e.getMessage());
	}
}
