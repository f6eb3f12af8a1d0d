/*
 * Lets the user name a folder, toggle weekdays, pick a time and review songs held in
 * SharedPreferences "Music", then saves the folder through DBHandler and sets a weekly repeating
 * alarm for each chosen day. The song titles, paths and ids are kept there as three parallel JSON
 * string arrays. They are parsed into listtitle, listpath and listid in onCreate and again in
 * onResume, and rewritten when a row is deleted. Day taps fill days and the time picker keeps
 * originalhr and originalmin; the save case reads all of these and then calls scheduleAlarm once
 * per day. Each alarm's request code goes to "Musicid" under the folder name, and leaving by back
 * clears "Music".
 */
package com.evlato.swati.musicscheduler;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evlato.swati.musicscheduler.Database.DBHandler;
import com.evlato.swati.musicscheduler.model.SongsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Second extends AppCompatActivity implements View.OnClickListener {



    int d=0;
    TextView m, t, w, th, f, s, su;
    /**
     * Weekday names in the order they were tapped, not week order; a second tap removes the name
     * again. The save case refuses to store a folder while this list is empty.
     */
    ArrayList<String> days;
    TimePicker tm;
    Button save;
    EditText fname;
    FloatingActionButton fl;
    String foldername;
    SQLiteDatabase database;
    ArrayAdapter<String> titleadap;
    /**
     * sp holds the pending song selection as JSON arrays; spnc maps a folder name to an alarm
     * request code.
     */
    SharedPreferences sp, spnc;
    SharedPreferences.Editor editor, idEditor;
    Animation anim;
    ListView songlist;
    SongsModel songsModel;
    ArrayList<String> listtitle, listpath, listid;
    Gson gson = new Gson();
    /**
     * Gets one digit per scheduled day during save, Monday "1" through Sunday "7".
     */
    ArrayList<String> containdays = new ArrayList<>();
    /**
     * One flag per weekday records whether its label is selected, so each tap toggles it; svclck
     * becomes true only after a successful save and changes what the back key does.
     */
    Boolean mndy = false, tusdy = false, wdnsdy = false, thrsdy = false, frdy = false, stdy = false, sndy = false, svclck = false;
    /**
     * Hour (0 to 23) and minute of the chosen alarm time, kept in step with the picker by its
     * listener and read by the save case and scheduleAlarm.
     */
    int originalhr;
    int originalmin;
    DBHandler controller = new DBHandler(this);
    int pos;

    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    private static final int WRITE_PERMISSION = 0x01;


    @Override

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondfloat);

         requestWritePermission();

        m = (TextView) findViewById(R.id.m);
        t = (TextView) findViewById(R.id.t);
        w = (TextView) findViewById(R.id.w);
        th = (TextView) findViewById(R.id.th);
        f = (TextView) findViewById(R.id.f);
        s = (TextView) findViewById(R.id.s);
        anim = AnimationUtils.loadAnimation(this, R.anim.image_click);
        su = (TextView) findViewById(R.id.su);
        fl = (FloatingActionButton) findViewById(R.id.fabs);


        //this was done to set the background for selecting the days
        m.setOnClickListener(this);
        t.setOnClickListener(this);
        w.setOnClickListener(this);
        th.setOnClickListener(this);
        f.setOnClickListener(this);
        s.setOnClickListener(this);
        su.setOnClickListener(this);


        //the time picker starts at the current time and keeps the chosen time in originalhr / originalmin
        tm = (TimePicker) findViewById(R.id.timepckrr);

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minu = mcurrentTime.get(Calendar.MINUTE);
        tm.setCurrentHour(hour);
        tm.setCurrentMinute(minu);

        // Seeding the time here matters: if the user never moves the picker, the listener never
        // fires and the current time is the one saved.
        originalmin = tm.getCurrentMinute();
        originalhr = tm.getCurrentHour();

        tm.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                originalhr = hourOfDay;
                originalmin = minute;


            }
        });



        // Opened here and closed in onDestroy; the folder insert itself goes through controller.
        database = openOrCreateDatabase("MusicScheduler",
                MODE_PRIVATE, null);

        controller = new DBHandler(this);
        save = (Button) findViewById(R.id.save);
        fname = (EditText) findViewById(R.id.fname);
        save.setOnClickListener(this);
        days = new ArrayList<String>();
        songlist = (ListView) findViewById(R.id.snglist);


        sp = getSharedPreferences("Music", MODE_PRIVATE);
        spnc = getSharedPreferences("Musicid", MODE_PRIVATE);
        editor = sp.edit();
        idEditor = spnc.edit();

        fname.requestFocus();
        listtitle = new ArrayList<String>();
        listpath = new ArrayList<String>();
        listid = new ArrayList<String>();

        getIntent();


        // Without a "title" key no adapter is set and the three lists stay empty, so a save then
        // stores empty song and path strings ("[]" trimmed to "").
        if (sp.contains("title")) {

            String titles = sp.getString("title", null);
            String path = sp.getString("path", null);
            Log.e("title", titles);

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            // Gson builds an ArrayList from each JSON array; titles and paths are parsed with the
            // same type and line up by index.
            listtitle = gson.fromJson(titles, type);
            listpath = gson.fromJson(path, type);

            titleadap = new ArrayAdapter<String>(Second.this, android.R.layout.simple_list_item_1, listtitle);
            songlist.setAdapter(titleadap);

        }

        // When no "title" key exists titleadap is still null, so this call throws a
        // NullPointerException that the catch swallows.
        try {
            titleadap.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //the floating button opens the song picker
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl.setAnimation(anim);
                Intent in = new Intent(Second.this, SongsActivity.class);
                // Coming back from SongsActivity runs onResume, which rereads the preferences and
                // rebuilds the list.
                startActivity(in);


            }
        });

        songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // The arrays are parsed again on each tap, so index i refers to the values
                // currently stored rather than the lists loaded earlier.
                String titles = sp.getString("title", null);
                String path = sp.getString("path", null);
                String id = sp.getString("id", null);
                Log.e("title", titles);

                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();

                listtitle = gson.fromJson(titles, type);
                listpath = gson.fromJson(path, type);
                listid = gson.fromJson(id, type);

                Log.e("listtitle", listtitle.toString());
                Log.e("listpath", listpath.toString());

                new AlertDialog.Builder(Second.this)
                        .setTitle("Delete")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // The adapter wraps the list from the last load, not the one just
                                // parsed, so it loses the first equal title by value while the
                                // parsed arrays lose position i; all three arrays must drop the
                                // same index to stay aligned.
                                titleadap.remove(listtitle.get(i));
                                listtitle.remove(i);
                                listid.remove(i);
                                listpath.remove(i);

                                String jsonpath = gson.toJson(listpath);
                                String jsonid = gson.toJson(listid);
                                String jsontitle = gson.toJson(listtitle);

                                // All three keys are written back together so the stored arrays
                                // remain parallel after the removal.
                                editor.putString("path", jsonpath);
                                editor.putString("id", jsonid);
                                editor.putString("title", jsontitle);
                                Log.e("title", jsontitle);
                                editor.apply();
                                editor.commit();

                                titleadap.notifyDataSetChanged();
                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION:
                // A refusal, or an interrupted request with no result, closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                else {
                    Log.d("fff", "Write Permission Failed");
                    Toast.makeText(this, "You must allow permission write external storage to your mobile device.", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
        }
    }

    /**
     * Asks only when the permission is missing; the answer arrives in onRequestPermissionsResult.
     */
    private void requestWritePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },WRITE_PERMISSION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Once a save has stored the folder, back skips the confirmation and drops the
                // pending selection straight away.
                if (!svclck)
                    exitByBackKey();
                else {
                    // Clearing the editor removes every key in "Music", so the next screen starts
                    // with no pending songs.
                    editor.clear();
                    editor.apply();
                    editor.commit();
                    Intent in = new Intent(Second.this, MainActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    finish();
                }
                ret = true;
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Asks for confirmation first; "No" only closes the dialog and leaves the screen and its
     * selections as they are.
     */
    protected void exitByBackKey() {

        new AlertDialog.Builder(this)
                .setTitle("Are you Sure?")
                .setMessage("All unsaved data will be lost!!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Same clearing of "Music" as after a save, but only once the user
                        // confirms; CLEAR_TOP finishes any activities above an existing
                        // MainActivity.
                        editor.clear();
                        editor.apply();
                        editor.commit();
                        Intent in = new Intent(Second.this, MainActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .show();


    }

    @Override
    public void onClick(View v) {

        v.setAnimation(anim);
        switch (v.getId()) {


            case R.id.save://///click listener saving all entered details to the SQLiteDatabase

                // An empty name is checked first, then an empty day list; the insert is tried only
                // when both are present.
                foldername = fname.getText().toString();
                if (foldername.equals("")) {
                    fname.setError("enter name");
                } else if (days.size() == 0) {
                    Toast.makeText(this, "Select atleast one day", Toast.LENGTH_SHORT).show();
                } else {
                    fname.setError(null);
                    try {
                    foldername = fname.getText().toString();

                    // List.toString gives "[a, b]" and substring(1, length - 1) strips the
                    // brackets, so titles ["Song1", "Song2"] become "Song1, Song2"; days and paths
                    // are trimmed the same way.
                    String song = listtitle.toString();
                    System.out.println(song.substring(1, song.length() - 1));     // printing of this array list

                    String day = days.toString();
                    System.out.println(day.substring(1, day.length() - 1));

                    String path = listpath.toString();
                    System.out.println(path.substring(1, path.length() - 1));

                    // The time is stored unpadded as hour:minute, so 09:05 is saved as "9:5".
                    controller.addfolder(new SongsModel(foldername, day.substring(1, day.length() - 1), originalhr + ":" + originalmin, song.substring(1, song.length() - 1), path.substring(1, path.length() - 1)));
                        // Set only once the folder is stored, so a rejected save still asks on back.
                        svclck = true;
                        Toast.makeText(this, "Songs Added Successfully", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(Second.this, MainActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        // finish only marks the activity for closing, so the day checks below
                        // still run in this same call and set the alarms.
                        finish();



                    } catch (SQLException e) {

                        Toast.makeText(this, "Problem", Toast.LENGTH_SHORT).show();
                        Log.e("problem", "" + e);
                        e.printStackTrace();
                        // no alarms for a folder that was not stored
                        break;
                    }
                }

                // no alarms for a folder without a name
                if (foldername.equals("")) {
                    break;
                }

                // Reached only when the insert above succeeded or was not tried. With no day
                // selected, none of these checks match and nothing is scheduled.
                if (days.contains("Monday")) {
                    // Each selected day adds its digit and schedules its own alarm; days are
                    // handled in week order here, whatever order they were tapped in.
                    containdays.add("1");

                    scheduleAlarm(Calendar.MONDAY);


                }
                if (days.contains("Tuesday")) {
                    containdays.add("2");

                    scheduleAlarm(Calendar.TUESDAY);

                }
                if (days.contains("Wednesday")) {
                    containdays.add("3");

                    scheduleAlarm(Calendar.WEDNESDAY);


                }
                if (days.contains("Thursday")) {
                    containdays.add("4");

                    scheduleAlarm(Calendar.THURSDAY);

                }
                if (days.contains("Friday")) {
                    containdays.add("5");

                    scheduleAlarm(Calendar.FRIDAY);



                }
                if (days.contains("Saturday")) {
                    containdays.add("6");

                    scheduleAlarm(Calendar.SATURDAY);

                }
                if (days.contains("Sunday")) {
                    containdays.add("7");

                    scheduleAlarm(Calendar.SUNDAY);

                }
                break;


            //common method which works when user clicks on each week day counts the selected days and changes the icon background
            case R.id.m:
                // The first tap adds the name and shows the selected background; a second tap
                // removes it and restores white text and the plain background. The six other day
                // cases repeat this pattern with their own flag.
                if (!mndy) {
                    days.add("Monday");
                    m.setBackgroundResource(R.mipmap.org);
                    mndy = true;

                } else {
                    days.remove("Monday");
                    m.setTextColor(Color.parseColor("#FFFFFF"));
                    m.setBackgroundResource(R.mipmap.rec);
                    mndy = false;
                }

                break;
            case R.id.t:
                if (!tusdy) {
                    days.add("Tuesday");
                    t.setBackgroundResource(R.mipmap.org);
                    tusdy = true;
                } else {
                    days.remove("Tuesday");
                    t.setTextColor(Color.parseColor("#FFFFFF"));
                    t.setBackgroundResource(R.mipmap.rec);
                    tusdy = false;
                }
                break;
            case R.id.w:
                if (!wdnsdy) {
                    days.add("Wednesday");

                    w.setBackgroundResource(R.mipmap.org);
                    wdnsdy = true;
                } else {
                    days.remove("Wednesday");
                    w.setTextColor(Color.parseColor("#FFFFFF"));
                    w.setBackgroundResource(R.mipmap.rec);
                    wdnsdy = false;
                }
                break;
            case R.id.th:
                if (!thrsdy) {
                    days.add("Thursday");
                    th.setBackgroundResource(R.mipmap.org);
                    thrsdy = true;
                } else {
                    days.remove("Thursday");
                    th.setTextColor(Color.parseColor("#FFFFFF"));
                    th.setBackgroundResource(R.mipmap.rec);
                    thrsdy = false;
                }
                break;
            case R.id.f:
                if (!frdy) {
                    days.add("Friday");
                    f.setBackgroundResource(R.mipmap.org);
                    frdy = true;
                } else {
                    days.remove("Friday");
                    f.setTextColor(Color.parseColor("#FFFFFF"));
                    f.setBackgroundResource(R.mipmap.rec);
                    frdy = false;
                }
                break;
            case R.id.s:
                if (!stdy) {
                    days.add("Saturday");
                    s.setBackgroundResource(R.mipmap.org);
                    stdy = true;
                } else {
                    days.remove("Saturday");
                    s.setTextColor(Color.parseColor("#FFFFFF"));
                    s.setBackgroundResource(R.mipmap.rec);
                    stdy = false;
                }
                break;

            case R.id.su:
                if (!sndy) {
                    days.add("Sunday");
                    su.setBackgroundResource(R.mipmap.org);
                    sndy = true;
                } else {
                    days.remove("Sunday");
                    su.setTextColor(Color.parseColor("#FFFFFF"));
                    su.setBackgroundResource(R.mipmap.rec);
                    sndy = false;
                }
                break;

        }

    }


    //method for scheduling of the alarm
    private void scheduleAlarm(int i) {
// Create time.
        Calendar firingCal = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves within the current calendar week and can land in the past;
        // seconds and milliseconds keep their current values.
        firingCal.set(Calendar.DAY_OF_WEEK, i); // On the day of the week you wanna fire
        Log.e("originaldate", originalhr + "  " + originalmin);
        firingCal.set(Calendar.HOUR_OF_DAY, originalhr); // At the hour you wanna fire
        // Example: on a Wednesday at 10:00, choosing Monday 09:00 gives a time already passed, so
        // 7 days are added to reach next Monday. A time in the current minute is usually behind
        // now by a few milliseconds, so it also moves a week ahead.
        firingCal.set(Calendar.MINUTE, originalmin); // Particular minute you want to fire

// Create calendar
        Calendar currentCal = Calendar.getInstance();
// Get current time.
        long currentTime = currentCal.getTimeInMillis();
// Get firing time.
        long firingTime = firingCal.getTimeInMillis();
// Check if firing time is behind present time.
        if (firingTime < currentTime) {
            // Increase firing time by seven days
            firingCal.add(Calendar.DAY_OF_YEAR, 7);
        }

        try {

            // the alarm is delivered to alarmreceiver
            Intent intent = new Intent(getApplicationContext(), alarmreceiver.class);


            // rndm runs from 10 to Integer.MAX_VALUE - 1 and is drawn again while an alarm already
            // holds it. It is the PendingIntent request code, which keeps each day's alarm from
            // being replaced by the next under FLAG_UPDATE_CURRENT.
            Random rn = new Random();
            int rndm;
            do {
                rndm = rn.nextInt(Integer.MAX_VALUE - 10) + 10;
            } while (PendingIntent.getBroadcast(Second.this, rndm, intent, PendingIntent.FLAG_NO_CREATE) != null);


            // Extras go on after a free request code is found; PendingIntent matching ignores
            // extras, so the lookup above catches a clash with any alarm for this receiver,
            // whatever its folder.
            intent.putExtra("path", listpath.toString().substring(1, listpath.toString().length() - 1));
            intent.putExtra("songtitle", listtitle.toString().substring(1, listtitle.toString().length() - 1));
            intent.putExtra("flnm", foldername);
            // cal carries the first firing time in epoch milliseconds and rndm the request code,
            // both as strings.
            intent.putExtra("cal", "" + firingCal.getTimeInMillis());
            intent.putExtra("rndm", "" + rndm);


            //pending intent that gets synch with the alarmmanager for calling intent when time has been scheduled
            PendingIntent displayIntent = PendingIntent.getBroadcast(Second.this, rndm, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY * 7 is
            // 604,800,000 ms between firings.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // repeats every week
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, displayIntent);

            Log.d("alexmorgan", "next alarm " + firingCal.getTime());
            // With several days selected, each call overwrites this key, so only the request code
            // of the last day scheduled stays under the folder name.
            idEditor.putInt(foldername, rndm);

            Log.e("uniquesend", foldername + " " + rndm);


            idEditor.commit();

        } catch (Exception e) {
            // A failure is only logged, so the save case still goes on to schedule the remaining
            // days.
            Log.e("ALARM", "ERROR IN CODE:" + e.toString());

        }

    }


    @Override
    protected void onResume() {


        // Reloads the same state as onCreate so changes made in the song picker show up; when
        // "title" is absent, the old adapter stays while the fresh lists are empty.
        sp = getSharedPreferences("Music", MODE_PRIVATE);
        spnc = getSharedPreferences("Musicid", MODE_PRIVATE);
        editor = sp.edit();
        idEditor = spnc.edit();

        fname.requestFocus();
        listtitle = new ArrayList<String>();
        listpath = new ArrayList<String>();
        listid = new ArrayList<String>();

        getIntent();


        if (sp.contains("title")) {

            String titles = sp.getString("title", null);
            String path = sp.getString("path", null);
            Log.e("title", titles);

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            listtitle = gson.fromJson(titles, type);
            listpath = gson.fromJson(path, type);

            titleadap = new ArrayAdapter<String>(Second.this, android.R.layout.simple_list_item_1, listtitle);
            songlist.setAdapter(titleadap);

        }

        try {
            titleadap.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate.
        database.close();
        super.onDestroy();
    }

}
