/*
 * Handles each alarm broadcast from the weekly alarms. It shows a toast, starts Displaysong with
 * the alarm's extras passed through, and posts an ongoing notification whose tap opens Displaysong
 * again with the same extras plus see = 1. The extras are held in fields between onReceive and
 * showNotification. The nested ActionReceiver cancels a notification by the id in its "noti_id"
 * extra.
 */
package com.evlato.swati.musicscheduler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

public class alarmreceiver  extends BroadcastReceiver {

String songtitle, path ,cals , flnm , rndms;


    @Override
    public void onReceive(Context context, Intent intent) {


        // Kept in fields because showNotification reads them, so they must be assigned before it
        // is called.
        songtitle = intent.getStringExtra("songtitle");
        path = intent.getStringExtra("path");
        flnm = intent.getStringExtra("flnm");
        rndms = intent.getStringExtra("rndm");
        cals = intent.getStringExtra("cal");



        Log.e("thisis",songtitle+"           "+path);

        Toast.makeText(context, "Time to hear" + " " + flnm, Toast.LENGTH_LONG).show();


        //opens Displaysong with the details of the alarm that fired

        Intent i = new Intent(context, Displaysong.class);


        i.putExtra("path", path);
        i.putExtra("songtitle", songtitle);
        i.putExtra("flnm", flnm);
        i.putExtra("cal", ""+cals);
        i.putExtra("rndm", ""+rndms);

        // A receiver context has no task of its own, so NEW_TASK is needed to start an activity
        // from it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        context.startActivity(i);


        showNotification(context,flnm);
    }


// shows an ongoing notification that opens Displaysong
    public void showNotification(Context context, String message) {
        Intent intent = new Intent(context, Displaysong.class);


        intent.setAction("Stop");
        intent.putExtra("path", path);
        intent.putExtra("songtitle", songtitle);
        intent.putExtra("flnm", flnm);
        // see = 1 and the "Stop" action are the only differences from the intent started in
        // onReceive.
        intent.putExtra("see", 1);
        intent.putExtra("cal", ""+cals);
        intent.putExtra("rndm", ""+rndms);



        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent, its
        // extras replaced by the latest alarm's.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder)
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.micon)
                        .setTicker(message)
                        .setContentTitle("Music Scheduler")
                        .setContentText("Playing from Folder " + message)
                        .setContentIntent(pIntent).setAutoCancel(false)
                .setOngoing(true)
                ;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// notificationID allows you to update or cancel the notification later on
        mNotificationManager.notify(0, mBuilder.build());


    }




    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Falls back to 0, the id showNotification posts with, when the extra is missing.
                int noti_id = intent.getIntExtra("noti_id", 0);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(noti_id);
        }}


    }



}
