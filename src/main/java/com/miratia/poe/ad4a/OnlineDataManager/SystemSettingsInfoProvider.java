/*
 * Persists start-ad settings in the private "ONLINE_SWITCH" SharedPreferences: a URL, a time
 * string, and int counters under caller-chosen keys. Call getInstance with a non-null context
 * first, because it creates the static preferences and editor used by every getter and setter.
 * Each setter commits synchronously on the calling thread.
 */
package com.miratia.poe.ad4a.OnlineDataManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSettingsInfoProvider {
    private static Context context;
    private static final String SHARED_PREFERENCES_NAME = "ONLINE_SWITCH";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static SystemSettingsInfoProvider systemSettingsInfoProvider;

    private final String START_ADMOB_URL = "START_ADMOB_URL";
    private final String START_ADMOB_SHOW_TIME = "START_ADMOB_SHOW_TIME";
    private final String START_ADMOB_TIME = "START_ADMOB_TIME";

    private SystemSettingsInfoProvider(){}

    /**
     * Each call overwrites the static context. Before setup, a null context returns null; once set
     * up, later calls reuse the existing preferences.
     */
    public static SystemSettingsInfoProvider getInstance(Context context){
        SystemSettingsInfoProvider.context = context;
        if (systemSettingsInfoProvider == null || preferences == null){
            if (context == null){
                return systemSettingsInfoProvider;
            }else {
                systemSettingsInfoProvider = new SystemSettingsInfoProvider();
                preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                editor = preferences.edit();
            }
        }
        return systemSettingsInfoProvider;
    }

    public void setStartAdmobUrl(String startAdmobUrl){
        editor.putString(START_ADMOB_URL,startAdmobUrl);
        editor.commit();
    }
    public String getStartAdmobUrl(){
        // Returns "" when nothing has been stored.
        return preferences.getString(START_ADMOB_URL,"");
    }

    public void setStartAdmobTime(String time){
        editor.putString(START_ADMOB_TIME,time);
        editor.commit();
    }
    public String  getStartAdmobTime(){
        return preferences.getString(START_ADMOB_TIME,"");
    }

    /**
     * The key is chosen by the caller rather than taken from the constants above; reading an unset
     * key returns 0.
     */
    public void setStartAdmobShowTime(String key,int index){
        editor.putInt(key,index);
        editor.commit();
    }
    public int getStartAdmobShowTime(String key){
        return preferences.getInt(key,0);
    }

}
