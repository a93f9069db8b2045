package esa.isoc.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Access a properties file on the classpath by keeping a property instances for
 * every encountered file.
 * 
 * 
 */
public class ClasspathProperties {

	/**
	 * Properties defined in a given file.
	 */
	private Properties properties;

	/**
	 * Absolute path to the classpath resource.
	 */
	private String path;

	/**
	 * Assigns every resource name its corresponding properties object.
	 */
	private static Map<String, ClasspathProperties> instances;

	/**
	 * Retrieve (and potentially create) property instance for a given pathname
	 * relative to the classpath.
	 * 
	 * @param pathname
	 *            Relative pathname to classpath resource
	 * @return Properties instance for the given pathname
	 */
	public static ClasspathProperties getInstance(String pathname) {
		if (null == instances)
			instances = new HashMap<String, ClasspathProperties>();
		// Repeated calls with one pathname return the same instance, so each file is read only
		// once.
		if (instances.containsKey(pathname))
			return instances.get(pathname);
		// If the constructor throws, nothing is cached, so a later call with the same pathname
		// tries the load again.
		instances.put(pathname, new ClasspathProperties(pathname));
		return instances.get(pathname);
	}

	/**
	 * Access resource on default path in classpath.
	 * 
	 * @param filename
	 *            Filename residing in the classpath root
	 */
	private ClasspathProperties(String filename) {
		// The leading slash resolves the name from the classpath root instead of this class's
		// package, so "app.properties" must sit at the root.
		InputStream pIn = getClass().getResourceAsStream("/" + filename);
		if (null == pIn) {
			// The classpath is printed before failing to show where the lookup searched.
			System.out.println(System.getProperty("java.class.path"));
			throw new RuntimeException("Could not find '" + filename + "' in classpath.");
		}
		// The path is set before loading because the load error message below reports it through
		// getPath().
		path = getClass().getResource("/" + filename).getPath();
		properties = new Properties();
		try (InputStream in = pIn) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Failed to load properties from " + getPath());
		}
	}

	/**
	 * Leaves both properties and path null.
	 */
	protected ClasspathProperties() {
	}

	/**
	 * Retrieve property value.
	 * 
	 * @param key
	 *            Name of the property
	 * @return Property value
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Retrieve property value with default value if property is not set.
	 * 
	 * @param key
	 *            Name of the property
	 * @param defaultValue
	 *            Default value, if no specific setting
	 * @return Property value
	 */
	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * @return Properties object used to load the configuration.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @return Absolute pathname to the properties resource in the classpath.
	 */
	public String getPath() {
		return path;
	}

}
