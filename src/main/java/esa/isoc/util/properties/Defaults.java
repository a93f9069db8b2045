package esa.isoc.util.properties;

/**
 * Property rows that Settings applies: defaults set before the properties file is loaded, and the
 * keys that check() requires.
 */
public interface Defaults {

    /**
     * {key, value} rows. import.scriptDir is relative; Settings makes it absolute.
     */
    public static final String[][] DEFAULT_PROPERTIES = {
        {"import.scriptDir", "scripts"}
    };

    /**
     * Rows whose first element is a mandatory key: the URL templates of MapsServiceClient.
     */
    public static final String[][] MANDATORY_PROPERTIES = {
        {"web.rest.json.tvp.url"},
        {"web.rest.json.tvp"},
        {"web.rest.json.emt"},
        {"web.rest.json.pqt"}
    };
}
