/*
 * Shows the saved learning entries from MyDatabaseHelper in a multi-select list. A tick marks an
 * entry active and is written straight back to the database. Llist keeps every loaded entry.
 * tmplist is the filtered, sorted copy behind the adapter, and customfilter rebuilds it from Llist
 * on each search change and after a deletion. Tapping a row also fills the word, meaning and
 * picture panel, a long press offers deletion after a confirmation, and the game buttons open a
 * practice screen only when at least one entry is active.
 */
package com.solnerex.toeicungdung;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class QLTu extends AppCompatActivity {
    private ListView listlearn; // cua Quan ly tu
    private TextView tv_w,tv_m;
    /**
     * Every entry loaded in onCreate, minus deletions; each filter pass reads from this list.
     */
    private final List<Learn> Llist = new ArrayList<>();
    /**
     * The list behind the adapter, holding the entries of Llist that match the search text. It is
     * cleared and refilled in place, so the adapter keeps the same list object.
     */
    private final List<Learn> tmplist = new ArrayList<>();
    private ArrayAdapter<Learn> arrayAdapter;
    private SearchView sv;
    private ImageView IMW;
    /**
     * Item id of the only context menu entry, matched in onContextItemSelected.
     */
    private static final int ct_delete = 401;
    /**
     * Request codes passed to startActivityForResult by game1, game2 and game3.
     */
    private static final int game1=702;
    private static final int game2=703;
    private static final int game3=704;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qltu);
        listlearn = findViewById(R.id.LV1);
        tv_w = findViewById(R.id.TX_w);
        tv_m = findViewById(R.id.TX_M);
        sv = findViewById(R.id.SV1);
        IMW=findViewById(R.id.iv1);
        // Multiple choice mode lets the ListView keep a checked state for each position, which
        // here stands for the entry's active flag.
        listlearn.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listlearn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In multiple choice mode the list toggles the row before this listener runs, so
                // isChecked already gives the new state, which is stored on the entry and saved.
                CheckedTextView v = (CheckedTextView) view;
                boolean currentcheck = v.isChecked();
                // The position indexes the adapter, that is tmplist, so it picks the right entry
                // even while a search filter is applied.
                Learn ww = arrayAdapter.getItem(i);
                ww.setActive(currentcheck);
                MyDatabaseHelper db = MyDatabaseHelper.getInstance(getBaseContext());
                db.updateLearn(ww);
                tv_w.setText(ww.getLearnword().getWord());
                // A meaning keeps its senses separated by "|", and they are shown here one per
                // line.
                tv_m.setText(ww.getLearnword().getWord_mean().replace("|","\n"));
                // A path containing "**" names an asset, for example "**a.jpg" becomes
                // "hinh_img/a.jpg". Any other value is a file path; no path, or a missing asset or
                // file, clears the picture.
                if (!Objects.equals(ww.getLearnword().getWord_img(), null)){
                    if(ww.getLearnword().getWord_img().contains("**")){
                        String imagePath=ww.getLearnword().getWord_img().replace("**","hinh_img/");
                        try {
                            InputStream stream = getAssets().open(imagePath);
                            IMW.setImageBitmap(BitmapFactory.decodeStream(stream));
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            IMW.setImageBitmap(null);
                        }
                    }else{
                        File file = new File(ww.getLearnword().getWord_img());
                        if (file.exists()){IMW.setImageBitmap(BitmapFactory.decodeFile(ww.getLearnword().getWord_img()));}
                        else {IMW.setImageBitmap(null);}
                    }
                }else{IMW.setImageBitmap(null);}

            }
        });
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Learn> list = db.getAllLearn();
        Llist.addAll(list);
        tmplist.addAll(list);

        // Only tmplist is sorted, by each entry's string form; Llist keeps the database order.
        Collections.sort(tmplist, new Comparator<Learn>() {
            @Override
            public int compare(Learn word, Learn t1) {
                return word.toString().compareTo(t1.toString());
            }
        });
        arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_menuitem,tmplist);
        listlearn.setAdapter(arrayAdapter);
        registerForContextMenu(listlearn);
        // Check states belong to positions, not entries, so they are set from each entry's active
        // flag after the adapter is attached.
        for (int i = 0; i < arrayAdapter.getCount(); i++) {
            listlearn.setItemChecked(i, arrayAdapter.getItem(i).isactive());
        }
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // The detail panel is cleared because the entry it showed may no longer be in the
                // filtered list.
                customfilter(s);
                tv_w.setText("");
                tv_m.setText("");
                IMW.setImageBitmap(null);
                return true;
            }
        });
    }
    /**
     * Rebuilds tmplist from Llist with a case-insensitive substring match on the word, so an empty
     * filter keeps every entry and "Ab" matches "cab". It sorts the result as onCreate does and
     * refreshes the adapter. The check marks are then set again by position, because filtering
     * moves entries to new positions.
     */
    public void customfilter(String filter){
        tmplist.clear();
        for (Learn item : Llist){
            if (item.getLearnword().getWord().toLowerCase().contains(filter.toLowerCase())){
                tmplist.add(item);
            }
        }
        Collections.sort(tmplist, new Comparator<Learn>() {
            @Override
            public int compare(Learn word, Learn t1) {
                return word.toString().compareTo(t1.toString());
            }
        });
        arrayAdapter.notifyDataSetChanged(); //cap nhat du lieu, cho len man hinh
        for (int i = 0; i < arrayAdapter.getCount(); i++) {
            listlearn.setItemChecked(i, arrayAdapter.getItem(i).isactive());
        }
    }
    public void buttonBcClick(View view){
        onBackPressed();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle("Chọn hành động:");
        menu.add(Menu.NONE, ct_delete, 1, "Xóa từ");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The long-pressed position refers to the filtered list, so the entry is read through
        // listlearn and not from Llist.
        final Learn selectWord = (Learn) listlearn.getItemAtPosition(info.position);
        switch (item.getItemId()) {
            case ct_delete:
                // Deletion waits for Yes, and No leaves the entry alone. The dialog cannot be
                // cancelled with the back key or an outside tap.
                new AlertDialog.Builder(this).setMessage(selectWord.toString() + " -> Xóa từ này ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteLearn(selectWord);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                return true;
        }
        return false;
    }
    /**
     * Removes the entry from the database and from Llist. It then reruns the filter with the
     * current query so that tmplist, the adapter and the check marks match the remaining entries.
     */
    private void deleteLearn(Learn learn) {

        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        db.deleteLearn(learn);
        Llist.remove(learn);
        customfilter(sv.getQuery().toString());
    }
    /**
     * Reloads the entries from the database instead of using Llist, so ticks saved a moment ago
     * count. The screen opens only if at least one entry is active; otherwise the tap does
     * nothing.
     */
    public void game1(View view) {
        boolean ts=false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Learn> list = db.getAllLearn();
        for (int t=0;t<list.size();t++){
            if (list.get(t).isactive()){
                ts=true;
                break;
            }
        }
        if (ts){
            Intent intent = new Intent(this, hocTu.class);
            startActivityForResult(intent, game1);
        }
    }

    /**
     * Uses the same active-entry check as game1. gameActivity is started without a loaitu extra,
     * so it practises the active learning entries and not lessons.
     */
    public void game2(View view) {
        boolean ts=false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Learn> list = db.getAllLearn();
        for (int t=0;t<list.size();t++){
            if (list.get(t).isactive()){
                ts=true;
                break;
            }
        }
        if (ts){
            Intent intent = new Intent(this, gameActivity.class);
            startActivityForResult(intent, game2);
        }
    }

    /**
     * Uses the same active-entry check as game1 and opens the gamenoi screen.
     */
    public void game3(View view) {
        boolean ts=false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Learn> list = db.getAllLearn();
        for (int t=0;t<list.size();t++){
            if (list.get(t).isactive()){
                ts=true;
                break;
            }
        }
        if (ts){
            Intent intent = new Intent(this, gamenoi.class);
            startActivityForResult(intent, game3);
        }
    }

}
