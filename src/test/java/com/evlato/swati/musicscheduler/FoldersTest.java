/*
 * Runs the main screen and FolderDesc under Robolectric against the real database, alarm manager
 * and preferences. Folders are created the way a user would create them, through Second and the
 * Steps helpers. Each case then starts the next screen from the Intent that the previous screen
 * started. The checks cover the name and time on each row, the animated add button, opening the
 * folder on a tap, deleting with a long press, and Back.
 */
package com.evlato.swati.musicscheduler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.evlato.swati.musicscheduler.Database.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and FolderDesc: list, add, open and delete folders, and Back. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves a folder on Second and returns the main screen that Second opens afterwards. */
    private MainActivity saveFolder(String name, int hour, int minute, int... days) {
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        Steps.save(second, name, hour, minute, days);
        // Starts MainActivity from the Intent that Second itself started, so the main screen
        // receives whatever extras Second passed.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mainScreenListsSavedFoldersWithNameAndTime() {
        saveFolder("Morning", 7, 5, R.id.m);
        ListView list = (ListView) saveFolder("Evening", 19, 30, R.id.f).findViewById(R.id.listfldr);

        assertEquals(2, list.getCount());
        assertEquals("Morning", Steps.text(Steps.row(list, 0), R.id.namelistad));
        // 7:05 is expected as "7:5", because the minute is shown without padding.
        assertEquals("7:5", Steps.text(Steps.row(list, 0), R.id.timelistad));
        assertEquals("Evening", Steps.text(Steps.row(list, 1), R.id.namelistad));
        assertEquals("19:30", Steps.text(Steps.row(list, 1), R.id.timelistad));
    }

    @Test
    public void addFolderButtonAnimatesThenOpensSecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addnewfldr).performClick();
        // The add button starts Second only after a delay, so the looper is advanced one second
        // before checking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Second.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapOpensTheTappedFolderByItsId() {
        Steps.deviceSong("Song A", "a.mp3");
        Steps.deviceSong("Song B", "b.mp3");
        // Saving "Old" and then deleting it leaves "Morning" at list position 0 with a row id
        // other than 1, so opening the wrong folder by position would show no songs or the wrong
        // ones.
        saveFolder("Old", 8, 0, R.id.s);
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        Steps.pickSong(second, 0);
        Steps.pickSong(second, 1);
        Steps.save(second.get(), "Morning", 7, 0, R.id.m, R.id.f);
        DBHandler db = new DBHandler(context);
        db.deleteFolder(db.getAllfolder().get(0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.click((ListView) main.findViewById(R.id.listfldr), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        FolderDesc folder = Robolectric.buildActivity(FolderDesc.class, open).setup().get();

        assertEquals("Morning", Steps.text(folder.getWindow().getDecorView(), R.id.titless));
        // Whitespace between the day names is collapsed before the day text is compared.
        assertEquals("Monday Friday", Steps.text(folder.getWindow().getDecorView(), R.id.daysname).replaceAll("\\s+", " ").trim());
        ListView songs = (ListView) folder.findViewById(R.id.songslistv);
        assertEquals(2, songs.getCount());
        assertEquals("Song A", songs.getItemAtPosition(0).toString().trim());
        assertEquals("Song B", songs.getItemAtPosition(1).toString().trim());
    }

    @Test
    public void longPressAndYesCancelsTheAlarmAndDeletesTheFolder() {
        saveFolder("Morning", 7, 0, R.id.m);
        MainActivity main = saveFolder("Evening", 19, 0, R.id.f);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each folder sets one alarm for each selected day, so two one-day folders give two
        // alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        ListView list = (ListView) main.findViewById(R.id.listfldr);
        // Calls the long-click listener directly with row 0, the Morning folder.
        list.getOnItemLongClickListener().onItemLongClick(list, Steps.row(list, 0), 0, 0);
        Steps.yes();

        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The remaining alarm's PendingIntent still carries the folder name "Evening" as "flnm",
        // which shows that the cancelled alarm was Morning's.
        assertEquals("Evening", shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("flnm"));
        assertEquals(1, new DBHandler(context).getAllfolder().size());
        assertEquals(1, list.getCount());
        assertEquals("Evening", Steps.text(Steps.row(list, 0), R.id.namelistad));
    }

    @Test
    public void backGoesToTheHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();

        // Back starts the launcher's home screen and closes the main screen.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
