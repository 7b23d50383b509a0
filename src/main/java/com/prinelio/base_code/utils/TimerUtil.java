package com.prinelio.base_code.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The 60 s wait before another SMS code may be asked for, shown on the "get code" button: while
 * it runs the button is disabled and counts down; at the end it gets its text back and is enabled.
 * The end time is kept per screen, so a screen opened again resumes the countdown
 * (resumeIfRunning).
 */
public class TimerUtil {

    private static final long DURATION_MS = 60 * 1000;
    /** End time (elapsedRealtime) of the countdown of each screen class. */
    private static final Map<String, Long> END_TIMES = new HashMap<>();

    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView button;
    private CharSequence idleText;

    /** True while the countdown runs. */
    public boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = remainingMs();
            if (left <= 0) {
                finishCountdown();
                return;
            }
            if (button != null) {
                button.setText((left + 999) / 1000 + "s");
            }
            handler.postDelayed(this, Math.min(1000, left));
        }
    };

    public TimerUtil(Activity activity) {
        this.key = activity.getClass().getName();
    }

    public void setButton(TextView button) {
        this.button = button;
        this.idleText = button.getText();
    }

    /** Starts a new 60 s countdown. */
    public void start() {
        END_TIMES.put(key, SystemClock.elapsedRealtime() + DURATION_MS);
        startTicking();
    }

    /** Continues a countdown this screen started earlier, if it has not ended yet. */
    public void resumeIfRunning() {
        if (remainingMs() > 0) {
            startTicking();
        } else {
            END_TIMES.remove(key);
            running = false;
        }
    }

    /** Stops ticking on this button and gives it its text back; a running countdown is dropped. */
    public void reset() {
        handler.removeCallbacks(tick);
        END_TIMES.remove(key);
        running = false;
        if (button != null) {
            button.setText(idleText);
            button.setEnabled(true);
        }
    }

    /** Same as the field running. */
    public boolean isRuning() {
        return running;
    }

    private void startTicking() {
        running = true;
        if (button != null) {
            button.setEnabled(false);
        }
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void finishCountdown() {
        handler.removeCallbacks(tick);
        END_TIMES.remove(key);
        running = false;
        if (button != null) {
            button.setText(idleText);
            button.setEnabled(true);
            // The screens flip the button's selected state when the countdown starts (each in
            // its own sense); the end flips it back.
            button.setSelected(!button.isSelected());
        }
    }

    private long remainingMs() {
        Long end = END_TIMES.get(key);
        return end == null ? 0 : end - SystemClock.elapsedRealtime();
    }
}
