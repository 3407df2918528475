/*
 * Provides all database access for the app through one shared object over a SQLiteOpenHelper. It
 * covers three tables: dictionary words, learn-list rows that point at word ids, and lesson rows
 * grouped by a parent id. Most methods open the database into the shared db field, run one
 * statement, and then close it, so callers never manage the connection. getLearn and getAllLearn
 * call getWord for each learn row to turn its stored id back into a Word. Rows are read by column
 * position and ids are parsed from strings; a learn row's active flag is stored as the text "true"
 * or "false".
 */
package com.solnerex.toeicungdung;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseHelper {

    /**
     * Queries name the columns, but rows are read back by position, in the order each projection
     * lists them.
     */
    private static final String TABLE_WORD= "tudien";
    private static final String COLUMN_WORD_ID ="id";
    private static final String COLUMN_WORD_WORD ="word";
    private static final String COLUMN_WORD_MEAN ="mean";
    private static final String COLUMN_WORD_IMG ="img";

    /**
     * This table's "word" column stores the id of a tudien row, not the word text.
     */
    private static final String TABLE_WORD_LEARN="hoc";
    private static final String COLUMN_LEARN_ID="id";
    private static final String COLUMN_LEARN_WORD_ID="word";
    private static final String COLUMN_LEARN_NOW="learn";
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase db;
    /**
     * Created on the first getInstance call and then returned every time, keeping the Context from
     * that first call.
     */
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        openHelper= new DatabaseOpenHelper(context);
    }

    public static MyDatabaseHelper getInstance(Context context) {
        // Later Context arguments are ignored once the instance exists.
        if (instance == null) {
            instance = new MyDatabaseHelper(context);
        }
        return instance;
    }


    // mo database len
    public void open(){	db= openHelper.getWritableDatabase();}

    // dong database
    public void close()
    {
        if (db!= null)
            db.close();
    }

    // them tu
    public void addWord(Word word){
        open();
        ContentValues values= new ContentValues();

        values.put(COLUMN_WORD_WORD, word.getWord());
        values.put(COLUMN_WORD_MEAN, word.getWord_mean());
        values.put(COLUMN_WORD_IMG, word.getWord_img());

        db.insert(TABLE_WORD,null,values);
        db.close();
        close();
    }

    // them tu vao danh sach hoc
    public void addLearn(Learn learn){
        open();
        ContentValues values= new ContentValues();

        // Only the word's id is stored. The new row's own id is not copied back into the Learn.
        values.put(COLUMN_LEARN_WORD_ID, learn.getLearnword().getWordid());
        // The active flag is stored as the text "true" or "false", which getLearn and getAllLearn
        // compare against "true".
        if (learn.isactive()) {
            values.put(COLUMN_LEARN_NOW, "true");
        }else {
            values.put(COLUMN_LEARN_NOW, "false");
        }
        db.insert(TABLE_WORD_LEARN,null,values);
        db.close();
        close();
    }

    // lay 1 tu bang so_id {word  mean  img}  -> word
    public Word getWord (int id) {
        open();
        Cursor cursor= db.query(TABLE_WORD, new String[]{COLUMN_WORD_ID , COLUMN_WORD_WORD,COLUMN_WORD_MEAN,COLUMN_WORD_IMG},
                COLUMN_WORD_ID+ " =? ", new String[]{String.valueOf(id)},null,null,null,null);
        // Returned as is when no row has this id. getAllLearn checks for this empty word to find
        // learn rows whose word is gone.
        Word word = new Word("","","");
        if (cursor != null && cursor.moveToFirst()){
            word= new Word (Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
        }
        cursor.close();
        close();
        return word;
    }

    // lay 1 tu bang so_id ->  {  id word learn }  -> Learn
    public Learn getLearn (int id) {
        open();
        Cursor cursor= db.query(TABLE_WORD_LEARN, new String[]{COLUMN_LEARN_ID , COLUMN_LEARN_WORD_ID,COLUMN_LEARN_NOW},
                COLUMN_LEARN_ID+ " =? ", new String[]{String.valueOf(id)},null,null,null,null);
        // Returned unchanged when no row has this id: its word is empty, as from getWord.
        Learn learn = new Learn (new Word("","",""));
        if (cursor != null && cursor.moveToFirst()){
            // Column 1 holds the word id, which getWord resolves with a query of its own. The word
            // is then set a second time from a further getWord call.
            learn = new Learn (Integer.parseInt(cursor.getString(0)),getWord(Integer.parseInt(cursor.getString(1))),
                cursor.getString(2).equals("true"));
            learn.setLearnword(getWord(Integer.parseInt(cursor.getString(1))));
        }
        cursor.close();
        close();
        return learn;
    }


    // kiem tra xem tu cos trong danh sach Word hoc chua?
    // SELECT * FROM hoc where word LIKE   '2'   limit 50;
    public Boolean wordinLearnlist(String filter) {
        open();
        // With no wildcard, LIKE matches the whole stored id text: "12" finds word 12 but not 120.
        // Any row found makes the result true.
        Cursor cursor = db.query(TABLE_WORD_LEARN, new String[]{COLUMN_LEARN_ID, COLUMN_LEARN_WORD_ID, COLUMN_LEARN_NOW}, "word" + " LIKE ? ", new String[]{filter}, null, null, "word", "50");
        Boolean b;
        if (cursor.moveToFirst()) {
            b = true;
        }  else {
            b = false;
        }
        cursor.close();
        close();
        return b;
    }

    // SELECT * FROM  tudien wHERE  word LIKE  'a%' LIMIT 50 ;
    public List<Word> searchWord(String filter) {
        open();
        List<Word> wordList= new ArrayList<>();
        // Appending "%" turns the filter into a prefix match: "ca" finds "cat" and "cake". Results
        // are ordered by word and capped at 50. SQLite LIKE ignores ASCII case, and a typed '%' or
        // '_' also acts as a wildcard.
        Cursor cursor = db.query(TABLE_WORD, new String[]{COLUMN_WORD_ID,COLUMN_WORD_WORD,COLUMN_WORD_MEAN,COLUMN_WORD_IMG}, COLUMN_WORD_WORD +" LIKE ? ", new String[]{filter+ "%"} , null,null , "word", "50");
        if (cursor.moveToFirst()){
            do {
                Word word= new Word ();
                word.setWordid(Integer.parseInt(cursor.getString(0)));
                word.setWord(cursor.getString(1));
                word.setWord_mean(cursor.getString(2));
                word.setWord_img(cursor.getString(3));

                wordList.add(word);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return wordList;
    }

    // SELECT * FROM  tudien wHERE  word LIKE  'a' LIMIT 50 ;
    public Word searchWordex(String filter) {
        open();
        // The same query without the appended "%" is a whole-text match that ignores ASCII case.
        // Only the first row in word order is used.
        Cursor cursor = db.query(TABLE_WORD, new String[]{COLUMN_WORD_ID,COLUMN_WORD_WORD,COLUMN_WORD_MEAN,COLUMN_WORD_IMG}, COLUMN_WORD_WORD +" LIKE ? ", new String[]{filter} , null,null , "word", "50");
        // When nothing matches, the Word is returned exactly as its no-argument constructor built
        // it.
        Word word= new Word ();
        if (cursor.moveToFirst()){
            word.setWordid(Integer.parseInt(cursor.getString(0)));
            word.setWord(cursor.getString(1));
            word.setWord_mean (cursor.getString(2));
            word.setWord_img (cursor.getString(3));
        }
        cursor.close();
        close();
        return word;
    }


    // lay tat ca tu
    public List<Word> getAllWord(){
        List<Word> wordList =  new ArrayList<>();
        // select all
        String selecQuery ="SELECT * FROM " + TABLE_WORD ;
        // This read uses getReadableDatabase rather than open.
        db= openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selecQuery,null);
        if (cursor.moveToFirst()){
            do {
                Word word= new Word (Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
                wordList.add(word);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return wordList;
    }

    public SQLiteOpenHelper getdbhelp()
    {
        // Exposes the shared open helper for callers that need the database directly.
        return openHelper;
    }
    // lay tat ca Learn
    public List<Learn> getAllLearn(){
        List<Learn> learnList =  new ArrayList<>();
        // select all
        String selecQuery ="SELECT * FROM " + TABLE_WORD_LEARN ;
        open();
        Cursor cursor = db.rawQuery(selecQuery,null);
        if (cursor.moveToFirst()){
            do {
                Learn learn= new Learn ();
                learn.setLearnid(Integer.parseInt(cursor.getString(0)));
                learn.setLearnword(getWord(Integer.parseInt(cursor.getString(1))));
                // Any stored text other than "true" reads as inactive.
                learn.setActive(cursor.getString(2).equals("true"));

                // Rows whose resolved word text is the empty literal are deleted instead of
                // returned.
                if (learn.getLearnword().getWord()=="") deleteLearn(learn);
                else learnList.add(learn);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return learnList;
    }

    // dem cac tu trong database
    public int getWordCount(){
        open();
        String countQquery = "SELECT * FROM "+ TABLE_WORD;
        // Counts by fetching every row and taking the cursor's row count.
        Cursor cursor = db.rawQuery(countQquery,null);
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    // dem cac tu trong danh sach hoc
    public int getLearnCount(){
        open();
        String countQquery = "SELECT * FROM "+ TABLE_WORD_LEARN;
        Cursor cursor = db.rawQuery(countQquery,null);
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    // cap nhat 1 WORD
    public int updateWord(Word word){
           open();
            ContentValues values= new ContentValues();
            values.put(COLUMN_WORD_WORD, word.getWord());
            values.put(COLUMN_WORD_MEAN, word.getWord_mean());
            values.put(COLUMN_WORD_IMG, word.getWord_img());
        // Matches on the word id and returns the number of rows changed, which is 0 when no row
        // has that id.
        int rows= db.update( TABLE_WORD, values,
                 COLUMN_WORD_ID +" =?", new String[]{ String.valueOf(word.getWordid())});
        close();
        return rows;
    }

    public int updateLearn(Learn learn){
        open();
        ContentValues values= new ContentValues();
        values.put(COLUMN_LEARN_WORD_ID, learn.getLearnword().getWordid());
        if (learn.isactive()) {
            values.put(COLUMN_LEARN_NOW, "true");
        }else {
            values.put(COLUMN_LEARN_NOW, "false");
        }
        // Rewrites the word id and the flag of the row with this learn id; the result is 0 if no
        // row has it.
        int rows= db.update( TABLE_WORD_LEARN, values,
                COLUMN_LEARN_ID +" =?", new String[]{ String.valueOf(learn.getLearnid())});
        close();
        return rows;
    }

    public void deleteWord( Word word){
        open();
        // Only the tudien row is removed. Learn rows that point at it stay until getAllLearn finds
        // their word empty.
        db.delete(TABLE_WORD,COLUMN_WORD_ID +"=?", new String[]{String.valueOf(word.getWordid())});
        db.close();
    }

    public void deleteLearn( Learn learn){
        open();
        // Removes one learn-list row by its own id; the word it points to is kept.
        db.delete(TABLE_WORD_LEARN,COLUMN_LEARN_ID +"=?", new String[]{String.valueOf(learn.getLearnid())});
        db.close();
        close();
    }




    // get baihoc...
    private static final String TABLE_BAI_LEARN= "baihoc";
    /**
     * Rows are read in this order: id, parent, word, mean, img, hoc.
     */
    private static final String COLUMN_BAI_ID ="id";
    private static final String COLUMN_BAI_PARENT ="parent";
    private static final String COLUMN_BAI_WORD ="word";
    private static final String COLUMN_BAI_MEAN ="mean";
    private static final String COLUMN_BAI_IMG ="img";
    private static final String COLUMN_BAI_HOC="hoc";

    // get tat ca cac bai hoc
    public List<Baihoc> getAllBaihoc(){
        List<Baihoc> wordList =  new ArrayList<>();
        // select all
        String selecQuery ="SELECT * FROM baihoc";
        db= openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selecQuery,null);
        if (cursor.moveToFirst()){
            do {
                // Rows whose parent is 0 are left out of the full list.
                if (Integer.parseInt(cursor.getString(1)) !=0) {
                    Baihoc bh = new Baihoc(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    wordList.add(bh);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return wordList;
    }

    // tim bai hoc theo tu
    public List<Baihoc> searchBaihoc(String filter) {
        open();
        List<Baihoc> wordList= new ArrayList<>();
        // A prefix match like searchWord, but capped at 10 rows. It also skips rows whose parent
        // is 0.
        Cursor cursor = db.query(TABLE_BAI_LEARN, new String[]{COLUMN_BAI_ID ,COLUMN_BAI_PARENT, COLUMN_BAI_WORD,COLUMN_BAI_MEAN,COLUMN_BAI_IMG,COLUMN_BAI_HOC}, COLUMN_BAI_WORD +" LIKE ? ", new String[]{  filter+ "%"} , null,null , "word", "10");
        if (cursor.moveToFirst()){
            do {
                if (Integer.parseInt(cursor.getString(1))!=0) {
                    Baihoc bh = new Baihoc(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    wordList.add(bh);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return wordList;
    }


    ///-- chon lay cac bai hoc theo bai hoc
    /// select * from baihoc where parent=?
    public List<Baihoc> getBaihocByBai(int filter) {
        open();
        List<Baihoc> wordList= new ArrayList<>();
        // Returns every row with the given parent, ordered by id and with no cap. Rows with parent
        // 0 are returned when 0 is asked for.
        Cursor cursor = db.query(TABLE_BAI_LEARN, new String[]{COLUMN_BAI_ID ,COLUMN_BAI_PARENT, COLUMN_BAI_WORD,COLUMN_BAI_MEAN,COLUMN_BAI_IMG,COLUMN_BAI_HOC}, COLUMN_BAI_PARENT +" =? ", new String[]{ String.valueOf(filter)} , null,null , "id", null);
        if (cursor.moveToFirst()){
            do {
                Baihoc bh= new Baihoc (Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),cursor.getString(2),cursor.getString(3),cursor.getString(4), cursor.getString(5));
                wordList.add(bh);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return wordList;
    }


    // cap nhat 1 bai hoc
    public int updateBaihoc(Baihoc word){
        open();
        ContentValues values= new ContentValues();
        // The id is written back as well, but it cannot change, because the WHERE clause selects
        // by that same id.
        values.put(COLUMN_BAI_ID, word.getBaihocid());
        values.put(COLUMN_BAI_PARENT, word.getBaihocparent());
        values.put(COLUMN_BAI_WORD, word.getBaihocWord());
        values.put(COLUMN_BAI_MEAN, word.getBaihocmean());
        values.put(COLUMN_BAI_IMG, word.getBaihocimg());
        values.put(COLUMN_BAI_HOC, word.getBaihochoc());

        int rows= db.update( TABLE_BAI_LEARN, values,
                COLUMN_BAI_ID +" =?", new String[]{ String.valueOf(word.getBaihocid())});

        close();
        return rows;
    }

}
