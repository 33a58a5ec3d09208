/*
 * Requests ad data for an ad type from the ad platform, and sends show and click tracking hits.
 * getStartAdmobData checks the network and builds a JSON body from the device and app fields
 * collected by MCAdGetParam. It POSTs that body asynchronously with OkHttp and answers the
 * caller's Handler with a Message whose what is 274. The message's obj is a parsed
 * AdvertisementBean when the channel's returncode is "200", and null otherwise.
 * upLoadAdShowAndClickEvent sends a plain GET to a tracking URL on a new thread, using the
 * platform user agent.
 */
package com.miratia.poe.ad4a.OnlineDataManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.miratia.poe.App;
import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.ad4a.domain.MCAdGetParam;
import com.miratia.poe.ad4a.domain.MCAdReqParamEntity;
import com.miratia.poe.ad4a.utils.BaseUtils;
import com.miratia.poe.ad4a.utils.Platform;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDataInfoProvider {
    private  static OnlineDataInfoProvider onlineDataInfoProvider;
    private  String requestUrl = "https://api.adplatform.example/thirdparty/partner/advertisement/v2/getadvertisement";
    /**
     * Holds the most recent successfully parsed ad; each "200" response overwrites it.
     */
    private AdvertisementBean advertisement;
    private MCAdGetParam mcAdGetParam;
    /**
     * Read once when the class loads, and used as the User-Agent header only for tracking
     * requests.
     */
    private static String ua = Platform.getUa();
    /**
     * While false, the failure paths send a null-result message; the success path and the
     * exception path send their message regardless of this flag.
     */
    private boolean isBack = false;

    public static OnlineDataInfoProvider getInstance(){
        if (onlineDataInfoProvider == null){
            synchronized (OnlineDataInfoProvider.class){
                if (onlineDataInfoProvider == null){
                    onlineDataInfoProvider = new OnlineDataInfoProvider();
                }
            }
        }
        return onlineDataInfoProvider;
    }

    /**
     * 请求参数
     */
    private String getAdParam(Activity activity,String adType){
        // Each call builds a fresh MCAdGetParam from the activity and replaces the one stored in
        // the field.
        mcAdGetParam = new MCAdGetParam(activity);
        mcAdGetParam.setAdtype(adType);
        MCAdReqParamEntity entity = new MCAdReqParamEntity();
        entity.setAaid(mcAdGetParam.getAaid());
        entity.setAdspaceid(mcAdGetParam.getAdspaceid());
        entity.setAdtype(adType);
        entity.setAid(mcAdGetParam.getAid());
        entity.setApitype(mcAdGetParam.getApitype());
        entity.setAppname(mcAdGetParam.getAppname());
        entity.setBid(mcAdGetParam.getBid());
        entity.setCarrier(mcAdGetParam.getCarrier());
        entity.setCell(mcAdGetParam.getCell());
        entity.setConn(mcAdGetParam.getConn());
        entity.setDebug(mcAdGetParam.getDebug());
        entity.setDevice(mcAdGetParam.getDevice());
        entity.setDensity(mcAdGetParam.getDensity());
        entity.setPh(mcAdGetParam.getPh());
        entity.setPw(mcAdGetParam.getPw());
        entity.setHeight(mcAdGetParam.getHeight());
        entity.setWidth(mcAdGetParam.getWidth());
        entity.setIp(mcAdGetParam.getIp());
        entity.setLat(mcAdGetParam.getLat());
        entity.setLon(mcAdGetParam.getLon());
        entity.setMcell(mcAdGetParam.getMcell());
        entity.setMedia(mcAdGetParam.getMedia());
        entity.setOs(mcAdGetParam.getOs());
        entity.setOsv(mcAdGetParam.getOsv());
        entity.setPcat(mcAdGetParam.getPcat());
        entity.setPid(mcAdGetParam.getPid());
        entity.setPkgname(mcAdGetParam.getPkgname());
        entity.setUa(mcAdGetParam.getUa());
        entity.setUid(mcAdGetParam.getUid());
        entity.setVersion(mcAdGetParam.getVersion());
        entity.setChannelid(mcAdGetParam.getChannleId());
        entity.setApiversion(mcAdGetParam.getApiversion());
        entity.setManufacturer(mcAdGetParam.getManufacturer());
        // These three values are read into locals because they are both set on the entity and
        // passed to getGgId, which derives ggid from them.
        String imsi = mcAdGetParam.getImsi();
        String imei = mcAdGetParam.getImei();
        String wma = mcAdGetParam.getWma();
        // The OAID comes from the static App.mOAID, not from MCAdGetParam.
        String oaid = App.mOAID;
        Log.i("adlog","oaid："+oaid);
        entity.setImsi(imsi);
        entity.setImei(imei);
        entity.setWma(wma);
        entity.setOaid(oaid);
        entity.setGgid(mcAdGetParam.getGgId(imsi,imei,wma));
        entity.setIsdplink(mcAdGetParam.getIsdplink());
        entity.setIsdownload(mcAdGetParam.getIsdownload());
        entity.setIsvideo(mcAdGetParam.getIsvideo());
        entity.setCarriercode(mcAdGetParam.getCarriercode());

        // The serialized entity becomes the POST body as-is.
        String toJsonFrom = MCAdReqParamEntity.getToJsonFrom(entity);
        Log.i("adlog","请求参数："+toJsonFrom);
        return toJsonFrom;
    }

    /**
     * 获取在线数据
     * @param bckHandler 回调到主线程handler
     * @param adType  广告类型
     */
    public void getStartAdmobData(final Activity activity, final Handler bckHandler, final String adType){
        // A single Message is obtained per call and shared by every callback branch; each path
        // sends it at most once.
        final Message message = Message.obtain();
        message.what = 274;

        // With no network the method returns quietly and the handler gets no message at all, so
        // callers must not wait for one.
        if (!BaseUtils.isNetworkAvailable(activity)){
            return;
        }
        String adParam = getAdParam(activity,adType);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, adParam);
        Log.i("adlog","请求地址:"+requestUrl);

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, which is why results are
        // passed to the caller's Handler as a Message instead of being handled here directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //此处能在子线程
                if (!isBack){
                    message.obj = null;
                    message.setTarget(bckHandler);
                    message.sendToTarget();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // The whole body is read as a string; if it isn't valid JSON, jsonObject stays
                // null and is treated below like an empty answer.
                String startJson = response.body().string();
                JSONObject jsonObject  = null;
                try {
                    jsonObject = new JSONObject(startJson);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The response is keyed by channel ID, for example {"<channelId>":
                    // {"returncode": "200", ...}}. If the key is missing, getString throws, and
                    // the catch below sends null whatever isBack holds.
                    if (jsonObject == null || BaseUtils.isEmpty(jsonObject.getString(App.getInstance().getChannleId()))){
                        if (!isBack){
                            message.obj = null;
                            message.setTarget(bckHandler);
                            message.sendToTarget();
                        }
                        return;
                    }
                    JSONObject channelData = jsonObject.getJSONObject(App.getInstance().getChannleId());
                    Log.i("adlog","返回值："+channelData.getString("returncode")+" 广告类型："+adType);
                    if (channelData.getString("returncode").equals("200")){
                        // Gson maps the whole channel object onto AdvertisementBean.
                        advertisement = gson.fromJson(channelData.toString(), AdvertisementBean.class);
                        Log.i("adlog","返回数据:"+advertisement.toString());
                        message.obj = advertisement;
                        message.setTarget(bckHandler);
                        message.sendToTarget();

                    }else {
                        if (!isBack){
                            message.obj = null;
                            message.setTarget(bckHandler);
                            message.sendToTarget();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    message.obj = null;
                    message.setTarget(bckHandler);
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * 上报广告展示和点击 地址
     */
    public void upLoadAdShowAndClickEvent(final String trackUrl) {
        // A new client is made per call, and the request is a GET with no body. The response is
        // only logged and then closed to release the connection, so the caller receives no result.
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request.Builder builder = new Request.Builder().url(trackUrl);
        Log.i("adlog","User-Agent:"+ua);
        builder.addHeader("User-Agent", ua);
        final Request request = builder.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.i("adlog", "请求成功" + response.body().toString());
                    } else {
                        Log.i("adlog", "请求失败" + response.body().toString());
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
