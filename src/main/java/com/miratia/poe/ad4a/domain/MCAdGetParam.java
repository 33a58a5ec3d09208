/*
 * Gathers device, network, carrier, screen and app facts for an ad request and returns each one as
 * a string through the IMCAdGetParam getters. The lookups go through the Activity passed to the
 * constructor. The ad type set by setAdtype decides which publisher id feeds getBid and
 * getAdspaceid, and which pixel size getWidth and getHeight report. Several getters store their
 * last result in a field and return that stored value when the phone-state permission check in
 * PermissionUtils fails. getIp calls getConn, which updates the static network type shared by
 * every instance.
 */
package com.miratia.poe.ad4a.domain;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.miratia.poe.App;
import com.miratia.poe.ad4a.utils.BaseUtils;
import com.miratia.poe.ad4a.utils.PermissionUtils;
import com.miratia.poe.ad4a.utils.Platform;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MCAdGetParam implements IMCAdGetParam {

    /**
     * Source of the system service, package and resource lookups; most getters use it without a
     * null check, so it must be set before they run.
     */
    private Activity context = null;

    /**
     * getApitype returns a value from this group; apiType starts at API_TYPE_JSON and nothing in
     * this class changes it.
     */
    public static final String API_TYPE_URL = "0";

    public static final String API_TYPE_HTML = "1";

    public static final String API_TYPE_JSON = "2";

    /**
     * Carrier codes written by getCarrier from the subscriber id prefix; OPERATE_TYPE_ONKNOWN is
     * the starting value and stays when no prefix matches.
     */
    public static final String OPERATE_TYPE_ONKNOWN = "0";

    public static final String OPERATE_TYPE_CMCC = "1";

    public static final String OPERATE_TYPE_UNICOM = "2";

    public static final String OPERATE_TYPE_TELECOM = "3";

    /**
     * Network codes produced by getConn; getIp uses them to choose between the interface scan and
     * the Wi-Fi manager.
     */
    public static final String NETWORKTYPE_INVALID = "0";

    public static final String NETWORKTYPE_WIFI = "1";

    public static final String NETWORKTYPE_2G = "2";

    public static final String NETWORKTYPE_3G = "3";

    public static final String NETWORKTYPE_4G = "4";

    /**
     * Ad type codes; only AD_TYPE_2, AD_TYPE_4 and AD_TYPE_10 change the id or size the getters
     * below choose.
     */
    public static final String AD_TYPE_1 = "1";

    public static final String AD_TYPE_2 = "2";

    public static final String AD_TYPE_3 = "3";

    public static final String AD_TYPE_4 = "4";

    public static final String AD_TYPE_5 = "5";

    public static final String AD_TYPE_6 = "6";

    public static final String AD_TYPE_7 = "7";

    public static final String AD_TYPE_8 = "8";

    public static final String AD_TYPE_10 = "10";

    public static final String AD_TYPE_11 = "11";

    /**
     * Size reported by getWidth and getHeight when the ad type is AD_TYPE_10.
     */
    public final static int bannerWidth = 640;

    public final static int bannerheight = 100;

    /**
     * 横幅的像素
     */
    public final static int srcWidth_1 = 640;

    public final static int srcHeight_1 = 228;
    /*
     * 开屏的像素
     */
    public final static int srcWidth_2 = 720;

    public final static int srcHeight_2 = 1280;

    /**
     * 广告类型 2--banner 4--开屏
     */
    private String adType = AD_TYPE_2;

    /*
     * WCMS 后台横幅广告代码ID
     */
    private String pubId_ban = "BANNER_PUB_ID";

    /*
     * WCMS 后台开屏广告代码ID
     */
    private String pubId_scr = "SPLASH_PUB_ID";

    /**
     * Built by getBid as the ad id, then the current time in milliseconds, then the increase
     * suffix.
     */
    private String bid = "";

    private String curTime = "";

    /**
     * Suffix appended to every bid; nothing in this class changes it.
     */
    private String increase = "0001";

    private String adId = "BANNER_PUB_ID";

    private String adspaceid = "BANNER_PUB_ID";

    private String pkName = "";

    private String appName = "";

    /**
     * Last carrier resolved by getCarrier; returned unchanged when the permission check fails.
     */
    private String carrier = OPERATE_TYPE_ONKNOWN;

    private String apiType = API_TYPE_JSON;

    private String osv = "1.6";

    private String imei = "";

    private String wma = "";

    private String aid = "";

    String device = "";

    private String ua = "";

    private String ip = "";

    /**
     * Hold the last size chosen; an ad type other than 2, 4 or 10 keeps the previous values, which
     * start at 640 by 228.
     */
    private int srcWidth = srcWidth_1;

    private int srcHeight = srcHeight_1;

    private float density;

    /**
     * Static, so the last result of getConn is shared by all instances; a connection that is
     * neither WIFI nor MOBILE leaves it as it was.
     */
    public static String mNetWorkType = NETWORKTYPE_INVALID;

    /**
     * 运营商编码
     */
    private String carriercode = "";


    /**
     * 构造函数
     *
     * @param context
     */
    public MCAdGetParam(Activity context) {
        this.context = context;
    }

    /**
     * Rebuilds the bid on each call from the ad id chosen by adType and the current clock; for
     * adType "2" and a clock reading of 123 ms it yields "BANNER_PUB_ID1230001". A type other than
     * "2" or "4" reuses whatever adId was set last.
     */
    @Override
    public String getBid() {
        curTime = "" + System.currentTimeMillis();
        if (this.adType.equals(AD_TYPE_2))
            this.adId = pubId_ban;
        else if (this.adType.equals(AD_TYPE_4))
            this.adId = pubId_scr;
        this.bid = adId + curTime + increase;
        return bid;
    }

    /**
     * Makes the same choice as getBid, but for the ad space id and without touching adId; other
     * types keep the previous adspaceid.
     */
    @Override
    public String getAdspaceid() {
        if (this.adType.equals(AD_TYPE_2))
            this.adspaceid = pubId_ban;
        else if (this.adType.equals(AD_TYPE_4))
            this.adspaceid = pubId_scr;
        return adspaceid;
    }

    /**
     * Changes which publisher id and pixel size later calls report; getAdtype does not read it.
     */
    public void setAdtype(String adType) {
        this.adType = adType;
    }

    @Override
    public String getPkgname() {
        pkName = context.getPackageName();
        return pkName;
    }

    /**
     * Reads the label the package manager holds for this app's own package, looked up with flags
     * 0.
     */
    @Override
    public String getAppname() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        appName = (String) packageManager.getApplicationLabel(applicationInfo);

        return appName;
    }

    /**
     * Classifies the active connection. WIFI gives "1". MOBILE with no default proxy host gives
     * "4" or "2", depending on isFastMobileNetwork, and MOBILE with a proxy host gives "3". No
     * connected network gives "0". The result is also stored in the static mNetWorkType.
     */
    @Override
    public String getConn() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {//有网络连接
            String typeName = activeNetInfo.getTypeName();//获得当前的数据连接类型

            if (typeName.equalsIgnoreCase("WIFI")) {//是WIFI
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                // A non-empty default proxy host is enough to report NETWORKTYPE_3G, and the speed
                // check is then skipped.
                String proxyHost = android.net.Proxy.getDefaultHost();//判断是否设置了wap代理
                if (TextUtils.isEmpty(proxyHost)) {
                    if (isFastMobileNetwork()) {
                        mNetWorkType = NETWORKTYPE_4G;
                    } else {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                } else {
                    mNetWorkType = NETWORKTYPE_3G;
                }
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }
        Log.i("ztq", "网络类型:" + mNetWorkType);
        return mNetWorkType;
    }


    /**
     * @return ture 高速网络 false 2或3G
     */
    public boolean isFastMobileNetwork() {
        // Without the phone-state permission the radio type is not read, so the link counts as
        // slow and getConn reports NETWORKTYPE_2G.
        if (!PermissionUtils.getReadPhoePermission(context)) return false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Maps the radio technology to fast or slow; any type not listed here falls to default and
        // counts as slow.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * Derives the carrier from the subscriber id prefix: "46000", "46002" or "46007" give
     * OPERATE_TYPE_CMCC, "46001" gives OPERATE_TYPE_UNICOM and "46003" gives OPERATE_TYPE_TELECOM.
     * Any other prefix keeps the value from an earlier call.
     */
    @Override
    public String getCarrier() {
        if (!PermissionUtils.getReadPhoePermission(context)) return carrier;
        String simOperator = "";
        TelephonyManager telephonyManage = null;
        if (this.context != null) {
            if (this.context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
                telephonyManage = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
        if (telephonyManage != null) {
            simOperator = telephonyManage.getSubscriberId();
        }
        // getSubscriberId can return null, for example with no SIM, so null is turned into "" and
        // the prefix checks are skipped.
        if (simOperator == null) {
            simOperator = "";
        }
        if (simOperator != "") {
            if (simOperator.startsWith("46000")
                    || simOperator.startsWith("46002")
                    || simOperator.startsWith("46007")) {
                carrier = OPERATE_TYPE_CMCC;
            } else if (simOperator.startsWith("46001")) {
                carrier = OPERATE_TYPE_UNICOM;
            } else if (simOperator.startsWith("46003")) {
                carrier = OPERATE_TYPE_TELECOM;
            }
        }
        return carrier;
    }

    @Override
    public String getApitype() {
        return apiType;
    }

    @Override
    public String getOsv() {
        // Replaces the "1.6" default with the running release string on each call.
        osv = Build.VERSION.RELEASE;
        return osv;
    }

    @Override
    public String getImei() {
        // Without the permission this returns the last stored imei, which is "" at first; a null
        // device id also becomes "".
        if (!PermissionUtils.getReadPhoePermission(context)) return imei;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return "";
        imei = telephonyManager.getDeviceId();

        if (imei == null)
            imei = "";
        return imei;
    }

    @Override
    public String getWma() {
        // Delegates to Platform.getLocalMacAddress and stores the result in wma.
        wma = Platform.getLocalMacAddress();
        return wma;
    }

    @Override
    public String getAid() {
        aid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return aid;
    }

    @Override
    public String getDevice() {
        // Brand and model joined by "+".
        device = Build.BRAND + "+" + Build.MODEL;
        return device;
    }

    @Override
    public String getUa() {
        return Platform.getUa();
    }

    @Override
    public String getIp() {
        // Calls getConn first, so reading the IP also refreshes the shared network type. Mobile
        // types use the interface scan and Wi-Fi uses the Wi-Fi manager. With no connection it
        // returns the last stored ip, which is "" at first.
        String conn = getConn();
        if (conn.equals(NETWORKTYPE_2G) || conn.equals(NETWORKTYPE_3G) || conn.equals(NETWORKTYPE_4G)) {
            ip = getLocalIpAddress();
        } else if (conn.equals(NETWORKTYPE_WIFI)) {
            ip = getWifiIpAddress();
        }
        return ip;
    }

    public String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is off, it is switched on before the connection info is read.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        return ip;
    }

    /**
     * Returns the first non-loopback address found while walking the interfaces in enumeration
     * order, and that address may be IPv6. It returns null when there is no such address or when
     * listing the interfaces throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the width by ad type: "2" gives "640", "4" gives "720" and "10" gives "640"; other
     * types return the width from the last matching call.
     */
    @Override
    public String getWidth() {
        if (this.adType.equals(AD_TYPE_2)) {
            this.srcWidth = srcWidth_1;
        } else if (this.adType.equals(AD_TYPE_4)) {
            this.srcWidth = srcWidth_2;
        } else if (this.adType.equals(AD_TYPE_10)) {
            this.srcWidth = bannerWidth;
        }
        return "" + srcWidth;
    }

    /**
     * Chooses the height by ad type: "2" gives "228", "4" gives "1280" and "10" gives "100"; other
     * types keep the last value.
     */
    @Override
    public String getHeight() {
        if (this.adType.equals(AD_TYPE_2)) {
            this.srcHeight = srcHeight_1;
        } else if (this.adType.equals(AD_TYPE_4)) {
            this.srcHeight = srcHeight_2;
        } else if (this.adType.equals(AD_TYPE_10)) {
            this.srcHeight = bannerheight;
        }
        return "" + srcHeight;
    }

    @Override
    public String getDensity() {
        // Density factor from the display metrics, turned into a string by float concatenation,
        // such as "2.0".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density + "";
    }

    @Override
    public String getPw() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "";
    }

    @Override
    public String getPh() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels + "";
    }

    @Override
    public String getChannleId() {
        // Channel id held by the App singleton.
        return App.getInstance().getChannleId();
    }

    /**
     * 广告唯一标识
     *
     * @param imsi 用户卡的 IMSI，没有则为空
     * @param imei 设备的 IMEI，没有则为空
     * @param wma  网卡的 MAC 地址
     * @return
     */
    @Override
    public String getGgId(String imsi, String imei, String wma) {
        // MD5 through BaseUtils of imsi, imei and wma joined in that order; a null argument enters
        // the hash as the text "null", following Java string concatenation.
        return BaseUtils.md5Password(imsi + imei + wma);
    }

    /**
     * 传递给SDK使用的版本名
     *
     * @return 版本名，出错时为空
     */
    @Override
    public String getVersion() {
        // Reads the package version name into version, but on success returns the fixed string
        // "5.97"; any exception during the lookup returns "" instead.
        String version = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "5.97";
    }

    /**
     * 获取手机制造商
     *
     * @return 制造商名称
     */
    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取运营商代码
     *
     * @return
     */
    @Override
    public String getCarriercode() {
        // Without the permission this returns the last carriercode, which is "" at first.
        // Otherwise it keeps the first five characters of the subscriber id, so an id starting
        // "46001" gives "46001". With no id it keeps the earlier value.
        if (!PermissionUtils.getReadPhoePermission(context)) return carriercode;
        String simOperator = "";
        TelephonyManager telephonyManage = null;
        if (this.context != null) {
            if (this.context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
                telephonyManage = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
        if (telephonyManage != null) {
            simOperator = telephonyManage.getSubscriberId();
        }
        if (simOperator == null) {
            simOperator = "";
        }
        if (simOperator != "") {
            carriercode = simOperator.substring(0, 5);
        }
        return carriercode;
    }

    @Override
    public String getImsi() {
        // Returns the raw subscriber id, or "" when the permission is missing, no telephony
        // service exists or the id is null.
        if (!PermissionUtils.getReadPhoePermission(context)) return "";
        String simOperator = "";
        TelephonyManager telephonyManage = null;
        if (this.context != null) {
            if (this.context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
                telephonyManage = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
        if (telephonyManage != null) {
            simOperator = telephonyManage.getSubscriberId();
        }
        if (simOperator == null) {
            simOperator = "";
        }
        return simOperator;
    }

    /**
     * From here to the end, each getter returns a fixed string and reads no device or network
     * state.
     */
    @Override
    public String getAaid() {
        return "";
    }

    /**
     * Reports AD_TYPE_2 whatever setAdtype stored; the stored type only affects the bid, the ad
     * space id and the size.
     */
    @Override
    public String getAdtype() {
        return AD_TYPE_2;
    }

    @Override
    public String getApiversion() {
        return "3.0";
    }

    @Override
    public String getCell() {
        return "";
    }

    @Override
    public String getDebug() {
        return "2";
    }

    @Override
    public String getIdfa() {
        return "";
    }

    @Override
    public String getIsdownload() {
        return "1";
    }

    @Override
    public String getIsdplink() {
        return "1";
    }

    @Override
    public String getIsvideo() {
        return "1";
    }

    /**
     * Location is not read; latitude and longitude go out as empty strings.
     */
    @Override
    public String getLat() {
        return "";
    }

    @Override
    public String getLon() {
        return "";
    }

    @Override
    public String getMcell() {
        return "";
    }

    @Override
    public String getMedia() {
        return "1";
    }

    @Override
    public String getOid() {
        return "";
    }

    @Override
    public String getOs() {
        return "0";
    }

    @Override
    public String getPcat() {
        return "10";
    }

    @Override
    public String getPid() {
        return "yy000000";
    }

    @Override
    public String getUid() {
        return "";
    }

}
