/*
 * Background task that fetches the text at a URL with a GET request and shows it in a TextView.
 * doInBackground reads the body line by line, and only on HTTP 200. Any other status or an
 * exception yields null, which onPostExecute turns into an error message in the same view.
 */
package com.solnerex.toeicungdung;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJsonTask extends AsyncTask<String, Void, String> {
    private TextView textView;

    public DownloadJsonTask(TextView t){
        textView = t;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected String doInBackground(String... params) {
        String data = null;
        // Only the first argument is used, as the URL.
        String textUrl=params[0];
        InputStream in = null;
        BufferedReader br = null;
        try {
            URL url = new URL(textUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int response_code = httpConn.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
                br = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets "\n" appended, so the result ends with a newline even if the
                    // body did not.
                    sb.append(line).append("\n");
                }
                data = sb.toString();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(br);

        }
        return data;

    }
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            textView.setText(result);
        } else {
            Log.e("MyMessage", "Failed to fetch data!");
            // The view shows this fixed message on failure, so the caller cannot tell it apart
            // from a body with the same text.
            textView.setText("Failed to fetch data!");
        }
    }
}
