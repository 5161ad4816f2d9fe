/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM into a WAV file on a background thread.
 * startRecord stops any recording in progress, then starts a thread that runs record. That thread
 * writes a blank 44-byte header, appends PCM while mRecording is true, and on exit rewrites the
 * header with the real data size. stopRecord clears the flag and joins the thread, so the file is
 * complete when it returns. Both methods are synchronized, so a start and a stop from different
 * threads run one after the other.
 */
package com.ixnevel.corelib.utils.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into a WAV file (16 kHz, mono, 16-bit PCM) on its own thread.
 */
public class WavRecordUtil {
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;
    private static final WavRecordUtil INSTANCE = new WavRecordUtil();

    private Thread mThread;
    /**
     * Volatile because the recording thread reads it in its loop while startRecord and stopRecord
     * set it from other threads.
     */
    private volatile boolean mRecording;
    private volatile String mLastRecordPath;

    public static WavRecordUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts recording into path; a recording still running is stopped first.
     */
    public synchronized void startRecord(String path) {
        // Stopping first means two threads never write at once, and a restart on the same path
        // begins only after the old thread has closed the file.
        stopRecord();
        mLastRecordPath = path;
        mRecording = true;
        mThread = new Thread(() -> record(path), "wav-record");
        mThread.start();
    }

    /**
     * Stops the recording and returns once its file is complete.
     */
    public synchronized void stopRecord() {
        mRecording = false;
        if (mThread != null) {
            try {
                // Waits for record to leave its loop, which happens once the current read returns,
                // and to write the header.
                mThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the thread field is cleared anyway, though the
                // recording thread may still be finishing its file.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    /**
     * The file of the last recording started.
     */
    public String getLastRecordPath() {
        return mLastRecordPath;
    }

    private void record(String path) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Truncates an existing file, so an earlier, longer recording at this path leaves no
            // trailing bytes.
            file.setLength(0);
            // Reserves the header space, since its sizes are known only when the recording ends.
            file.write(new byte[HEADER_SIZE]);
            audioRecord.startRecording();
            while (mRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code; the loop stops, and the header is
                // still written for what was recorded.
                if (read < 0) {
                    LogUtils.error("record read failed: " + read);
                    break;
                }
                file.write(buffer, 0, read);
            }
            audioRecord.stop();
            file.seek(0);
            // Example: a file of 32,044 bytes holds 32,000 bytes of PCM, one second of 16,000
            // two-byte samples.
            file.write(header((int) file.length() - HEADER_SIZE));
        } catch (IOException | IllegalStateException e) {
            LogUtils.error("record failed: " + path + " " + e);
        } finally {
            // Releases the recorder on every path, including when startRecording or stop throws.
            audioRecord.release();
        }
    }

    /**
     * The 44-byte header of a WAV file holding dataSize bytes of the recorder's PCM.
     */
    private static byte[] header(int dataSize) {
        // WAV fields are little-endian, hence the byte order; the chunk tags are written as raw
        // bytes.
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the data.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // A 16-byte fmt chunk, format 1 (PCM), 1 channel.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Byte rate is 16000 × 2 = 32,000 per second for one channel of 2-byte samples; block
        // align 2 and 16 bits per sample match it.
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
