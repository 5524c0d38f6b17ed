/* Replacement for the Mapbox geocoding service (not reachable here): a small HTTP server on
 * 127.0.0.1 answering forward and reverse geocoding requests of the mapbox.places endpoint from
 * the places listed in places.tsv beside this class. */
package geocoding;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /geocoding/v5/mapbox.places/{text}.json?access_token=...&limit=N — forward search: places
 * whose name or address contains every word of the text (case-insensitive), those matching by name
 * first.
 * <br>GET /geocoding/v5/mapbox.places/{lng},{lat}.json?... — reverse: the places nearest to the
 * point first.
 * <br>Both answer a GeoJSON FeatureCollection with at most limit (default 5) features; the access
 * token is not checked. Any other path: 404; coordinates out of range: 422.
 */
public final class GeocodingServer {

    public static final String PATH = "/geocoding/v5/mapbox.places/";
    private static final int DEFAULT_LIMIT = 5;
    private static final String ATTRIBUTION =
            "NOTICE: answered by the project's local geocoding stand-in; its places are sample data.";
    private static final Pattern COORDINATES =
            Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GeocodingServer() {
    }

    static final class Place {
        final int id;
        final String name;
        final String address;
        final double lng;
        final double lat;

        Place(int id, String name, String address, double lng, double lat) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lng = lng;
            this.lat = lat;
        }
    }

    /** Starts a server on 127.0.0.1:port (0: any free port; see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        final List<Place> places = loadPlaces();
        // The server speaks plain HTTP on the loopback address only; the Mapbox geocoding service
        // is reached over HTTPS.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, places);
            } catch (RuntimeException e) {
                send(exchange, 500, message(e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Runs the server until the process is stopped: java geocoding.GeocodingServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = start(port);
        System.out.println("geocoding stand-in on http://127.0.0.1:"
                + server.getAddress().getPort() + PATH);
    }

    static List<Place> loadPlaces() throws IOException {
        List<Place> places = new ArrayList<>();
        try (InputStream in = GeocodingServer.class.getResourceAsStream("places.tsv")) {
            if (in == null) {
                throw new IOException("places.tsv is not on the class path beside GeocodingServer");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length != 4) {
                    throw new IOException("places.tsv: 4 tab-separated fields expected: " + line);
                }
                places.add(new Place(places.size() + 1, f[0].trim(), f[1].trim(),
                        Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())));
            }
        }
        return places;
    }

    private static void handle(HttpExchange exchange, List<Place> places) throws IOException {
        String path = exchange.getRequestURI().getPath(); // percent-decoded (UTF-8)
        if (path == null || !path.startsWith(PATH) || !path.endsWith(".json")
                || path.length() <= PATH.length() + ".json".length()) {
            send(exchange, 404, message("Not Found"));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, message("Method Not Allowed"));
            return;
        }
        String text = path.substring(PATH.length(), path.length() - ".json".length());
        int limit = limit(exchange.getRequestURI().getRawQuery());

        JsonArray query = new JsonArray();
        List<Place> found = new ArrayList<>();
        Matcher point = COORDINATES.matcher(text);
        if (point.matches()) {
            double lng = Double.parseDouble(point.group(1));
            double lat = Double.parseDouble(point.group(2));
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90) {
                send(exchange, 422, message("Invalid coordinates: longitude, latitude expected"));
                return;
            }
            query.add(lng);
            query.add(lat);
            found.addAll(places);
            found.sort(Comparator.comparingDouble(p -> distanceMeters(lat, lng, p.lat, p.lng)));
        } else {
            String[] words = text.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
            List<Place> byAddress = new ArrayList<>();
            for (String word : words) {
                if (!word.isEmpty()) {
                    query.add(word);
                }
            }
            // Places match by plain substring containment of every word, with name hits before
            // address hits in file order, without the typo tolerance and relevance ranking of the
            // Mapbox service.
            for (Place place : query.size() == 0 ? new ArrayList<Place>() : places) {
                if (containsAll(place.name, query)) {
                    found.add(place);
                } else if (containsAll(place.name + " " + place.address, query)) {
                    byAddress.add(place);
                }
            }
            found.addAll(byAddress);
        }

        JsonObject body = new JsonObject();
        body.addProperty("type", "FeatureCollection");
        body.add("query", query);
        JsonArray features = new JsonArray();
        for (Place place : found.subList(0, Math.min(limit, found.size()))) {
            features.add(feature(place));
        }
        body.add("features", features);
        body.addProperty("attribution", ATTRIBUTION); // last, and without ']'
        send(exchange, 200, body);
    }

    private static boolean containsAll(String haystack, JsonArray words) {
        String h = haystack.toLowerCase(Locale.ROOT);
        for (int i = 0; i < words.size(); i++) {
            if (!h.contains(words.get(i).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject feature(Place place) {
        JsonArray center = new JsonArray();
        center.add(place.lng);
        center.add(place.lat);
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", center.deepCopy());
        // A feature here carries only id, type, text, place_name, center and geometry; Mapbox
        // features also hold place_type, relevance, properties and context, which readers of this
        // answer find missing.
        JsonObject feature = new JsonObject();
        // Every id uses the place. prefix, where Mapbox ids start with the feature's type, such as
        // poi or address.
        feature.addProperty("id", "place." + place.id);
        feature.addProperty("type", "Feature");
        feature.addProperty("text", place.name);
        // place_name is the address column alone, while in Mapbox answers it is the full name,
        // usually beginning with the text.
        feature.addProperty("place_name", place.address);
        feature.add("center", center);
        feature.add("geometry", geometry);
        return feature;
    }

    /** The limit parameter if it is a positive number, else 5. */
    private static int limit(String rawQuery) {
        if (rawQuery == null) {
            return DEFAULT_LIMIT;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "limit".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                try {
                    int limit = Integer.parseInt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
                    // Any positive limit is used as given and a bad one falls back to 5 in this
                    // stub, whereas the Mapbox service allows at most 10 and answers an invalid
                    // limit with an error.
                    return limit > 0 ? limit : DEFAULT_LIMIT;
                } catch (NumberFormatException e) {
                    return DEFAULT_LIMIT;
                }
            }
        }
        return DEFAULT_LIMIT;
    }

    /** Great-circle (haversine) distance on a sphere of the Earth's mean radius. */
    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
