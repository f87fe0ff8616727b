/*
 * Stream helper that moves bytes through an 8 KB buffer until the input is exhausted.
 */
package com.dev.app.sellerone.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Utils {

    /**
     * Copies everything from in to out and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed even when a read or write throws; 20,000 bytes take writes of
        // 8192, 8192 and 3616.
        try (InputStream is = in; OutputStream os = out) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) > 0) os.write(buffer, 0, len);
        }
    }
}
