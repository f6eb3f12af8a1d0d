/*
 * Plays a playlist whose titles and paths arrive as comma-separated intent extras, showing the
 * titles in a list. It plays the first track unless the intent has a "see" extra, and each
 * finished track triggers onCompletion, which plays the next one. The field count is the shared
 * index into both arrays, set by onCompletion and onItemClick before a track plays. The stop
 * button, item clicks and the back key all work on the same two player fields, p and mPlayer.
 */
package com.evlato.swati.musicscheduler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class Displaysong extends AppCompatActivity implements MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {
    ListView titles;
    Button btn;
    TextView folderNameView;
    private static final int NOT_ID = 1;
    MediaPlayer p,mPlayer;
    Uri uri,myUri1;
    /**
     * These are parallel arrays: the title at index count belongs to the path at the same index,
     * so both extras must list their items in the same order.
     */
    String[] titlestring, pathstring;
    ArrayAdapter adap;
    private int i;
    /**
     * count is the position of the playing track in titlestring and pathstring.
     */
    int rndm,count=0;
    String path, flnm, title, cals,rndms;
    long cal;
    boolean end = false;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displaysong);
        Intent in = getIntent();
        path = in.getStringExtra("path");
        flnm = in.getStringExtra("flnm");
        title = in.getStringExtra("songtitle");
        cals = in.getStringExtra("cal");
        Log.e("thisiswhat",cals);
        rndms=in.getStringExtra("rndm");

        // A non-numeric "cal" extra makes parseLong throw NumberFormatException, and onCreate
        // fails.
        cal = Long.parseLong(cals, 10);
        rndm= Integer.parseInt(rndms);
        btn = (Button) findViewById(R.id.stop);
        titles = (ListView) findViewById(R.id.listdiaplay);
        folderNameView = (TextView) findViewById(R.id.flnm);
        folderNameView.setText(flnm.toString());

        // For example, "Song A,Song B" becomes ["Song A", "Song B"]. A title that contains a comma
        // would split in two and put every later title out of line with its path.
        titlestring = title.split(",");

        // Spaces after commas stay in the pieces, which is why playsong and onCompletion trim each
        // path before parsing it.
        pathstring = path.split(",");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        adap = new ArrayAdapter(this, android.R.layout.simple_list_item_1, titlestring);
      titles.setOnItemClickListener(this);
        titles.setAdapter(adap);




        // With the "see" extra the list is only shown, and nothing plays until an item is tapped.
        if (in.hasExtra("see")) {

        } else {

            // count is still 0 here, so this plays the first path.
            playsong(pathstring[count]);

        }

       btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   // The non-short-circuit | evaluates both checks. playsong assigns p and mPlayer
                   // together, and both are released and nulled together here. reset, unlike stop,
                   // is allowed on a player with no song loaded, such as the empty p.
                   if (mPlayer != null | p!=null) {
                       mPlayer.reset();
                       mPlayer.release();

                       mPlayer = null;

                       p.reset();
                       p.release();
                       p = null;
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   Toast.makeText(Displaysong.this, "" + e, Toast.LENGTH_SHORT).show();
               }
           }
       });


        }
    /**
     * Builds both players fresh each time. p gets no data source and only gives onCompletion and
     * the stop paths a player to release. prepare runs synchronously on the calling thread. On
     * failure a toast shows the exception, and p and mPlayer keep the new, unprepared players.
     */
    private void playsong(String path) {
        myUri1 = Uri.parse(path.trim());
        // The toast reads titlestring[count], so callers must set count before calling.
        Toast.makeText(getApplicationContext(), titlestring[count]+" Playing..", Toast.LENGTH_SHORT).show();


        try {     p = new MediaPlayer();
                        mPlayer = new MediaPlayer();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setDataSource(getApplicationContext(), myUri1);
                        mPlayer.prepare();
                        mPlayer.start();
                        mPlayer.setOnCompletionListener(this);


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // mp is whichever player just finished, the first track's mPlayer or a later p.
        mp.stop();

        // This advances only while a next track exists. With 3 paths, count goes 0 to 1 to 2, and
        // the completion at 2 takes the else branch.
        if (count<pathstring.length-1) {
            try {
                count++;
                uri = Uri.parse(pathstring[count].trim());


                Toast.makeText(getApplicationContext(), pathstring[count], Toast.LENGTH_LONG).show();




                // Later tracks play on p, while mPlayer keeps the first one. The listener is
                // registered again on each new player so the chain continues. The p it replaces,
                // empty or finished, is released first.
                p.release();
                p = new MediaPlayer();
                p.setDataSource(getApplicationContext(), uri);
                p.setAudioStreamType(AudioManager.STREAM_MUSIC);
                p.prepare();
                p.start();
                p.setOnCompletionListener(this);


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
            }}
            else {

                // After the last track, the home screen is brought to the front and notification 0
                // is cancelled, but the players are not released.
                Toast.makeText(getApplicationContext(), "End of list", Toast.LENGTH_LONG).show();
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(0);
                end = true;
            }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This releases the current players the same way the stop button does, before the tapped
        // track starts.
        if (mPlayer!= null | p!=null) {
            mPlayer.reset();
            mPlayer.release();

            mPlayer = null;

            p.reset();
            p.release();
            p = null;
        }
        String itemname = (String) parent.getItemAtPosition(position);
        // The tapped title's index is found by text. With titles "A,B,A", tapping the third row
        // finds index 0 and plays pathstring[0].
        count = indexOfString(itemname, titlestring);
        playsong(pathstring[count]);
    }

    /**
     * Linear scan that returns the first index whose entry equals searchString, or -1 if none
     * does.
     */
    public int indexOfString(String searchString, String[] domain){
        for (int i=0; i<domain.length; i++)
            if (searchString.equals(domain[i]))
                return i;
        return -1;
    }
    @Override
    public void onBackPressed() {

        // While either player exists, back only moves the task behind the home screen, so the
        // activity and its playback stay alive. Otherwise it cancels notification 0 and closes.
        if (p!= null | mPlayer!= null) {//If playlist status is on or pause
          Intent setIntent = new Intent(Intent.ACTION_MAIN);
            setIntent.addCategory(Intent.CATEGORY_HOME);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(setIntent);}
        else {//If it is stopped then cancel the notification

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
            finish();


        }
    }}
