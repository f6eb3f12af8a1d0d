/*
 * Shows one saved folder, looked up through DBHandler by the id in the "position" extra. Its name
 * goes into the title, its comma-separated days go into one line, and its comma-separated song
 * titles go into a list.
 */
package com.evlato.swati.musicscheduler;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.swati.musicscheduler.Database.DBHandler;
import com.evlato.swati.musicscheduler.model.SongsModel;

import java.util.ArrayList;

public class FolderDesc extends AppCompatActivity {
    FloatingActionButton fab;
    TextView title;
    TextView daysname;

    ListView songlst;
    ArrayList<String> day;
    ArrayList<String> song;
    ArrayAdapter<String> songad;
    Intent in;
    DBHandler db=new DBHandler(this);
int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_desc);
         in =getIntent();


         title = (TextView) findViewById(R.id.titless);
        daysname = (TextView) findViewById(R.id.daysname);
        songlst = (ListView) findViewById(R.id.songslistv);
        song=new ArrayList<>();
        // MainActivity puts the folder's database id here, not a list position. The value defaults
        // to 0 when the extra is absent.
        pos=in.getIntExtra("position",0);
        Log.e("postionid",""+pos);
         // The text fields below are split on commas, so getDay and getSongs must not return null.
         SongsModel s = db.getfolder(pos);
        title.setText(s.getName());
        String dy = s.getDay();
        String sng = s.getSongs();
        String paths = s.getSongspath();
        Log.e("postionid",""+s.getName());



        String dayNames[]=dy.split(",");
        String songTitles[]=sng.split(",");


        // Each day is followed by a space, so "Mon,Wed" displays as "Mon Wed ".
        for(int i=0;i<dayNames.length;i++){
            daysname.append(dayNames[i]+" ");
        }
        // The songs are copied into an ArrayList, which becomes the adapter's backing list.
        for(int k=0;k<songTitles.length;k++){
            song.add(songTitles[k]);
        }

        songad=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,song);
        songlst.setAdapter(songad);



daysname.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

    }
});
    }

}
