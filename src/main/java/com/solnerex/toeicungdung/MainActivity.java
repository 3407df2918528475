/*
 * Runs a dictionary lookup screen backed by MyDatabaseHelper. Each change to the search text
 * starts a background thread that fetches up to 50 prefix matches and hands them to a Handler,
 * which refills the list on the main thread. Choosing a match, or a query passed in the launching
 * intent, shows its word, meaning, image and learn-list star, and stores it in addlearn. The star
 * button, the context menu and text-to-speech all act on that stored word. A speech result either
 * relaunches this activity with the text as "searchquery" or opens moRong. The speech engine lives
 * from onResume to onPause.
 */
package com.solnerex.toeicungdung;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared instance from MyDatabaseHelper.getInstance; each call used here opens the database
     * itself, so no open or close is needed in this activity.
     */
    MyDatabaseHelper db;
    private ListView listView;
    private TextView textmean, textwod;
    private SearchView searchView;
    private ImageButton imgb;
    private ImageView image;

    private ArrayAdapter<Word> listViewAdapter;
    /**
     * Holds true while no search thread has the turn; Runtext threads take it with compareAndSet
     * and set it back after posting their results.
     */
    private final AtomicBoolean searchTurnFree = new AtomicBoolean(true);
    /**
     * Backing list of listViewAdapter. It is changed only on the main thread, in the handler,
     * onItemClick and deleteWord, and each change is followed by notifyDataSetChanged.
     */
    private final List<Word> wordList = new ArrayList<>();

    private Handler hand;
    private AdView mAdView;
    private static final int Action_morong = 109;
    private static final int MENU_ITEM_ADD = 201;
    private static final int MENU_ITEM_EDIT = 202;
    private static final int MENU_ITEM_DELETE = 203;
    private static final int MY_REQUEST_CODE = 204;

    private TextToSpeech textToSpeech;
    /**
     * Becomes true only when setTextToSpeechLanguage sets English without a missing-data or
     * not-supported result; onPause sets it back to false.
     */
    private boolean ready;
    /**
     * A single Learn reused for every word shown: onItemClick and textseach put their word into
     * it, and buttonAddClick and onContextItemSelected read it back.
     */
    private Learn addlearn = new Learn();
    /**
     * Stays false until a word has been shown, so buttonAddClick cannot store a Learn whose word
     * was never set.
     */
    boolean addok = false;
    private final int REQ_CODE_SPEECH_INPUT = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Admob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        db = MyDatabaseHelper.getInstance(MainActivity.this);
        imgb = findViewById(R.id.bt_them);
        listView = findViewById(R.id.listsearch);
        image = findViewById(R.id.imgWord);
        searchView = findViewById(R.id.searchW);
        textmean = findViewById(R.id.meanText);
        textwod = findViewById(R.id.wordText);
        // The adapter reads wordList directly and labels each row with Word.toString in
        // simple_list_item_1.
        listViewAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, wordList);
        listView.setAdapter(listViewAdapter);


        // Hourly reminder: AlarmReciever shows the next active learn word.
        Intent alarm = new Intent(this, AlarmReciever.class).putExtra(AlarmReciever.NOTIFICATION_ID, 1);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));

        // dang ky menu ngu cảnh
        registerForContextMenu(textwod);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Word selectWord = (Word) listView.getItemAtPosition(i);
                addlearn.setLearnword(selectWord);
                addok = true;
                // Meanings separate senses with '|', and each sense gets its own line: "a|b" shows
                // as "a" above "b".
                textmean.setText(selectWord.getWord_mean().replace("|", "\n"));
                textwod.setText(selectWord.getWord());
                // The star is filled when the word's id, as text, matches a learn-list row.
                if (db.wordinLearnlist(String.valueOf(selectWord.getWordid())))
                    imgb.setImageResource(R.drawable.startok);
                else imgb.setImageResource(R.drawable.starden);
                // With a null image path the previous picture stays on screen. A path containing
                // "**" names a bundled asset; any other path is read as a file.
                if (!Objects.equals(selectWord.getWord_img(), null)) {
                    if (selectWord.getWord_img().contains("**")) {
                        // For example, "**cat.jpg" becomes the asset path "hinh_img/cat.jpg". If
                        // the asset cannot be opened, the picture is cleared.
                        String imagePath = selectWord.getWord_img().replace("**", "hinh_img/");
                        try {
                            InputStream stream = getAssets().open(imagePath);
                            image.setImageBitmap(BitmapFactory.decodeStream(stream));
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            image.setImageBitmap(null);
                        }
                    } else {
                        File file = new File(selectWord.getWord_img());
                        if (file.exists()) {
                            image.setImageBitmap(BitmapFactory.decodeFile(selectWord.getWord_img()));
                        } else image.setImageBitmap(null);
                    }
                }
                // Clearing the query and the list hides the suggestions once a word is picked.
                searchView.setQuery("", true);
                wordList.clear();
                listViewAdapter.notifyDataSetChanged();
            }
        });
        // "searchquery" is set when onActivityResult relaunches this screen with recognized
        // speech.
        String tmp = (String) getIntent().getSerializableExtra("searchquery");
        if (!Objects.equals(tmp, null)) {
            searchView.setQuery(tmp, true);
            Word match = db.searchWordex(tmp);
            // A non-null image path is the test this class uses for a found match, here and in
            // onActivityResult.
            if (!Objects.equals(match.getWord_img(), null)) {
                textseach(match);
            }
        }
        // The listener is registered after the startup setQuery, so that call starts no background
        // search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting adds nothing, because the list already follows every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Runtext(s);
                return true;
            }
        });
        // Search threads cannot touch the adapter or its list, so they post their matches here to
        // refresh the list on the main thread.
        hand = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                wordList.clear();
                // msg.obj is the list a Runtext thread built; it may be empty, which clears the
                // suggestions.
                wordList.addAll((List<Word>) msg.obj);
                listViewAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a word exactly as onItemClick does, but leaves the query and the list alone. It is
     * used for the startup "searchquery" match.
     */
    public void textseach(Word word) {
        addlearn.setLearnword(word);
        addok = true;
        textmean.setText(word.getWord_mean().replace("|", "\n"));
        textwod.setText(word.getWord());
        if (db.wordinLearnlist(String.valueOf(word.getWordid())))
            imgb.setImageResource(R.drawable.startok);
        else imgb.setImageResource(R.drawable.starden);
        if (!Objects.equals(word.getWord_img(), null)) {
            if (word.getWord_img().contains("**")) {
                String imagePath = word.getWord_img().replace("**", "hinh_img/");
                try {
                    InputStream stream = getAssets().open(imagePath);
                    image.setImageBitmap(BitmapFactory.decodeStream(stream));
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    image.setImageBitmap(null);
                }
            } else {
                File file = new File(word.getWord_img());
                if (file.exists()) {
                    image.setImageBitmap(BitmapFactory.decodeFile(word.getWord_img()));
                } else image.setImageBitmap(null);
            }
        }
    }

    /**
     * Starts one thread per text change. The turn flag makes the threads query and post one at a
     * time.
     */
    private void Runtext(final String ss) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one search runs at a time: a thread waits until it alone takes the turn.
                while (!searchTurnFree.compareAndSet(true, false)) ;
                List<Word> found = new ArrayList<>();
                // A thread queries only when the search view still holds its own text. Stale or
                // empty text posts an empty list. For example, typing "ca" and then "cat" quickly:
                // the "ca" thread sees "cat" and posts nothing, and the "cat" thread posts the
                // real matches.
                if (!searchView.getQuery().toString().equals("")
                        && searchView.getQuery().toString().equals(ss)) {
                    found.addAll(db.searchWord(ss));
                }
                Message msg = hand.obtainMessage();
                msg.obj = found;
                hand.sendMessage(msg);
                // The turn is released only after posting, so results reach the handler in the
                // order the threads took the turn.
                searchTurnFree.set(true);
            }
        });
        thread.start();
    }

    /**
     * Each call inserts another learn row for the shown word and fills the star without checking
     * the list again.
     */
    public void buttonAddClick(View view) {
        if (addok) {
            imgb.setImageResource(R.drawable.startok);
            MyDatabaseHelper db = MyDatabaseHelper.getInstance(MainActivity.this);
            db.addLearn(addlearn);
        }
    }

    /**
     * Registered on textwod, so a long press on the shown word builds these three entries each
     * time.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle("Chọn hành động:");
        menu.add(0, MENU_ITEM_ADD, 1, "Thêm từ");
        menu.add(0, MENU_ITEM_EDIT, 2, "Sửa từ");
        menu.add(0, MENU_ITEM_DELETE, 3, "Xóa Từ");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every action targets the last word shown. Before any word is shown, that is whatever
        // addlearn was built with.
        final Word selectWord = addlearn.getLearnword();
        if (item.getItemId() == MENU_ITEM_ADD) {
            // Gọi một Activity khác để nhập thông tin.
            Intent intent = new Intent(MainActivity.this, AddWordActivity.class);
            // Add and edit both use MY_REQUEST_CODE, but onActivityResult handles only
            // REQ_CODE_SPEECH_INPUT, so nothing here is refreshed on return.
            startActivityForResult(intent, MY_REQUEST_CODE);
        } else if (item.getItemId() == MENU_ITEM_EDIT) {
            // Gọi một Activity khác.
            Intent intent = new Intent(MainActivity.this, AddWordActivity.class);
            // Gửi kèm dữ liệu với Intent.
            intent.putExtra("word", selectWord);

            startActivityForResult(intent, MY_REQUEST_CODE);
        } else if (item.getItemId() == MENU_ITEM_DELETE) {
            // Deletion waits for the dialog's Yes; the dialog cannot be dismissed any other way.
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(selectWord.getWord() + " -> Xóa từ này ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteWord(selectWord);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            // Returning false leaves items with other ids to default handling.
            return false;
        }
        return true;
    }

    // Gọi lệnh xóa từ trong Database.
    private void deleteWord(Word word) {
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(MainActivity.this);
        db.deleteWord(word);
        // Removes the word from the shown suggestions at once. Rerunning the search then refreshes
        // them from the database for the current text.
        wordList.remove(word);
        listViewAdapter.notifyDataSetChanged();
        Runtext(searchView.getQuery().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        //text to speech
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR){
                    setTextToSpeechLanguage();
                }
            }
        });
    }
    @Override
    public void onPause() {
        // The check covers a pause that comes before the first onResume has assigned the engine.
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
            ready=false;
        }
        super.onPause();
    }
    public void speakOut(final View view) {
        if(!ready){
            Toast.makeText(this,"Text to Speech not ready", Toast.LENGTH_LONG).show();
        }else {
            // Speaks the word currently shown; QUEUE_FLUSH drops any speech still queued.
            if(!(textwod.getText().toString()).equals("")) {
                String toSpeak = textwod.getText().toString();
                textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    private void setTextToSpeechLanguage() {
        Locale language=Locale.ENGLISH;
        int result=textToSpeech.setLanguage(language);
        if(result == TextToSpeech.LANG_MISSING_DATA){
            ready=false;
            Toast.makeText(this,"Missing language data",Toast.LENGTH_SHORT).show();
        }else if(result == TextToSpeech.LANG_NOT_SUPPORTED){
            ready=false;
            Toast.makeText(this,"Language not supported",Toast.LENGTH_SHORT).show();
        }else{
            // Any result other than the two failure codes counts as usable, so ready becomes true.
            ready=true;
            textToSpeech.getVoice().getLocale();
            textToSpeech.setSpeechRate(1.0f);

        }

    }

    public void promptSpeechInput(View view) {
        // Asks the system recognizer for free-form US English. The text comes back to
        // onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // Devices without a recognizer activity throw ActivityNotFoundException; a toast
            // reports it instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first, highest-ranked result is used.
                    String tmp = result.get(0);
                    Word match = db.searchWordex(tmp);
                    // An exact match with an image path reloads this screen with the text.
                    // Anything else goes to moRong with the same "searchquery" extra.
                    if (!Objects.equals(match.getWord_img(), null)) {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.putExtra("searchquery", tmp);
                        // CLEAR_TOP removes activities above an existing MainActivity, so the
                        // relaunch does not stack copies above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, moRong.class);
                        intent.putExtra("searchquery", tmp);
                        startActivityForResult(intent, Action_morong);
                    }
                }
                break;
            }
        }
    }
}
