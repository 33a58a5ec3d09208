/*
 * Static helpers shared by the ad code: a connectivity check, null-or-empty tests for strings and
 * lists, and an MD5 hex digest.
 */
package com.miratia.poe.ad4a.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.List;

public class BaseUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both give false, so callers
        // need no null checks of their own.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5Password(String password) {
        // A failing digest or encoding returns an empty string instead of throwing. A null
        // password also ends up there, through the NullPointerException from getBytes.
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255 so that %02x writes exactly
                // two digits; byte -1 becomes ff, not a negative number. The 16 digest bytes give
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
