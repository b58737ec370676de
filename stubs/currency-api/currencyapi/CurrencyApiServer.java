/*
 * Stand-in for the currency feed the app reads through CdnApi (the "currency-api" package served
 * from cdn.jsdelivr.net), which these machines cannot reach. It answers
 * GET .../currency-api@latest/v1/currencies/{base}.json with {"<base>": {"<code>": rate, ...}},
 * codes in lower case, each rate being how much of that currency one unit of base buys. All rates
 * are computed from the one table below; an unknown base gets 404.
 *
 * Start: java stubs/currency-api/currencyapi/CurrencyApiServer.java <port>
 * then run the app with -Djc.currencyApiUrl=http://127.0.0.1:<port>/
 */
package currencyapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyApiServer {

    private static final Pattern PATH =
            Pattern.compile(".*/currency-api@latest/v1/currencies/([^/]+)\\.json");

    /**
     * How much of each currency one US dollar buys.
     */
    private static final Map<String, Double> USD_RATES = new LinkedHashMap<>();

    static {
        USD_RATES.put("aed", 3.6725);
        USD_RATES.put("ars", 870.0);
        USD_RATES.put("aud", 1.52);
        USD_RATES.put("azn", 1.7);
        USD_RATES.put("bgn", 1.8);
        USD_RATES.put("brl", 5.0);
        USD_RATES.put("btc", 0.000016);
        USD_RATES.put("byn", 3.27);
        USD_RATES.put("cad", 1.36);
        USD_RATES.put("chf", 0.9);
        USD_RATES.put("cny", 7.2);
        USD_RATES.put("czk", 23.3);
        USD_RATES.put("dkk", 6.87);
        USD_RATES.put("eth", 0.00031);
        USD_RATES.put("eur", 0.92);
        USD_RATES.put("gbp", 0.79);
        USD_RATES.put("gel", 2.68);
        USD_RATES.put("hkd", 7.82);
        USD_RATES.put("huf", 360.0);
        USD_RATES.put("ils", 3.7);
        USD_RATES.put("inr", 83.3);
        USD_RATES.put("jpy", 150.0);
        USD_RATES.put("krw", 1330.0);
        USD_RATES.put("kzt", 450.0);
        USD_RATES.put("mxn", 17.0);
        USD_RATES.put("nok", 10.6);
        USD_RATES.put("pln", 4.0);
        USD_RATES.put("ron", 4.58);
        USD_RATES.put("rub", 92.0);
        USD_RATES.put("sek", 10.4);
        USD_RATES.put("sgd", 1.34);
        USD_RATES.put("thb", 35.8);
        USD_RATES.put("try", 32.0);
        USD_RATES.put("uah", 39.0);
        USD_RATES.put("usd", 1.0);
        USD_RATES.put("xau", 0.00043);
        USD_RATES.put("zar", 18.8);
    }

    private final HttpServer server;

    /**
     * Listens on the loopback address; port 0 picks a free one.
     */
    public CurrencyApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CurrencyApiServer server = new CurrencyApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Currency rates stand-in at " + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The address to give the app as jc.currencyApiUrl.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * The feed's body for base, or null when the table has no such currency.
     */
    static String ratesJson(String base) {
        Double baseRate = USD_RATES.get(base);
        if (baseRate == null) {
            return null;
        }
        StringBuilder json = new StringBuilder("{\"").append(base).append("\":{");
        for (Map.Entry<String, Double> entry : USD_RATES.entrySet()) {
            if (json.charAt(json.length() - 1) != '{') {
                json.append(',');
            }
            json.append('"').append(entry.getKey()).append("\":").append(entry.getValue() / baseRate);
        }
        return json.append("}}").toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        String body = null;
        if ("GET".equals(exchange.getRequestMethod()) && matcher.matches()) {
            body = ratesJson(matcher.group(1).toLowerCase(Locale.ROOT));
        }
        byte[] bytes = (body != null ? body : "Not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body != null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
