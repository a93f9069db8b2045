/*
 * Runs ascii2otes.main and reads the file it writes: a count as an int, followed by that many
 * floats, read back with DataInputStream. With fewer arguments the program only prints its usage
 * and writes no file.
 */
package esa.isoc.ote.ascii2otes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import esa.isoc.ote.Console;

class Ascii2otesTest {

	@TempDir
	File dir;

	@Test
	void writesCountAndFloats() throws IOException {
		File table = new File(dir, "Table.bin");
		// The three values between the first argument and the output path become the points, so
		// the count is 3.
		String out = Console.run(() -> ascii2otes.main(new String[] {"Table", "15", "2.5e-6", "-1", table.getPath()}));
		assertTrue(out.contains("Number of points = 3"), out);
		DataInputStream in = new DataInputStream(new FileInputStream(table));
		try {
			assertEquals(3, in.readInt());
			assertEquals(15f, in.readFloat());
			assertEquals(2.5e-6f, in.readFloat());
			assertEquals(-1f, in.readFloat());
			// read() returning -1 shows nothing follows the last float.
			assertEquals(-1, in.read());
		} finally {
			in.close();
		}
	}

	@Test
	void tooFewArgumentsPrintUsage() {
		File table = new File(dir, "Table.bin");
		// With only two arguments the usage text is printed and the output file is never created.
		String out = Console.run(() -> ascii2otes.main(new String[] {"Table", table.getPath()}));
		assertTrue(out.contains("Usage: ascii2otes `cat file` outputfile"), out);
		assertFalse(table.exists());
	}
}
