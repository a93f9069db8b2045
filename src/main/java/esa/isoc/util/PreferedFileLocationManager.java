package esa.isoc.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Store a file location that is used very often, so people do not have to
 * browse through the filesystem all the time.
 * 
 * Base directory for preferences is the user root, followed by the node path.
 * Keys in that node path are then used for files and directories.
 * 
 * 
 */
public class PreferedFileLocationManager {

	/**
	 * Preference node path to be used.
	 */
	private final String pathName;

	/**
	 * Create manager for a given pathname.
	 * 
	 * @param pathName
	 *            Pathname relative to the current user
	 */
	public PreferedFileLocationManager(String pathName) {
		this.pathName = pathName;
	}

	/**
	 * Store the recently selected path as a prefered one.
	 * 
	 * @param key
	 *            Identifier of the path
	 * @param dir
	 *            Directory instance to store
	 * @throws IOException
	 *             IO error writing internal values
	 */
	public void store(String key, File dir) throws IOException {
		// node() creates the node if it is missing, so storing works on first use.
		Preferences node = Preferences.userRoot().node(pathName);
		// getCanonicalPath may throw IOException before anything is written.
		node.put(key, dir.getCanonicalPath());
		try {
			// A flush failure is only printed, and the value stays in the in-memory node.
			node.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve a previously selected directory, or the default directory if
	 * none has been set.
	 * 
	 * @param key
	 *            Identifier of the path
	 * @param defaultPath
	 *            Directory preset value
	 * @return Previously selected file or defaultPath
	 */
	public File get(String key, File defaultPath) {
		try {
			// nodeExists is checked first so that reading never creates the node.
			if (!Preferences.userRoot().nodeExists(pathName))
				return defaultPath;

			Preferences node = Preferences.userRoot().node(pathName);
			if (!Arrays.asList(node.keys()).contains(key))
				return defaultPath;
			String s = node.get(key, null);
			if (null == s)
				return defaultPath;
			File f = new File(s);
			// Entries pointing to locations that no longer exist fall back to the default.
			if (!f.exists())
				return defaultPath;
			return f;
		} catch (BackingStoreException e) {
			// Backing store errors also yield the default rather than an exception.
			return defaultPath;
		}
	}

}
