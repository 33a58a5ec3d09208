/*
 * Shows a startup advertisement and then opens MainActivity. onCreate arms a 3-second fallback and
 * requests ad data, and the result arrives as a message on ADBackHandler. A usable server ad is
 * shown as an image (onAdLoading) or a video (showVideo); without one, a second HTTP reply decides
 * whether a TTAdSdk splash ad is loaded into ad_window. The shared fields isShowAd and flag record
 * that an ad is showing or was clicked, and they keep the fallback runnable and the countdown's
 * end from leaving early. startTimer drives the RoundProgressBar countdown, and clicks go through
 * jumpAdmobWeb, which reports tracking URLs using the touch coordinates recorded in onTouch.
 */
package com.miratia.poe.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.ad4a.OnlineDataManager.OnlineDataInfoProvider;
import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.ad4a.domain.MCAdGetParam;
import com.miratia.poe.ad4a.utils.BaseJump;
import com.miratia.poe.ad4a.utils.BaseUtils;
import com.miratia.poe.views.RoundProgressBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private static final String TAG = "splash";
    /**
     * Set from the ad-data message and read later by every click path, which dereference it
     * without a null check.
     */
    private AdvertisementBean advertisement = null;
    private ImageView starAdImg;
    private VideoView mVideo;
    /**
     * Created during construction on the main thread, so the fallback runnable posted through it
     * runs on the UI thread.
     */
    private Handler myHandle = new Handler();
    private FrameLayout ad_window;
    private RoundProgressBar jumpEndAdmob;
    /**
     * Becomes true once an ad is put on screen, or when the TTAdSdk load times out or succeeds;
     * while true, MhandlerRunnable does not navigate.
     */
    private boolean isShowAd = false;
    private OnlineDataInfoProvider onlineDataInfoProvider;
    private RelativeLayout ad_video_parent;
    /**
     * Stays null until startTimer runs; showVideo's callbacks treat null as "countdown not started
     * yet".
     */
    private ValueAnimator valueAnimator;
    /**
     * True after the ad is clicked. It stops both the fallback and the countdown's end from
     * calling turnMainActivity, so the click's destination is not replaced by the main screen.
     */
    private boolean flag = false;
    /**
     * Holds raw-screen and view-relative touch coordinates under macro-style keys; jumpAdmobWeb
     * hands it to BaseJump.gdt_conversion_c.
     */
    private Map<String, Integer> touchPoint = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        // Posted before the ad request starts, so it fires 3000 ms after creation whatever the
        // request does. It navigates only if no ad is showing and none was clicked by then.
        myHandle.postDelayed(MhandlerRunnable, 3000);
        initView();
        initData();

    }

    private void initView() {
        starAdImg = (ImageView) findViewById(R.id.ad_img);
        jumpEndAdmob = (RoundProgressBar) findViewById(R.id.jump_end_admob);
        jumpEndAdmob.setOnClickListener(this);
        starAdImg.setOnClickListener(this);
        mVideo = (VideoView) findViewById(R.id.ad_video);
        ad_window = (FrameLayout) findViewById(R.id.ad_window);
        ad_video_parent = (RelativeLayout) findViewById(R.id.ad_video_parent);
        // onTouch consumes every touch on the image, so the image's click listener fires only
        // through the performClick call on ACTION_UP.
        starAdImg.setOnTouchListener(this);
    }

    private void initData() {
        onlineDataInfoProvider = new OnlineDataInfoProvider();
        try {
            // The result comes back asynchronously as a message on ADBackHandler. A thrown
            // exception is only logged, which leaves the 3-second fallback to open the main
            // screen.
            onlineDataInfoProvider.getStartAdmobData(this, ADBackHandler, MCAdGetParam.AD_TYPE_4);
        } catch (Exception e) {
            Log.d(TAG, "eeee==" + e);
        }
    }

    //获取开机启动广告的异步请求数据的回调
    private Handler ADBackHandler = new Handler() {
        // The handler is created at field initialisation on the main thread, so its messages,
        // including those posted from the OkHttp callback, are handled on the UI thread where
        // views may be changed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: msg.what:" + msg.what);
            try {
                // Message 274 carries the AdvertisementBean from OnlineDataInfoProvider; message
                // 275 is the JSON reply posted by the OkHttp callback below.
                if (msg.what == 274) {
                    advertisement = (AdvertisementBean) msg.obj;
                    //执行显示广告的逻辑
                    if (advertisement != null && advertisement.getReturncode() != null && "200".equals(advertisement.getReturncode())) {
                        if (advertisement.getShowtype().equals("0")) {
                            //单图
                            if (!BaseUtils.isEmpty(advertisement.getNative_ads().getImgurl())
                                    && !BaseUtils.isEmptyList(advertisement.getImgtracking())
                                    && !BaseUtils.isEmptyList(advertisement.getThclkurl())
                                    && (!BaseUtils.isEmpty(advertisement.getNative_ads().getClickurl())
                                    || !BaseUtils.isEmpty(advertisement.getNative_ads().getDeeplink()))) {
                                Log.i(TAG, "测试gif: " + advertisement.getNative_ads().getImgurl());
                                // The image ad is shown only when the image URL, the
                                // impression-tracking list, the click-tracking list and either a
                                // click URL or a deep link are all present. Otherwise nothing is
                                // shown and the fallback navigates.
                                onAdLoading();
                            }


                        } else if (advertisement.getShowtype().equals("1")) {
                            //视频
                            AdvertisementBean.VideoAdsBean video_ads = advertisement.getVideo_ads();
                            // Only videotype "1" plays; videotype "2" leaves the screen to the
                            // fallback.
                            if (video_ads.getVideotype().equals("1")) {
                                showVideo(advertisement);
                            } else if (video_ads.getVideotype().equals("2")) {

                            }

                        }
                    } else {
                        Log.i(TAG, "获取穿山甲广告");
                        // Reached when the bean is null or its return code isn't "200"; the app's
                        // channel id is sent so that the reply's state decides whether the TTAdSdk
                        // ad is requested.
                        String URL="http://api.adservice.example/thirdparty/partner/advertisement/pangolin?cid="+ App.getInstance().getChannleId();
                        OkHttpClient mOkHttpClient =  new OkHttpClient();
                        Request request = new Request.Builder().url(URL).build();
                        Call call = mOkHttpClient.newCall(request);
                        // enqueue invokes the callback on an OkHttp worker thread, so the parsed
                        // JSON is forwarded to ADBackHandler instead of touching views here.
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i(TAG, "获取穿山甲广告onFailure:" + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result =  response.body().string();
                                Log.i(TAG, "获取穿山甲广告response:" + result);
                                JSONObject json = null;
                                Message message = null;
                                // If the body isn't valid JSON, only a stack trace is printed and
                                // no message is sent, so the fallback navigates.
                                try {
                                    json = new JSONObject(result);
                                    message = Message.obtain();
                                    message.what=275;
                                    message.obj=json;
                                    ADBackHandler.sendMessage(message);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }else if (msg.what == 275) {
                    JSONObject jsobj = (JSONObject)msg.obj;
                    String s = jsobj.getString("state");
                    Log.i(TAG, "获取穿山甲广告state:" + s+"是否相等:"+"1".equals(s));
                    // Any state other than "1", or a missing "state" key (getString throws), skips
                    // the TTAdSdk request.
                    if ("1".equals(s)){
                        loadListAd();//加载穿山甲广告
                    }
                }
            } catch (Exception e) {
                // Any exception in either branch hides the ad container; navigation is then left
                // to the fallback.
                e.printStackTrace();
                ad_window.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Requests one splash ad sized 720x1280 with deep-link support. onError only logs, so isShowAd
     * stays false and the 3-second fallback can still open the main screen.
     */
    public void loadListAd() {
        Log.i(TAG, "获取穿山甲广告loadListAd:");
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(this);
        ttAdManager.requestPermissionIfNecessary(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID")
                .setImageAcceptedSize(720, 1280)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError");
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");
                isShowAd = true;
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "onSplashAdLoad");
                // A null ad returns before isShowAd is set, so the fallback remains armed.
                if (ad == null) {
                    return;
                }
                isShowAd = true;
                // Clears earlier children so that only the SDK's splash view sits in the
                // container.
                ad_window.removeAllViews();
                ad_window.setVisibility(View.VISIBLE);
                View view = ad.getSplashView();
                ad_window.addView(view);
                // Only skip and time-over leave the screen; click and show events are just logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        turnMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        turnMainActivity();
                    }
                });
            }
        });
    }

    /**
     * The isFinishing guard covers only the visibility changes and the impression report; playback
     * setup below runs either way. The skip button stays hidden until the first frame renders.
     */
    private void showVideo(AdvertisementBean advertisement) {
        Log.i(TAG, "showVideo");
        if (!isFinishing()) {
            isShowAd = true;
            ad_window.setVisibility(View.VISIBLE);
            jumpEndAdmob.setVisibility(View.GONE);
            ad_video_parent.setVisibility(View.VISIBLE);
            BaseJump.AdUrlTacking(advertisement.getImgtracking());//监播


        }

        Log.i(TAG, advertisement.getVideo_ads().getElement().toString());
        String videourl = advertisement.getVideo_ads().getElement().getVideourl();
        String videobackurl = advertisement.getVideo_ads().getElement().getCover();
        // Grabbing a frame from a network video blocks, so it runs on a new thread and posts the
        // bitmap back to the VideoView as a placeholder background.
        new Thread(new Runnable() {//网络取帧不在主线程
            @Override
            public void run() {
                Bitmap bitmap = getNetVideoBitmap(videourl);
                mVideo.post(new Runnable() {
                    @Override
                    public void run() {
                        // valueAnimator is set when rendering starts, so a frame that arrives late
                        // is not laid over a video already playing.
                        if (valueAnimator == null) {//开始渲染后不再盖住视频
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            mVideo.setBackground(bitmapDrawable);
                        }
                    }
                });
            }
        }).start();
        mVideo.setVideoURI(Uri.parse(videourl));
        mVideo.start();
        // Shared by the info and completion listeners; completion cancels it.
        Timer timer = new Timer();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // On first rendering the placeholder is cleared and the countdown length
                        // is the ad's duration in seconds times 1000; for example, "5" gives 5000
                        // ms.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Log.i(TAG, "准备好了");
                            mVideo.setBackgroundColor(0);
                            startTimer(Integer.parseInt(advertisement.getVideo_ads().getElement().getDuration()) * 1000);
                            jumpEndAdmob.setVisibility(View.VISIBLE);//显示跳过按钮
                            final TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "当前时间:" + mVideo.getCurrentPosition() + "总时长:" + mVideo.getDuration());
                                    if (mVideo.getDuration() == -1) {
                                        timer.cancel();
                                    }

                                }
                            };
                            // Logs position and length every second and cancels the timer when
                            // getDuration reports -1.
                            timer.schedule(task, 0, 1000);
                        }
                        return true;
                    }
                });
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i(TAG, "播放失败:" + what);
                // An error before the countdown starts opens the main screen at once. After it
                // starts, the countdown's end does so.
                if (valueAnimator == null) {//未开始倒计时，直接进入主页
                    turnMainActivity();
                }
                return true;
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播完停止:");
                timer.cancel();

            }
        });
        // Any touch on the video counts as a click; touchPoint isn't updated here, so the click
        // tracking gets whatever the map already holds.
        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag = true;
                jumpAdmobWeb();
                return false;
            }
        });
    }

    /**
     * 获取网络视频捕获帧图片
     */
    public static Bitmap getNetVideoBitmap(String url) {
        // Reads a representative frame with getFrameAtTime() after opening the URL with an empty
        // header map. Returns null when setDataSource rejects the URL, and the retriever is
        // released in every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url,初始化多媒体对象
            retriever.setDataSource(url, new HashMap());
            //获取当前某一秒的bitmap对象
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }//API 29 起 release 声明 IOException
        }
        return bitmap;
    }

    /**
     * Fallback navigation, run once by myHandle 3000 ms after onCreate.
     */
    Runnable MhandlerRunnable = new Runnable() {
        @Override
        public void run() {
            //广告没展示也没点击时直接进入主页
            if (!flag && !isShowAd) {
                Log.i(TAG, "run:广告没展示  也没点击 ");
                turnMainActivity();
                SplashActivity.this.finish();
            }
        }
    };

    /**
     * The image ad gets a fixed 5000 ms countdown that starts before the image finishes loading. A
     * load failure hides the container, but the countdown still ends in turnMainActivity.
     */
    private void onAdLoading() {
        if (!isFinishing()) {
            isShowAd = true;
            startTimer(5000);
            ad_window.setVisibility(View.VISIBLE);
            starAdImg.setVisibility(View.VISIBLE);

            Glide.with(this).load(advertisement.getNative_ads().getImgurl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ad_window.setVisibility(View.GONE);
                    Log.i(TAG, "测试gif: 失败");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.i(TAG, "测试gif: 成功");
                    // Returning false in both callbacks lets Glide go on with its normal handling
                    // of the target.
                    return false;
                }
            }).into(starAdImg);
            // The impression is reported as soon as the image is requested, whether or not it
            // loads.
            BaseJump.AdUrlTacking(advertisement.getImgtracking());//监播
        }
    }

    /*开启计时器*/
    private void startTimer(int time) {
        // Animates 0..1000 over the given time with the default accelerate-decelerate
        // interpolator, so progress isn't linear; with 5000 ms, the bar reads 500 at 2500 ms.
        valueAnimator = ValueAnimator.ofInt(0, 1000);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                jumpEndAdmob.setProgress(value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束之后跳转主页面
                Log.i(TAG, "onAnimationEnd: 动画结束之后跳转");
                // Reached on natural end or when skip calls end(). It navigates only if the ad
                // wasn't clicked, so a click's target keeps priority.
                if (!flag) {
                    turnMainActivity();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }


    /**
     * Fills the click-tracking URLs with the recorded coordinates, stores the filled list back on
     * the bean and reports it. It then routes by actiontype: "0" tries a deep link, "1" and "2"
     * call the download helpers and leave, and any other value opens the click URL in a browser.
     */
    private void jumpAdmobWeb() {


        List<String> gdt_conversion_c = BaseJump.gdt_conversion_c(advertisement.getThclkurl(), touchPoint);
        // The stored list is replaced, so a later click fills in values on the already substituted
        // URLs.
        advertisement.setThclkurl(gdt_conversion_c);
        Log.i(TAG, "jumpAdmobWeb:替换后的点击监播 " + advertisement.getThclkurl().toString());
        BaseJump.AdUrlTacking(advertisement.getThclkurl());//点击监播
        if (advertisement.getActiontype().equals("0")) {
            jumpAdmobWebdeeplink(SplashActivity.this, advertisement);
        } else if (advertisement.getActiontype().equals("1")) {
            BaseJump.jumpDownLoad(context, advertisement);
            turnMainActivity();
        } else if (advertisement.getActiontype().equals("2")) {
            BaseJump.jumpDownLoad_GDT(context, advertisement);
            turnMainActivity();
        } else {
            if (advertisement.getShowtype().equals("0")) {
                BaseJump.jumpBrowser(context, advertisement.getNative_ads().getClickurl());
            } else if (advertisement.getShowtype().equals("1")) {


                AdvertisementBean.VideoAdsBean video_ads1 = advertisement.getVideo_ads();
                if (video_ads1.getVideotype().equals("1")) {
                    BaseJump.jumpBrowser(context, video_ads1.getElement().getClickurl());

                } else if (video_ads1.getVideotype().equals("2")) {

                }

            }
        }
    }

    /**
     * Opens the ad's deep link only if some app can handle it, reporting deeptracking first;
     * otherwise, or when no deep link exists, the click URL goes to jumpWebView. Videotype "2"
     * does nothing.
     */
    public void jumpAdmobWebdeeplink(Context context, AdvertisementBean advertisement) {


        if (advertisement.getShowtype().equals("0")) {
            if (advertisement.getNative_ads().getDeeplink() != null && !"".equals(advertisement.getNative_ads().getDeeplink())) {
                Intent appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertisement.getNative_ads().getDeeplink()));
                if (BaseJump.deviceCanHandleIntent(context, appLinkIntent)) {
                    BaseJump.AdUrlTacking(advertisement.getNative_ads().getDeeptracking());//激活监播
                    // NEW_TASK is added because the context passed in may not be an activity.
                    appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The main screen is started and this activity finished before the deep link
                    // launches, so the splash is not left behind it.
                    turnMainActivity();
                    context.startActivity(appLinkIntent);
                } else {
                    jumpWebView(advertisement.getNative_ads().getClickurl());
                }
            } else {
                jumpWebView(advertisement.getNative_ads().getClickurl());
            }

        } else if (advertisement.getShowtype().equals("1")) {
            AdvertisementBean.VideoAdsBean video_ads1 = advertisement.getVideo_ads();
            if (video_ads1.getVideotype().equals("1")) {
                if (video_ads1.getElement().getDeeplink() != null && !"".equals(video_ads1.getElement().getDeeplink())) {
                    Intent appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_ads1.getElement().getDeeplink()));
                    if (BaseJump.deviceCanHandleIntent(context, appLinkIntent)) {
                        BaseJump.AdUrlTacking(video_ads1.getElement().getDeeptracking());//激活监播
                        appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        turnMainActivity();
                        context.startActivity(appLinkIntent);
                    } else {
                        jumpWebView(video_ads1.getElement().getClickurl());
                    }
                } else {
                    jumpWebView(video_ads1.getElement().getClickurl());
                }


            } else if (video_ads1.getVideotype().equals("2")) {

            }
        }

    }


    /**
     * An empty URL goes straight to the main screen. A URL ending in ".apk" starts the native
     * download and then the main screen. Any other URL opens AdWebViewActivity with isstart set,
     * and this activity finishes without starting MainActivity.
     */
    private void jumpWebView(String url) {

        if (BaseUtils.isEmpty(url)) {//没有落地页
            turnMainActivity();
        } else if (url.endsWith(".apk")) {
            BaseJump.jumpDownLoad_Native(context, url, advertisement);
            turnMainActivity();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isstart", true);
            intent.putExtra("webtitletag", "精彩推荐");
            intent.putExtra("weburltag", url);
            intent.setClass(context, AdWebViewActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Shared exit used by the fallback, countdown end, SDK callbacks and click paths; it starts
     * MainActivity and finishes the splash.
     */
    private void turnMainActivity() {
        Log.i(TAG, "主页turnMainActivity: ");
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_img://点击广告直接跳转
                flag = true;
                // Setting flag first keeps the countdown's end from overriding the ad's
                // destination.
                jumpAdmobWeb();
                break;
            case R.id.jump_end_admob://点击这个跳过
                Log.i(TAG, "点击跳过广告");
                flag = false;
                // end() jumps the progress to 1000 and fires onAnimationEnd at once, which with
                // flag false opens the main screen.
                valueAnimator.end();
                break;

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        //判断是否是view是imageview:
        if (view.getId() == R.id.ad_img) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.put("A__CLICK__DOWN__X", (int) motionEvent.getRawX());
                    touchPoint.put("A__CLICK__DOWN__Y", (int) motionEvent.getRawY());
                    touchPoint.put("R__CLICK__DOWN__X", (int) motionEvent.getX());
                    touchPoint.put("R__CLICK__DOWN__Y", (int) motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP://记录抬起坐标并触发点击

                    touchPoint.put("A__CLICK__UP__X", (int) motionEvent.getRawX());
                    touchPoint.put("A__CLICK__UP__Y", (int) motionEvent.getRawY());
                    touchPoint.put("R__CLICK__UP__X", (int) motionEvent.getX());
                    touchPoint.put("R__CLICK__UP__Y", (int) motionEvent.getY());
                    view.performClick();
                    break;
            }
        }


        return true;
    }

}
