/*
 * Exercises the scrolling flash-card screen hocTu. DeviceSleep makes SystemClock.sleep really
 * wait, so the screen's threads advance at a pace that waitUntil can observe while idling the main
 * looper. The first test puts two learn words on screen, whose order is not fixed. It checks the
 * counter, speech, the meaning shown while the meaning view is held, the level and mode buttons,
 * and that dropping both words closes the screen. The second test opens lesson mode with the extra
 * "loaitu" = "dsbai".
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The scrolling flash cards hocTu (J15), on learn-list words and on lesson words. */
@Config(shadows = AppTestBase.DeviceSleep.class)
public class FlashCardsTest extends AppTestBase {
    /**
     * A single event with action, position (1,1) and zero times, dispatched straight to the view
     * without going through the window.
     */
    private static void hold(TextView view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void wordsScrollAndAreSpokenUntilTheLastIsDropped() throws Exception {
        activeLearnWords("cat", "dog");
        hocTu screen = Robolectric.buildActivity(hocTu.class).setup().get();
        ShadowTextToSpeech tts = engineReady();
        // The first word is posted by the screen's own thread, so the test waits for it instead of
        // reading it right away.
        waitUntil(() -> !text(screen, R.id.text_main).isEmpty());
        String first = text(screen, R.id.text_main);
        // Either word may come first. The cat flag picks which meanings to expect from then on.
        boolean cat = first.equals("cat");
        assertTrue(cat || first.equals("dog"));
        assertEquals("1 / 2", text(screen, R.id.tithoc1));
        waitUntil(() -> first.equals(tts.getLastSpokenText()));

        TextView mean = screen.findViewById(R.id.mean_vw);
        hold(mean, MotionEvent.ACTION_DOWN);
        assertEquals(cat ? "con mèo" : "con chó", mean.getText().toString());
        hold(mean, MotionEvent.ACTION_UP);
        assertEquals("", mean.getText().toString());

        // One press shows level 2. Two more presses bring it back to 1, so the level cycles
        // through three values.
        click(screen, "Mức");
        assertEquals("Mức : 2", text(screen, R.id.TVMuc));
        click(screen, "Mức");
        click(screen, "Mức");
        assertEquals("Mức : 1", text(screen, R.id.TVMuc));
        // Switching the mode to meaning is why the remaining word later appears as its meaning.
        click(screen, "Kiểu");
        assertEquals("kiểu: Nghĩa", text(screen, R.id.kieu_a));

        click(screen, "Bỏ từ");
        String otherMeaning = cat ? "con chó" : "con mèo";
        // the word left is shown by its meaning now; dropped as soon as it shows, before its
        // scroll starts, it is not spoken and the screen still closes
        waitUntil(() -> otherMeaning.equals(text(screen, R.id.text_main)));
        click(screen, "Bỏ từ");
        // Dropping the last word finishes the screen from the screen's thread, so the test polls
        // for it.
        waitUntil(screen::isFinishing);
    }

    @Test
    public void lessonWordsShowWithTheirPictureAndTheScreenCanBeLeft() throws Exception {
        activeLessonWords("desk");
        Intent lessons = new Intent().putExtra("loaitu", "dsbai");
        hocTu screen = Robolectric.buildActivity(hocTu.class, lessons).setup().get();
        engineReady();
        waitUntil(() -> text(screen, R.id.text_main).equals("desk"));
        assertNotNull(((ImageView) screen.findViewById(R.id.Img)).getDrawable());
        click(screen, "Thoát");
        assertTrue(screen.isFinishing());
    }
}
