// Stand-in for Google's web geocoder (https://maps.google.com/maps/api/geocode/json): an HTTPS
// server on 127.0.0.1:443 that looks the typed address up in a few cities it ships.
package geocodestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GeocodeStubServer {
    /** name, latitude, longitude, formatted_address */
    static final String[][] CITIES = {
            {"Berlin", "52.52", "13.405", "Berlin, Germany"},
            {"London", "51.5072", "-0.1276", "London, UK"},
            {"New York", "40.7128", "-74.006", "New York, NY, USA"},
            {"Paris", "48.8566", "2.3522", "Paris, France"},
            {"Paris", "33.6609", "-95.5555", "Paris, TX, USA"},
            {"Sydney", "-33.8688", "151.2093", "Sydney NSW, Australia"},
            {"Tokyo", "35.6764", "139.65", "Tokyo, Japan"},
    };

    private final HttpsServer server;

    /** Serves with the key and certificate in the PKCS12 key store (made by keytool). */
    public GeocodeStubServer(String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/maps/api/geocode/json", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every city whose name is the address up to its first comma (case ignored), in Google's
     * shape; none gives an empty "results" with status ZERO_RESULTS.
     */
    private void answer(HttpExchange exchange) throws IOException {
        String address = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("address=")) {
                address = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        String name = address.split(",")[0].trim();
        StringBuilder results = new StringBuilder();
        for (String[] city : CITIES) {
            if (city[0].equalsIgnoreCase(name)) {
                if (results.length() > 0) results.append(',');
                results.append(String.format(Locale.ROOT,
                        "{\"formatted_address\":\"%s\",\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}}",
                        city[3], city[1], city[2]));
            }
        }
        String status = results.length() > 0 ? "OK" : "ZERO_RESULTS";
        byte[] body = ("{\"results\":[" + results + "],\"status\":\"" + status + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the PKCS12 key store and its password. Runs until stopped. */
    public static void main(String[] args) throws Exception {
        new GeocodeStubServer(args[0], args[1]);
        System.out.println("Geocode stand-in on https://127.0.0.1:443/maps/api/geocode/json");
    }
}
