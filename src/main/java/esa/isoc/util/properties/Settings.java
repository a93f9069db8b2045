/*
 * Loads the application's configuration once into a shared Properties object and answers typed
 * lookups on it. The private constructor first forces the JVM default time zone to GMT. initProps
 * then layers the built-in defaults, the properties file chosen by a system property or found on
 * the classpath, and a rewrite of the script directory. It logs obsolete command-line overrides
 * instead of applying them. isValid records whether loading completed, and check later demands
 * that every mandatory key exists. getInstance is synchronized; reset drops the instance and
 * builds a new one, which rereads the file.
 */
package esa.isoc.util.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Settings implements Defaults {
    /**
     * Name of the classpath resource read when no Properties system property is set. It is public
     * and non-final, so it takes effect only if changed before the first getInstance call.
     */
    public static String PROP_FILE_NAME = "core.properties";
    private static Settings instance = null;
    private static Log log = LogFactory.getLog(Settings.class.getName());

    private String propertiesFilename = null;
    /**
     * Set true only after the file has loaded; load errors and check clear it.
     */
    private boolean isValid = false;
    private Properties props;

    private Settings() {
        // Changes the time zone for the whole JVM, not just this class, and does so before any
        // property is read.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        System.setProperty("user.timezone", "GMT");

        initProps();

        log.debug("Default timezone: " + TimeZone.getDefault().getDisplayName());
    }

    /**
     * Re-initialises the singleton instance.
     */
    public static void reset() {
        // The rebuild rereads the properties file and sets the JVM time zone again, as every
        // construction does.
        instance = null;
        Settings.getInstance();
    }

    public static final synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private void handleError() {
        isValid = false;
    }

    /**
     * A missing file throws RuntimeException, which none of the catch clauses below handle, so
     * construction fails and the instance stays null. Read errors are only logged and leave
     * isValid false.
     */
    @SuppressWarnings("resource")
    private void initProps() {
        try {
            InputStream pIn;

            // A file named by the Properties system property takes precedence over the classpath
            // resource; that path is opened as a file, not looked up on the classpath.
            if (System.getProperty("Properties") != null) {
                String filename = System.getProperty("Properties");
                File file = new File(filename);
                if (!file.exists()) {
                    log.debug("Could not find file " + filename + " on classpath:\n" + System.getProperty("java.class.path"));
                    throw new RuntimeException("Could not find properties file: " + filename);
                }
                pIn = new FileInputStream(file);

                propertiesFilename = filename;
                if (log.isInfoEnabled()) {
                    log.info("Using properties file specified on command line: " + filename);
                }
            } else {
                pIn = this.getClass().getResourceAsStream("/" + PROP_FILE_NAME);
                if (pIn == null) {
                    log.debug("Could not find default file " + PROP_FILE_NAME + " on classpath:\n" + System.getProperty("java.class.path"));
                    throw new RuntimeException("Could not find " + PROP_FILE_NAME + " in classpath.");
                }

                // Records the resource's URL path for log messages; getResource finds the same
                // resource that was just opened.
                propertiesFilename = this.getClass().getResource("/" + PROP_FILE_NAME).getFile();
            }

            try {
                log.info("Using properties file: " + propertiesFilename);

                props = new Properties();
                // Defaults go in first, so any key in the file replaces its default and keys the
                // file omits keep their default.
                for (int i = 0; i < DEFAULT_PROPERTIES.length; i++)
                    props.setProperty(DEFAULT_PROPERTIES[i][0], DEFAULT_PROPERTIES[i][1]);
                props.load(pIn);

                // Command line overrides of these properties are not applied; only a warning is logged
                if (System.getProperty("dbUser") != null){
                    warnObsoletePropertyOverride("db.daemonUser", "dbUser");
                    warnObsoletePropertyOverride("db.daemonPass", "dbPass");
                }
                if (System.getProperty("database") != null){
                    warnObsoletePropertyOverride("db.sid", "database");
                }
                if (System.getProperty("host") != null){
                    warnObsoletePropertyOverride("db.host", "host");
                }
                if (System.getProperty("filerepos") != null){
                    warnObsoletePropertyOverride("dir.basedir", "filerepos");
                }
                if (System.getProperty("scripts") != null){
                    warnObsoletePropertyOverride("import.scriptDir", "scripts");
                }else {
                    // Without a scripts system property, the configured script directory is made
                    // absolute under the working directory and given a trailing separator:
                    // user.dir /opt/app and value scripts give /opt/app/scripts/.
                    String root = System.getProperty("user.dir");
                    String fileSeperator = System.getProperty("file.separator");
                    String scrpt = props.getProperty("import.scriptDir");
                    props.setProperty("import.scriptDir",root + fileSeperator + scrpt + fileSeperator);
                }
                if (System.getProperty("deltaCatalogue") != null){
                    warnObsoletePropertyOverride("isocx.omc.catalogueFilename", "deltaCatalogue");
                }
                if (System.getProperty("omcPsCmd") != null){
                    warnObsoletePropertyOverride("isocx.omc.psCommand", "omcPsCmd");
                }
                if (System.getProperty("DnoPosCheck") != null){
                    warnObsoletePropertyOverride("SuppressPOSCheck", "DnoPosCheck");
                }

                // Reached only when the load and the override checks complete without an
                // exception.
                isValid = true;
            } finally {
                // Closes the stream on every path through the inner try, including a failed load.
                pIn.close();
            }
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
            handleError();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            handleError();
        } catch (NumberFormatException e) {
            log.error(e.getMessage(), e);
            handleError();
        }
    }

    /**
     * Retrieves a property value from properties file
     *
     * @param key property name
     * @param def default value (used if the property cannot
     *            be found in the properties file)
     * @return value from props file or def
     */

    public String getProperty(String key, String def) {
        // Returns def only when the key is absent; an empty value is returned as it is.
        String tmp = getProperty(key);
        return tmp != null ? tmp : def;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /**
     * Retrieve all properties
     *
     * @return all loaded properties
     */
    public Properties getProperties() {
        return this.props;
    }

    /**
     * Changes the shared Properties in memory only. Nothing is written back to the file, and reset
     * discards the change.
     */
    public void putProperty(String key, String value) {
        props.put(key, value);
    }

    public String getPropertiesFilename() {
        return this.propertiesFilename;
    }

    /**
     * An absent key makes parseInt see null and throw NumberFormatException, which is logged here
     * and rethrown.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(props.getProperty(key));
        } catch (NumberFormatException e) {
            log.error("NumberFormatException reading value of property " + key + " as int.", e);
            throw e;
        }
    }

    public boolean getBool(String key) {
        try {
            // Boolean.valueOf never throws: only "true" in any letter case gives true, and an
            // absent key gives false.
            return Boolean.valueOf(props.getProperty(key));
        } catch (NumberFormatException e) {
            log.error("NumberFormatException reading value of property " + key + " as boolean.", e);
            throw e;
        }
    }

    public double getDouble(String key) {
        try {
            // Double.parseDouble rejects an absent key with NullPointerException, which passes
            // this catch unlogged; malformed text is logged and rethrown.
            return Double.parseDouble(props.getProperty(key));
        } catch (NumberFormatException e) {
            log.error("NumberFormatException reading value of property " + key + " as double.", e);
            throw e;
        }
    }

    public String getDirectory(String key) {
        // Concatenates without adding a separator, so dir.basedir must end with one: "/data/" and
        // "maps" give "/data/maps".
        String bd = props.getProperty("dir.basedir");
        return bd + props.getProperty(key);
    }

    public String getScriptPath() {
        return props.getProperty("import.scriptDir");
    }

    public boolean exists(String key) {
        return props.getProperty(key) != null;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Returns the keys that start with keyPart, loaded defaults included, or null rather than an
     * empty array when none match.
     */
    public String[] list(String keyPart) {
        Vector<String> tmp = new Vector<String>();
        for (Enumeration<?> e = props.propertyNames();
             e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(keyPart)) {
                tmp.addElement(key);
            }
        }

        if (tmp.size() == 0)
            return null;

        String[] keys = new String[tmp.size()];
        for (int i = 0; i < keys.length; i++) keys[i] = tmp.elementAt(i);
        return keys;
    }

    /**
     * Checks the first column of each MANDATORY_PROPERTIES row, printing and collecting every
     * missing key before throwing once. The throw depends on isValid, so after a failed load it
     * happens even when nothing is missing. One missing key gives "Missing property: key"; several
     * give "Missing properties:" followed by one key per line.
     */
    public void check() {
        StringBuffer missing = new StringBuffer();
        int count = 0;
        for (int i = 0; i < MANDATORY_PROPERTIES.length; i++) {
            String key = MANDATORY_PROPERTIES[i][0];
            if (!exists(key)) {
                isValid = false;
                System.out.println("Missing " + key + "\n");
                missing.append(key + "\n");
                count++;
            }
        }
        if (!isValid) {
            throw new RuntimeException("Missing propert" + (count == 1 ? "y: " : "ies:\n") + missing.toString());
        }
    }

    /**
     * Logs a blocked command-line override, as a warning when it matches the file value and as an
     * error when it differs. Both values are masked when the key contains "pass".
     */
    private void warnObsoletePropertyOverride(String key, String overrideKey) {
        String value = getProperty(key);
        String overrideValue = System.getProperty(overrideKey);
        // values of password properties are not written to the log
        boolean secret = key.toLowerCase().contains("pass");
        // {0} occurs twice, and replace substitutes every occurrence.
        String message = "Property override blocked: property {0}={1}, the override from {2}={3} is ignored - adapt value for {0} in the properties file '{4}' instead!";
        // Each value is copied literally, '$' and '\' included.
        message = message.replace("{0}", key)
                         .replace("{1}", value == null ? "[null]" : secret ? "*****" : value)
                         .replace("{2}", overrideKey)
                         .replace("{3}", overrideValue == null ? "[null]" : secret ? "*****" : overrideValue)
                         .replace("{4}", propertiesFilename);

        // Objects.equals treats two nulls as equal, so an absent key together with an absent
        // override value still only warns.
        if (Objects.equals(overrideValue, value)) {
            log.warn(message);
        } else {
            log.error(message);
        }
    }

}
