package esa.isoc.util;

import java.io.File;
import java.io.IOException;

/**
 * File operations that report failure by exception.
 */
public class FileMgr {

	/**
	 * Deletes a file.
	 * 
	 * @param file
	 *            The file to delete
	 * @throws IOException
	 *             If the file was not deleted
	 */
	public static void delete(File file) throws IOException {
		if (!file.delete()) {
			throw new IOException("Could not delete " + file.getPath());
		}
	}
}
