/*
 * Home screen that lists the saved folders from DBHandler, showing names and times through
 * Mainadap. Tapping a row opens FolderDesc for that folder, after an interstitial ad if one is
 * loaded. A long press asks to confirm, cancels the folder's alarm, deletes the folder, and
 * rebuilds the list. The add button plays an animation, then opens Second and closes this screen.
 * Three parallel lists tie each row's name to its time and database id.
 */
package com.evlato.swati.musicscheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.swati.musicscheduler.Database.DBHandler;
import com.evlato.swati.musicscheduler.adapter.Mainadap;
import com.evlato.swati.musicscheduler.model.SongsModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
Button addfldr;
/**
 * fldrnmlist, fldrgettime and ids are filled in the same loop, so an index names the same folder
 * in all three.
 */
ArrayList<String> fldrnmlist,fldrgettime;
    DBHandler db=new DBHandler(this);
    Mainadap fldrnmadap;
    ListView fldrlist;
    SongsModel songsModel;
    Animation anim;
    SharedPreferences sp,spnc;
    SharedPreferences.Editor e,enc;
    ArrayList<Integer> ids=new ArrayList<>();
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addfldr =(Button)findViewById(R.id.addnewfldr);
        fldrlist=(ListView)findViewById(R.id.listfldr);
        anim= AnimationUtils.loadAnimation(this,R.anim.image_click);


        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        fldrgettime=new ArrayList<>();
        // "Music" is emptied on every onCreate, while "Musicid" is kept; it maps folder names to
        // alarm request codes.
        sp=getSharedPreferences("Music",this.MODE_PRIVATE);
        spnc=getSharedPreferences("Musicid",this.MODE_PRIVATE);
        e=sp.edit();
        e.clear();
        e.apply();
        e.commit();

        fldrnmlist=new ArrayList<>();
        adapter();

        fldrlist.setOnItemClickListener(this);
        fldrlist.setOnItemLongClickListener(this);
        addfldr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                // onAnimationEnd opens Second and finishes this activity, so Back from Second does
                // not return to this instance.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent=new Intent(MainActivity.this,Second.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Appends every folder from the database to the three lists without clearing them first, so
     * callers that reload must clear them beforehand.
     */
    private void adapter() {



        List<SongsModel> song = db.getAllfolder();
        for (SongsModel songsModel : song) {
            String log = "Id: " + songsModel.getName() + "  " + songsModel.getDay()+"  "+songsModel.getTime() + "  " + songsModel.getId()+  "  " + songsModel.getSongspath()+  songsModel.getSongs();

            fldrnmlist.add(songsModel.getName());
            fldrgettime.add(songsModel.getTime());
            ids.add(songsModel.getId());
            Log.d("Songskidunia: : ", log);
        }
        fldrnmadap=new Mainadap(this,fldrgettime, fldrnmlist);
        fldrlist.setAdapter(fldrnmadap);
        fldrnmadap.notifyDataSetChanged();

    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
        // When an ad is ready, it is shown and navigation waits for onAdClosed. Otherwise the
        // folder opens at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            Intent in=new Intent(this,FolderDesc.class);
            TextView nameView=(TextView)view.findViewById(R.id.namelistad);

            String  folderName= nameView.getText().toString();

            // The folder is found by its row text. With two folders both named "Gym", either row
            // opens the id of the first one.
            int folderId=ids.get(getitemPos(folderName));

            in.putExtra("position",folderId);
            startActivity(in);
        }
        // The listener is replaced on every click and captures that click's view, so onAdClosed
        // opens the folder that was tapped last.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Intent in=new Intent(MainActivity.this,FolderDesc.class);
                TextView nameView=(TextView)view.findViewById(R.id.namelistad);

                String  folderName= nameView.getText().toString();

                int folderId=ids.get(getitemPos(folderName));

                in.putExtra("position",folderId);
                startActivity(in);
            }
        });


    }
    /**
     * indexOf uses equals and returns the first match, or -1 when the name is not in the list.
     */
    private int getitemPos(String item) {
        return fldrnmlist.indexOf(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle("Delete").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                TextView nameView=(TextView)view.findViewById(R.id.namelistad);

                String  folderName= nameView.getText().toString();
                // The request code is looked up by folder name in "Musicid", and it is 0 when no
                // entry exists.
                int unique_id=spnc.getInt(folderName,0);
                Intent intent = new Intent(MainActivity.this, alarmreceiver.class);

                // A PendingIntent with the same request code and target receiver matches the one
                // used to schedule the alarm, and FLAG_UPDATE_CURRENT returns that existing one.
                // AlarmManager.cancel then removes the matching alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, unique_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.cancel();

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);


                am.cancel(pendingIntent);
                Toast.makeText(MainActivity.this,"canceled",Toast.LENGTH_SHORT).show();
                Log.e("unique",folderName+" "+unique_id);

                int folderId=ids.get(getitemPos(folderName));

                // The folder is read back by id first, because deleteFolder takes a SongsModel.
                SongsModel s = db.getfolder(folderId);
                db.deleteFolder(s);


                // The lists are cleared before adapter() runs again, because adapter() appends and
                // would otherwise show every folder twice.
                fldrnmadap.clear();
                fldrnmlist.clear();
                fldrgettime.clear();
                ids.clear();
                fldrnmadap.notifyDataSetChanged();

                adapter();

            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

            }

        });

        alertDialogBuilder.show();
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home screen is started first, and then super.onBackPressed finishes this activity.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);

        super.onBackPressed();
    }
}
