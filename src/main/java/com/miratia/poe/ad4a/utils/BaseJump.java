/*
 * Turns ad actions into app downloads, installs, launches and browser visits, and reports tracking
 * URLs at each stage. jumpDownLoad_GDT first fetches a JSON descriptor from the ad's download URL.
 * It rewrites the download URL, the click id and the macros in each stage's tracking list, then
 * posts jumpDownLoad to the main thread. jumpDownLoad reports download tracking, downloads with
 * the shared user agent, and on completion calls installApk, which records the ad in App's global
 * list and starts the package installer. open_app later launches the installed package and reports
 * its d_active list.
 */
package com.miratia.poe.ad4a.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.miratia.poe.App;
import com.miratia.poe.ad4a.OnlineDataManager.HTTPConnection;
import com.miratia.poe.ad4a.OnlineDataManager.OnlineDataInfoProvider;
import com.miratia.poe.ad4a.OnlineDataManager.ResponseHandler;
import com.miratia.poe.ad4a.domain.AdvertisementBean;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BaseJump {
    private static final String TAGS = "ztq";
    //请保持请求头 的UA 统一
    private static  String userAgent=Platform.getUa();

    /**
     * Returns silently when there is no network. Toast.makeText is called directly, so this must
     * run on a thread with a Looper, which is why jumpDownLoad_GDT posts it to the main thread. An
     * exception thrown while starting the download, such as a null download bean, is only logged
     * by the outer catch.
     */
    public  static void jumpDownLoad(Context mContext, AdvertisementBean advertisement) {
        if (!BaseUtils.isNetworkAvailable(mContext)) {
            return;
        }
        try {
            Log.i(TAGS, "开始下载------>" + advertisement.getDownload().getD_url());
            Toast.makeText(mContext,"应用正在后台下载",Toast.LENGTH_SHORT).show();
            // The same gdt conversion link is reported with action id "5" here and with "7" when
            // the download finishes, because AdUrlTacking_gdt substitutes macros into a local copy
            // only.
            AdUrlTacking(advertisement.getDownload().getD_begin_download());
            AdUrlTacking_gdt(advertisement.getDownload().getGdt_conversion_link(), advertisement.getDownload().getClickid(), "5");
            HTTPConnection.getInstance().downloadRequest(advertisement.getDownload().getD_url(), userAgent, new ResponseHandler() {
                @Override
                public void onResponse(int code, Boolean isSuccessful, String filePath,String extra) {
                    Log.i(TAGS, "下载完成----->");
                    try{
                        //上传下载完成的监测事件
                        AdUrlTacking(advertisement.getDownload().getD_finsh_download());
                        AdUrlTacking_gdt(advertisement.getDownload().getGdt_conversion_link(), advertisement.getDownload().getClickid(), "7");
                        // installApk runs inside the download callback, so an exception from it,
                        // for example from FileProvider, is caught and logged below instead of
                        // reaching the download thread.
                        installApk(mContext,filePath,advertisement);
                    }catch (Exception e){
                        Log.e(TAGS, "onResponse: "+e );
                        Log.e(TAGS, "下载异常----1" );

                    }
              }
                @Override
                public void onFailure(int code, Boolean isSuccessful, String error) {
                    Log.e(TAGS, "下载失败----1："+error);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {//Toast 须在主线程，下载线程得以返回
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"应用下载失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        } catch (Exception e) {
            Log.e(TAGS, "onResponse: "+e );
            Log.e(TAGS, "下载异常----2" );
        }
    }
    //存在native  下载链接的可以走这个这个方法
    public static  void jumpDownLoad_Native(Context mContext,String NativeUrl, AdvertisementBean advertisement){
        // Unlike jumpDownLoad, this variant downloads NativeUrl instead of d_url, reports no
        // download-stage tracking and shows no failure toast. It still hands advertisement to
        // installApk, which reports begin-install tracking and records the ad.
        if (!BaseUtils.isNetworkAvailable(mContext)) {
            return;
        }
        try {
            Log.i(TAGS, "开始下载------jumpDownLoad_Native>" + NativeUrl);
            Toast.makeText(mContext,"应用正在后台下载",Toast.LENGTH_SHORT).show();
            HTTPConnection.getInstance().downloadRequest(NativeUrl, userAgent, new ResponseHandler() {
                private int code;
                @Override
                public void onResponse(int code, Boolean isSuccessful, String filePath,String extra) {
                    Log.i(TAGS, "下载完成----->");
                    installApk(mContext,filePath,advertisement);
                }
                @Override
                public void onFailure(int code, Boolean isSuccessful, String error) {
                    Log.e(TAGS, "下载失败----code"+code+error);
                }
            });
        } catch (Exception e) {
            Log.e(TAGS, "onResponse: "+e );
            Log.e(TAGS, "下载异常----2" );
        }

    }


    /**
     * A new OkHttpClient is built on each call, and the callback runs on an OkHttp background
     * thread. The response is expected to be JSON whose data object holds dstlink and clickid.
     */
    public static void  jumpDownLoad_GDT(Context mContext, AdvertisementBean advertisement){
        //先判断下网络
        if (!BaseUtils.isNetworkAvailable(mContext)) {
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(advertisement.getDownload().getD_url())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAGS, "光点通下载失败-----");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This read sits outside the try block, so an IOException here propagates to
                // OkHttp and the download never starts.
                String res = response.body().string();
                try {
                    JSONObject resJson = new JSONObject(res);
                    // getJSONObject throws JSONException when data is absent or not an object, so
                    // that case ends in the catch below and no download starts.
                    if (resJson.getJSONObject("data") != null) {
                        String dstlink = resJson.getJSONObject("data").getString("dstlink");
                        String clickid = resJson.getJSONObject("data").getString("clickid");
                        AdvertisementBean.DownloadBean downloadInfo = advertisement.getDownload();
                        downloadInfo.setD_url(dstlink);
                        downloadInfo.setClickid(clickid);
                        //替换监测链接中的宏为clickid

                        List<String> d_begin_download = downloadInfo.getD_begin_download();
                        // Action ids per stage are "5" for download start, "7" for download finish
                        // and "6" for install finish. The begin-install and active lists get "",
                        // so only __CLICK_ID__ is replaced in them.
                        d_begin_download = gdt_conversion_d(d_begin_download, "5", clickid);
                        downloadInfo.setD_begin_download(d_begin_download);

                        List<String> d_finsh_download = downloadInfo.getD_finsh_download();
                        d_finsh_download = gdt_conversion_d(d_finsh_download, "7", clickid);
                        downloadInfo.setD_finsh_download(d_finsh_download);

                        List<String> d_finsh_install = downloadInfo.getD_finsh_install();
                        d_finsh_install = gdt_conversion_d(d_finsh_install, "6", clickid);
                        downloadInfo.setD_finsh_install(d_finsh_install);

                        List<String> d_begin_install = downloadInfo.getD_begin_install();
                        d_begin_install = gdt_conversion_d(d_begin_install, "", clickid);
                        downloadInfo.setD_begin_install(d_begin_install);

                        List<String> d_active = downloadInfo.getD_active();
                        d_active = gdt_conversion_d(d_active, "", clickid);
                        downloadInfo.setD_active(d_active);

                        Log.i(TAGS, "jumpDownLoad_GDT:替换宏后的 " + advertisement.toString());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {//jumpDownLoad 会弹 Toast，须在主线程
                            @Override
                            public void run() {
                                // By now d_url holds dstlink and clickid holds the new id, so
                                // jumpDownLoad downloads the real package and fills the conversion
                                // link with this click id.
                                jumpDownLoad(mContext, advertisement);
                            }
                        });
                    }

                } catch (Exception e) {
                    Log.i(TAGS, "光点通下载异常-----");
                    e.printStackTrace();
                }
            }
        });
    }
    //替换清单中宏
    public static List<String> gdt_conversion_d(List<String> list_link_ad, String ACTION_ID, String clickid) {
        //替换宏__ACTION_ID__，__CLICK_ID__。
        if (!BaseUtils.isEmptyList(list_link_ad)) {
            // The list is modified in place, so it must support set. replaceAll treats clickid as
            // a replacement pattern, where $ and backslash are special characters. Example:
            // "a=__ACTION_ID__&c=__CLICK_ID__" with ACTION_ID "5" and clickid "abc" becomes
            // "a=5&c=abc". A null ACTION_ID throws at equals.
            for (int i = 0; i < list_link_ad.size(); i++) {
                if (ACTION_ID.equals("")) {
                    list_link_ad.set(i, list_link_ad.get(i).replaceAll("__CLICK_ID__", clickid));
                } else {
                    list_link_ad.set(i, list_link_ad.get(i).replaceAll("__ACTION_ID__", ACTION_ID).replaceAll("__CLICK_ID__", clickid));
                }
            }
        }
        return list_link_ad;
    }
    //替换曝光宏内容
    public static  List<String> gdt_conversion_c(List<String> all_List,Map<String,Integer> map) {
        // Map keys are the macro names without their outer underscores. A missing key gives the
        // text "null" through String.valueOf. Example: R__CLICK__DOWN__X mapped to 120 turns
        // __R__CLICK__DOWN__X__ into 120. Any exception, such as a null map, is logged, and the
        // list is returned with whatever entries were already replaced.
        try {
            if (!BaseUtils.isEmptyList(all_List)) {
                for (int i = 0; i < all_List.size(); i++) {
                        all_List.set(i,
                                all_List.get(i).replaceAll("__R__CLICK__DOWN__X__", String.valueOf(map.get("R__CLICK__DOWN__X")))
                                .replaceAll("__R__CLICK__DOWN__Y__", String.valueOf(map.get("R__CLICK__DOWN__Y")))
                                .replaceAll("__R__CLICK__UP__X__", String.valueOf(map.get("R__CLICK__UP__X")))
                                .replaceAll("__R__CLICK__UP__Y__", String.valueOf(map.get("R__CLICK__UP__Y")))
                                .replaceAll("__A__CLICK__DOWN__X__", String.valueOf(map.get("A__CLICK__DOWN__X")))
                                .replaceAll("__A__CLICK__DOWN__Y__", String.valueOf(map.get("A__CLICK__DOWN__Y")))
                                .replaceAll("__A__CLICK__UP__X__", String.valueOf(map.get("A__CLICK__UP__X")))
                                .replaceAll("__A__CLICK__UP__Y__", String.valueOf(map.get("A__CLICK__UP__Y"))));
                    }

            }
            }catch (Exception e){
            Log.i(TAGS, "宏替换异常-----");
        }
        return all_List;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context. startActivity throws
     * ActivityNotFoundException when nothing handles the URI, which deviceCanHandleIntent can
     * check first.
     */
    public  static  void jumpBrowser (Context context,String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Returns true when at least one activity resolves the intent. A NullPointerException, for
     * example from a null context, maps to false.
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            return !pm.queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }


    //    安装apk
    public static void  installApk(Context context, String apkPath,AdvertisementBean advertisement){
        // Begin-install tracking and the add to App.getAdList() happen before the installer opens,
        // whether or not the user goes on to finish the install.
        Log.i(TAGS, "installApk: 安装apk:"+apkPath);
        String finalApkPath = apkPath;
        Log.i(TAGS, "开始安装----->");
        //上传开始安装的监测事件
        if (advertisement.getDownload() != null) {
            AdUrlTacking(advertisement.getDownload().getD_begin_install());
        }
        App.getAdList().add(advertisement);//将广告加入到全局列表
        //-----------------------进行安装-----------------------///
        File file = new File(finalApkPath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.putExtra("test","test");
        // setFlags replaces all existing flags, so it must come before the addFlags call that
        // grants read permission, or that grant would be wiped.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 7.0需要通过FileProvider 授权访问(临时授权) --------------------
        if (Build.VERSION.SDK_INT >= 24) {
            // 通过FileProvider 创建一个content类型的uri-------------------
            Log.w( TAGS,"版本大于 N ，开始使用 fileProvider 进行安装" );
            installIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时权限
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // apkPath; otherwise getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, "com.miratia.poe.fileProvider", file);
            installIntent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            Log.w( TAGS,"正常进行安装" );
            // Below API 24 a plain file URI is accepted. From 24 onward, passing one in an intent
            // throws FileUriExposedException, which is why the content URI branch exists.
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        Log.i(TAGS, "installApk: startActivity" );
        //发出意图
        context.startActivity(installIntent);
    }
    //    打开apk
    public static void  open_app(Context context, AdvertisementBean advertisement){
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. Active tracking is reported only after a successful launch.
        PackageManager packageManager = context.getPackageManager();
        Intent openApp = packageManager.getLaunchIntentForPackage(advertisement.getDownload().getD_pkgname());
        if (openApp == null) {
            Log.i(TAGS, "open_app:未安装app");
        } else {
            context.startActivity(openApp);
            Log.i(TAGS, "open_app:打开app ");
            AdUrlTacking(advertisement.getDownload().getD_active());
        }
    }
    /**
     * 统一的监测方法，逐条上报监测链接。
     *
     * @param adUrlTacking 曝光，
     */
    public static void AdUrlTacking(List<String> adUrlTacking ) {
        // Each URL is sent through upLoadAdShowAndClickEvent as a separate request, in list order.
        // For lists prepared by jumpDownLoad_GDT, the macros have already been replaced.
        if (!BaseUtils.isEmptyList(adUrlTacking)) {
            //发起监测请求
            for (String anAdUrlTacking : adUrlTacking) {
                Log.i(TAGS, "AdUrlTacking: " + anAdUrlTacking);
                OnlineDataInfoProvider.getInstance().upLoadAdShowAndClickEvent(anAdUrlTacking);

            }
        }
    }

    //广点通一次宏替换
    public static void AdUrlTacking_gdt(String gdt_conversion_link,String clickid,String dActId) {
        // Only the local parameter is rewritten, so the stored link keeps its macros and each
        // stage can reuse it with its own dActId. Example: "x?act=__ACTION_ID__&id=__CLICK_ID__"
        // with clickid "c1" and dActId "7" is reported as "x?act=7&id=c1".
        if (!BaseUtils.isEmpty(gdt_conversion_link)) {
            //替换__ACTION_ID__转化行为ID，__CLICK_ID__点击ID。
            Log.i(TAGS, "AdUrlTacking_gdt:转换前: " + gdt_conversion_link);
            gdt_conversion_link=gdt_conversion_link.replaceAll("__ACTION_ID__", dActId).replaceAll("__CLICK_ID__",  clickid);
            Log.i(TAGS, "AdUrlTacking_gdt:转换后 " + gdt_conversion_link);
            OnlineDataInfoProvider.getInstance().upLoadAdShowAndClickEvent(gdt_conversion_link);
            }
        }



}
