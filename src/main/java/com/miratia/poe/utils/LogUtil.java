/*
 * Writes error-level logs under one fixed tag; String.valueOf turns a null message into the text
 * null.
 */
package com.miratia.poe.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "poe";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
