/*
 * Runs a speaking drill. It shows one word at a time from the active entries of either the Baihoc
 * list (when the "loaitu" extra is "dsbai") or the Learn list, reads the word aloud with
 * TextToSpeech, and checks the user's spoken answer through the system speech recognizer. A
 * recognition result is not checked in place: onActivityResult relaunches this activity with the
 * recognized text, the current index and the list type, and the new instance's onCreate rebuilds
 * the list and calls kiemtra. The index tuhc is the state that onCreate, kiemtra, boqua and the
 * relaunch share. The speech engine is created in onResume and shut down in onPause, and the ready
 * flag keeps speakOut from using it before it is set up.
 */
package com.solnerex.toeicungdung;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public class gamenoi extends AppCompatActivity {
    /**
     * tv shows the target word, tv1 the recognized text, and ndal is made visible only when a
     * recognition result is being checked.
     */
    private TextView tv,tv1,ndal;
    private TextToSpeech textToSpeech;
    /**
     * Set true only after the engine has initialised and accepted US English, and cleared in
     * onPause once the engine is shut down.
     */
    private boolean ready;
    /**
     * Only one of the two lists is filled, chosen by learnbai, and it holds the active entries
     * only.
     */
    private final List<Learn> dshoc = new ArrayList<Learn>();
    private final List<Baihoc> dshoc1 = new ArrayList<Baihoc>();
    /**
     * Index into whichever list is in use; it survives the relaunch as the string extra "hocs".
     */
    private int tuhc;
    private final int REQ_CODE_SPEECH_INPUT = 404;
    private boolean learnbai=false;
    private InterstitialAd mIn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamenoi);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mIn=new InterstitialAd(this);
        mIn.setAdUnitId(getString(R.string.page_id));
        mIn.loadAd(new AdRequest.Builder().build());
        // The ad is reloaded after each close, so a later isLoaded check in boqua can find one
        // ready.
        mIn.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mIn.loadAd(new AdRequest.Builder().build());
            }
        });
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        tv = findViewById(R.id.tuhocnoi1);
        tv1 = findViewById(R.id.textnoi);
        ndal=findViewById(R.id.nd12);

        // Each extra comes back as a String, or null when the screen is opened without it.
        String loaihoc= (String) getIntent().getSerializableExtra("loaitu");
        String tmp = (String) getIntent().getSerializableExtra("searchquery");
        String tmphc= (String) getIntent().getSerializableExtra("hocs");
        if(!Objects.equals(loaihoc, null)){
            if(loaihoc.equals("dsbai"))
                learnbai =true;
        }
        // Indices count over the filtered list, so 10 stored entries with 3 active give valid
        // indices 0 to 2.
        if(learnbai){
            List<Baihoc> list= db.getAllBaihoc();
            for(int t=0;t<list.size();t++){
                if(list.get(t).isActive())
                    dshoc1.add(list.get(t));
            }
        }
        else {
            List<Learn> list= db.getAllLearn();
            for(int t=0;t<list.size();t++){
                if(list.get(t).isactive())
                    dshoc.add(list.get(t));
            }
        }
        tuhc=0;
        // Parses the value that onActivityResult wrote with String.valueOf(tuhc).
        if(!Objects.equals(tmphc, null))
            tuhc=Integer.parseInt(tmphc);

        ndal.setVisibility(View.INVISIBLE);
        // The check runs before the word is displayed, so a correct answer advances tuhc and the
        // lines below then show the next word.
        if(!Objects.equals(tmp, null)){
            kiemtra(tmp);
            ndal.setVisibility(View.VISIBLE);
        }
        TextView tvmem=findViewById(R.id.thg90);
        if(learnbai){
            tv.setText(dshoc1.get(tuhc).getBaihocWord());
            // The counter shows the zero-based index, so with 3 active entries the first word
            // reads "Tập Nói 0/3".
            tvmem.setText("Tập Nói "+String.valueOf(tuhc)+"/"+String.valueOf(dshoc1.size()));
        }
        else {
            tv.setText(dshoc.get(tuhc).getLearnword().getWord());
            tvmem.setText("Tập Nói "+String.valueOf(tuhc)+"/"+String.valueOf(dshoc.size()));
        }
    }
    @Override
    public void onPause()
    {
        // Pairs with the engine created in each onResume, so every resume works with a fresh
        // engine.
        if(textToSpeech!=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
            ready=false;
        }
        super.onPause();
    }
    public void speakOut(View view)
    {
        if (!ready)
        {
            Toast.makeText(this, "Text to Speech not ready", Toast.LENGTH_LONG).show();
        }
        else
        {
            if (!tv.getText().toString().equals(""))
            {
                String toSpeak = tv.getText().toString();
                // Each utterance gets a random id, and QUEUE_FLUSH cuts off any speech still
                // playing.
                String utteranceId = UUID.randomUUID().toString();
                textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null,utteranceId);
            }
        }
    }
    private void setTextToSpeechLanguage(){
        Locale language = Locale.US;
        // Only missing data and unsupported language block speaking; any other result, such as
        // available, sets ready.
        int result = textToSpeech.setLanguage(language);
        if (result == TextToSpeech.LANG_MISSING_DATA)
        {
            ready = false;
            Toast.makeText(this, "Missing language data", Toast.LENGTH_SHORT).show();
        }
        else if (result == TextToSpeech.LANG_NOT_SUPPORTED)
        {
            ready = false;
            Toast.makeText(this, "Language not supported", Toast.LENGTH_SHORT).show();
        }
        else
        {
            ready = true;
        }
    }
    public void noi(View view){

        // Asks for free-form en-US recognition; if no app can handle it, a toast is shown instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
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
                    // The first entry is the recognizer's top candidate.
                    String tmp=result.get(0);
                    // Relaunch this screen with the recognized text so it gets checked in onCreate
                    Intent intent = new Intent(this, gamenoi.class);
                    intent.putExtra("searchquery", tmp);
                    intent.putExtra("hocs",String.valueOf(tuhc));
                    if(learnbai)
                        intent.putExtra("loaitu","dsbai");
                    // With the standard launch mode, CLEAR_TOP finishes this instance and creates
                    // a new one whose onCreate receives the extras.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                break;
            }

        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // onInit is called asynchronously, so ready stays false until setTextToSpeechLanguage has
        // run.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
            @SuppressWarnings("deprecation")
            @Override
            public void onInit(int status)
            {
                if (status!=TextToSpeech.ERROR){
                    setTextToSpeechLanguage();
                }
            }});
    }
    @SuppressLint("SetTextI18n")
    private void kiemtra(String tvdf){
        // Both sides are trimmed and lowercased, so " Apple" matches "apple".
        tvdf=tvdf.trim();
        tv1.setText(tvdf);
        String sotu;
        int sodem1;
        if(learnbai){
            sodem1 = dshoc1.size();
            sotu=dshoc1.get(tuhc).getBaihocWord();
        }
        else {
            sodem1 = dshoc.size();
            sotu=dshoc.get(tuhc).getLearnword().getWord();
        }
        if(sotu.trim().toLowerCase().equals(tvdf.toLowerCase())){
            tuhc++;
            // With 3 entries and tuhc at 2, a correct answer makes tuhc 3, which is at least 3, so
            // the index resets and the screen closes.
            if(tuhc>=sodem1){
                tuhc=0;
                Toast.makeText(this, "Đã hết từ", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
            else
                Toast.makeText(this, "Rất tốt !", Toast.LENGTH_SHORT).show();

        }
        else
            Toast.makeText(this, "Sai bét, thử lại đi !", Toast.LENGTH_SHORT).show();
    }
    public void thoatra(View view){
        onBackPressed();
    }
    @SuppressLint("SetTextI18n")
    public void boqua(View view){
        String sotu;
        int sodem1;
        if(learnbai)
            sodem1 = dshoc1.size();
        else
            sodem1 = dshoc.size();

        tuhc++;
        if(tuhc>=sodem1){
            tuhc=0;
            Toast.makeText(this, "Đã hết từ", Toast.LENGTH_SHORT).show();
            if(mIn.isLoaded())
                mIn.show();
            onBackPressed();
        }
        if(learnbai)
            sotu=dshoc1.get(tuhc).getBaihocWord();
        else
            sotu=dshoc.get(tuhc).getLearnword().getWord();
        tv.setText(sotu);
        TextView tvmem=findViewById(R.id.thg90);
        tvmem.setText("Tập Nói "+String.valueOf(tuhc)+"/"+String.valueOf(sodem1));
    }
}
