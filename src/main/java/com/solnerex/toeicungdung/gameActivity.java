/*
 * Runs an unscramble game over the active learning entries, or over the active lessons when loaitu
 * is "dsbai". For each entry gettu shuffles the word into tiles, one per letter, or one per
 * space-separated piece for a phrase, and advances the shared index hoc. createtv and sapsep place
 * the tiles. dichuyen moves a tapped tile to the answer row, or sends it and every later tile
 * back, and starts the next round once the typed text equals the word. The screen also shows the
 * meaning and picture and can speak the word.
 */
package com.solnerex.toeicungdung;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public class gameActivity extends AppCompatActivity {


    /**
     * Active learning entries, used when learnbai is false; dshoc1 holds the active lessons for
     * the other mode.
     */
    private final List<Learn> dshoc = new ArrayList<>();
    private final List<Baihoc> dshoc1 = new ArrayList<>();

    private TextView trang;
    private ImageView hinh;
    private boolean learnbai = false;
    private AbsoluteLayout mlay;
    /**
     * Row heights in dp, converted to pixels when used. Scrambled tiles sit on wordRowY and wrap
     * to wordRowWrapY, and placed tiles sit on answerRowY and wrap to answerRowWrapY.
     */
    private final static int wordRowY=450;
    private final static int wordRowWrapY=510;
    private final static int answerRowY=280;
    private final static int answerRowWrapY=340;
    /**
     * ty and ty2 are the next free x in pixels on the tile row and on the answer row. setl1 and
     * setl2 are their current heights in dp, and ty1 records where the first tile row ended once
     * it wrapped.
     */
    private int setl1,setl2,ty, ty1,ty2;
    /**
     * Set while a tap is being handled; taps that arrive in the meantime are ignored.
     */
    private boolean khoa=false;
    private boolean isChar=true;
    /**
     * list1 holds the scrambled pieces, where tile id minus 4080 is the index. list2 holds the
     * indices of placed tiles in the order they were placed.
     */
    private ArrayList<String> list1 = new ArrayList<>();
    private ArrayList<Integer> list2 = new ArrayList<>();
    private String tu="", mean="";
    /**
     * Index of the next entry to show; gettu reads it, then advances and wraps it.
     */
    private int hoc=0;
    private TextToSpeech textToSpeech;
    private boolean  ready;
    private TextView tudanh,nghia;
    private RewardedVideoAd mvd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000"); // quang cao
        mlay=findViewById(R.id.gaga);
        tudanh=findViewById(R.id.tvx);
        hinh=findViewById(R.id.imageViewhinh);
        trang=findViewById(R.id.trang);
        nghia=findViewById(R.id.Nghia);
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);

        // Any other value, or no extra at all as when QLTu opens this screen, selects the learning
        // entries.
        String loaihoc =(String) getIntent().getSerializableExtra("loaitu");
        if (!Objects.equals(loaihoc,null) && loaihoc.equals("dsbai")){
            learnbai= true;
        }
        if (learnbai){
            List<Baihoc> list = db.getAllBaihoc();
            for (int t=0;t<list.size();t++){
                if (list.get(t).isActive()){
                    dshoc1.add(list.get(t));
                }
            }
        }else{
            List<Learn> list = db.getAllLearn();
            for (int t=0;t<list.size();t++){
                if (list.get(t).isactive()){
                    dshoc.add(list.get(t));
                }
            }
        }
        gettu();
        if (learnbai){
            // gettu has already advanced hoc, and the first screen reads "1/n".
            trang.setText("1/"+String.valueOf(dshoc1.size()));
        }else{
            trang.setText("1/"+String.valueOf(dshoc.size()));
        }
        mvd = MobileAds.getRewardedVideoAdInstance(this);
        mvd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
            }

            // A new ad is loaded whenever one closes, so another can be ready the next time the
            // set is finished.
            @Override
            public void onRewardedVideoAdClosed() {
                loadrvd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        loadrvd();
    }

    private void loadrvd() {
        mvd.loadAd(getString(R.string.video_id),
                new AdRequest.Builder().build()); // quang cao video hoan lai
    }

    @Override
    public void onDestroy() {
        mvd.destroy(this);
        super.onDestroy();
    }

    /**
     * Starts a round for entry hoc. It clears the typed text, the tiles and both index lists,
     * scrambles the word into list1 and creates and centres one tile per piece. Then it shows the
     * meaning and the picture.
     */
    private void gettu() {

        tudanh.setText("");
        isChar=true;
        mlay.removeAllViews();
        list1.clear();
        list2.clear();
        // Both tile rows restart on their first line, with no wrap yet.
        ty=0; ty1=0; ty2=0; setl1=wordRowY; setl2=answerRowY;
        Random r  = new Random();
        if (learnbai){
            // The word is trimmed so that outer spaces do not become pieces and do not take part
            // in the final comparison in dichuyen.
            tu=dshoc1.get(hoc).getBaihocWord().trim();
            mean=dshoc1.get(hoc).getBaihocmean();
        }else{
            tu=dshoc.get(hoc).getLearnword().getWord().trim();
            mean=dshoc.get(hoc).getLearnword().getWord_mean();
        }
        //tách từ theo ký tự, nhóm từ thì tách theo dấu cách
        if (tu.contains(" ")){
            isChar=false;
            String[] chararr = tu.split(" "); // khi pick vao se tu dong them dau cach
            ArrayList<String> pieces= new ArrayList<>();
            Collections.addAll(pieces, chararr);
            // Picks from every remaining piece, and the first pick skips index 0, so the scramble
            // never starts with the original first piece. For example, "ab" always becomes "ba".
            // An empty word leaves nothing for get(0).
            while (pieces.size()>1){
                int ran = r.nextInt(pieces.size());
                if ((ran==0) & (list1.size()==0)){ran=1;}// khong bat dau bang phan dau cua tu goc
                list1.add(pieces.get(ran)); pieces.remove(ran);
            }
            list1.add(pieces.get(0)); // chi con 1
        }
        else{
            // Each character becomes a tile, so "cat" gives "c", "a" and "t", and the scramble
            // never starts with "c".
            char[] chararr = tu.toCharArray();
            ArrayList<String> pieces= new ArrayList<>();
            for (char letter: chararr){
                pieces.add(String.valueOf(letter));}
            while (pieces.size()>1){
                int ran = r.nextInt(pieces.size());
                if ((ran==0) & (list1.size()==0)){ran=1;}// khong bat dau bang phan dau cua tu goc
                list1.add(pieces.get(ran)); pieces.remove(ran);
            }
            list1.add(pieces.get(0));
        }

        // Tiles are created in list1 order, so a tile's id minus 4080 is its index in list1.
        for(int i=0;i<list1.size();i++){
            mlay.addView(createtv(i));
        }
        // Centring runs after every tile exists, because it needs the final row widths held in ty
        // and ty1.
        sapsep(); // can giua

        nghia.setText(mean.replace("|","\n"));
        String wimg ="";
        int sodem1;
        if(learnbai){
            // A lesson picture is stored as a bare name, so the asset marker and the extension are
            // added to it; a learning entry's path is used as stored.
            if (!Objects.equals(dshoc1.get(hoc).getBaihocimg(),null)){
                wimg="**"+dshoc1.get(hoc).getBaihocimg()+".JPG";
            }
            sodem1=dshoc1.size();
        }else{
            wimg=dshoc.get(hoc).getLearnword().getWord_img();
            sodem1=dshoc.size();
        }

        // Same asset-or-file rule as the detail panel in QLTu.
        if (!Objects.equals(wimg, null)){
            if(wimg.contains("**")){
                String imagePath=wimg.replace("**","hinh_img/");
                try {
                    InputStream stream = getAssets().open(imagePath);
                    hinh.setImageBitmap(BitmapFactory.decodeStream(stream));
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    hinh.setImageBitmap(null);
                }
            }else{
                File file = new File(wimg);
                if (file.exists()){hinh.setImageBitmap(BitmapFactory.decodeFile(wimg));}
                else{hinh.setImageBitmap(null);}

            }
        }else{hinh.setImageBitmap(null);}
        // Counts the shown entry, then wraps past the end. Of 5 entries, after showing index 1
        // the counter reads "2/5", and after the last it reads "5/5".
        hoc++;
        trang.setText(String.valueOf(hoc)+"/"+String.valueOf(sodem1));
        if (hoc>=sodem1){hoc=0;}
    }

    /**
     * Centres the tiles on a screen of width wid, but only when the last row ends inside the
     * screen. Tiles on the current row shift by (wid-ty)/2, and after a wrap the first row also
     * shifts by (wid-ty1)/2. For example, on a 1080 pixel screen three letter tiles sit at 0, 110
     * and 220 with ty 330, so each moves by 375.
     */
    private void sapsep() {
        DisplayMetrics dpmt = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dpmt);
        int wid = dpmt.widthPixels;
        if (ty<wid){
            int cantrai1=0;
            if ((ty1>0)&(ty1<wid)){cantrai1= (wid-ty1)/2; }
            int cantrai = (wid-ty)/2;
            for (int i=0;i<list1.size();i++){
                TextView txtview = findViewById(i+4080);
                AbsoluteLayout.LayoutParams lpr = (AbsoluteLayout.LayoutParams) txtview.getLayoutParams();
                if (lpr.y==(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,setl1, this.getResources().getDisplayMetrics())){
                    lpr.x=lpr.x+cantrai;
                    txtview.setLayoutParams(lpr);}
                // Without a wrap ty1 stays 0, so this second shift applies only after createtv has
                // moved tiles to the wrap row.
                if ((ty1>0)&&(ty1<wid)&(lpr.y==(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,wordRowY, this.getResources().getDisplayMetrics()))){
                    lpr.x=lpr.x+cantrai1;
                    txtview.setLayoutParams(lpr);}
            }
        }
    }

    /**
     * Builds the tile for list1 index i at x ty on the current row. A single letter is a fixed 100
     * pixels wide, while a longer piece wraps its content and is measured. ty then advances by 10
     * plus the width.
     */
    private TextView createtv(int i){
        String txt= list1.get(i);
        AbsoluteLayout.LayoutParams lpr ;
        if (txt.length()>1){
            lpr = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0); }
        else { lpr = new AbsoluteLayout.LayoutParams(100,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0); }

        lpr.x=ty; ty=ty+10;
        lpr.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,setl1, this.getResources().getDisplayMetrics());
        TextView txtv = new TextView(this);
        txtv.setLayoutParams(lpr);
        txtv.setText(txt);
        txtv.setGravity(Gravity.CENTER);
        txtv.setBackgroundResource(R.drawable.rounded);
        if (txt.length()>1){
            // Measuring with unspecified specs gives the text's natural width before any layout
            // pass.
            txtv.measure(0, 0);       //must call measure!
            ty=ty+txtv.getMeasuredWidth();
        }else{ty=ty+100;}

        DisplayMetrics dpmt = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dpmt);
        int wid = dpmt.widthPixels;
        // A tile that would end past the screen edge moves to the start of the wrap row, and ty1
        // keeps the x where it would have started. On a 1080 pixel screen the tenth letter tile
        // starts at 990 and would end at 1100, so it moves to x 0 and ty1 becomes 990.
        if (ty>wid){
            ty1=lpr.x; ty=0;setl1=wordRowWrapY;
            lpr.x=ty; ty=ty+10;
            lpr.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,setl1, this.getResources().getDisplayMetrics());
            if (txt.length()>1){
                ty=ty+txtv.getMeasuredWidth();
            }else{ty=ty+100;}
        }

        // The id links the view to its piece; dichuyen and sapsep add or subtract 4080 to convert
        // between id and list1 index.
        txtv.setId(i+4080);
        txtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!khoa){dichuyen(view);}
            }
        });

        return txtv;
    }

    /**
     * Handles a tile tap. An unplaced tile goes to the next free spot on the answer row and its
     * text is appended. A placed tile sends itself and every tile placed after it back, and their
     * text is cut from the end. Then the field turns red unless it is a prefix of the word, and an
     * exact match starts the next round.
     */
    private void dichuyen(View view) {
        khoa=true;
        TextView me = (TextView) view;
        String chat = me.getText().toString();
        int id = me.getId()-4080;
        AbsoluteLayout.LayoutParams lpr = (AbsoluteLayout.LayoutParams) me.getLayoutParams();
        if (!list2.contains(id)){
            list2.add(id);
            int dx=ty2;
            int dy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,setl2, this.getResources().getDisplayMetrics());
            ty2=ty2+10;
            ty2=ty2+me.getWidth();
            DisplayMetrics dpmt = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dpmt);
            int wid = dpmt.widthPixels;
            if (ty2>wid){
                ty2=0;setl2=answerRowWrapY;
                dx=ty2;ty2=ty2+10;
                ty2=ty2+me.getWidth();
                dy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,setl2, this.getResources().getDisplayMetrics());
            }
            // Translation is relative to the tile's layout position, so the target is turned into
            // an offset, and a translation of 0 later returns the tile home.
            dx=dx-lpr.x; dy=dy-lpr.y;
            me.animate().translationX(dx).translationY(dy).start();
            if (list1.size()==list2.size()){ty2=0; setl2=answerRowY;}
            // Letters are joined directly, and each phrase piece except the first gets a space
            // before it.
            if (isChar){tudanh.setText(tudanh.getText().toString()+chat);}
            else{
                if(tudanh.getText().toString().length()<1){tudanh.setText(chat);}
                else {
                    tudanh.setText(tudanh.getText().toString()+" "+chat);}
            }
        }else{
             int sotuxoa=0;
            // The next placement starts where this tile now sits, at its layout position plus its
            // translation, and the height is converted back from pixels to dp to match setl2.
            ty2 = (int) me.getTranslationX()+lpr.x;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            setl2 = (int) ((me.getTranslationY()+lpr.y) / displayMetrics.density);
            int ii;
            // Each tile from the tapped one to the end of list2 goes back. Its text length is
            // counted, plus one for its leading space in phrase mode.
            for (ii = list2.indexOf(id); ii < list2.size(); ii++) {
                int tvname=list2.get(ii);
                TextView tv=findViewById(tvname+4080);
                tv.animate().translationX(0).translationY(0).start();
                sotuxoa=sotuxoa+tv.getText().toString().length();
                if (!isChar){sotuxoa=sotuxoa+1;}
            }
            int placed = list2.size();
            for (ii = list2.indexOf(id); ii < placed; ii++) {
                list2.remove(list2.size() - 1);
            }
            // With no tile left, the first piece had no leading space, so one counted space is
            // taken back. With "bc a" typed, tapping "bc" counts 5, keeps 4 and clears the text,
            // while tapping "a" removes 2 and leaves "bc".
            if(!isChar && list2.size()<1){sotuxoa--;}
            tudanh.setText(tudanh.getText().toString().substring(0,tudanh.getText().toString().length()-sotuxoa));
        }
        // Compares the typed text with the start of the word of the same length, so a wrong piece
        // keeps the field red until it is removed.
        if (tu.substring(0,tudanh.getText().toString().length()).equals(tudanh.getText().toString())){
            tudanh.setBackgroundColor( Color.TRANSPARENT );
        }else{ tudanh.setBackgroundColor(Color.RED);}

        if (tu.equals(tudanh.getText().toString())){
            // gettu wraps hoc to 0 after showing the last entry, so 0 here means the whole set has
            // been solved.
            if (hoc == 0){
                if (mvd.isLoaded()) {
                    mvd.show();
                }
                this.onBackPressed();
            }
            gettu();
        }
        khoa=false;

    }

    @Override
    public void onPause() {

        // The speech engine is shut down on every pause and rebuilt in onResume, so ready stays
        // false until the new engine accepts its language.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            ready = false;
        }
        mvd.pause(this);
        super.onPause();
    }

    //speaks the current word with text-to-speech
    public void speakOut(View view) {
        if (ready == false) {
            Toast.makeText(this, "Text to Speech not ready", Toast.LENGTH_LONG).show();
            return;
        }
        // An empty word is not spoken. QUEUE_FLUSH drops any speech still playing, and each
        // request gets a fresh random utterance id.
        if(!tu.equals("")){
            String utteranceId= UUID.randomUUID().toString();
            textToSpeech.speak(tu, TextToSpeech.QUEUE_FLUSH,null,utteranceId);
        }
    }
    //checks if text-to-speech is available and if so sets the language
    private void setTextToSpeechLanguage() {
        Locale language = Locale.ENGLISH;
        int result = textToSpeech.setLanguage(language);
        if (result == TextToSpeech.LANG_MISSING_DATA) {
            ready = false;
            Toast.makeText(this, "Missing language data", Toast.LENGTH_SHORT).show();
        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
            ready = false;
            Toast.makeText(this, "Language not supported",  Toast.LENGTH_SHORT).show();
        } else {
            ready = true;
            textToSpeech.getVoice().getLocale();
            textToSpeech.setSpeechRate(1.0f);
        }
    }
    /**
     * hoc already points past the shown entry, so stepping it back once, with 0 wrapping to the
     * last index, replays the same entry with a new scramble. After index 1 of 5, hoc goes from 2
     * back to 1; after the last entry, it goes from 0 to 4.
     */
    public void retu(View view) {
        int sodem1;
        if (learnbai){
            sodem1=dshoc1.size();
        }else{
            sodem1=dshoc.size();
        }
        if (hoc>0){hoc--;}else{hoc=sodem1-1;}
        gettu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new engine is created on each resume because onPause shut the old one down, and
        // English is set once the engine reports it has started.
        textToSpeech = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            setTextToSpeechLanguage();
                        }
                    }
                });
        mvd.resume(this);
    }
}
