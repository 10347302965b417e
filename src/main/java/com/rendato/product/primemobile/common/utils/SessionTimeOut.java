/*
 * Tracks idle time for a logged-in session through one shared instance. resetTimerDisableClick
 * starts a session and schedules SessionTimeoutTask after sessionDelay seconds; checkingPing on
 * user activity restarts that countdown. Once timedOut is set, the next checkingPing or onResume
 * calls the listener once with the latest context. The flags are read and changed here under the
 * instance lock, and the listener runs outside it.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.ASessionTimeoutListener;
import com.rendato.product.primemobile.ui.view.LoginScreen;

import java.util.Timer;

/**
 * The idle timeout of a logged-in session. A timer marks the session as timed out after the
 * session delay without activity; the next resume or touch then runs the timeout listener.
 */
public class SessionTimeOut {
    public static final String TAG = SessionTimeOut.class.getSimpleName();
    /** The activity that a logout returns to. */
    public static Class<?> loginActivityClass = LoginScreen.class;
    /**
     * Package-visible; getInstance creates it on first use and reuses it afterwards.
     */
    static SessionTimeOut instance;

    /**
     * Package-visible so it can be set from outside this class; reportTimeout consumes it.
     */
    boolean timedOut;
    /**
     * Stays true after a report until resetTimerDisableClick, which blocks a second report of the
     * same session.
     */
    boolean timeoutDialogShowing;
    private Context context;
    /**
     * The default listener is a SessionTimeoutHandler bound to this instance;
     * setSessionTimeoutListener replaces it.
     */
    private ASessionTimeoutListener listener = new SessionTimeoutHandler(this);
    private Timer timer;
    /** Seconds without activity before the session times out. */
    private int sessionDelay = 300;
    /** Whether a timeout is reported: true while a session is active. */
    private boolean msgLogout;

    public static synchronized SessionTimeOut getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTimeOut();
        }
        // Every call replaces the stored context, so the listener receives the context of the
        // latest caller.
        instance.context = context;
        return instance;
    }

    public void setSessionTimeoutListener(ASessionTimeoutListener listener) {
        this.listener = listener;
    }

    public void setSessionDelay(Integer seconds) {
        // A null Integer throws on unboxing. A running countdown keeps its old delay; the new one
        // applies from the next restart.
        this.sessionDelay = seconds;
    }

    public void setMsgLogout(boolean msgLogout) {
        this.msgLogout = msgLogout;
    }

    /** Starts a session period: the timer starts again and a timeout will be reported. */
    public synchronized void resetTimerDisableClick() {
        // Clears a pending timeout and the dialog flag before scheduling, so a timeout from an
        // earlier session is not reported.
        timedOut = false;
        timeoutDialogShowing = false;
        msgLogout = true;
        restartTimer();
    }

    /** User activity: reports a timeout that has passed, or else restarts the timer. */
    public void checkingPing() {
        // After a timeout is reported the timer is not restarted; only resetTimerDisableClick
        // starts it again.
        if (!reportTimeout()) {
            restartTimer();
        }
    }

    public void onResume() {
        // Only reports; unlike checkingPing it never restarts the timer, so coming back to the app
        // does not extend the session.
        reportTimeout();
    }

    /** The timer keeps running while the app is in the background. */
    public void onPause() {
    }

    private synchronized void restartTimer() {
        if (timer != null) {
            // Only one countdown is live: cancel drops the old timer's pending task.
            timer.cancel();
        }
        // true makes the timer thread a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        // The delay is turned into milliseconds as a long: 300 seconds gives 300000 ms, and 1000L
        // keeps large delays from overflowing int.
        timer.schedule(new SessionTimeoutTask(this), sessionDelay * 1000L);
    }

    private boolean reportTimeout() {
        synchronized (this) {
            // Reports only when timed out, a session is active and no dialog is up; otherwise it
            // returns false and changes nothing.
            if (!timedOut || !msgLogout || timeoutDialogShowing) {
                return false;
            }
            // The flags change before the listener runs, so a concurrent ping cannot report the
            // same timeout again.
            timedOut = false;
            msgLogout = false;
            timeoutDialogShowing = true;
        }
        // Called outside the lock, so a slow listener does not hold up other callers.
        listener.run(context);
        return true;
    }
}
