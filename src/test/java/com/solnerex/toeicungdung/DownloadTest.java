/*
 * Checks DownloadJsonTask against a JDK HttpServer bound to loopback on a free port, which serves
 * only /words.json. fetch runs the task into a new TextView and waits until the view shows any
 * text. The three cases are a 200 answer, a path with no context (which the server answers with
 * 404), and a stopped server that refuses the connection.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** DownloadJsonTask puts a fetched body, or a failure text, into its TextView (J19). */
public class DownloadTest extends AppTestBase {
    private static String fetch(String url) throws Exception {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        new DownloadJsonTask(view).execute(url);
        // Relies on the task putting non-empty text in the view for every outcome. Otherwise
        // waitUntil fails after its 500 rounds.
        waitUntil(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void showsTheBodyOfAnOkAnswerAndFailsOtherwise() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports once the server is
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/words.json", exchange -> {
            // The body holds a CRLF line break. The expected text has "\n" after each line,
            // including the last, so lines are rejoined with "\n" whatever their original ending.
            byte[] body = "{\"word\": \"mèo\"}\r\n[1]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"word\": \"mèo\"}\n[1]\n", fetch(base + "/words.json"));
            assertEquals("Failed to fetch data!", fetch(base + "/missing.json"));
        } finally {
            server.stop(0);
        }
        // The same URL fails once the server is stopped, because the connection is refused.
        assertEquals("Failed to fetch data!", fetch(base + "/words.json"));
    }
}
