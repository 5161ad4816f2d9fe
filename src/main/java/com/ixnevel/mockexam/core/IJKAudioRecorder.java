/*
 * Plays one audio clip at a time through a single MediaPlayer owned by the main thread: every call
 * posts its work to the main Handler, so calls from any thread take effect in order. onPlay resets
 * the shared state under the instance lock and bumps a play id. Posted work for an older id is
 * skipped, and the listeners ignore a player that is no longer current. The clip's length and the
 * way it ended are saved, so regist can replay them to a callback registered late, while
 * onDuration and end pass them to a callback already registered.
 */
package com.ixnevel.mockexam.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.utils.LogUtils;

/**
 * The exam's one audio player, on the framework's MediaPlayer. The player is driven on the main
 * thread, so calls from any thread keep their order. What happens to a clip (its length, its end
 * or an error) goes to the callback registered for it; a callback registered after onPlay still
 * gets what happened in between.
 */
public class IJKAudioRecorder {
    /**
     * How the current clip ended; END_NONE while it is still preparing or playing, in which case
     * regist reports no end.
     */
    private static final int END_NONE = 0;
    private static final int END_COMPLETE = 1;
    private static final int END_ERROR = 2;
    private static final IJKAudioRecorder INSTANCE = new IJKAudioRecorder();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private MediaPlayer mPlayer;
    private AudioStateCallback mCallback;
    /**
     * Stays -1 until the clip is prepared; regist reports a length only when it is 0 or more.
     */
    private long mDuration = -1;
    private int mEnd = END_NONE;
    /**
     * Volatile so isPlaying can read it from any thread without the lock.
     */
    private volatile boolean mPlaying;
    /**
     * Counts onPlay calls; posted play work runs only while its id is still the latest.
     */
    private int mPlayId;

    public static IJKAudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Plays url (a file path or a URL); a clip still playing is dropped without a report.
     *
     * @param autoStart false only prepares the clip and reports its length
     */
    public void onPlay(boolean autoStart, String url) {
        int playId;
        synchronized (this) {
            // Example: onPlay A gets id 1, and onPlay B, called before the main thread runs, gets
            // id 2; A's posted work then returns at once and only B is played.
            playId = ++mPlayId;
            // The previous clip's callback is dropped here, so nothing more is reported to it.
            mCallback = null;
            mDuration = -1;
            mEnd = END_NONE;
            mPlaying = true;
        }
        mMainHandler.post(() -> {
            synchronized (this) {
                if (playId != mPlayId) {
                    return;
                }
            }
            // Releases the previous clip's player, if any, before the new one becomes current.
            release();
            MediaPlayer player = new MediaPlayer();
            mPlayer = player;
            // Preparing is asynchronous; comparing with mPlayer drops a prepare that arrives after
            // another clip or a stop has replaced or released this player.
            player.setOnPreparedListener(mp -> {
                if (mp == mPlayer) {
                    onDuration(mp.getDuration());
                    if (autoStart) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(mp -> end(mp, END_COMPLETE));
            player.setOnErrorListener((mp, what, extra) -> {
                LogUtils.error("play failed: " + url + " (" + what + ", " + extra + ")");
                end(mp, END_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                LogUtils.error("play failed: " + url + " " + e);
                end(player, END_ERROR);
            }
        });
    }

    /**
     * The callback of the clip last given to onPlay; it is told at once what already happened.
     */
    public void regist(AudioStateCallback callback) {
        long duration;
        int end;
        synchronized (this) {
            // The three values are read together under the lock, so the length and end passed on
            // belong to the same clip as the callback.
            mCallback = callback;
            duration = mDuration;
            end = mEnd;
        }
        if (duration >= 0) {
            callback.audioUrlDuration(duration);
        }
        // Nothing is reported while the clip has not ended (END_NONE).
        report(callback, end);
    }

    public synchronized void unregist() {
        mCallback = null;
    }

    /**
     * True from onPlay until the clip ends, is stopped or paused.
     */
    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Stops the clip and reports it complete, so whoever waits for its end goes on.
     */
    public void stopWithEndCallBack() {
        // Cleared at once so isPlaying is false even before the posted stop runs.
        mPlaying = false;
        // mPlayer is read when the posted work runs, so this ends whichever clip is current then;
        // with no player, end returns without a report.
        mMainHandler.post(() -> end(mPlayer, END_COMPLETE));
    }

    /**
     * Stops the clip without a report.
     */
    public void stopPlaying() {
        mPlaying = false;
        // The player is released without setting mEnd, so a callback registered afterwards hears
        // no end.
        mMainHandler.post(this::release);
    }

    public void pausePlaying() {
        mPlaying = false;
        mMainHandler.post(() -> {
            // Only a player that is playing is paused; the clip keeps mEnd at END_NONE.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        });
    }

    private void onDuration(long duration) {
        AudioStateCallback callback;
        synchronized (this) {
            // Runs on the main thread from the prepared listener; the callback is called outside
            // the lock, so it may call back into this class.
            mDuration = duration;
            callback = mCallback;
        }
        if (callback != null) {
            callback.audioUrlDuration(duration);
        }
    }

    /**
     * Ends the clip of player, when it is still the current one, and reports how it ended.
     */
    private void end(MediaPlayer player, int end) {
        // Runs on the main thread; a report for a player that has already been replaced or
        // released is dropped, so each clip ends at most once.
        if (player == null || player != mPlayer) {
            return;
        }
        // The player is released before the report is made.
        release();
        AudioStateCallback callback;
        synchronized (this) {
            mPlaying = false;
            mEnd = end;
            callback = mCallback;
        }
        report(callback, end);
    }

    private void report(AudioStateCallback callback, int end) {
        if (callback == null) {
            return;
        }
        if (end == END_COMPLETE) {
            callback.audioPlayComplete();
        } else if (end == END_ERROR) {
            callback.audioPlayError();
        }
    }

    /**
     * Main thread only, like every other use of mPlayer.
     */
    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
