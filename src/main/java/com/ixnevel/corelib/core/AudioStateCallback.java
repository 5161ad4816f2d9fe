package com.ixnevel.corelib.core;

/**
 * Told how the clip of the audio player goes.
 */
public interface AudioStateCallback {

    /**
     * The clip played to its end, or was stopped with its end reported.
     */
    void audioPlayComplete();

    /**
     * The clip could not be played.
     */
    void audioPlayError();

    /**
     * The length of the clip in milliseconds, once it is known.
     */
    void audioUrlDuration(long duration);
}
