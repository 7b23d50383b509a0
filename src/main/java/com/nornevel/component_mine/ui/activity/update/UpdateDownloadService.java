/*
 * Runs the APK download as a started service and shows its progress in a custom ongoing
 * notification. onHandleIntent starts a new ApkDownloadTask only when none is running. The task
 * reports back through the handler field, which updates the progress bar, hands the finished file
 * to ApkInstaller, and on failure cancels the task and the notification. The binder returned by
 * onBind has no methods.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.ui.activity.appset.AppSetActivity;

public class UpdateDownloadService extends IntentService {
    private Context context = this;
    public UpdateDownloadService() {
        super("Download");
    }

    private boolean finished = false;
    private int progress;
    private DownloadBinder binder;
    private NotificationManager notificationManager;
    private ApkDownloadTask downloadTask;
    private boolean stopped;
    private RemoteViews notificationView;
    private Notification notification;

    /**
     * Created without a Looper, so it is tied to the thread that constructs the service, and the
     * task's messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing the task lets a later start begin a new download; installation is
                    // then attempted right away.
                    downloadTask = null;
                    //下载完成
                    Intent intent = ApkInstaller.buildInstallIntent();
                    ApkInstaller.getInstance().install(intent);
                    break;
                case 1:
                    int downloadPercent = msg.arg1;
                    // Below 100 only the text and bar change; at 100 the notification becomes
                    // tappable to install, and the service stops.
                    if (downloadPercent < 100) {
                        notificationView.setTextViewText(R.id.tv_progress, downloadPercent + "%");
                        notificationView.setProgressBar(R.id.progressbar, 100, downloadPercent, false);
                        notificationManager.notify(0, notification);
                    } else {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        Intent installIntent = ApkInstaller.buildInstallIntent();
                        // When no install intent can be built, the PendingIntent is null and
                        // tapping the notification does nothing.
                        PendingIntent pendingIntent = installIntent == null ? null : PendingIntent.getActivity(context, 0,
                                installIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        notification.contentIntent = pendingIntent;
                        notificationView.setTextViewText(R.id.tv_progress, "");
                        notificationView.setTextViewText(R.id.name, "下载完成");
                        notificationView.setProgressBar(R.id.progressbar, 100, 100, false);
                        notificationManager.notify(0, notification);
                        finished = true;

                        // The service stops, but the notification stays posted and is marked
                        // auto-cancel.
                        stopSelf();
                    }

                    // Posts the notification again after either branch.
                    notificationManager.notify(0, notification);
                    break;
                case 2:

                    // Cancels the task if it is still held, then stops the service and removes the
                    // notification.
                    if (downloadTask != null)
                        downloadTask.cancel();
                    stopSelf();
                    notificationManager.cancel(0);
                    break;
            }
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stops a second download from starting while one is running; otherwise progress is reset
        // and a fresh notification is shown before the task starts.
        if (downloadTask == null || !downloadTask.isRunning()) {
            progress = 0;
            showNotification();
            startDownload();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created before any intent is handled, because showNotification needs the
        // notification manager.
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public class DownloadBinder extends Binder {

    }

    /**
     * Posts notification id 0, the same id the handler updates and cancels, so every state
     * replaces one entry.
     */
    private void showNotification() {
        long when = System.currentTimeMillis();
        notification = new Notification(R.mipmap.app_logo, "开始下载", when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationView = new RemoteViews(getPackageName(), R.layout.update_notification_layout);
        notificationView.setTextViewText(R.id.name, "正在下载···");
        notification.contentView = notificationView;
        Class<?> destinationClass = ARouter.getInstance().build("/d/d").getDestination();
        Intent intent = new Intent(context, AppSetActivity.class);
        notificationManager.notify(0,notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void startDownload() {
        // Starts the task with the static URL from UpdateNewApk; the task posts back to this
        // service's handler.
        stopped = false;
        downloadTask = new ApkDownloadTask(handler);
        downloadTask.execute(new String[]{UpdateNewApk.downloadUrl});
    }

}
