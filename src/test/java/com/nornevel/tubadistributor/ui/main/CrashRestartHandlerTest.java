package com.nornevel.tubadistributor.ui.main;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashRestartHandlerTest extends AppTest {

    @Test
    public void aCrashSchedulesTheMainScreenASecondLater() throws Exception {
        // a release build (not debuggable) sets it as the handler of uncaught exceptions
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashRestartHandler);
        final long crashedAt = System.currentTimeMillis();
        // a daemon thread crashes, so the looper thread the handler starts is a daemon too
        Thread crashed = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            }
        });
        crashed.setDaemon(true);
        crashed.start();
        crashed.join(10000);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= crashedAt + 3000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // from Android 12 on, a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE throws
        assertTrue(shadowOf(alarm.operation).isImmutable());
        // and the frozen process ends, so that the alarm starts the app again
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
