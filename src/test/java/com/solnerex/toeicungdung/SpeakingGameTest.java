/*
 * Tests the speaking game gamenoi. "Nói" starts speech recognition, and the result makes the
 * screen start gamenoi again with an intent carrying its progress. say follows that chain and
 * returns the newly built screen, so each answer continues on a new instance. The tests check a
 * wrong answer, an answer compared regardless of case and surrounding spaces, the counter, speech,
 * and finishing after the last word, both on learn-list words and on lesson words with "Bỏ qua".
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The speaking game gamenoi (J17), on learn-list words and on lesson words. */
public class SpeakingGameTest extends AppTestBase {
    /** Taps noi, lets the recognizer hear the text, and opens the screen that the result starts. */
    private static gamenoi say(gamenoi game, String heard) {
        // Asserts that the recognizer was asked, delivers one candidate, asserts that the result
        // restarts gamenoi, and builds that next screen from the restart intent.
        click(game, "Nói");
        ShadowActivity shadow = shadowOf(game);
        Intent prompt = shadow.getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.getAction());
        shadow.receiveResult(prompt, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(heard))));
        Intent again = shadow.getNextStartedActivity();
        assertEquals(gamenoi.class.getName(), again.getComponent().getClassName());
        return Robolectric.buildActivity(gamenoi.class, again).setup().get();
    }

    @Test
    public void spokenWordsAreCheckedOneAfterAnother() {
        activeLearnWords("cat", "dog");
        gamenoi game = Robolectric.buildActivity(gamenoi.class).setup().get();
        assertEquals("cat", text(game, R.id.tuhocnoi1));
        assertEquals("Tập Nói 0/2", text(game, R.id.thg90));
        // The heard-text area nd12 stays hidden until a wrong answer.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.nd12).getVisibility());

        game = say(game, "dog");
        // A wrong answer keeps the same word, shows what was heard and reveals nd12.
        assertEquals("Sai bét, thử lại đi !", ShadowToast.getTextOfLatestToast());
        assertEquals("cat", text(game, R.id.tuhocnoi1));
        assertEquals("dog", text(game, R.id.textnoi));
        assertEquals(View.VISIBLE, game.findViewById(R.id.nd12).getVisibility());

        // " Cat " is accepted, so the comparison ignores case and surrounding spaces. The counter
        // moves to 1/2 and the next word is dog.
        game = say(game, " Cat ");
        assertEquals("Rất tốt !", ShadowToast.getTextOfLatestToast());
        assertEquals("dog", text(game, R.id.tuhocnoi1));
        assertEquals("Tập Nói 1/2", text(game, R.id.thg90));

        assertSpeaks(game, "dog");

        // Answering the last word toasts "Đã hết từ" and finishes the new screen. The earlier
        // screen still answers "Thoát".
        gamenoi last = say(game, "dog");
        assertEquals("Đã hết từ", ShadowToast.getTextOfLatestToast());
        assertTrue(last.isFinishing());
        click(game, "Thoát");
        assertTrue(game.isFinishing());
    }

    @Test
    public void lessonWordsAreCheckedAndSkipped() {
        activeLessonWords("ticket", "hotel");
        Intent lessons = new Intent().putExtra("loaitu", "dsbai");
        gamenoi game = Robolectric.buildActivity(gamenoi.class, lessons).setup().get();
        assertEquals("ticket", text(game, R.id.tuhocnoi1));
        game = say(game, "ticket");
        assertEquals("hotel", text(game, R.id.tuhocnoi1));
        // Skipping the last word ends the game the same way.
        click(game, "Bỏ qua");
        assertEquals("Đã hết từ", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());

        // On a new screen, skipping the first word moves on to hotel without finishing.
        game = Robolectric.buildActivity(gamenoi.class, lessons).setup().get();
        click(game, "Bỏ qua");
        assertEquals("hotel", text(game, R.id.tuhocnoi1));
        assertFalse(game.isFinishing());
    }
}
