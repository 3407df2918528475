/*
 * Runs a flashcard drill over the active saved words or lesson entries. onResume builds a
 * TextToSpeech engine, and its language setup starts doitu; doitu's worker thread picks a random
 * index, has wordHandler show that entry, then calls Runtext, which speaks the word and scrolls it
 * through scrollHandler. The index lists rang and rang1 are shared by that worker and the buttons,
 * which lock on rang1. The flags qcheck and qdung pass control between the scroll thread, the
 * picking loop and the next button. When every entry has been dropped, an ad is shown and the
 * screen closes.
 */
package com.solnerex.toeicungdung;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public class hocTu extends AppCompatActivity {
    private ImageView ImgView;
    private Handler scrollHandler,wordHandler,closeHandler;
    private TextView run_word,meantext,kieu_a,tlthoc,mucTxt;
    /**
     * Text hidden under meantext and shown only while it is pressed: the meaning when kieu is 0,
     * the word when kieu is 1.
     */
    private String meanz="";
    /**
     * Only the list that matches learnbai is filled: dshoc for saved words, dshoc1 for lesson
     * entries.
     */
    private final List<Learn> dshoc = new ArrayList<>();
    private final List<Baihoc> dshoc1 = new ArrayList<>();
    /**
     * Indices not yet shown in the current round; refilled from rang1 when it runs out, so each
     * entry appears once per round.
     */
    private final List<Integer> rang = new ArrayList<>();
    /**
     * Every index still in the drill, 0 to size minus one of the active list, because the next
     * button removes its largest value whenever it drops an entry.
     */
    private final List<Integer> rang1 = new ArrayList<>();
    private boolean learnbai = false;
    /**
     * Index of the entry on screen, set by doitu under the rang1 lock and read by wordHandler and
     * speakOut.
     */
    private int ii=0;
    private boolean qcheck = false;
    /**
     * Set by the next button to stop the current scroll early; Runtext's thread sets it back to
     * true when it ends, and doitu waits for that before picking again.
     */
    private boolean qdung = true;
    private TextToSpeech textToSpeech;
    private boolean ready=false;
    private int kieu=0;
    /**
     * Speed level stored as 1, 2 or 4; it divides the 12 ms scroll step delay, so 4 gives 3 ms.
     */
    int muc=1;
    private InterstitialAd mIn;
    /**
     * Enables the back button only once the speech setup has run and started the drill.
     */
    private boolean ql=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoc_tu);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mIn = new InterstitialAd(this);
        mIn.setAdUnitId(getString(R.string.page_id));
        mIn.loadAd(new AdRequest.Builder().build());
        // Loads the next ad as soon as one closes, so closeHandler has one ready when the drill
        // ends.
        mIn.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mIn.loadAd(new AdRequest.Builder().build());
            }
        });
        ImgView = findViewById(R.id.Img);
        run_word = findViewById(R.id.text_main);
        meantext=findViewById(R.id.mean_vw);
        kieu_a=findViewById(R.id.kieu_a);
        tlthoc=findViewById(R.id.tithoc1);
        mucTxt=findViewById(R.id.TVMuc);
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        String loaihoc = (String) getIntent().getSerializableExtra("loaitu");
        // Any other or absent value of the extra drills saved words.
        if (!Objects.equals(loaihoc,null)) {
            if (loaihoc.equals("dsbai")) learnbai=true;
        }
        if (learnbai){
            List<Baihoc> list = db.getAllBaihoc();
            for (int t = 0; t < list.size(); t++) {
                if (list.get(t).isActive()) {
                    dshoc1.add(list.get(t));
                    // The size before the add is the new entry's position in the filtered list, so
                    // rang becomes 0, 1, 2 and so on.
                    rang.add(rang.size());
                }
            }
        }else {
            List<Learn> list = db.getAllLearn();
            for (int t = 0; t < list.size(); t++) {
                if (list.get(t).isactive()) {
                    dshoc.add(list.get(t));
                    rang.add(rang.size());
                }
            }
        }
        rang1.addAll(rang);
        scrollHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int pd=Integer.parseInt(msg.obj.toString());
                // Each message sets the right padding to the position sent by Runtext's thread,
                // moving the text 3 px per step.
                run_word.setPadding(-50000,0,pd,0);
            }
        };
        closeHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mIn.isLoaded()) {
                    mIn.show();
                }
                onBackPressed();
            }
        };
        wordHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String sotu,nghiatu,wimg = null;
                if (learnbai){
                    sotu=dshoc1.get(ii).getBaihocWord();
                    nghiatu=dshoc1.get(ii).getBaihocmean();
                    if (!Objects.equals(dshoc1.get(ii).getBaihocimg(), null)) wimg = "**" + dshoc1.get(ii).getBaihocimg() + ".JPG";
                }else {
                    sotu=dshoc.get(ii).getLearnword().getWord();
                    nghiatu=dshoc.get(ii).getLearnword().getWord_mean();
                    wimg=dshoc.get(ii).getLearnword().getWord_img();
                }
                // Puts the right padding back to the left value, undoing the last scroll position
                // before the new text is set.
                run_word.setPadding(-50000,0,-50000,0);
                if (kieu==0) {
                    run_word.setText(sotu);
                    // A | separates meanings: each becomes a line in the hidden answer, but the
                    // bars are dropped when the meaning is the scrolling text.
                    meanz=nghiatu.replace("|","\n");
                }else {
                    run_word.setText(nghiatu.replace("|",""));
                    meanz=sotu;
                }
                if (!Objects.equals(wimg, null)) {
                    if (wimg.contains("**")) {
                        // Lesson pictures are marked with a leading ** and load from assets, e.g.
                        // **cat.JPG opens hinh_img/cat.JPG; a missing asset just clears the
                        // picture.
                        String imagePath = wimg.replace("**", "hinh_img/");
                        try {
                            InputStream stream = getAssets().open(imagePath);
                            ImgView.setImageBitmap(BitmapFactory.decodeStream(stream));
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ImgView.setImageBitmap(null);
                        }
                    } else {
                        File file = new File(wimg);
                        if (file.exists()) ImgView.setImageBitmap(BitmapFactory.decodeFile(wimg));
                        else ImgView.setImageBitmap(null);
                    }
                }else{
                    ImgView.setImageBitmap(null);
                }
                // Entries left in this round over entries left in the drill; because rang is
                // refilled once emptied, the last pick of a round already shows the full count.
                tlthoc.setText(String.valueOf(rang.size()) + " / " + String.valueOf(rang1.size()));
            }
        };
        meantext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            // Pressing shows the hidden text and releasing clears it; returning true keeps the
            // view receiving the up event.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    meantext.setText(meanz);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    meantext.setText("");
                    break;
                }
            }
            return true;
            }
        });
    }
    /**
     * Runs on doitu's worker thread.
     */
    private void Runtext(){
        // wait until the previous scroll has finished
        while (qcheck){

        }
        qcheck=true;
        final int max=getResources().getDisplayMetrics().widthPixels;
        Rect bounds=new Rect();
        Paint textPaint=new Paint();
        textPaint.setTextSize(run_word.getTextSize());
        textPaint.getTextBounds(run_word.getText().toString(),0,run_word.getText().length(),bounds);
        // Text width in pixels, used as the start so the word begins fully off one side.
        final int min=bounds.width();
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                int pos=-min;
                speakOut();
                // Each step waits 12/muc ms; at level 1 a 300 px word on a 1080 px screen takes
                // (300+1080)/3 = 460 steps, about 5.5 s, and stops early once the next button sets
                // qdung.
                while (pos<max & qcheck & !qdung){
                    SystemClock.sleep(12/muc);
                    Message msg = scrollHandler.obtainMessage();
                    msg.obj=pos;
                    scrollHandler.sendMessage(msg);
                    pos+=3;
                }
                // Resetting both flags releases the busy wait above and doitu's wait for the
                // scroll.
                qcheck=false;
                qdung=true;
            }
        });
        thread.start();
    }
    private void doitu(){
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until rang1 is empty, either after the next button drops the last entry or
                // after onBackPressed clears it.
                while (rang1.size()>0){
                    Random r = new Random();
                    int ran;
                    // The next and back buttons change the lists on the main thread, so the pick
                    // holds their lock; a next that dropped the last entry ends the loop here.
                    synchronized (rang1) {
                        if (rang1.isEmpty()) break;
                        if (rang.size()==1){
                            ran=rang.get(0);
                            // Removes by value, not by position: remove(int) would drop the
                            // element at that position instead.
                            rang.remove(Integer.valueOf(ran));
                        }else {
                            // Takes a random position in rang, then the index stored there.
                            ran = r.nextInt(rang.size());
                            ran = rang.get(ran);
                            rang.remove(Integer.valueOf(ran));
                        }
                        if (rang.size()<1) rang.addAll(rang1);
                        ii=ran;
                    }
                    Message msg = wordHandler.obtainMessage();
                    msg.obj=1;
                    wordHandler.sendMessage(msg);
                    // Lets wordHandler set the new text before Runtext measures it.
                    SystemClock.sleep(400);
                    // qdung is false only while a scroll runs; Runtext's thread or the next button
                    // sets it back, ending the wait below.
                    qdung=false;
                    Runtext();
                    while (!qdung){
                        SystemClock.sleep(400);
                    }
                }
                // rang is left empty only when the next button dropped the last entry; when
                // onBackPressed clears rang1 instead, rang still holds indices and no close
                // message is sent.
                if (rang.size()<1){
                    Message msg=closeHandler.obtainMessage();
                    closeHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }
    /**
     * Taps are ignored until the speech setup has started the drill.
     */
    public void buttonQLClick(View v){
        if (ql) onBackPressed();
    }

    @Override
    public void onPause() {
        // Shutdown TTS when
        // activity is paused
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            synchronized (rang1) { rang1.clear(); }
        }
        onBackPressed();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Clearing under the lock makes doitu's loop stop at its next pick.
        synchronized (rang1) { rang1.clear(); }
        super.onBackPressed();
    }
    private void speakOut() {
        // ready is false when language data is missing or unsupported; the drill still runs, only
        // without speech.
        if (!ready){
            // called from a worker thread, so the toast is shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(hocTu.this,
                            "Text to Speech not ready",
                            Toast.LENGTH_LONG).show();
                }
            });
        }else {
            int sodem1;String sotu;
            synchronized (rang1) {
                if (learnbai) {
                    sodem1 = dshoc1.size();
                }else{
                    sodem1 = dshoc.size();
                }
                // The next button may have dropped entry ii before its scroll started.
                if (ii<sodem1) {
                    // Always speaks the word, whichever side kieu displays.
                    if (learnbai) sotu = dshoc1.get(ii).getBaihocWord();
                    else sotu = dshoc.get(ii).getLearnword().getWord();
                    String utteranceId=UUID.randomUUID().toString();
                    // QUEUE_FLUSH drops any speech still playing from the previous word.
                    textToSpeech.speak(sotu, TextToSpeech.QUEUE_FLUSH, null,utteranceId);
                }
            }
        }
    }

    /**
     * Called from the TextToSpeech init callback; every branch enables the back button and starts
     * the drill, but only a supported language sets ready.
     */
    private void setTextToSpeechLanguage() {
        Locale language = Locale.ENGLISH;
        int result=textToSpeech.setLanguage(language);
        if (result == TextToSpeech.LANG_MISSING_DATA) {
            ready=false;
            Toast.makeText(this,
                    "Missing language data",
                    Toast.LENGTH_SHORT).show();
            ql=true;
            doitu();
        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
            ready=false;
            Toast.makeText(this,
                    "Language not supported",
                    Toast.LENGTH_SHORT).show();
            ql=true;
            doitu();
        } else {
            // 0.5 is the rate for speed level 1, the level buttonmucClick cycles from.
            textToSpeech.setSpeechRate(0.5f);
            mucTxt.setText("Mức : 1");
            ready=true;
            ql=true;
            doitu();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        textToSpeech = new TextToSpeech(
                getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // An ERROR status skips the language setup, so the drill never starts.
                if (status != TextToSpeech.ERROR) {
                    setTextToSpeechLanguage();
                }
            }
        });
    }
    public void buttonnextClick(View v){
        // Ends the current scroll at once so doitu can pick again.
        qdung = true;
        synchronized (rang1) {
            // A second tap before the next word is picked finds entry ii already dropped.
            if (ii >= (learnbai ? dshoc1.size() : dshoc.size())) return;
            // Drops entry ii for good; removing rang1's largest value keeps it in step, e.g. with
            // 5 entries and ii=2 the list shrinks to 4, rang1 becomes 0 to 3, and the round
            // restarts with every remaining index.
            if (learnbai) dshoc1.remove(ii);
            else dshoc.remove(ii);
            rang1.remove(rang1.size()-1);
            rang.clear();
            rang.addAll(rang1);
        }
    }
    /**
     * Takes effect from the next entry wordHandler shows.
     */
    public void buttonkieuClick(View v){
        if (kieu==0) {
            kieu=1;
            kieu_a.setText("kiểu: Nghĩa");
        }else {
            kieu=0;
            kieu_a.setText("kiểu: Từ");
        }
    }
    /**
     * Cycles the shown levels 1, 2, 3, stored as muc 1, 2, 4, pairing scroll delays of 12, 6 and 3
     * ms with speech rates 0.5, 1 and 2.
     */
    public void buttonmucClick(View v){
        if (muc==1) {
            muc = 2;
            mucTxt.setText("Mức : 2");
            textToSpeech.setSpeechRate(1f);
        }else if (muc==2) {
            muc = 4;
            mucTxt.setText("Mức : 3");
            textToSpeech.setSpeechRate(2f);
        }else{
            muc=1;
            mucTxt.setText("Mức : 1");
            textToSpeech.setSpeechRate(0.5f);
        }
    }
}
