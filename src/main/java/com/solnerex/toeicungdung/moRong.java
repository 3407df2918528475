/*
 * Translates the text in srctxt sentence by sentence into tvv. A search query passed in the intent
 * starts a run at once, and the button starts one again. promptSpeechInput checks the network and
 * the ddk flag. doitu's worker thread then splits the text on periods and starts one
 * GoogleTranslator per sentence, waiting for tvv to change before starting the next.
 */
package com.solnerex.toeicungdung;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

public class moRong extends AppCompatActivity {
    private Button btnSpeak;
    private TextView tvv,srctxt;
    /**
     * False while a run is in progress, so taps are ignored until it ends.
     */
    private boolean ddk = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo_rong);

        btnSpeak = findViewById(R.id.button);
        tvv =findViewById(R.id.tv);
        srctxt=findViewById(R.id.srctxt);
        String tmp = (String) getIntent().getSerializableExtra("searchquery");
        if (!Objects.equals(tmp,null)) {
            srctxt.setText(tmp);
            promptSpeechInput();
        }
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });
    }
    private void promptSpeechInput() {
        boolean networkOK = checkInternetConnection();
        if (networkOK && !Objects.equals(srctxt.getText(),null) && ddk) {
            tvv.setText("");
            doitu();
        }
    }
    private void doitu(){
        ddk=false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A marker that differs from the cleared tvv, so the first sentence starts without
                // waiting.
                String lastText = "~~~~~~";
                // split takes a regular expression, so the period is escaped; "Hi. Bye" gives "Hi"
                // and " Bye".
                String[] sentences=srctxt.getText().toString().split("\\.");
                for (String sentence:sentences){
                    // wait until the previous sentence has been translated
                    while (Objects.equals(lastText,tvv.getText().toString())) {
                        SystemClock.sleep(500);
                    }
                    // Records tvv before starting this task, so the next sentence waits until this
                    // one has changed it.
                    lastText=tvv.getText().toString();
                    GoogleTranslator task = new GoogleTranslator(tvv);
                    task.execute(sentence);
                }
                // Keeps ddk false for a further 1.5 s after the last task starts.
                SystemClock.sleep(1500);
                ddk=true;
            }
        });
        thread.start();
    }
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Each failed check shows its own toast and returns false, so no run starts.
        if (networkInfo == null){
            Toast.makeText(this,
                    "No default network is currently active",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (!networkInfo.isConnected()) {
            Toast.makeText(this,
                    "Network is not connected",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (!networkInfo.isAvailable()) {
            Toast.makeText(this,
                    "Network not available",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;

    }
    public void buttonbacClick(View v){
        onBackPressed();
    }
}
