/*
 * Supplies device details for ad requests. Each falls back rather than failing: the User-Agent to
 * a built string, and the MAC address to an empty string.
 */
package com.miratia.poe.ad4a.utils;

import android.os.Build;

import java.net.NetworkInterface;

public class Platform {

    /**
     * 请求头里的 User-Agent，不会为 null
     */
    public static String getUa() {
        // The JVM's http.agent property is used first. Only when it is null or empty is a
        // Mozilla-style string built from the OS release and the device model.
        String ua = System.getProperty("http.agent");
        if (BaseUtils.isEmpty(ua)) {
            ua = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return ua;
    }

    /**
     * wlan0 的 MAC 地址，取不到时为空
     */
    public static String getLocalMacAddress() {
        try {
            // A missing wlan0 interface, a null hardware address and any exception all give the
            // empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The first byte gets no colon because the builder is still empty. Each byte
                // becomes two uppercase hex digits, so six bytes give 17 characters, as in
                // 0A:1B:2C:3D:4E:5F.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
