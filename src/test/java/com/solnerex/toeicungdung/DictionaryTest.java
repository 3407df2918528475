package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dictionary screen and the word editor (J1-J8). */
public class DictionaryTest extends AppTestBase {
    private MainActivity main;

    private List<String> search(String query) throws Exception {
        final ListView list = main.findViewById(R.id.listsearch);
        ((SearchView) main.findViewById(R.id.searchW)).setQuery(query, false);
        Thread.sleep(100);
        waitUntil(() -> list.getCount() > 0 || query.isEmpty());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) words.add(list.getItemAtPosition(i).toString());
        return words;
    }

    @Test
    public void typingAPrefixListsMatchingWordsSorted() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("apple", "apply"), search("app"));
        assertEquals(Collections.emptyList(), search(""));
    }
}
