/*
 * Shows a pull-to-refresh list of recommended poems from the "poetry/hot" endpoint, with one ad
 * row placed at the top. Creating the view wires the refresh layout and RecyclerView, then starts
 * an automatic refresh whose listener calls requestData. The success callback passes the JSON to
 * refreshView, which rebuilds listData and starts the ad request. The ad result reaches
 * ADBackHandler, which prepends a row built from the first entry of Util.CONFIG_JS, possibly
 * overridden by the returned ad or by a second fallback request. listData is the same list the
 * adapter renders, so each change is followed by notifyDataSetChanged.
 */
package com.miratia.poe.ui.peotry;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.ad4a.OnlineDataManager.OnlineDataInfoProvider;
import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.ad4a.domain.MCAdGetParam;
import com.miratia.poe.adapter.PeotryRecoAdapter;
import com.miratia.poe.utils.Util;
import com.miratia.poe.utils.netutils.PeNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 古诗推荐
 */
public class PeotryRecoFragment extends Fragment {
    private Activity aty;
    private View rootView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Poem rows use poe* keys and the ad row uses con* keys; the adapter holds this same list
     * object, so it is changed in place and never replaced.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    private PeotryRecoAdapter adapte = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_peotry_reco, container, false);
        aty = getActivity();
        rootView = v;
        initViews(v);
        // Loading always goes through the refresh listener: autoRefresh shows the header after 10
        // ms and fires onRefresh, which calls requestData.
        refreshLayout.autoRefresh(10);
        return v;
    }

    /**
     * 显示界面
     */
    private void refreshView(JSONObject obj) throws Exception {
        // Stopping the spinner first means it stops even when the parsing below throws.
        refreshLayout.finishRefresh(10);
        // Each successful load clears the list and issues exactly one new ad request;
        // ADBackHandler puts that ad row at index 0 when its message is handled.
        listData.clear();
        JSONArray dataArray = obj.getJSONArray("data");
        initAdData();

        for (int i = 0; i < dataArray.length(); i++) {
            // Every key read here must exist on each item. A missing one throws, and onSuccess
            // prints the exception and shows the rows read so far.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("poeId", dataArray.getJSONObject(i).getString("poeId"));
            map.put("poeTitle", dataArray.getJSONObject(i).getString("poeTitle"));
            map.put("poeDynasty", dataArray.getJSONObject(i).getString("poeDynasty"));
            map.put("poeAuthorName", dataArray.getJSONObject(i).getString("poeAuthorName"));
            map.put("poeContent", dataArray.getJSONObject(i).getString("poeContent"));
            listData.add(map);
        }
        //适配器
        adapte.notifyDataSetChanged();
    }

    /**
     * 拉取数据
     */
    private void requestData() {
        // No parameters are sent, so this endpoint yields a single list with no paging.
        String url = PeNet.getUrl("poetry/hot");
        HashMap<String, String> params = new HashMap<String, String>();

        App.get().getNet().request(aty, url, params, new PeNet.Callback() {

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    refreshView(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    adapte.notifyDataSetChanged();//列表已部分改动
                }
            }
        });
    }


    /**
     * 初始化界面
     *
     * @param v
     */
    private void initViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(aty));
        refreshLayout.setRefreshFooter(new ClassicsFooter(aty));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });

        // Load-more is off because the hot list is fetched as one unpaged response.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(aty);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        adapte = new PeotryRecoAdapter(aty, listData);

        //设置列表视图
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.item_in);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // With an item animation of duration d, child n starts after n × 0.9 × d; for example the
        // third item (n = 2) starts at 1.8 d.
        controller.setDelay(0.9f);//每项动画的延迟系数
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(adapte);
    }


    /**
     * 请求广告数据
     */
    private void initAdData() {
        // A fresh provider is made per request, and the result comes back as a message to
        // ADBackHandler rather than as a return value.
        OnlineDataInfoProvider mOnlineDataInfoProvider = new OnlineDataInfoProvider();

        try {
            //结果由ADBackHandler处理
            mOnlineDataInfoProvider.getStartAdmobData(aty, ADBackHandler, MCAdGetParam.AD_TYPE_2);
        } catch (Exception e) {
            Log.d("ztq", "eeee==" + e);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, normally the
     * main thread. That is why results posted from the OkHttp worker thread can safely touch
     * listData and the adapter here.
     */
    Handler ADBackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Log.i("ztq", "handleMessage: msg.what:" + msg.what);
                // The first CONFIG_JS entry supplies the default ad row; those values stay unless
                // a returned ad with showtype "0" and native ads replaces them.
                JSONArray json = new JSONArray(Util.CONFIG_JS);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("conValue", json.getJSONObject(0).getString("conValue"));
                map.put("conHreftype", json.getJSONObject(0).getString("conHreftype"));
                map.put("conHref", json.getJSONObject(0).getString("conHref"));
                //接口返回广告信息
                if (msg.what == 274) {
                    AdvertisementBean advertisement = (AdvertisementBean) msg.obj;
                    // A bean is accepted only when its return code is "200"; a null bean or any
                    // other code falls through to the fallback HTTP request.
                    if (advertisement != null && advertisement.getReturncode() != null && "200".equals(advertisement.getReturncode())) {
                        // Even with code 200, a showtype other than "0" or missing native ads
                        // still inserts a row, but with the CONFIG_JS defaults. When a native ad
                        // is used, the whole bean is also stored as JSON under
                        // bannerAdvertisement.
                        if ("0".equals(advertisement.getShowtype()) && advertisement.getNative_ads() != null) {
                            map.put("bannerAdvertisement", new Gson().toJson(advertisement));
                            map.put("conValue", advertisement.getNative_ads().getImgurl());
                            map.put("conHreftype", "0");
                            map.put("conHref", advertisement.getNative_ads().getClickurl());
                        }
                        // Index 0 keeps the ad above the poems no matter how many poem rows are
                        // already present.
                        listData.add(0, map);
                        adapte.notifyDataSetChanged();
                    } else {
                        //获取穿山甲广告
                        Log.i("ztq", "获取穿山甲广告");
                        String url = "http://api.adserver.example/thirdparty/partner/advertisement/pangolin?cid=" + App.getInstance().getChannleId();
                        // The call runs asynchronously and its callbacks arrive on an OkHttp
                        // worker thread. For that reason the parsed body is posted back to the
                        // handler as message 275 instead of touching the list here.
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(url).build();
                        Call call = client.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i("ztq", "获取穿山甲广告onFailure:" + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body can be read only once; if it is not valid JSON, the
                                // error is printed and no ad row is added.
                                String result = response.body().string();
                                Log.i("ztq", "获取穿山甲广告response:" + result);

                                try {
                                    JSONObject obj = new JSONObject(result);
                                    Message msg = Message.obtain();
                                    msg.what = 275;
                                    msg.obj = obj;
                                    ADBackHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else if (msg.what == 275) {
                    JSONObject jsonw = (JSONObject) msg.obj;
                    // getString throws when "state" is missing; the outer catch prints it, and no
                    // row is inserted.
                    String state = jsonw.getString("state");
                    Log.i("ztq", "获取穿山甲广告state:" + state + "是否相等:" + ("1".equals(state)));

                    // A state of "1" adds a state=1 flag to the default row; any other state still
                    // inserts the row, just without the flag.
                    if ("1".equals(state)) {
                        map.put("state", "1");
                    }
                    listData.add(0, map);
                    adapte.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
