/*
 * Follows a folder from its alarm to playback under Robolectric. The alarm Intent reaches
 * alarmreceiver, which shows a toast, posts an ongoing notification and starts Displaysong, and
 * Displaysong plays the songs one after another. fireAlarm registers three one-second media files
 * and delivers an alarm Intent directly. Players run in the ASSERT mode, so a call made in the
 * wrong player state fails the case. The checks cover the song order, the end of the list, opening
 * from the notification, stopping, Back, ActionReceiver and MusicController.
 */
package com.evlato.swati.musicscheduler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm, its notification and Displaysong's playback; ActionReceiver and MusicController. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** An alarm for a folder of three songs, one second each, as Second sets it, reaches alarmreceiver. */
    private Intent fireAlarm() {
        // Each file is registered with a duration of 1000 ms and 0 ms preparation, so advancing
        // the clock one second finishes a song.
        for (String song : new String[]{"/m/a.mp3", "/m/b.mp3", "/m/c.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Paths and titles are passed as comma-plus-space separated lists, matched up by index.
        Intent alarm = new Intent(context, alarmreceiver.class)
                .putExtra("path", "/m/a.mp3, /m/b.mp3, /m/c.mp3").putExtra("songtitle", "A, B, C")
                .putExtra("flnm", "Morning").putExtra("cal", "1500").putExtra("rndm", "42");
        new alarmreceiver().onReceive(context, alarm);
        // The receiver starts its activity through the application context, so the started Intent
        // is read from the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Like a device's, a player throws when called in a state that does not allow the call. */
    @Before
    public void strictPlayers() {
        // Applied to every player created from then on, so every test runs with strict players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    }

    private static void assertPlaying(String path, MediaPlayer player) {
        assertTrue(shadowOf(player).isReallyPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
    }

    @Test
    public void savedAlarmReachesTheReceiverWhichStartsTheFolderAndNotifies() throws Exception {
        Steps.deviceSong("Song A", "a.mp3");
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        Steps.pickSong(second, 0);
        Steps.save(second.get(), "Morning", 7, 30, R.id.m);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);
        // Sends the real scheduled PendingIntent, and idling the looper delivers it to the
        // receiver.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        assertEquals("Time to hear Morning", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Displaysong.class.getName(), started.getComponent().getClassName());
        assertEquals("Morning", started.getStringExtra("flnm"));
        assertEquals("Song A", started.getStringExtra("songtitle"));
        assertTrue(started.getStringExtra("path").endsWith(".mp3"));
        // The Intent that starts playback has no "see" extra, while the notification's Intent has
        // one; that difference is the only thing telling Displaysong whether to play or just show
        // the list.
        assertFalse(started.hasExtra("see"));

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Playing from Folder Morning", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Displaysong.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra("see"));
    }

    @Test
    public void playsTheSongsInOrderThenEndsAndCancelsTheNotification() {
        Displaysong player = Robolectric.buildActivity(Displaysong.class, fireAlarm()).setup().get();
        // The first song plays on mPlayer and the songs after it play on p.
        assertPlaying("/m/a.mp3", player.mPlayer);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying("/m/b.mp3", player.p);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying("/m/c.mp3", player.p);
        assertNotNull(shadowOf(notifications).getNotification(0));
        // Advancing past the third song's end shows "End of list", goes home and removes the
        // notification.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals("End of list", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void notificationOpensTheListAndATapPlaysThatSong() {
        fireAlarm();
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        Displaysong player = Robolectric.buildActivity(Displaysong.class, open).setup().get();
        // Opened from the notification, nothing plays until a row is tapped.
        assertNull(player.mPlayer);

        Steps.click((ListView) player.findViewById(R.id.listdiaplay), 2);
        assertPlaying("/m/c.mp3", player.mPlayer);
        // Opening b then fails with an IOException; tapping row 0 afterwards must still play a, so
        // a failed song does not leave the player stuck.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/m/b.mp3"), new IOException("gone"));
        Steps.click((ListView) player.findViewById(R.id.listdiaplay), 1);
        Steps.click((ListView) player.findViewById(R.id.listdiaplay), 0);
        assertPlaying("/m/a.mp3", player.mPlayer);
    }

    @Test
    public void stopReleasesThePlayersAndBackThenCloses() {
        Displaysong player = Robolectric.buildActivity(Displaysong.class, fireAlarm()).setup().get();
        MediaPlayer first = player.mPlayer;
        player.findViewById(R.id.stop).performClick();

        assertNull(player.mPlayer);
        assertNull(player.p);
        // The first player reaches END, which means it was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        player.onBackPressed();
        assertNull(shadowOf(notifications).getNotification(0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void backWhilePlayingGoesHomeAndKeepsPlaying() {
        Displaysong player = Robolectric.buildActivity(Displaysong.class, fireAlarm()).setup().get();
        player.onBackPressed();

        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        // Back while a song plays leaves the activity alive and keeps the current song playing.
        assertPlaying("/m/a.mp3", player.mPlayer);
    }

    @Test
    public void actionReceiverCancelsTheNotificationWithTheGivenId() {
        fireAlarm();
        // Posts the same notification again under id 3, so the two ids can be told apart.
        notifications.notify(3, shadowOf(notifications).getNotification(0));
        alarmreceiver.ActionReceiver receiver = new alarmreceiver().new ActionReceiver();

        receiver.onReceive(context, new Intent().putExtra("noti_id", 3));
        assertNull(shadowOf(notifications).getNotification(3));
        assertNotNull(shadowOf(notifications).getNotification(0));
        // With no "noti_id" extra, the receiver cancels id 0.
        receiver.onReceive(context, new Intent());
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void musicControllerStaysShownAfterHide() {
        Displaysong activity = Robolectric.buildActivity(Displaysong.class, fireAlarm()).setup().get();
        MusicController controller = new MusicController(activity);
        controller.setMediaPlayer(new VideoView(activity));
        controller.setAnchorView(activity.findViewById(R.id.listdiaplay));
        controller.show();
        controller.hide();

        // hide() does not dismiss this controller.
        assertTrue(controller.isShowing());
    }
}
