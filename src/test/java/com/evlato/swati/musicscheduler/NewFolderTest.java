/*
 * Drives Second, the screen that builds a new folder, together with SongsActivity under
 * Robolectric. It checks that picked songs stay at matching indexes in the "Music" preferences,
 * that a picked song can be dropped, and that Save writes a database row and weekly alarms. It
 * also checks that a missing name or day is refused, that Back asks before clearing, and that a
 * refused storage permission closes Second. JUnit builds a new instance for every case, so every
 * case gets its own freshly set-up Second from the field initialisers.
 */
package com.evlato.swati.musicscheduler;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.swati.musicscheduler.Database.DBHandler;
import com.evlato.swati.musicscheduler.model.SongsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second, the new folder screen, with SongsActivity: pick and drop songs, save, Back, permission. */
@RunWith(RobolectricTestRunner.class)
public class NewFolderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences music = context.getSharedPreferences("Music", Context.MODE_PRIVATE);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final ActivityController<Second> controller = Robolectric.buildActivity(Second.class).setup();
    private final Second second = controller.get();

    /**
     * Picking goes through SongsActivity, so each pick also writes the title, path and id arrays.
     */
    private ActivityController<Second> withTwoSongs() {
        Steps.deviceSong("Song A", "a.mp3");
        Steps.deviceSong("Song B", "b.mp3");
        Steps.pickSong(controller, 0);
        Steps.pickSong(controller, 1);
        return controller;
    }

    private static String[] titles(ListView list) {
        String[] titles = new String[list.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.getItemAtPosition(i).toString();
        }
        return titles;
    }

    /**
     * A day button's background shows whether the day is selected: mipmap org when selected and
     * mipmap rec when not, as the assertions below show.
     */
    private static int background(View day) {
        return shadowOf(day.getBackground()).getCreatedFromResId();
    }

    private void back() {
        // Sends a Back key-down through the window, the way a device delivers it, instead of
        // calling onBackPressed.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pickedSongsAreListedAndStoredAtOneIndex() {
        withTwoSongs();

        assertArrayEquals(new String[]{"Song A", "Song B"}, titles((ListView) second.findViewById(R.id.snglist)));
        assertEquals("[\"Song A\",\"Song B\"]", music.getString("title", null));
        // The media store picks the directory, so only the file name, the order and the array
        // shape are matched.
        assertTrue(music.getString("path", null).matches("\\[\".*/a[^/]*\\.mp3\",\".*/b[^/]*\\.mp3\"]"));
        assertTrue(music.getString("id", null).matches("\\[\"\\d+\",\"\\d+\"]"));
    }

    @Test
    public void tapAndYesDropsAPickedSong() {
        withTwoSongs();
        Steps.click((ListView) second.findViewById(R.id.snglist), 0);
        // Yes on the confirmation dialog removes entry 0 from the list and from all three arrays
        // at once.
        Steps.yes();

        assertArrayEquals(new String[]{"Song B"}, titles((ListView) second.findViewById(R.id.snglist)));
        assertEquals("[\"Song B\"]", music.getString("title", null));
        assertTrue(music.getString("path", null).matches("\\[\".*/b[^/]*\\.mp3\"]"));
        assertTrue(music.getString("id", null).matches("\\[\"\\d+\"]"));
    }

    @Test
    public void saveStoresTheFolderAndSetsAWeeklyAlarmForTheDay() {
        // f is tapped here and again inside save, so it ends up deselected; only Monday is saved,
        // which gives one alarm.
        second.findViewById(R.id.f).performClick();
        assertEquals(R.mipmap.org, background(second.findViewById(R.id.f)));
        Steps.save(second, "Morning", 7, 30, R.id.m, R.id.f);
        assertEquals(R.mipmap.org, background(second.findViewById(R.id.m)));
        assertEquals(R.mipmap.rec, background(second.findViewById(R.id.f)));

        List<SongsModel> folders = new DBHandler(context).getAllfolder();
        assertEquals(1, folders.size());
        assertEquals("Morning", folders.get(0).getName());
        assertEquals("Monday", folders.get(0).getDay());
        assertEquals("7:30", folders.get(0).getTime());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm repeats every seven days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(alarm.triggerAtTime);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(Calendar.MONDAY, fires.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, fires.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, fires.get(Calendar.MINUTE));
        // The alarm's request code is the int stored under the folder's name in "Musicid", which
        // lets the alarm be found again later to cancel it.
        assertEquals(context.getSharedPreferences("Musicid", Context.MODE_PRIVATE).getInt("Morning", 0),
                shadowOf(alarm.operation).getRequestCode());

        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void saveWithoutANameOrADayIsRefused() {
        // Empty name: the name field shows an error, and nothing is saved.
        Steps.save(second, "", 7, 30, R.id.m);
        assertEquals("enter name", ((EditText) second.findViewById(R.id.fname)).getError().toString());

        // Tapping m again deselects it, because the refused save had already tapped it once, so
        // this save has no day and is refused with a toast.
        second.findViewById(R.id.m).performClick();
        Steps.save(second, "Morning", 7, 30);
        assertEquals("Select atleast one day", ShadowToast.getTextOfLatestToast());

        assertTrue(new DBHandler(context).getAllfolder().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(second.isFinishing());
    }

    @Test
    public void backAsksAndYesClearsThePickedSongs() {
        withTwoSongs();
        back();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you Sure?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Steps.yes();

        // Yes removes every key in "Music", not only the picked songs.
        assertTrue(music.getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void backAfterARefusedSaveStillAsks() {
        // Even after a save is refused, Back must still show the confirmation dialog and keep the
        // screen open.
        Steps.save(second, "", 7, 30);
        back();

        assertEquals("Are you Sure?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(second.isFinishing());
    }

    @Test
    public void everyDayOfEveryFolderKeepsItsOwnAlarm() {
        // 14 folders with all 7 days give 98 alarms; fewer would mean two alarms shared a request
        // code and one replaced the other.
        for (int folder = 0; folder < 14; folder++) {
            Steps.save(Robolectric.buildActivity(Second.class).setup().get(), "Folder " + folder, 7, 30,
                    R.id.m, R.id.t, R.id.w, R.id.th, R.id.f, R.id.s, R.id.su);
        }
        assertEquals(14 * 7, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        // Second requests the permission at start-up; answering DENIED must finish it.
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(second.isFinishing());
    }
}
