package com.solnerex.toeicungdung;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the network tasks.
 */
public class IOUtils {
    /**
     * Closes c when it is set, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ex) {
            /*ignore*/
        }
    }
}
