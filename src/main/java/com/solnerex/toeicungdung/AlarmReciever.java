/*
 * Broadcast receiver that shows one learning word as a notification each time it fires, cycling
 * through the active Learn entries. It loads all Learn rows from MyDatabaseHelper and keeps the
 * active ones. It then reads the position of the next word from a private file and posts that word
 * with its meaning. Finally it advances the position, wrapping to 0, and writes it back. That file
 * carries the position from one broadcast to the next.
 */
package com.solnerex.toeicungdung;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AlarmReciever extends BroadcastReceiver {

    /**
     * Extra key for the notification id; a missing extra posts under id 0, so each such post
     * replaces the previous one.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    /**
     * Filled in onReceive with the active entries, in the order getAllLearn returns them.
     */
    private final List<Learn> dshoc = new ArrayList<>();
    int currentIndex=0;
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(context);
        List<Learn> list = db.getAllLearn();
        for (int t=0;t<list.size();t++)
        {
            if(list.get(t).isactive())
            {
                dshoc.add(list.get(t));
            }
        }
        // With no active words nothing is posted and the saved position is left as it is.
        if (dshoc.isEmpty())
        {
            return;
        }
        currentIndex = readData1(context);
        // The saved index may be stale if the active list shrank
        if(currentIndex>=dshoc.size())
        {
            currentIndex=0;
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(dshoc.get(currentIndex).getLearnword().getWord());
        builder.setContentText((dshoc.get(currentIndex).getLearnword().getWord_mean()));
        builder.setSmallIcon(R.mipmap.a36655);
        Notification nf = builder.build();
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, nf);
        // Advance and wrap: with 3 active words, position 2 shows the third word and saves 0 for
        // the next run.
        currentIndex++;
        if(currentIndex>=dshoc.size())
        {
            currentIndex=0;
        }
        luu1(context,currentIndex);
    }
    /**
     * Reads an integer from the first line of the private file "dulieu.tam"; a missing file or a
     * line that is not a number yields 0.
     */
    public int readData(Context context){
        int kt=0;
        try {
            String inputFileName = "dulieu.tam";
            FileInputStream fis = context.openFileInput(inputFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            kt=Integer.parseInt(br.readLine());
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return kt;
    }
    /**
     * Overwrites the private file "dulieu1.tam" with the index as decimal text, the format
     * readData1 parses.
     */
    public void luu1(Context context,int index){
        String outputFileName = "dulieu1.tam";
        String data=String.valueOf(index);

        FileOutputStream fos;
        try {
            fos = context.openFileOutput(outputFileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the index saved by luu1, or 0 when the file does not exist yet or cannot be parsed,
     * so the first run starts at the first active word.
     */
    public int readData1(Context context){
        int kt=0;
        try {
            String inputFileName = "dulieu1.tam";
            FileInputStream fis = context.openFileInput(inputFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            kt=Integer.parseInt(br.readLine());
            br.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return kt;
    }
}
