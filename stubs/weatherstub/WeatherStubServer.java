// Stands in for the open-meteo forecast API (https://api.open-meteo.com/v1/forecast) on 127.0.0.1.
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers GET /v1/forecast?latitude=..&longitude=.. with current weather and three days, computed
 * from the place and the date asked (a mild seasonal climate model, not real data). Set the dock's
 * "weatherurl" to {@link #getUrl()}. Run alone: java weatherstub.WeatherStubServer [port].
 */
public final class WeatherStubServer {
    private static final int[] CODES = {0, 1, 2, 3, 45, 51, 61, 63, 71, 80, 95};

    private final HttpServer server;

    private WeatherStubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static WeatherStubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/forecast", WeatherStubServer::handle);
        server.start();
        return new WeatherStubServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for "weatherurl". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stub reads only latitude and longitude and ignores every other parameter. The same
     * current and daily fields come back whatever the request lists, while open-meteo returns only
     * the variables named in its current and daily parameters.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int status = 200;
        String body;
        try {
            double lat = Double.parseDouble(query.get("latitude"));
            double lon = Double.parseDouble(query.get("longitude"));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new NumberFormatException();
            }
            body = forecast(lat, lon, Instant.now());
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":true,\"reason\":\"latitude and longitude are required\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Warm near the equator, a yearly swing away from it (opposite in the south), noise from the place and day. */
    private static double temperature(double lat, double lon, LocalDate day) {
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0) * Math.signum(lat);
        return 28 - 0.45 * Math.abs(lat) + Math.abs(lat) / 4 * season + 3 * noise(lat, lon, day, 1);
    }

    /** A repeatable value in [-1, 1) for the place, day and channel. */
    private static double noise(double lat, double lon, LocalDate day, int channel) {
        long h = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lon) * 17 + day.toEpochDay() * 7919 + channel;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        return ((h >>> 11) / (double) (1L << 53)) * 2 - 1;
    }

    private static int code(double lat, double lon, LocalDate day) {
        return CODES[(int) ((noise(lat, lon, day, 2) + 1) / 2 * CODES.length)];
    }

    private static String forecast(double lat, double lon, Instant now) {
        // timezone=auto: the place's offset is its longitude's hour, and the days are its local days.
        int offset = (int) Math.round(lon / 15) * 3600;
        LocalDateTime clock = now.atOffset(ZoneOffset.ofTotalSeconds(offset)).toLocalDateTime().truncatedTo(ChronoUnit.MINUTES);
        LocalDate local = clock.toLocalDate();
        StringBuilder time = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        StringBuilder max = new StringBuilder();
        StringBuilder min = new StringBuilder();
        // The stub always returns three days and ignores any forecast_days parameter, whereas
        // open-meteo defaults to seven days.
        for (int i = 0; i < 3; i++) {
            LocalDate day = local.plusDays(i);
            double mean = temperature(lat, lon, day);
            double spread = 4 + 3 * Math.abs(noise(lat, lon, day, 3));
            String sep = i == 0 ? "" : ",";
            time.append(sep).append('"').append(day).append('"');
            codes.append(sep).append(code(lat, lon, day));
            max.append(sep).append(num(mean + spread));
            min.append(sep).append(num(mean - spread));
        }
        double wind = 5 + 15 * (noise(lat, lon, local, 4) + 1);
        double direction = 180 * (noise(lat, lon, local, 5) + 1);
        double pressure = 1013 + 15 * noise(lat, lon, local, 6);
        return "{\"latitude\":" + num(lat) + ",\"longitude\":" + num(lon) + ",\"utc_offset_seconds\":" + offset + ","
                + "\"current_units\":{\"temperature_2m\":\"°C\",\"surface_pressure\":\"hPa\","
                + "\"wind_speed_10m\":\"km/h\",\"wind_direction_10m\":\"°\",\"weather_code\":\"wmo code\"},"
                + "\"current\":{\"time\":\"" + clock + "\",\"temperature_2m\":" + num(temperature(lat, lon, local))
                + ",\"surface_pressure\":" + num(pressure) + ",\"wind_speed_10m\":" + num(wind)
                + ",\"wind_direction_10m\":" + Math.round(direction) + ",\"weather_code\":" + code(lat, lon, local) + "},"
                + "\"daily\":{\"time\":[" + time + "],\"weather_code\":[" + codes + "],"
                + "\"temperature_2m_max\":[" + max + "],\"temperature_2m_min\":[" + min + "]}}";
    }

    private static String num(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    public static void main(String[] args) throws IOException {
        WeatherStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Weather stand-in at " + stub.getUrl() + " (set the dock's \"weatherurl\" to it)");
    }
}
