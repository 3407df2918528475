/*
 * Background task that translates one text with an HTTP GET to a translation service and writes
 * the result into a TextView. The query URL carries the source and target language codes from the
 * LANGUAGE fields and the URL-encoded text. doInBackground returns the body on HTTP 200 and null
 * otherwise. onPostExecute parses the body as a JSON array and takes its first translated segment,
 * appending it after a "." when the view already has text, or showing "....." on failure.
 */
package com.solnerex.toeicungdung;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleTranslator  extends AsyncTask<String, Void, String> {

    private TextView text;

    /**
     * Each constant's toString gives the code placed in the sl and tl query parameters, for
     * example sl=auto&tl=vi with the defaults.
     */
    public enum LANGUAGE {
        ENGLISH ("en"),
        VIETNAMESE ("vi"),
        AUTO ("auto");

        private String lang = "";
        LANGUAGE(String str) {
            lang = str;
        }

        @Override
        public String toString() {
            return lang;
        }
    }

    private LANGUAGE srcLang = LANGUAGE.AUTO;
    private LANGUAGE destLang = LANGUAGE.VIETNAMESE;
    private String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";

    public GoogleTranslator(TextView texts){
        text = texts;
    }

    @Override
    protected String doInBackground(String... params) {
        String data = null;
        // The language setters must be called before execute, because the URL is built here on the
        // background thread.
        // The service address is a setting, e.g. -Dtranslator.url=http://127.0.0.1:8099 for a local one.
        String textUrl = System.getProperty("translator.url", "https://translate.googleapis.com")
                + "/translate_a/single?client=gtx" +
                "&sl=" + srcLang +
                "&tl=" + destLang +
                "&dt=t" +
                "&q=";
        InputStream in = null;
        BufferedReader br = null;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(textUrl);

        // If encoding fails the query stays "", and the request goes out with an empty q.
        String queryEncoded = "";
        try {
            queryEncoded = URLEncoder.encode(params[0], "UTF-8");
        } catch (Exception ex) {
            /*ignore*/
        }
        urlBuilder.append(queryEncoded);
        try {
            URL url = new URL(urlBuilder.toString());
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.addRequestProperty("User-Agent", "Something Else");
            httpConn.setRequestMethod("GET");
            // The connect timeout is 30000 ms; no read timeout is set here.
            httpConn.setConnectTimeout(30000);
            httpConn.connect();
            int response_code = httpConn.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
                br = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                data = sb.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // in or br may still be null when the status was not 200 or the connection failed;
            // these catch blocks absorb that and any error on close.
            try {
                in.close();
            } catch (Exception ex) {
                /*ignore*/
            }
            try {
                br.close();
            } catch (Exception ex) {
                /*ignore*/
            }
        }
        return data;
    }


    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            JSONArray json = null;
            try {
                json = new JSONArray(result);
            } catch (JSONException ex) {
                // A body that is not the expected JSON, such as an error page, is a failed fetch.
                Log.e("MyMessage", "Failed to fetch data!");
                text.setText(".....");
                return;
            }

            // Only json[0][0][0] is read, the first string of the first inner array; a body with a
            // different shape lands in the catch and the view keeps its text.
            try {
                // Appending lets several tasks writing to the same view build one line, so "A"
                // followed by "B" gives "A.B".
                if(!(text.getText().toString().isEmpty())){
                    text.setText(text.getText().toString()+"."+json.getJSONArray(0).getJSONArray(0).getString(0));
                }
                else {
                    text.setText(json.getJSONArray(0).getJSONArray(0).getString(0));
                }
            } catch (JSONException ex) {
                /*ignore*/
            }

        } else {
            Log.e("MyMessage", "Failed to fetch data!");
            text.setText(".....");
        }
    }

    public LANGUAGE getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(LANGUAGE srcLang) {
        this.srcLang = srcLang;
    }

    public LANGUAGE getDestLang() {
        return this.destLang;
    }

    public void setDestLang(LANGUAGE destLang) {
        this.destLang = destLang;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
