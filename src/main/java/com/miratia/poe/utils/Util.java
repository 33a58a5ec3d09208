/*
 * Static values shared across screens: the config-pictures JSON, the screen measures, and the
 * user's token, id, nickname and photo. The strings start out empty and the ints start at zero
 * until some caller sets them.
 */
package com.miratia.poe.utils;

public class Util {
    /**
     * config/pics 返回的配置图片（JSON 数组）
     */
    public static String CONFIG_JS = "";
    /**
     * 屏幕宽度(dp)
     */
    public static int SCREEN_WIDTH_DES;
    /**
     * 屏幕宽度(px)
     */
    public static int SCREEN_WIDTH;
    /**
     * 屏幕高度(dp)
     */
    public static int SCREEN_HEIGHT;

    public static String userToken = "";
    public static String user_id = "";
    public static String user_nickname = "";
    public static String photo = "";
}
