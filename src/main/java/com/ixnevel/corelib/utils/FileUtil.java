/*
 * Two helpers: getMd5 hashes text to a 32-character hex string, and isExisted checks a path on
 * disk.
 */
package com.ixnevel.corelib.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * The MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned and %02x pads it to two digits: -1 gives "ff",
                // 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isExisted(String path) {
        // A null path gives false without touching the disk; directories count as existing too.
        return path != null && new File(path).exists();
    }
}
