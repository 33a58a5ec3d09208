/*
 * Binds a poem feed in which row 0 is a header banner and every later row is a poem card. The
 * header shows an SDK express banner ad when its record has state "1". Otherwise, or when the ad
 * fails to load or render, loadHeadImg shows the image from conValue and routes taps by
 * conHreftype to an ad landing flow, the poem detail screen or an in-app browser. Touches on the
 * header image record down and up coordinates in touchPoint. jumpAdmobWeb later hands these to
 * BaseJump to rewrite the ad's click-tracking URL before firing it. Every bind also re-arms an
 * entry animation on the row view.
 */
package com.miratia.poe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.miratia.poe.R;
import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.ad4a.utils.BaseJump;
import com.miratia.poe.ad4a.utils.BaseUtils;
import com.miratia.poe.ui.AdWebViewActivity;
import com.miratia.poe.ui.common.BrowserActivity;
import com.miratia.poe.ui.peotry.PoemDetailAty;
import com.miratia.poe.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeotryRecoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; they only need to differ from each other.
     */
    private int IMAGE_VIEW = 1;
    private int CONTENT_VIEW = 2;
    private ArrayList<HashMap<String, String>> list;
    private Context context;
    private LayoutInflater mInflater;
    private ListView listView;
    private int totalRows;

    /**
     * Holds the latest tap coordinates on the header image, keyed by absolute (A__) or
     * view-relative (R__) and down or up. Each new tap overwrites the values, which jumpAdmobWeb
     * reads at click time.
     */
    private Map<String, Integer> touchPoint = new HashMap<>();
    /**
     * Set in loadHeadImg when conHreftype is "0" and read later by the header click listener, so
     * it holds the ad parsed at the most recent header bind.
     */
    private AdvertisementBean bannerAdvertisement;

    public PeotryRecoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;

    }
    @Override
    public int getItemViewType(int position) {
        // The header type depends only on the index, so the caller's list must keep the header
        // record at index 0.
        if (position == 0) {
            return IMAGE_VIEW;
        }
        return CONTENT_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == IMAGE_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peotry_reco_top, parent, false);
            return new RecoTopViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peotry_reco, parent, false);
        return new RecoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loads a fresh animation each bind so rows do not share one animation instance.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.item_in);
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Applies the animation when the row enters the window, so recycled rows animate
                // again as they scroll back in.
                holder.itemView.setAnimation(animation);
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };

        // The view's tag holds the listener added at the previous bind. Removing it first keeps a
        // recycled view from collecting one listener per bind, which is why the tag must not be
        // used for anything else.
        holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
        holder.itemView.addOnAttachStateChangeListener(listener);
        holder.itemView.setTag(listener);


        if (holder instanceof RecoTopViewHolder) {
            try {
                // Only the exact string "1" requests an ad; any other value or a missing key shows
                // the configured image.
                if ("1".equals(list.get(position).get("state"))){
                    Log.i("ztq", "获取穿山甲广告loadListAd:"+  String.valueOf(getClass()));
                    loadListAd(holder,position);
                }else {
                    loadHeadImg(holder,position);
                }

            } catch (Exception e) {
                // A failure while binding the header, such as malformed ad JSON, is only printed,
                // and the header keeps whatever content it had.
                e.printStackTrace();
            }
        }else if(holder instanceof RecoViewHolder){
            ((RecoViewHolder) holder).tvName.setText(list.get(position).get("poeTitle"));
            ((RecoViewHolder) holder).tvAuth.setText(list.get(position).get("poeDynasty") + "/" + list.get(position).get("poeAuthorName"));
            // Same first-sentence trimming as the poem cards: text up to the first "。", without
            // line breaks or "<p>" tags.
            String content = list.get(position).get("poeContent").split("。")[0].replaceAll("(\r\n|\n\r|\r|\n|<p>)","");
            ((RecoViewHolder) holder).tvContent.setText(content+"。");
            ((RecoViewHolder) holder).mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PoemDetailAty.class);
                    intent.putExtra("poeId",list.get(position).get("poeId"));
                    context.startActivity(intent);
                }
            });
        }
    }
    /**
     * Shows the configured header image and wires its click handling. Besides the normal path, the
     * ad callbacks also call it as their fallback.
     */
    public void loadHeadImg(RecyclerView.ViewHolder holder, final int position){
        String conValue = list.get(position).get("conValue");
        // Glide loads the conValue URL asynchronously, so the image can appear after the layout
        // changes below.
        Glide.with(context).load(conValue).into(((RecoTopViewHolder) holder).ivLogo);
        ViewGroup.LayoutParams params = ((RecoTopViewHolder) holder).ivLogo.getLayoutParams();
        // Fixes a 2:1 box from Util.SCREEN_WIDTH, e.g. 1080 wide gives 540 high, the same size the
        // ad request asks for.
        params.width = Util.SCREEN_WIDTH;
        //设置长度
        params.height = Util.SCREEN_WIDTH/2;
        ((RecoTopViewHolder) holder).ivLogo.setLayoutParams(params);
        ((RecoTopViewHolder) holder).ivLogo.setPadding(10, 0, 10, 0);
        final String conHreftype = list.get(position).get("conHreftype");
        final String conHref = list.get(position).get("conHref");
        // Type "0" means the banner is an ad. The JSON in "bannerAdvertisement" is parsed into the
        // field, and its impression tracking fires each time the header is bound, not once per ad.
        if ("0".equals(conHreftype)) {
            bannerAdvertisement = new Gson().fromJson(list.get(position).get("bannerAdvertisement"), AdvertisementBean.class);
            //展示 图片监播
            BaseJump.AdUrlTacking(bannerAdvertisement.getImgtracking());
        }
        ((RecoTopViewHolder) holder).ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap target depends on conHreftype: "0" goes to the ad flow, "1" opens the
                // poem whose id is conHref, and "2" opens conHref in the browser. Any other value
                // ignores the tap.
                if ("0".equals(conHreftype)) {
                    jumpAdmobWeb(context,bannerAdvertisement);
                } else if ("1".equals(conHreftype)) {
                    Intent intent = new Intent(context, PoemDetailAty.class);
                    intent.putExtra("poeId", conHref);
                    context.startActivity(intent);
                } else if ("2".equals(conHreftype)) {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("_url", conHref);
                    intent.putExtra("_title", "鸿儒古诗词");
                    context.startActivity(intent);
                }
            }
        });
        ((RecoTopViewHolder) holder).ivLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getRawX/getRawY are screen coordinates stored under A__ keys, and getX/getY are
                // relative to the image view, stored under R__ keys.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 点击的是 DOWN，记录坐标
                        touchPoint.put("A__CLICK__DOWN__X", (int) event.getRawX());
                        touchPoint.put("A__CLICK__DOWN__Y", (int) event.getRawY());
                        touchPoint.put("R__CLICK__DOWN__X", (int) event.getX());
                        touchPoint.put("R__CLICK__DOWN__Y", (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // 点击的是 UP,记录坐标
                        touchPoint.put("A__CLICK__UP__X", (int) event.getRawX());
                        touchPoint.put("A__CLICK__UP__Y", (int) event.getRawY());
                        touchPoint.put("R__CLICK__UP__X", (int) event.getX());
                        touchPoint.put("R__CLICK__UP__Y", (int) event.getY());
                        //进行点击处理
                        v.performClick();
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Requests one express banner ad sized like the header image. The callbacks arrive
     * asynchronously, and any error or empty result falls back to loadHeadImg for the same holder
     * and position.
     */
    public void loadListAd(final RecyclerView.ViewHolder holder, final int position){
        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        //step3:申请部分权限
        ttAdManager.requestPermissionIfNecessary(context);

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(Util.SCREEN_WIDTH, Util.SCREEN_WIDTH/2) //期望模板广告view的size
                .setImageAcceptedSize(600, 300 )
                .build();
        //step5:请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("ztq", "load error : " + code + ", " + message);
                loadHeadImg(holder,position);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list counts as a failure and shows the image instead.
                if (ads == null || ads.size() == 0) {
                    loadHeadImg(holder,position);
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                //设置轮播间隔 ms
                mTTAd.setSlideIntervalTime(3000);
                // The interaction listener is attached before render() so the render success or
                // failure callbacks are received.
                bindAdListener(mTTAd,holder,position);
                //调用render方法进行渲染
                mTTAd.render();
            }
        });
    }

    /**
     * Wires the rendered ad into the header: on render failure the image fallback runs, and on
     * success the ad view replaces the header's contents.
     */
    private void bindAdListener(TTNativeExpressAd ad,final RecyclerView.ViewHolder holder, final int position) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("ExpressView","广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("ztq", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ztq", "render fail:");
                loadHeadImg(holder,position);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ztq", "render suc:" );
                Log.e("ztq", "渲染成功:width:" + width + "height:"+height );
                // removeAllViews clears the header's existing children, including the image view,
                // before the ad view is added at the same 2:1 size.
                LinearLayout mainView = ((RecoTopViewHolder) holder).mainView;
                mainView.removeAllViews();
                ViewGroup.LayoutParams params = mainView.getLayoutParams();
                params.width = Util.SCREEN_WIDTH;
                //设置长度
                params.height = Util.SCREEN_WIDTH/2;
                mainView.setLayoutParams(params);
                mainView.addView(view);
            }
        });
        if (ad.getInteractionType() != 4){
            return;
        }
    }
    //用户点击后跳转
    private void jumpAdmobWeb(Context context,AdvertisementBean advertisementBean){
        // 跳转前检查网络
        if (BaseUtils.isNetworkAvailable(context)) {
            // Runs only when BaseUtils reports a network connection, and a null ad does nothing.
            if (advertisementBean != null){
                // BaseJump rewrites the click-tracking URL using the recorded touchPoint
                // coordinates, and the rewritten URL is what gets fired and kept on the bean.
                advertisementBean.setThclkurl(BaseJump.gdt_conversion_c(advertisementBean.getThclkurl(), touchPoint));
                Log.i("ztq","jumpAdmobWeb:替换后的点击监播 "+ advertisementBean.getThclkurl().toString());
                //点击监播
                BaseJump.AdUrlTacking(advertisementBean.getThclkurl());
                //跳转目标地址
                if (advertisementBean.getActiontype().equals("0")) {
                    // The ad's actiontype picks the route: "0" tries a deep link, "1" and "2" go
                    // to the two download helpers, and any other value opens native_ads' clickurl
                    // in the browser.
                    jumpAdmobWebdeeplink(context, advertisementBean);
                } else if (advertisementBean.getActiontype().equals("1")) {
                    BaseJump.jumpDownLoad(context, advertisementBean);
                } else if (advertisementBean.getActiontype().equals("2")) {
                    BaseJump.jumpDownLoad_GDT(context, advertisementBean);
                } else {
                    BaseJump.jumpBrowser(context, advertisementBean.getNative_ads().getClickurl());
                }
            }
        }

    }

    /**
     * 转成deeplink跳转
     *
     * @param context
     * @param advertisementBean
     */
    public void jumpAdmobWebdeeplink(Context context, AdvertisementBean advertisementBean) {
        // Without native_ads there is no deep link or click URL, so nothing happens.
        if (advertisementBean.getNative_ads()==null){
            return;
        }
        // A null or empty deep link goes straight to the web fallback.
        if (advertisementBean.getNative_ads().getDeeplink()==null|| "".equals(advertisementBean.getNative_ads().getDeeplink())){
            jumpWebview(advertisementBean);
        }else {
            Uri uri = Uri.parse(advertisementBean.getNative_ads().getDeeplink());
            Intent deepintent = new Intent(Intent.ACTION_VIEW, uri);
            // The deep link is used only when some installed app can handle it. In that case its
            // deeptracking URL fires first, and NEW_TASK lets a non-activity context start it.
            // Otherwise it falls back to the web.
            if (BaseJump.deviceCanHandleIntent(context, deepintent)){
                BaseJump.AdUrlTacking(advertisementBean.getNative_ads().getDeeptracking());
                deepintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(deepintent);
            }else {
                jumpWebview(advertisementBean);
            }
        }
    }
    /**
     * Does nothing for an empty click URL. A URL ending in ".apk" is handed to the native download
     * helper, and any other URL opens in AdWebViewActivity.
     */
    private void jumpWebview(AdvertisementBean advertisementBean){
        if (BaseUtils.isEmpty(advertisementBean.getNative_ads().getClickurl())) {
            return;
        }
        if (advertisementBean.getNative_ads().getClickurl().endsWith(".apk")) {
            //直接下载
            BaseJump.jumpDownLoad_Native(context, advertisementBean.getNative_ads().getClickurl(),advertisementBean);
        } else {
            Intent intent = new Intent();
            intent.putExtra("webtitletag", "精彩推荐");
            intent.putExtra("weburltag", advertisementBean.getNative_ads().getClickurl());
            intent.setClass(context, AdWebViewActivity.class);
            context.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the header row at index 0.
        return list.size();
    }
    /**
     * Poem card holder; mainView is the whole card and serves as its tap target.
     */
    class RecoViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAuth;
        TextView tvContent;
        LinearLayout mainView;

        public RecoViewHolder(View v) {
            super(v);
            mainView = (LinearLayout) v.findViewById(R.id.mainView);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvAuth = (TextView) v.findViewById(R.id.tvAuth);
            tvContent = (TextView) v.findViewById(R.id.tvContent);

        }
    }
    /**
     * Header holder: ivLogo shows the configured image, and mainView is the container whose
     * children are replaced by a rendered ad.
     */
    class RecoTopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainView;
        ImageView ivLogo;

        public RecoTopViewHolder(View v) {
            super(v);
            mainView = (LinearLayout) v.findViewById(R.id.mainView);
            ivLogo = (ImageView) v.findViewById(R.id.ivLogo);
        }
    }
}
