/*
 * Receives the end of one engine request: id 0 for success; any other id is the engine's error,
 * given with its message.
 */
package com.ixnevel.mockexam.impl;

/**
 * Told when the speech-evaluation engine ends a request: id 0 when it ended well, else its error id.
 */
public interface IEngineEndCallback {

    void onEnd(int id, String msg);
}
