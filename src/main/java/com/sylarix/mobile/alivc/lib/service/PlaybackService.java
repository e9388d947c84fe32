/*
 * Foreground service whose only job is to post a custom notification with a play or pause button
 * and a tap-to-open action. Playback state lives in intent extras, not fields: createNotification
 * reads the title and playing flag, and the button's broadcast carries the flipped flag so
 * Receiver can rebuild the notification in the new state. start records the calling activity in
 * sClazz for the open action, and stop ends the service.
 */
package com.sylarix.mobile.alivc.lib.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sylarix.mobile.alivc.lib.R;

public class PlaybackService extends Service {

    /**
     * Shared by startForeground and Receiver's notify, so each rebuild replaces the service's
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final String CHANNEL_ID = "sylarix_playback";
    
    static final String K_TITLE = "title";
    static final String K_PLAYING = "isPlaying";
    
    /**
     * Static, so it persists between calls; when it is null the notification falls back to the
     * package's launch intent.
     */
    static Class<? extends Activity> sClazz;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 解决 android 26以上 的 Context.startForegroundService() did not then call Service.startForeground()
        // 必须的步骤。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String xmppServiceChannel = CHANNEL_ID;
            CharSequence xmppServiceName = "Live Playback";
            int xmppServiceImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(xmppServiceChannel, xmppServiceName, xmppServiceImportance);
            NotificationManagerCompat.from(this).createNotificationChannel(notificationChannel);
        }
        
        // The intent can be null when the system restarts the service, since super returns a
        // sticky mode; the empty intent then yields a null title and the play button.
        startForeground(NOTIFICATION_ID, createNotification(this, intent != null ? intent : new Intent()).build());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("PlaybackService", "onDestroy：销毁");
        super.onDestroy();
    }

    public static class Receiver extends BroadcastReceiver {
        
        public static final String ACTION_PLAY = "com.sylarix.mobile.cnfin.LIVE_PLAY";
        public static final String ACTION_PAUSE = "com.sylarix.mobile.cnfin.PAUSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: tapping pause on a playing notification sends ACTION_PAUSE with isPlaying
            // false, so this rebuild shows the play icon, and its next tap sends ACTION_PLAY with
            // true.
            NotificationCompat.Builder builder = createNotification(context, intent);
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        }
    }
    
    
    public static NotificationCompat.Builder createNotification(Context context, Intent intent) {
        String title = intent.getStringExtra(K_TITLE);
        boolean isPlaying = intent.getBooleanExtra(K_PLAYING, false);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_playback_content);
        contentView.setTextViewText(R.id.notify_title, title);// 通知的标题。
        PendingIntent contentPendingIntent = null;
        if(isPlaying) {
            // Request codes 0 and 1 keep the pause and play PendingIntents distinct, so
            // FLAG_UPDATE_CURRENT rewrites only the matching one's extras.
            contentPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(Receiver.ACTION_PAUSE).putExtra(K_TITLE, title).putExtra(K_PLAYING, false), PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setImageViewResource(R.id.notify_btn, R.drawable.vod_pause);
            contentView.setOnClickPendingIntent(R.id.notify_btn, contentPendingIntent);
        } else {
            contentPendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(Receiver.ACTION_PLAY).putExtra(K_TITLE, title).putExtra(K_PLAYING, true), PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setImageViewResource(R.id.notify_btn, R.drawable.vod_play);
            contentView.setOnClickPendingIntent(R.id.notify_btn, contentPendingIntent);
        }
        // 开启应用
        Intent launchIntent = sClazz != null ? new Intent(context, sClazz) : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A null launch intent leaves the notification without a tap action.
        PendingIntent launchAppPendingIntent = launchIntent == null ? null : PendingIntent.getActivity(context, 10, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(false) //点击后是否自动取消
                .setSmallIcon(R.drawable.ic_notify_logo)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentView)
                .setContentIntent(launchAppPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    }
    
    public static boolean start(Activity activity, String title, boolean isPlaying) {
        boolean isOk = false;
        
        try {
            // Below API 26 nothing starts and false is returned, and sClazz keeps its previous
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sClazz = activity.getClass();
                Intent intent = new Intent(activity, PlaybackService.class).putExtra(K_TITLE, title).putExtra(K_PLAYING, isPlaying);
                // startForegroundService obliges onStartCommand to call startForeground soon
                // after, which it does on every start.
                activity.startForegroundService(intent);
                isOk = true;
                Log.d("PlaybackService", "开启后台播放....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOk;
    }

    public static boolean stop(Context context) {
        boolean isOk = false;
        try {
            Log.d("PlaybackService", "停止后台播放....");
            // stopService returns true only if the service was running; stopping it also removes
            // its foreground notification.
            isOk = context.stopService(new Intent(context, PlaybackService.class));// 关闭播放服务，取消通知栏
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

}
