/*
 * Closes an input stream quietly: null is ignored, and a failing close only prints its stack
 * trace.
 */
package com.solrinor.utils;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
