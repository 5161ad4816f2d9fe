/*
 * Installed once, before recording starts; from then on every AudioRecord read in this process
 * goes through the source below.
 */
package com.ixnevel.run;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone of the host here: Robolectric's AudioRecord hands out data at once and without
 * end, so a recording would grow as fast as the disk writes. This one records silence at the pace
 * of a real microphone at 16 kHz, mono, 16-bit (the program's recording format).
 */
public class HostMicrophone {
    /**
     * 16,000 samples a second × 2 bytes ÷ 1000 = 32 bytes a millisecond.
     */
    private static final int BYTES_PER_MS = 32;

    public static void install() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // A 3,200-byte read waits 100 ms; the 1 ms floor keeps small reads from
                    // returning at once.
                    Thread.sleep(Math.max(1, sizeInBytes / BYTES_PER_MS));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }
}
