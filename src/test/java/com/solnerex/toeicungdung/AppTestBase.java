package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Runs each test on a fresh copy of the shipped database and gives the host's parts (the
 * speech engine, the main looper) the way a device would drive them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** On a device SystemClock.sleep takes time, which the screen's scrolling threads pace on. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Before
    public void freshDatabase() throws Exception {
        // The helper is a process-wide singleton; every test is a new process with new files.
        Field instance = MyDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Puts these dictionary words on the learn list, active, as the star and QLTu do. */
    static void activeLearnWords(String... words) {
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String word : words) db.addLearn(new Learn(db.searchWordex(word), true));
    }

    /** Ticks these lesson words, as goitu does. */
    static void activeLessonWords(String... words) {
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (Baihoc lessonWord : db.getAllBaihoc()) {
            if (Arrays.asList(words).contains(lessonWord.getBaihocWord())) {
                lessonWord.setActive(true);
                db.updateBaihoc(lessonWord);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that a thread of the app posts. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The speech engine connects, with English installed as on a device. */
    static ShadowTextToSpeech engineReady() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Each row of the list as "word", or "word*" when checked. */
    static List<String> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i) + (list.isItemChecked(i) ? "*" : ""));
        }
        return rows;
    }

    /** The speak button toasts until the speech engine is ready, then says the word. */
    static void assertSpeaks(Activity screen, String word) {
        click(screen, "Đọc");
        assertEquals("Text to Speech not ready", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech tts = engineReady();
        click(screen, "Đọc");
        assertEquals(word, tts.getLastSpokenText());
    }

    /** Taps the view that shows this text, as a button's android:onClick is reached. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) fail("no view shows " + text);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a list row, scrolled into view first as a user would. */
    static void tapRow(ListView list, int position) {
        idle();
        list.setSelection(position);
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** Long-presses the view and picks the context menu's item with this title. */
    static void contextMenu(View view, String title) {
        view.performLongClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Answers "Yes" in the app's confirmation dialog. */
    static void answerYes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
