/*
 * Gathers the user actions shared by the test classes: adding a song to the media store, picking
 * it through SongsActivity, filling in and saving Second, tapping Yes, and reading list rows. Each
 * step goes through the same views and click handlers a user would touch.
 */
package com.evlato.swati.musicscheduler;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the screens, shared by the tests.
 */
final class Steps {
    /**
     * Only the static methods are used; the class is never instantiated.
     */
    private Steps() {
    }

    /** Adds a song file to the device's media store, which Robolectric keeps and which sets its path. */
    static void deviceSong(String title, String fileName) {
        // Only the title and file name are given; the media store supplies the id and the full
        // path.
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    /** Opens SongsActivity from Second's floating button and picks the song at this position. */
    static void pickSong(ActivityController<Second> second, int position) {
        // The floating button's Intent opens SongsActivity, and a tap there writes the pick to
        // "Music" and finishes it.
        second.get().findViewById(R.id.fabs).performClick();
        Intent picker = shadowOf(second.get()).getNextStartedActivity();
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class, picker).setup().get();
        click((ListView) songs.findViewById(R.id.songs), position);
        // Pausing and resuming Second makes it run its resume step, as it would on returning from
        // SongsActivity, so the new pick shows up.
        second.pause().resume();
    }

    /** Names a folder, taps its days, sets the time and taps Save. */
    static void save(Second second, String name, int hour, int minute, int... days) {
        ((EditText) second.findViewById(R.id.fname)).setText(name);
        // Each listed day is tapped once, which toggles it, so an already selected day ends up
        // deselected.
        for (int day : days) {
            second.findViewById(day).performClick();
        }
        TimePicker picker = (TimePicker) second.findViewById(R.id.timepckrr);
        // Hour is on the 24-hour clock, so 19 means 7 p.m.
        picker.setHour(hour);
        picker.setMinute(minute);
        second.findViewById(R.id.save).performClick();
    }

    /** Taps Yes in the dialog on screen. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button, such as closing the dialog and refreshing a list,
        // run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, whether or not the row is on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        // Fires the ListView's item-click listener with the adapter's id for that position.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
