/*
 * Queries a remote REST service for visibility and exposure figures at a sky position and turns
 * the JSON answers into numbers. Each public query fills a URL template read from Settings with
 * coordinates formatted to two decimals. ConnectionToService then opens an HTTP GET through
 * initConnection and reads the whole body in its constructor, and toJSON parses the body and
 * closes the connection. Durations and proposal exposures are divided by 1000 before they are
 * returned. The client keeps no state between calls; the single instance only groups the methods.
 */
package esa.isoc.util.maps;

import esa.isoc.util.properties.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsServiceClient {
    private static MapsServiceClient instance = null;
    /**
     * Formats values for display in the default locale with exactly two decimals but no forced
     * integer digit, so 3.14159 gives "3.14" and 0.5 gives ".50".
     */
    private final static DecimalFormat df2 = new DecimalFormat("#.00");
    /**
     * The same two decimals for the request URLs, always with a decimal point.
     */
    private final static DecimalFormat urlFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private MapsServiceClient(){
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static MapsServiceClient getInstance() {
        if (instance == null) {
            instance = new MapsServiceClient();
        }
        return instance;
    }

    /**
     * Fills the template stored under prop with String.format, ra first and dec second. A missing
     * property yields a null template, and String.format then throws NullPointerException.
     */
    private String getURL(String prop, String ra, String dec) {
        String urlString = Settings.getInstance().getProperty(prop);
        return String.format(urlString, ra, dec);
    }

    /**
     * Passes the arguments to the template in the order ra, dec, startDate, endDate, so the
     * template's placeholders must follow that order.
     */
    private String getURL(String prop, String ra, String dec, String startDate, String endDate) {
        String urlString = Settings.getInstance().getProperty(prop);
        return String.format(urlString, ra, dec, startDate, endDate);
    }

    public Double getVisibility(double ra, double dec, String startDate, String endDate) throws IOException, JSONException {
        // The dates go into the first two template arguments and the formatted coordinates into
        // the last two, so the web.rest.json.tvp.url template expects dates before coordinates.
        // TOTAL_DURATION is divided by 1000, so 86400000 becomes 86400.0.
        String url = getURL("web.rest.json.tvp.url", startDate, endDate, urlFormat.format(ra), urlFormat.format(dec));
        ConnectionToService conn = new ConnectionToService(url);
        JSONObject tvpJSON = conn.toJSON();
        return tvpJSON.getDouble("TOTAL_DURATION")/1000d;
    }

    public Double getVisibility(double ra, double dec) throws IOException, JSONException {
        // urlFormat always uses a decimal point whatever the locale, so 83.6331 becomes "83.63".
        String url = getURL("web.rest.json.tvp", urlFormat.format(ra), urlFormat.format(dec));
        ConnectionToService conn = new ConnectionToService(url);
        JSONObject tvpJSON = conn.toJSON();
        return tvpJSON.getDouble("TOTAL_DURATION")/1000d;
    }

    public ExposureInstruments getExposure(double ra, double dec) throws IOException, JSONException {
        String url = getURL("web.rest.json.emt", urlFormat.format(ra), urlFormat.format(dec));
        ConnectionToService conn = new ConnectionToService(url);
        JSONObject objJSON = conn.toJSON();

        // Commas are stripped before parsing, so "1,234.5" becomes 1234.5; text that still isn't
        // numeric throws NumberFormatException.
        String ibis = objJSON.getString("EXPOSURE IBIS").replaceAll(",", "");
        String spi = objJSON.getString("EXPOSURE SPI").replaceAll(",", "");
        return new ExposureInstruments(Double.valueOf(ibis), Double.valueOf(spi));
    }

    public ExposureInstruments getExpectedExposure(double ra, double dec, String propId) throws IOException, JSONException {
        // propId must have at least three characters. When the third one is '4', no request is
        // made and both exposures are reported as -1.
        if (propId.charAt(2)=='4'){
            return new ExposureInstruments(-1d, -1d);
        }
        String url = getURL("web.rest.json.pqt", urlFormat.format(ra), urlFormat.format(dec));
        ConnectionToService conn = new ConnectionToService(url);
        JSONObject objJSON = conn.toJSON();
        JSONArray arrayJSON = objJSON.getJSONArray("proposals");

        JSONObject proposalJSON = null;
        Double exposureKS=0d;
        // sum the exposures of all proposals that differ from propId outside its third character
        for (int i = 0; i < arrayJSON.length(); i++) {
            proposalJSON = arrayJSON.getJSONObject(i);
            String proposalIdJSON = proposalJSON.getString("proposal");
            // Compares the first two characters and everything from index 3 on, ignoring index 2.
            // For propId "AB3CD", an entry "AB7CD" counts as the same proposal and is skipped,
            // while "AB3CE" is added. Each returned proposal id must also be at least three
            // characters long.
            boolean isSameProposal = (propId.substring(0, 2).equals(proposalIdJSON.substring(0, 2)) && propId.substring(3).equals(proposalIdJSON.substring(3)));
            if (!isSameProposal) {
                exposureKS = exposureKS + proposalJSON.getDouble("exposure")/1000d;
            }
        }
        // The one sum is reported for both instruments.
        return new ExposureInstruments(exposureKS, exposureKS);
    }

    /**
     * Holds an IBIS and an SPI exposure value; the formatted getters use df2 and so depend on the
     * default locale.
     */
    public static class ExposureInstruments {
        public final Double ibis;
        public final Double spi;

        public ExposureInstruments(Double ibis, Double spi) {
            this.ibis = ibis;
            this.spi = spi;
        }

        public String getIbisFormatted(){
            return df2.format(ibis);
        }

        public String getSpiFormatted(){
            return df2.format(spi);
        }
    }

    private static class ConnectionToService {
        private final HttpURLConnection hc;
        private final InputStreamReader in;
        private final BufferedReader buff;
        private final StringBuilder sb;

        /**
         * Does all network reading up front. The body is decoded as ISO-8859-1 through an
         * 8-character buffer, and its lines are joined without line breaks, so toJSON only has to
         * parse the string.
         */
        public ConnectionToService(String urlString) throws ProtocolException, IOException {
            URL url = new URL(urlString);
            this.hc = MapsServiceClient.initConnection(url);
            this.in = new InputStreamReader((InputStream) hc.getContent());
            this.buff = new BufferedReader(new InputStreamReader((InputStream) hc.getContent(), "iso-8859-1"), 8);
            this.sb = new StringBuilder();
            String line = null;
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }
        }

        /**
         * Parses the body as a JSON object and closes the connection, also when parsing fails.
         */
        public JSONObject toJSON() throws IOException {
            try {
                return new JSONObject(sb.toString());
            } finally {
                close();
            }
        }

        /**
         * Closes the readers before disconnecting the HTTP connection.
         */
        public void close() throws IOException {
            buff.close();
            in.close();
            hc.disconnect();
        }
    }

    /**
     * Opens a GET request with caching off and a JSON content-type header. connect() runs before
     * returning, so the caller can read the response straight away.
     */
    public static HttpURLConnection initConnection(URL url) throws IOException, ProtocolException {
        HttpURLConnection hc = (HttpURLConnection) url.openConnection();
        hc.setRequestMethod("GET");
        hc.setDoInput(true);
        hc.setDoOutput(true);
        hc.setUseCaches(false);
        hc.setRequestProperty("content-type", "application/json; charset=utf-8");
        hc.connect();
        return hc;
    }
}
