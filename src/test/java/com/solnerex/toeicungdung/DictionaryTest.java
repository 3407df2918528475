/*
 * Drives the dictionary screen MainActivity and the word editor AddWordActivity on the fresh
 * database that AppTestBase prepares before each test. Each test starts from the main screen built
 * in openDictionary. It reaches words through search, which sets the query and polls the main
 * looper until the result list has the expected size, and through show, which taps the single
 * match. Intents that the screens start are read from the Robolectric shadow and fed back, either
 * as results or as new screens. The Gallery provider serves the image-picking path with one cursor
 * row naming a real file copied from the app's assets.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dictionary screen and the word editor (J1-J8). */
public class DictionaryTest extends AppTestBase {
    /**
     * Rebuilt before every test, so no test sees another's screen state.
     */
    private MainActivity main;

    @Before
    public void openDictionary() {
        // setup() runs create, start and resume, so the views and the reminder scheduling already
        // exist when a test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MyDatabaseHelper db() {
        return MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The query is set without submitting. waitUntil polls up to 500 rounds about 10 ms apart,
     * idling the main looper each time, and returns as soon as the count equals expected. It fails
     * the test if that count never appears. The rows are returned through their toString text.
     */
    private List<String> search(String query, int expected) throws Exception {
        final ListView list = main.findViewById(R.id.listsearch);
        ((SearchView) main.findViewById(R.id.searchW)).setQuery(query, false);
        waitUntil(() -> list.getCount() == expected);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) words.add(list.getItemAtPosition(i).toString());
        return words;
    }

    /**
     * The word must produce exactly one match, or search times out. Idling after the click lets
     * the screen's item handler finish filling the word views.
     */
    private void show(String word) throws Exception {
        search(word, 1);
        shadowOf((ListView) main.findViewById(R.id.listsearch)).performItemClick(0);
        idle();
    }

    private int star() {
        // The resource id the star's drawable was created from, compared against
        // R.drawable.starden (not learned) and R.drawable.startok (on the learn list).
        return shadowOf(((ImageButton) main.findViewById(R.id.bt_them)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The recognizer's result shape: a list of candidate texts under EXTRA_RESULTS, here holding a
     * single candidate.
     */
    private static Intent recognized(String text) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(text)));
    }

    @Test
    public void typingAPrefixListsMatchingWordsSorted() throws Exception {
        assertEquals(Arrays.asList("apple", "apply"), search("app", 2));
        // the search thread hands its matches over: only the main thread changes the list
        ((SearchView) main.findViewById(R.id.searchW)).setQuery("cat", false);
        // No looper idling happens during the sleep, so the "cat" matches cannot reach the adapter
        // yet, and it still holds the two "app" rows.
        Thread.sleep(500);
        assertEquals(2, ((ListView) main.findViewById(R.id.listsearch)).getAdapter().getCount());
        assertEquals(Collections.emptyList(), search("zz", 0));
        search("a", 2);
        // An empty query clears the list instead of listing every word.
        assertEquals(Collections.emptyList(), search("", 0));
    }

    @Test
    public void tappingAResultShowsWordMeaningImageAndStar() throws Exception {
        show("book");
        assertEquals("book", text(main, R.id.wordText));
        assertEquals("quyển sách\nđặt trước", text(main, R.id.meanText));
        assertNotNull(((ImageView) main.findViewById(R.id.imgWord)).getDrawable());
        assertEquals(R.drawable.starden, star());
        // Showing a word also empties the result list.
        assertEquals(0, ((ListView) main.findViewById(R.id.listsearch)).getCount());
    }

    @Test
    public void starAddsTheShownWordToTheLearnListOnlyOnceAWordIsShown() throws Exception {
        // Called directly while no word is shown, the star adds nothing.
        main.buttonAddClick(main.findViewById(R.id.bt_them));
        assertTrue(db().getAllLearn().isEmpty());

        show("cat");
        main.findViewById(R.id.bt_them).performClick();
        assertEquals(R.drawable.startok, star());
        assertEquals("cat", db().getAllLearn().get(0).toString());
        // Showing the word again keeps the startok star, so the star reflects what the database
        // holds.
        show("cat");
        assertEquals(R.drawable.startok, star());
    }

    @Test
    public void contextMenuAddsEditsAndDeletesTheShownWord() throws Exception {
        show("dog");
        TextView word = main.findViewById(R.id.wordText);
        contextMenu(word, "Thêm từ");
        // "Thêm từ" opens an empty editor with no extras. "Sửa từ" passes the shown Word as a
        // serializable extra under "word".
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddWordActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
        contextMenu(word, "Sửa từ");
        assertEquals("dog", ((Word) shadowOf(main).getNextStartedActivity().getSerializableExtra("word")).getWord());

        // Deletion needs the confirmation dialog. Afterwards searchWordex returns a Word whose
        // getWord is null rather than no object.
        contextMenu(word, "Xóa Từ");
        answerYes();
        assertNull(db().searchWordex("dog").getWord());
        assertEquals(Arrays.asList("apple", "apply"), search("ap", 2));
    }

    @Test
    public void speakSaysTheShownWordOnceTheEngineIsReady() throws Exception {
        show("apple");
        assertSpeaks(main, "apple");
    }

    @Test
    public void speechInputShowsADictionaryWordOrTranslatesOtherText() throws Exception {
        ShadowActivity shadow = shadowOf(main);
        // With checkActivities(true), starting an intent that no activity resolves fails, which
        // the screen reports with the speech_not_supported toast. With false, the recognizer
        // intent is recorded instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, "Nói");
        assertEquals(main.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(main, "Nói");
        Intent prompt = shadow.getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.getAction());
        // A recognized dictionary word makes the screen start MainActivity again. Building that
        // intent into a new screen shows the word.
        shadow.receiveResult(prompt, Activity.RESULT_OK, recognized("meeting"));
        Intent again = shadow.getNextStartedActivity();
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("meeting", text(shown, R.id.wordText));

        click(main, "Nói");
        // Text that is not a dictionary word goes to moRong, with the text under "searchquery".
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, recognized("see you"));
        Intent translate = shadow.getNextStartedActivity();
        assertEquals(moRong.class.getName(), translate.getComponent().getClassName());
        assertEquals("see you", translate.getStringExtra("searchquery"));
    }

    @Test
    public void wordEditorSavesNewAndEditedWordsButNotEmptyOnes() throws Exception {
        // An editor opened without extras adds a new word. It needs both word and meaning before
        // it saves and finishes.
        AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editText_word)).setText("zebra");
        click(add, "OK");
        assertEquals("Please enter word and mean", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.editText_word_mean)).setText("ngựa vằn");
        click(add, "OK");
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("zebra"), search("zeb", 1));

        // Opened with a Word under "word", the editor prefills its fields and saves changes to
        // that word.
        Intent edit = new Intent().putExtra("word", db().searchWordex("office"));
        add = Robolectric.buildActivity(AddWordActivity.class, edit).setup().get();
        assertEquals("văn phòng", text(add, R.id.editText_word_mean));
        ((EditText) add.findViewById(R.id.editText_word_mean)).setText("phòng làm việc");
        click(add, "OK");
        assertEquals("phòng làm việc", db().searchWordex("office").getWord_mean());
        // senses shown one per line are stored with "|" again
        edit = new Intent().putExtra("word", db().searchWordex("book"));
        click(Robolectric.buildActivity(AddWordActivity.class, edit).setup().get(), "OK");
        assertEquals("quyển sách|đặt trước", db().searchWordex("book").getWord_mean());
    }

    /** The host's gallery: one picked image whose DATA column is a file on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. Each pick reads whatever the
         * test set last, and null yields a row whose DATA value is null.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the requested projection and a one-value row, so it expects the
            // caller to ask for a single column. MatrixCursor rejects a row whose length differs
            // from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedImageIsPreviewedOncePermittedAndSavedWithTheWord() throws Exception {
        // A real file is needed, because the editor loads the preview and saves the word's image
        // from the file path found in the DATA column.
        File picture = new File(main.getFilesDir(), "picked.png");
        try (InputStream in = main.getAssets().open("hinh_img/cat.png");
             FileOutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // Registering under MediaStore.AUTHORITY routes the editor's queries for media URIs to
        // Gallery, which ignores the URI and the id appended to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(add);
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        // an image with no file path in the DATA column is not taken
        Gallery.path = null;
        click(add, "Chọn ảnh");
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, picked);
        // With no path, the pick is dropped before any permission is requested.
        assertNull(shadow.getLastRequestedPermission());

        Gallery.path = picture.getPath();
        click(add, "Chọn ảnh");
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        ImageView preview = add.findViewById(R.id.imageView);
        // The preview stays empty until READ_EXTERNAL_STORAGE is granted. The grant is delivered
        // by calling the callback with the request's own code.
        assertNull(preview.getDrawable());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(preview.getDrawable());

        ((EditText) add.findViewById(R.id.editText_word)).setText("kitten");
        ((EditText) add.findViewById(R.id.editText_word_mean)).setText("mèo con");
        click(add, "OK");
        // The word stores the picked file's path as its image.
        assertEquals(picture.getPath(), db().searchWordex("kitten").getWord_img());
    }
}
