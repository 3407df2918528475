/*
 * Screen for creating a word, or for editing one passed in the launching Intent under the "word"
 * extra. onCreate picks the mode from whether that extra is present, fills the fields, and loads
 * any image either from bundled assets or from a file path. The image picker result stores a file
 * path in tmpData, and the OK handler writes the word, its meaning and that path through
 * MyDatabaseHelper. Closing always returns RESULT_OK with a needRefresh flag that is true only
 * after a save.
 */
package com.solnerex.toeicungdung;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class AddWordActivity extends AppCompatActivity {

    // Word input
    private EditText editText_word;
    private EditText editText_word_mean;

    // An image
    private ImageView image;

    // Mode Add Or Edit
    private int mode;
    /**
     * Mode values and request codes count up from 300 (create 300, edit 301, image pick 302, read
     * permission 303), so the two request codes stay distinct.
     */
    private static final int M_CREAD = 300;
    private static final int M_EDIT = M_CREAD+1;

    // Request Load Image
    private static int LOAD_IMAGE_RESULTS = M_CREAD+2;
    // Request access to read permission
    private final static int REQUEST_ID_READ_PERMISSION = M_CREAD+3;


    // Note Changed
    private boolean needRefresh;

    // Work with data
    private String tmpData = "";
    /**
     * Null while creating; in edit mode it is the word from the Intent, which buttonOKClick
     * updates in place before passing it to updateWord.
     */
    Word word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_word);

        // Get reference
        image = findViewById(R.id.imageView);
        editText_word = findViewById(R.id.editText_word);
        editText_word_mean = findViewById(R.id.editText_word_mean);


        // Check Mode Add Or Edit
        word = (Word) this.getIntent().getSerializableExtra("word");
        // An absent extra means create mode; otherwise the fields are filled from the stored word.
        if (word == null) {
            mode = M_CREAD;
        }
        else {
            mode = M_EDIT;
            editText_word.setText(word.getWord());
            // Meanings are stored with "|" between senses and shown one per line, the reverse of
            // the conversion in buttonOKClick; for example "a|b" shows as two lines.
            editText_word_mean.setText(word.getWord_mean().replace("|","\n"));
            if (!Objects.equals(word.getWord_img(), null)) {
                // tmpData keeps the stored image reference, so saving without picking a new image
                // writes the same value back.
                tmpData = word.getWord_img();

                // If this word in the dictionary words
                if (tmpData.contains("**")) {
                    // A "**" marker names an image bundled in the app's assets, so "**cat.jpg"
                    // becomes the asset path "hinh_img/cat.jpg"; any other value is treated as a
                    // file path.
                    String imagePath = tmpData.replace("**","hinh_img/");
                    try {
                        // A missing asset only prints the stack trace and leaves the ImageView
                        // empty.
                        InputStream is = getAssets().open(imagePath);

                        // get bitmap from stream
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // show image on ImageView
                        image.setImageBitmap(bitmap);
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    File f = new File(tmpData);
                    // If the file no longer exists the ImageView stays empty, but tmpData still
                    // holds the path and it is saved back unchanged.
                    if (f.exists()) {
                        // show image on ImageView
                        image.setImageBitmap(BitmapFactory.decodeFile(tmpData));
                    }
                }
            }
            else {
                // A null image becomes "", so tmpData is never null when saved.
                tmpData = "";
            }
        }
    }

    // Save the new or edited word
    public void buttonOKClick(View view) {
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        String wordNew = editText_word.getText().toString();
        // Senses shown one per line are stored with "|" between them again.
        String meanNew = editText_word_mean.getText().toString().replace("\n","|");
        String imgNew = tmpData;
        // Both fields must be non-empty; text made only of spaces still passes this check.
        if (!wordNew.equals("") && !meanNew.equals("")) {
            // Create mode builds a new Word; edit mode changes the Intent's Word in place and
            // passes it to updateWord.
            if (mode == M_CREAD) {
                word = new Word(wordNew,meanNew,imgNew);
                db.addWord(word);
            }
            else if (mode == M_EDIT) {
                word.setWord(wordNew);
                word.setWord_mean(meanNew);
                word.setWord_img(imgNew);
                db.updateWord(word);
            }
            // needRefresh is read by finish when the screen closes, so the caller learns that a
            // change was saved.
            needRefresh = true;
            onBackPressed();
        }
        else {
            Toast.makeText(getApplicationContext(),
                    "Please enter word and mean", Toast.LENGTH_LONG).show();
        }
    }

    /** Add a Image*/
    public void buttonLinkClick(View view) {
        // Opens a picker over external images; the choice comes back to onActivityResult under
        // LOAD_IMAGE_RESULTS.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, LOAD_IMAGE_RESULTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOAD_IMAGE_RESULTS && resultCode == RESULT_OK
                && null != data) {
            Uri imageUri = data.getData();
            // Resolves the content Uri to a file path via the MediaStore DATA column. That path is
            // what gets stored with the word; an image without one is not taken.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(imageUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String imgPath = cursor.getString(columnIndex);

            // A null path or a missing file leaves tmpData and the preview unchanged.
            if (imgPath != null && new File(imgPath).exists()) {
                // tmpData is set before asking for permission, so onRequestPermissionsResult can
                // decode the same path once access is granted.
                tmpData = imgPath;
                boolean hasPermission = (askPermission(REQUEST_ID_READ_PERMISSION,
                        Manifest.permission.READ_EXTERNAL_STORAGE));
                // If permission is not held yet, the preview waits for the grant callback, but the
                // path is already kept and will be saved.
                if(hasPermission) {
                    // show image on ImageView
                    image.setImageBitmap(BitmapFactory.decodeFile(tmpData));
                }
            }
            cursor.close();
        }
    }

    /**
     * Returns true at once below API 23 or when the permission is already granted; otherwise it
     * starts the system request and returns false, and the outcome arrives in
     * onRequestPermissionsResult under requestId.
     */
    private Boolean askPermission(int requestId, String permissionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check if we have read, write permission
            int permission = ActivityCompat.checkSelfPermission(this, permissionName);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // If don't have permission so prompt the user.
                this.requestPermissions(
                        new String[]{permissionName},
                        requestId
                );
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Make sure it's our original read storage request
        if (grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_ID_READ_PERMISSION:
                    // On grant, the path stored by onActivityResult is decoded into the preview.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        image.setImageBitmap(BitmapFactory.decodeFile(tmpData));
                    }
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Permission Cancelled!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void finish() {
        // Every close reports RESULT_OK; the caller tells a save from a plain exit by the
        // needRefresh extra, which is false unless buttonOKClick saved.
        Intent data = new Intent();
        data.putExtra("needRefresh", needRefresh);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
