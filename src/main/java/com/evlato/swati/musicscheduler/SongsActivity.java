/*
 * Shows every audio file in the device's media store, sorted by title, and adds the tapped one to
 * the folder being built. The title, file path and media id are each added to the end of their own
 * JSON string array in the "Music" preferences, so index n in all three arrays describes the same
 * song. The activity then finishes and returns to the screen that opened it. The media cursor
 * stays open for the adapter and the click handler, and it is closed only in onDestroy.
 */
package com.evlato.swati.musicscheduler;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the device's songs. A picked song is appended to the "title", "path" and "id" JSON arrays
 * in "Music", at one index in all three, and Second lists it on return.
 */
public class SongsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Cursor songs;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songs);

        // The cursor has three columns, the media id, the title and the file path; onItemClick
        // looks each one up by name, not by position.
        songs = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        ListView list = (ListView) findViewById(R.id.songs);
        // The final flag 0 turns off automatic requery, so the list shows the media store as it
        // was when the screen opened.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, songs,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter is backed by this same cursor, so list position i is cursor row i.
        songs.moveToPosition(i);
        SharedPreferences sp = getSharedPreferences("Music", MODE_PRIVATE);
        // All three arrays grow in one edit, and commit writes them synchronously before finish,
        // so the screen this returns to can already read the new entry.
        sp.edit()
                .putString("title", append(sp, "title", songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))))
                .putString("path", append(sp, "path", songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))))
                .putString("id", append(sp, "id", songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))))
                .commit();
        finish();
    }

    private String append(SharedPreferences sp, String key, String value) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // A missing key starts an empty list, so the first pick stores a one-element array, for
        // example ["Song A"].
        ArrayList<String> list = sp.contains(key) ? gson.<ArrayList<String>>fromJson(sp.getString(key, null), type) : new ArrayList<String>();
        list.add(value);
        return gson.toJson(list);
    }

    @Override
    protected void onDestroy() {
        songs.close();
        super.onDestroy();
    }
}
