/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.meldelix.basic.core;

import android.util.Log;

public class BasicSDKLog {

    public static final String TAG = "meldelix";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
