/*
 * Stand-in for the web services that esa.isoc.util.maps.MapsServiceClient asks (visibility,
 * exposure map and proposal query), for running and testing on one machine. It is not the
 * operations centre's service: it answers from the request and from the pointing list beside it.
 *
 * Start: java stubs/MapsServiceStub.java [port [pointing list]]   (defaults 8099, stubs/pointings.txt)
 *
 *   /tvp?ra=&dec=[&start=&end=]  {"TOTAL_DURATION": seconds} during which the angle between the
 *                                target and the Sun lies in 50..130 degrees, the range the spacecraft
 *                                may point at, counted in steps of one hour. Dates are yyyy-MM-dd
 *                                (or yyyy-MM-ddTHH:mm:ss); without them the period is the year
 *                                2027 (2027-01-01 to 2028-01-01).
 *   /emt?ra=&dec=                {"EXPOSURE IBIS": "12,345.0", "EXPOSURE SPI": "..."}: the exposure
 *                                in seconds of the listed pointings within 15 degrees of the position.
 *   /pqt?ra=&dec=                {"proposals": [{"proposal": id, "exposure": seconds}]}: the IBIS
 *                                exposure of those pointings summed per proposal.
 *
 * The pointing list has one pointing a line: proposal id, ra, dec, IBIS and SPI exposure in seconds.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class MapsServiceStub {

    static final double FIELD_OF_VIEW = 15.0;
    static final double MIN_SUN_ANGLE = 50.0, MAX_SUN_ANGLE = 130.0;
    static final String DEFAULT_START = "2027-01-01", DEFAULT_END = "2028-01-01";

    static List<String[]> pointings = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String list = args.length > 1 ? args[1] : "stubs/pointings.txt";
        for (String line : Files.readAllLines(Paths.get(list))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                pointings.add(line.trim().split("\\s+"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tvp", exchange -> answer(exchange, MapsServiceStub::visibility));
        server.createContext("/emt", exchange -> answer(exchange, MapsServiceStub::exposure));
        server.createContext("/pqt", exchange -> answer(exchange, MapsServiceStub::proposals));
        server.start();
        System.out.println("Maps service stand-in listening on port " + port);
    }

    static String visibility(Map<String, String> q) {
        double ra = number(q, "ra"), dec = number(q, "dec");
        long from = epochSeconds(q.getOrDefault("start", DEFAULT_START));
        long to = epochSeconds(q.getOrDefault("end", DEFAULT_END));
        long visible = 0;
        for (long t = from; t < to; t += 3600) {
            double[] sun = sun(t);
            double angle = separation(ra, dec, sun[0], sun[1]);
            if (angle >= MIN_SUN_ANGLE && angle <= MAX_SUN_ANGLE) {
                visible += Math.min(3600, to - t);
            }
        }
        return "{\"TOTAL_DURATION\": " + visible + "}";
    }

    static String exposure(Map<String, String> q) {
        double ibis = 0, spi = 0;
        for (String[] p : inFieldOfView(q)) {
            ibis += Double.parseDouble(p[3]);
            spi += Double.parseDouble(p[4]);
        }
        return String.format(Locale.US, "{\"EXPOSURE IBIS\": \"%,.1f\", \"EXPOSURE SPI\": \"%,.1f\"}", ibis, spi);
    }

    static String proposals(Map<String, String> q) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (String[] p : inFieldOfView(q)) {
            sums.merge(p[0], Double.parseDouble(p[3]), Double::sum);
        }
        StringBuilder json = new StringBuilder("{\"proposals\": [");
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ");
            json.append(String.format(Locale.US, "{\"proposal\": \"%s\", \"exposure\": %.1f}", e.getKey(), e.getValue()));
        }
        return json.append("]}").toString();
    }

    static List<String[]> inFieldOfView(Map<String, String> q) {
        double ra = number(q, "ra"), dec = number(q, "dec");
        List<String[]> result = new ArrayList<>();
        for (String[] p : pointings) {
            if (separation(ra, dec, Double.parseDouble(p[1]), Double.parseDouble(p[2])) <= FIELD_OF_VIEW) {
                result.add(p);
            }
        }
        return result;
    }

    /** Low-precision solar ephemeris: right ascension and declination of the Sun in degrees. */
    static double[] sun(long epochSecond) {
        double d = (epochSecond - 946728000L) / 86400.0; // days from J2000.0
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double lambda = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double epsilon = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(epsilon) * Math.sin(lambda), Math.cos(lambda)));
        double dec = Math.toDegrees(Math.asin(Math.sin(epsilon) * Math.sin(lambda)));
        return new double[] {(ra + 360) % 360, dec};
    }

    /** Angle between two sky positions in degrees. */
    static double separation(double ra1, double dec1, double ra2, double dec2) {
        double a1 = Math.toRadians(ra1), d1 = Math.toRadians(dec1);
        double a2 = Math.toRadians(ra2), d2 = Math.toRadians(dec2);
        double cos = Math.sin(d1) * Math.sin(d2) + Math.cos(d1) * Math.cos(d2) * Math.cos(a1 - a2);
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    static long epochSeconds(String date) {
        LocalDateTime time = date.contains("T") ? LocalDateTime.parse(date) : LocalDate.parse(date).atStartOfDay();
        return time.toEpochSecond(ZoneOffset.UTC);
    }

    static double number(Map<String, String> q, String key) {
        if (!q.containsKey(key)) {
            throw new IllegalArgumentException("missing " + key);
        }
        return Double.parseDouble(q.get(key));
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** Answers 200 with the service's JSON, or 400 with the reason when the request is unusable. */
    static void answer(HttpExchange exchange, Function<Map<String, String>, String> service) throws IOException {
        int status = 200;
        String body;
        try {
            body = service.apply(query(exchange));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\": \"" + e.toString().replace('"', '\'') + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
