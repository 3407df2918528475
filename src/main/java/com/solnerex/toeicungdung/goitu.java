/*
 * Lets the user pick which Baihoc entries are active for practice. It lists every entry with a
 * checkbox, saves each toggle to the database at once, narrows the list by search text or by a
 * chosen group, and starts one of three practice screens with "loaitu" set to "dsbai" when at
 * least one entry is active. Llistall keeps the full copy and Llist is the filtered view bound to
 * arrayAdapter. Lbai feeds the group list, is filled by baichon1 and is cleared when a group is
 * picked. After any change to Llist, the check marks are set again from isActive, because ListView
 * stores checks by position.
 */
package com.solnerex.toeicungdung;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class goitu extends AppCompatActivity {
    private ListView listlearn,listsrc;
    private SearchView sv;
    /**
     * arrayAdapter is bound to Llist and arrayAdapter2 to Lbai.
     */
    private ArrayAdapter<Baihoc> arrayAdapter2,arrayAdapter;
    private final List<Baihoc> Llist = new ArrayList<Baihoc>();
    private final List<Baihoc> Lbai = new ArrayList<Baihoc>();
    private final List<Baihoc> Llistall = new ArrayList<Baihoc>();
    private ImageView IMW;
    private TextView tv_w,tv_m,dsbai;
    private static final int ct_delete=401;
    /**
     * Request codes passed with the three practice launches.
     */
    private static final int game1=702;
    private static final int game2=703;
    private static final int game3=704;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goitu);
        listlearn=findViewById(R.id.LV112);
        listsrc=findViewById(R.id.listv12);
        tv_w=findViewById(R.id.TX_w12);
        tv_m=findViewById(R.id.TX_M12);
        sv=findViewById(R.id.SV112);
        IMW=findViewById(R.id.iv112);
        listlearn.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dsbai=findViewById(R.id.bai12);
        listlearn.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedTextView checkedView = (CheckedTextView) view;
                // In multiple-choice mode the ListView flips the check before calling this
                // listener, so isChecked already gives the new state.
                boolean currentcheck = checkedView.isChecked();
                Baihoc ww=arrayAdapter.getItem(position);
                ww.setActive(currentcheck);
                MyDatabaseHelper db = MyDatabaseHelper.getInstance(getBaseContext());
                // Saved right away, so the practice screens, which read getAllBaihoc, see the
                // change.
                db.updateBaihoc(ww);
                tv_w.setText(ww.getBaihocWord());
                tv_m.setText(ww.getBaihocmean());
                if(!Objects.equals(ww.getBaihocimg(), null)){
                    // Loads from the app assets. If the file is missing, the stack trace is logged
                    // and the picture is cleared, as it is for a word without one.
                    String imagePath = "hinh_img/"+ww.getBaihocimg()+".JPG";
                    try {
                        InputStream stream = getAssets().open(imagePath);
                        IMW.setImageBitmap(BitmapFactory.decodeStream(stream));
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        IMW.setImageBitmap(null);
                    }
                }else{IMW.setImageBitmap(null);}
            }
        });
        listsrc.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Baihoc ww=arrayAdapter2.getItem(position);
                // The group list is emptied after the choice is read, hiding it until baichon1
                // fills it again.
                Lbai.clear();
                arrayAdapter2.notifyDataSetChanged();
                dsbai.setText(ww.getBaihocWord());
                tutheobai(ww.getBaihocid(),ww.getBaihocWord());
            }
        });
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Baihoc> list= db.getAllBaihoc();
        Llist.addAll(list);
        Llistall.addAll(list);
        arrayAdapter=new ArrayAdapter<Baihoc>(this,R.layout.layout_menuitem,Llist);
        listlearn.setAdapter(arrayAdapter);
        // Check states are applied by position and must follow the adapter's current order.
        for(int i=0;i<arrayAdapter.getCount();i++){
            listlearn.setItemChecked(i,arrayAdapter.getItem(i).isActive());
        }
        arrayAdapter2 = new ArrayAdapter<Baihoc>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, Lbai);
        listsrc.setAdapter(arrayAdapter2);
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Any text change resets the group label to "Tất Cả" and clears the detail panel.
                dsbai.setText("Tất Cả");
                customfilter1(s);
                tv_w.setText("");
                tv_m.setText("");
                IMW.setImageBitmap(null);
                return true;
            }
        });
    }
    private void tutheobai(int filter,String wd){
        // "Tất Cả" is the label of the extra entry added by baichon1; picking it restores every
        // entry, while any other group keeps the entries whose parent equals that group's id.
        if(!wd.equals("Tất Cả")) {
            Llist.clear();
            for (Baihoc item : Llistall) {
                if (item.getBaihocparent() == filter) {
                    Llist.add(item);
                }
            }
        }
        else {
            Llist.clear();
            for (Baihoc item : Llistall) {
                Llist.add(item);
            }
        }
        arrayAdapter.notifyDataSetChanged();
        for(int i=0;i<arrayAdapter.getCount();i++){
            listlearn.setItemChecked(i,arrayAdapter.getItem(i).isActive());
        }
    }
    private void customfilter1(String filter){
        Llist.clear();
        for(Baihoc item:Llistall){
            // Case-insensitive substring match, so an empty query keeps every entry.
            if(item.getBaihocWord().toLowerCase().contains(filter.toLowerCase())){
                Llist.add(item);
            }
        }
        arrayAdapter.notifyDataSetChanged();
        for(int i=0;i<arrayAdapter.getCount();i++){
            listlearn.setItemChecked(i,arrayAdapter.getItem(i).isActive());
        }
    }
    public void buttonBcClick1(View view){
        onBackPressed();
    }
    public void game11(View view){
        // Scans the database rather than Llist, so active entries hidden by the current filter
        // still count; if none is active, nothing happens.
        boolean ts = false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Baihoc> list= db.getAllBaihoc();
        for(int t=0;t<list.size();t++){
            if(list.get(t).isActive())
            {
                ts=true;break;
            }
        }
        if(ts){
            Intent intent=new Intent(this, hocTu.class);
            intent.putExtra("loaitu","dsbai");
            startActivityForResult(intent, game1);
        }
    }
    public void game21(View view){
        boolean ts = false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Baihoc> list= db.getAllBaihoc();
        for(int t=0;t<list.size();t++){
            if(list.get(t).isActive())
            {
                ts=true;break;
            }
        }
        if(ts){
            Intent intent = new Intent(this, gameActivity.class);
            intent.putExtra("loaitu","dsbai");
            startActivityForResult(intent,game2);
        }
    }
    public void game31(View view){
        boolean ts = false;
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        List<Baihoc> list= db.getAllBaihoc();
        for(int t=0;t<list.size();t++){
            if(list.get(t).isActive())
            {
                ts=true;break;
            }
        }
        if(ts){
            Intent intent = new Intent(this, gamenoi.class);
            intent.putExtra("loaitu","dsbai");
            startActivityForResult(intent,game3);
        }
    }
    public void baichon1(View view){
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(this);
        // Puts a "Tất Cả" entry, with only its word set, ahead of the entries returned for 0; Lbai
        // is cleared only when a group is picked.
        List<Baihoc> list=db.getBaihocByBai(0);
        Baihoc newbh=new Baihoc();
        newbh.setBaihocWord("Tất Cả");
        Lbai.add(newbh);
        Lbai.addAll(list);
        arrayAdapter2.notifyDataSetChanged();
    }

}
