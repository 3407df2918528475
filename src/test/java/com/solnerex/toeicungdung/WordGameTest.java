/*
 * Plays gameActivity by reading and clicking the tiles on its gaga board: one letter per tile for
 * a single word, one word per tile for a phrase. The tvx view gathers the tapped pieces and turns
 * red on a wrong start, trang shows the word's position, and Nghia shows its meaning. One test
 * covers the learn list, where finishing each word moves on to the next. The other uses the loaitu
 * extra to load lesson words.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The word-building game gameActivity (J16), on learn-list words and on lesson words. */
public class WordGameTest extends AppTestBase {
    /**
     * Tile texts come in child order, so for a repeated text tap's indexOf picks the first one.
     */
    private static List<String> tiles(gameActivity game) {
        ViewGroup board = game.findViewById(R.id.gaga);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) tiles.add(((TextView) board.getChildAt(i)).getText().toString());
        return tiles;
    }

    private static void tap(gameActivity game, String... pieces) {
        for (String piece : pieces) {
            // The board is looked up again for each piece because finishing a word replaces its
            // tiles.
            ViewGroup board = game.findViewById(R.id.gaga);
            int at = tiles(game).indexOf(piece);
            if (at < 0) fail("no tile " + piece);
            board.getChildAt(at).performClick();
            // Lets posted UI work run before the next lookup or assertion.
            idle();
        }
    }

    private static boolean red(gameActivity game) {
        // The cast assumes tvx has a plain colour background; any other drawable would throw
        // ClassCastException.
        ColorDrawable background = (ColorDrawable) game.findViewById(R.id.tvx).getBackground();
        return background.getColor() == Color.RED;
    }

    @Test
    public void wordsAreBuiltFromShuffledTilesOneAfterAnother() {
        activeLearnWords("cat", "good morning");
        gameActivity game = Robolectric.buildActivity(gameActivity.class).setup().get();
        assertEquals("1/2", text(game, R.id.trang));
        assertEquals("con mèo", text(game, R.id.Nghia));
        assertNotNull(((ImageView) game.findViewById(R.id.imageViewhinh)).getDrawable());
        List<String> tiles = tiles(game);
        // The tiles must not start in spelling order, and sorting them shows they are the word's
        // letters.
        assertNotEquals("c", tiles.get(0));
        Collections.sort(tiles);
        assertEquals(Arrays.asList("a", "c", "t"), tiles);

        tap(game, "a", "t");
        assertEquals("at", text(game, R.id.tvx));
        // "at" is not how "cat" starts, so the entry is marked red.
        assertTrue(red(game));
        // Tapping "a" again shows that tiles stay on the board after use, and a tap while red
        // clears both the text and the colour.
        tap(game, "a");
        assertEquals("", text(game, R.id.tvx));
        assertFalse(red(game));
        tap(game, "c", "a", "t");

        assertEquals("chào buổi sáng", text(game, R.id.Nghia));
        // "good morning" becomes two word tiles.
        assertEquals(2, tiles(game).size());
        // "cat" wrapped to a second row; this word's one row is centred all the same
        ViewGroup board = game.findViewById(R.id.gaga);
        View first = board.getChildAt(0), last = board.getChildAt(1);
        // Measuring with 0 (unspecified) specs gives the tile's natural width.
        last.measure(0, 0);
        int left = ((AbsoluteLayout.LayoutParams) first.getLayoutParams()).x;
        int right = game.getResources().getDisplayMetrics().widthPixels
                - ((AbsoluteLayout.LayoutParams) last.getLayoutParams()).x - last.getMeasuredWidth();
        // The right margin must equal the left margin plus 10, within 1 pixel; for example, a
        // first tile at x = 100 needs a right margin of 109 to 111.
        assertEquals(left + 10, right, 1);
        tap(game, "good");
        assertEquals("good", text(game, R.id.tvx));
        // "Làm lại" clears the entry but keeps the same word.
        click(game, "Làm lại");
        assertEquals("", text(game, R.id.tvx));
        assertEquals("chào buổi sáng", text(game, R.id.Nghia));

        assertSpeaks(game, "good morning");
        tap(game, "good", "morning");
        // Finishing the last word closes the screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void lessonWordsAreShownWithTheirMeaningAndPicture() {
        activeLessonWords("hotel");
        // The loaitu value "dsbai" selects lesson words instead of learn entries.
        gameActivity game = Robolectric.buildActivity(gameActivity.class,
                new Intent().putExtra("loaitu", "dsbai")).setup().get();
        assertEquals("khách sạn", text(game, R.id.Nghia));
        assertEquals("1/1", text(game, R.id.trang));
        assertNotNull(((ImageView) game.findViewById(R.id.imageViewhinh)).getDrawable());
        // The five letters differ, so each tap finds exactly one tile.
        tap(game, "h", "o", "t", "e", "l");
        assertTrue(game.isFinishing());
    }
}
