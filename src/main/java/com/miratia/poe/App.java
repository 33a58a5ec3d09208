/*
 * Holds the process-wide singleton and its single PeNet, both set in onCreate before any activity
 * is created, so screens can reach the network through App.get().getNet(). get and getInstance
 * return the same reference and are null before onCreate. The channel id comes from resources, and
 * the ad list is a shared static.
 */
package com.miratia.poe;

import android.app.Application;

import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.utils.netutils.PeNet;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    private static App instance;
    /**
     * 设备匿名标识，未获取时为空
     */
    public static String mOAID = "";
    /**
     * 已下载安装的广告
     */
    private static List<AdvertisementBean> adList = new ArrayList<>();
    private PeNet net;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        net = new PeNet();
    }

    public static App get() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public PeNet getNet() {
        return net;
    }

    /**
     * 渠道号，广告服务器以它为键返回广告
     */
    public String getChannleId() {
        return getString(R.string.channel_id);
    }

    public static List<AdvertisementBean> getAdList() {
        return adList;
    }
}
