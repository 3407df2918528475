// Stand-in for the online translate service that GoogleTranslator calls, which can't be reached here.
// GET /translate_a/single?client=gtx&sl=auto&tl=vi&dt=t&q=TEXT answers in the service's JSON shape,
// [[["translation","TEXT",null,null,1]],null,"auto"], translating TEXT word by word through
// stubs/translate/words.tsv (English <tab> Vietnamese); unknown words stay as they are.
// Start it from the project's root with: java stubs/translate/src/translate/TranslateServer.java [port]
package translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
    public static HttpServer start(int port, Path wordList) throws IOException {
        final Map<String, String> words = new HashMap<>();
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            String[] pair = line.split("\t");
            if (pair.length == 2) words.put(pair[0].toLowerCase(), pair[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : (query == null ? "" : query).split("&")) {
                String[] pair = param.split("=", 2);
                params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            int status = 400;
            String body = "";
            // Only a Vietnamese target is answered; any other tl, or a missing q, gets status 400
            // and an empty body, whereas the real service also translates into other languages.
            if ("vi".equals(params.get("tl")) && params.containsKey("q")) {
                StringBuilder translation = new StringBuilder();
                for (String word : params.get("q").trim().split("\\s+")) {
                    if (word.isEmpty()) continue;
                    if (translation.length() > 0) translation.append(' ');
                    String known = words.get(word.toLowerCase());
                    translation.append(known == null ? word : known);
                }
                status = 200;
                // The last field repeats the sl parameter as sent, so sl=auto returns "auto",
                // where the real service reports the language it detected.
                body = "[[[" + quote(translation.toString()) + "," + quote(params.get("q")) + ",null,null,1]],null,"
                        + quote(params.get("sl")) + "]";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port, Paths.get("stubs/translate/words.tsv"));
        System.out.println("translate stand-in on http://127.0.0.1:" + port);
    }
}
