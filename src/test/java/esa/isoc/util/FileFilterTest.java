/*
 * Exercises three file filters against real files in a per-test temporary directory, with each
 * file's age set through its last-modified time. MaxAgeFileFilter is checked for its limit in
 * days, a negative limit, a flag for files that do not exist, and a delegate filter. The two
 * pattern filters are checked for whole-name matching and for refusing directories.
 */
package esa.isoc.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MaxAgeFileFilter, PatternFilter and PatternFileFilter.
 */
class FileFilterTest {

	@TempDir
	Path dir;

	/**
	 * Creates an empty file and backdates it by ageMillis; the asserts stop the test if the file
	 * already exists or its timestamp cannot be set.
	 */
	private File file(String name, long ageMillis) throws IOException {
		File f = dir.resolve(name).toFile();
		assertTrue(f.createNewFile());
		assertTrue(f.setLastModified(System.currentTimeMillis() - ageMillis));
		return f;
	}

	@Test
	void maxAgeAcceptsYoungFilesAndRefusesOldOnes() throws IOException {
		long day = 24L * 60 * 60 * 1000;
		MaxAgeFileFilter filter = new MaxAgeFileFilter(2);
		assertTrue(filter.accept(file("young.log", day)));
		assertFalse(filter.accept(file("old.log", 3 * day)));
		// A limit of -1 accepts even a file about 3000 days old.
		assertTrue(new MaxAgeFileFilter(-1).accept(file("ancient.log", 3000 * day)));
	}

	@Test
	void maxAgeDecidesMissingFilesByFlag() {
		File missing = dir.resolve("missing.log").toFile();
		assertFalse(new MaxAgeFileFilter(2).accept(missing));
		assertTrue(new MaxAgeFileFilter(2, true).accept(missing));
	}

	@Test
	void maxAgeDelegateRefusalIsFinal() throws IOException {
		MaxAgeFileFilter filter = new MaxAgeFileFilter(2, true, new PatternFileFilter(".*\\.log"));
		assertTrue(filter.accept(file("a.log", 0)));
		assertFalse(filter.accept(file("a.txt", 0)));
		// The missing-file flag is true, yet the .txt name is still refused, so the delegate's
		// refusal wins.
		assertFalse(filter.accept(dir.resolve("missing.txt").toFile()));
	}

	@Test
	void patternFilterMatchesWholeName() {
		PatternFilter filter = new PatternFilter(".*\\.log");
		assertTrue(filter.accept(dir.toFile(), "a.log"));
		// The pattern must cover the whole name, so a.log.gz is refused although it contains a
		// match.
		assertFalse(filter.accept(dir.toFile(), "a.log.gz"));
		assertTrue(filter.accept(new File("/some/where/b.log")));
	}

	@Test
	void patternFileFilterRefusesDirectories() throws IOException {
		PatternFileFilter filter = new PatternFileFilter("x.*");
		File sub = dir.resolve("xdir").toFile();
		assertTrue(sub.mkdir());
		assertFalse(filter.accept(sub));
		assertTrue(filter.accept(file("xfile", 0)));
		// A file that does not exist is not a directory, so the pattern alone decides.
		assertTrue(filter.accept(dir.resolve("xmissing").toFile()));
	}
}
