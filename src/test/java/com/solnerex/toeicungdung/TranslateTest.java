/*
 * Runs the moRong screen against a local HTTP server that TranslateServer starts before each test
 * and that is stopped after it. The server's address reaches the app through the JVM-wide system
 * property translator.url, so it must be set before an activity is built. Each test reads the
 * result from the tv view and waits for it with waitUntil, because the text arrives from an HTTP
 * call rather than at once.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;

import translate.TranslateServer;

/** Sentence translation, moRong through GoogleTranslator and the translate stand-in (J9). */
@Config(shadows = AppTestBase.DeviceSleep.class)
public class TranslateTest extends AppTestBase {
    /**
     * One server per test, created in startService and stopped in stopService.
     */
    private HttpServer service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the URL; the word
        // list path is relative, so the test must run from the project root.
        service = TranslateServer.start(0, Paths.get("stubs/translate/words.tsv"));
        System.setProperty("translator.url", "http://127.0.0.1:" + service.getAddress().getPort());
    }

    @After
    public void stopService() {
        // The property outlives the test, so leaving it set would point the next test at this
        // stopped server.
        System.clearProperty("translator.url");
        service.stop(0);
    }

    private static String translation(moRong screen) {
        return text(screen, R.id.tv);
    }

    @Test
    public void passedTextIsTranslatedSentenceBySentence() throws Exception {
        moRong screen = Robolectric.buildActivity(moRong.class,
                new Intent().putExtra("searchquery", "the cat. the dog")).setup().get();
        // The two sentences come back joined at the full stop with the following space dropped.
        waitUntil(() -> translation(screen).equals("the con mèo.the con chó"));
        click(screen, "Quay lại");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typedTextIsTranslatedOnlyWithANetwork() throws Exception {
        moRong screen = Robolectric.buildActivity(moRong.class).setup().get();
        ((EditText) screen.findViewById(R.id.srctxt)).setText("good morning");
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The active network is kept in connected so that it can be put back later in this test.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.button).performClick();
        assertEquals("No default network is currently active", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any fetch that did start time to finish, so the empty result
        // shows that no request was made.
        Thread.sleep(300);
        idle();
        assertEquals("", translation(screen));

        shadowOf(network).setActiveNetworkInfo(connected);
        screen.findViewById(R.id.button).performClick();
        waitUntil(() -> translation(screen).equals("tốt buổi sáng"));
    }

    @Test
    public void anErrorPageInsteadOfATranslationShowsAFailedFetch() throws Exception {
        // A second server on a free loopback port answers every path with status 200 and an HTML
        // body; a length of 0 makes the body chunked.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>error</html>".getBytes());
            exchange.close();
        });
        page.start();
        // This overrides the address set in startService, and stopService still clears it.
        System.setProperty("translator.url", "http://127.0.0.1:" + page.getAddress().getPort());
        moRong screen = Robolectric.buildActivity(moRong.class,
                new Intent().putExtra("searchquery", "the cat")).setup().get();
        waitUntil(() -> translation(screen).equals("....."));
        page.stop(0);
    }
}
