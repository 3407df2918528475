/*
 * Covers the lessons screen goitu. LV112 lists lesson words, "Bài học" opens the lesson picker
 * listv12, and SV112 filters by text. open idles after setup so the posted list loading finishes
 * before reading rows. The tests cover filtering by lesson and by search, that tapping a word
 * stores its checked state in the database, and that the three game buttons start only when some
 * lesson word is active, passing "loaitu" = "dsbai".
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The lessons screen goitu (J13, J14). */
public class LessonsTest extends AppTestBase {
    private static goitu open() {
        goitu screen = Robolectric.buildActivity(goitu.class).setup().get();
        idle();
        return screen;
    }

    /**
     * Taps through the shadow without idling, and the asserts that follow read the list at once.
     */
    private static void pickLesson(goitu screen, int position) {
        click(screen, "Bài học");
        shadowOf((ListView) screen.findViewById(R.id.listv12)).performItemClick(position);
    }

    @Test
    public void listsLessonWordsByLessonOrBySearch() {
        goitu screen = open();
        List<String> all = Arrays.asList("desk", "printer", "schedule", "ticket", "hotel", "check in");
        assertEquals(all, rows(screen, R.id.LV112));
        click(screen, "Bài học");
        assertEquals(Arrays.asList("Tất Cả", "Bài 1: Văn phòng", "Bài 2: Du lịch"), rows(screen, R.id.listv12));
        // Row 2 is "Bài 2: Du lịch". Picking it leaves its three words, shows the lesson name in
        // bai12 and empties the picker.
        tapRow(screen.findViewById(R.id.listv12), 2);
        assertEquals(Arrays.asList("ticket", "hotel", "check in"), rows(screen, R.id.LV112));
        assertEquals("Bài 2: Du lịch", text(screen, R.id.bai12));
        assertEquals(0, ((ListView) screen.findViewById(R.id.listv12)).getCount());
        // Row 0, "Tất Cả", restores all six words.
        pickLesson(screen, 0);
        assertEquals(all, rows(screen, R.id.LV112));
        ((SearchView) screen.findViewById(R.id.SV112)).setQuery("CHE", false);
        // "CHE" matches inside "schedule" and regardless of case.
        assertEquals(Arrays.asList("schedule", "check in"), rows(screen, R.id.LV112));
    }

    @Test
    public void tappingAWordSavesItsStateAndShowsIt() {
        goitu screen = open();
        pickLesson(screen, 1);
        // Under lesson 1, row 1 is "printer". Tapping it shows its word, meaning and picture.
        tapRow(screen.findViewById(R.id.LV112), 1);
        assertEquals("printer", text(screen, R.id.TX_w12));
        assertEquals("máy in", text(screen, R.id.TX_M12));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv112)).getDrawable());
        // A newly opened screen shows printer checked, so the state came from the database and not
        // from the old screen.
        assertEquals(Arrays.asList("desk", "printer*", "schedule", "ticket", "hotel", "check in"),
                rows(open(), R.id.LV112));
    }

    @Test
    public void gamesStartOnActiveLessonWordsAndNotWithoutThem() {
        goitu screen = open();
        String[] buttons = {"Học từ", "Ghép chữ", "Tập nói"};
        for (String button : buttons) {
            click(screen, button);
            // With no active lesson word, none of the buttons starts a game.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // Ticking "check in", row 5, gives one active word. Each button then starts its game with
        // the lesson extra.
        tapRow(screen.findViewById(R.id.LV112), 5);
        Class<?>[] games = {hocTu.class, gameActivity.class, gamenoi.class};
        for (int i = 0; i < 3; i++) {
            click(screen, buttons[i]);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(games[i].getName(), started.getComponent().getClassName());
            assertEquals("dsbai", started.getStringExtra("loaitu"));
        }
    }
}
