/*
 * Records a spoken answer and hands it, with its JSON request, to a SpeechEngine, whose result and
 * end go to the two callbacks set here, on the engine's thread. For a recorded answer the order is
 * startRecordForConfig, then stopRecord, which stops the WavRecordUtil (waiting for the file) and
 * sends the file with the saved request; cancelRecord stops without sending.
 * startWithPcmRecordForConfig sends a file that is already recorded straight to the engine.
 * initSingEnge must run first, because without an engine every send is dropped.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;

import com.galnerex.data.config.PathConfigs;
import com.ixnevel.corelib.utils.TimeUtil;
import com.ixnevel.corelib.utils.record.WavRecordUtil;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.stubengine.SpeechEngine;

import org.json.JSONObject;

/**
 * Records an answer and asks the speech-evaluation engine about it. The engine's result and end
 * reach the callbacks on the engine's thread.
 */
public class TPEngineManager {
    private final Context mContext;
    /**
     * Its own recorder instance, so startRecord here stops only recordings made through this
     * manager.
     */
    private final WavRecordUtil mRecorder = new WavRecordUtil();
    private SpeechEngine mEngine;
    private IEngineEndCallback mEndCallback;
    private IEngineResultCallback mResultCallback;
    /** The request of the recording running, sent when it stops. */
    private JSONObject mRequest;
    /**
     * Volatile because getLastAudioPath reads it without the lock.
     */
    private volatile String mLastAudioPath;

    public TPEngineManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Connects to the engine.
     */
    public void initSingEnge() {
        mEngine = new SpeechEngine();
    }

    public void setIEngineEndCallback(IEngineEndCallback callback) {
        mEndCallback = callback;
    }

    public void setIEngineResultCallback(IEngineResultCallback callback) {
        mResultCallback = callback;
    }

    /**
     * Starts recording the answer to request into a new file of the record folder; stopRecord
     * sends it.
     */
    public synchronized void startRecordForConfig(JSONObject request) {
        mRequest = request;
        // The name carries TimeUtil.getNow(), so successive answers get separate files; the folder
        // path is joined to the name with no separator added.
        mLastAudioPath = PathConfigs.getRecordDir(mContext) + "engine_" + TimeUtil.getNow() + ".wav";
        mRecorder.startRecord(mLastAudioPath);
    }

    /**
     * Sends the WAV file already recorded at wavPath as the answer to request.
     */
    public synchronized void startWithPcmRecordForConfig(JSONObject request, String wavPath) {
        mLastAudioPath = wavPath;
        evaluate(request, wavPath);
    }

    /**
     * Stops the recording and sends it with its request.
     */
    public synchronized void stopRecord() {
        mRecorder.stopRecord();
        // A null request means nothing is waiting (it was already sent or cancelled), so a second
        // stopRecord sends nothing.
        if (mRequest != null) {
            evaluate(mRequest, mLastAudioPath);
            mRequest = null;
        }
    }

    /**
     * Stops the recording without sending it.
     */
    public synchronized void cancelRecord() {
        mRecorder.stopRecord();
        mRequest = null;
    }

    /**
     * Stops any recording and closes the engine.
     */
    public synchronized void deleteEngine() {
        // Cancelling first stops the recorder thread, so no answer is sent to an engine that is
        // being deleted.
        cancelRecord();
        if (mEngine != null) {
            mEngine.delete();
            mEngine = null;
        }
    }

    /**
     * The file of the answer last recorded or sent.
     */
    public String getLastAudioPath() {
        return mLastAudioPath;
    }

    private void evaluate(JSONObject request, String audioPath) {
        // Before initSingEnge or after deleteEngine the request is dropped, and neither callback
        // is called.
        if (mEngine == null) {
            return;
        }
        // The listener reads the callback fields when the engine calls it, so a callback set later
        // also receives requests that were already sent.
        mEngine.evaluate(request, audioPath, new SpeechEngine.Listener() {
            @Override
            public void onResult(JSONObject result) {
                mResultCallback.onResult(result);
            }

            @Override
            public void onEnd(int id, String msg) {
                mEndCallback.onEnd(id, msg);
            }
        });
    }
}
