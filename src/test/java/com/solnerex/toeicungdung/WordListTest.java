/*
 * Covers the QLTu screen over learn entries saved through MyDatabaseHelper before each test: cat
 * and book are active, apple is not, and a fourth entry refers to a word id 99 that was never
 * looked up. The tests check the LV1 list's sorting, its check marks (shown as "*" in rows),
 * search filtering and deletion. They also check that tapping a row saves its state, by building
 * the screen again with open. Games start only while some entry is active.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The learn list screen QLTu (J10-J12). */
public class WordListTest extends AppTestBase {
    private MyDatabaseHelper db;

    @Before
    public void learnList() {
        db = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addLearn(new Learn(db.searchWordex("cat"), true));
        db.addLearn(new Learn(db.searchWordex("apple"), false));
        db.addLearn(new Learn(db.searchWordex("book"), true));
        // This entry's word does not come from searchWordex, and the tests below show it is left
        // out of the list and the count.
        db.addLearn(new Learn(new Word(99, "gone", "", ""), true));
    }

    private static QLTu open() {
        QLTu screen = Robolectric.buildActivity(QLTu.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void opensOnTheLearnListSortedAndCheckedWhenActive() {
        // Rows are sorted by word, not in the order they were added. Ids start at 1 in that order,
        // and entry 4 comes back with an empty word rather than null.
        assertEquals(Arrays.asList("apple", "book*", "cat*"), rows(open(), R.id.LV1));
        assertEquals(3, db.getLearnCount());
        assertEquals("cat", db.getLearn(1).getLearnword().getWord());
        assertEquals("", db.getLearn(4).getLearnword().getWord());
    }

    @Test
    public void tappingARowSavesItsStateAndShowsTheWord() {
        Word cat = db.searchWordex("cat");
        // Removes cat's picture so the test can show that one is not carried over from the
        // previous row.
        cat.setWord_img(null);
        db.updateWord(cat);
        QLTu screen = open();
        // Tapping a row shows its word and also flips its saved state; apple turns active and cat
        // inactive, as the reopened list at the end shows.
        tapRow(screen.findViewById(R.id.LV1), 0);
        assertEquals("apple", text(screen, R.id.TX_w));
        assertEquals("quả táo", text(screen, R.id.TX_M));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv1)).getDrawable());
        tapRow(screen.findViewById(R.id.LV1), 2);
        // a word without a picture does not keep the last one's
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv1)).getDrawable()).getBitmap());
        assertEquals(Arrays.asList("apple*", "book*", "cat"), rows(open(), R.id.LV1));
    }

    @Test
    public void searchFiltersBySubstringWithCheckMarksOnTheRightRows() {
        QLTu screen = open();
        SearchView search = screen.findViewById(R.id.SV1);
        // The match ignores case: "A" finds apple and cat but not book, and each row keeps its own
        // entry's mark.
        search.setQuery("A", false);
        assertEquals(Arrays.asList("apple", "cat*"), rows(screen, R.id.LV1));
        search.setQuery("oo", false);
        assertEquals(Arrays.asList("book*"), rows(screen, R.id.LV1));
        search.setQuery("", false);
        assertEquals(Arrays.asList("apple", "book*", "cat*"), rows(screen, R.id.LV1));
    }

    @Test
    public void contextMenuDeletesAnEntryAfterYes() {
        QLTu screen = open();
        // Child 1 is book; it is deleted only after the confirmation, and reopening shows the
        // deletion was saved.
        contextMenu(((ListView) screen.findViewById(R.id.LV1)).getChildAt(1), "Xóa từ");
        answerYes();
        assertEquals(Arrays.asList("apple", "cat*"), rows(screen, R.id.LV1));
        assertEquals(Arrays.asList("apple", "cat*"), rows(open(), R.id.LV1));
    }

    @Test
    public void gamesStartOnActiveWordsAndNotWithoutThem() {
        QLTu screen = open();
        String[] buttons = {"Học từ", "Ghép chữ", "Tập nói"};
        Class<?>[] games = {hocTu.class, gameActivity.class, gamenoi.class};
        for (int i = 0; i < 3; i++) {
            click(screen, buttons[i]);
            // getNextStartedActivity removes what it returns, so each loop step sees only its own
            // button's launch.
            assertEquals(games[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        ListView list = screen.findViewById(R.id.LV1);
        tapRow(list, 1);
        // Tapping book and cat turns both off, leaving no active entry, so no button starts a
        // game.
        tapRow(list, 2);
        for (String button : buttons) {
            click(screen, button);
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
