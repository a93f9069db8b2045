package esa.isoc.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Serves the toolbar icons of the Java look and feel graphics repository from the classpath.
 */
public class IconUtils {

	/**
	 * Returns a general toolbar icon, for example ("Save", 16) gives
	 * toolbarButtonGraphics/general/Save16.gif.
	 * 
	 * @param name
	 *            The icon name
	 * @param size
	 *            The size in pixels, 16 or 24
	 * @return The icon, or null if there is no such icon
	 */
	public static ImageIcon getGeneralIcon(String name, int size) {
		URL url = IconUtils.class.getResource("/toolbarButtonGraphics/general/" + name + size + ".gif");
		return url == null ? null : new ImageIcon(url);
	}
}
