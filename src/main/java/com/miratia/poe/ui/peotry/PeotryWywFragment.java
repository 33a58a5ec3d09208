/*
 * Shows a paged, pull-to-refresh list from the "poetry/wyw" endpoint, with one ad row at the top.
 * Pull-down resets pageIndex to 1, and pull-up advances it; requestData sends the page as "num",
 * and refreshView either replaces the list (page 1) or appends to it. Only a page-1 load issues an
 * ad request, and ADBackHandler answers it by prepending a row built from the second entry of
 * Util.CONFIG_JS, possibly overridden by the returned ad or by a fallback request. listData is the
 * same list the adapter renders, so each change is followed by notifyDataSetChanged.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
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
 * 文言文
 */
public class PeotryWywFragment extends Fragment {
    private Activity aty;
    private View rootView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    private PeotryRecoAdapter adapte = null;
    /**
     * This is the 1-based page number sent as "num"; it is set to 1 on refresh and incremented
     * before each load-more request.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_fg_list, container, false);
        aty = getActivity();
        rootView = v;
        initViews(v);
        // When the view is recreated while this fragment instance still holds rows, those rows are
        // shown again without a new request.
        if (listData.size() == 0) {
            refreshLayout.autoRefresh(10);
        }
        return v;
    }

    /**
     * 显示界面
     */
    private void refreshView(JSONObject obj) throws Exception {
        // Both indicators are finished because either gesture may have started the request that
        // just returned.
        refreshLayout.finishRefresh(10);
        refreshLayout.finishLoadMore();
        JSONArray dataArray = obj.getJSONArray("data");

        // Only page 1 clears the list and requests an ad, so later pages append below it and the
        // single ad row stays at index 0. For example, page 1 with 10 items plus the ad gives 11
        // rows, and page 2 with 10 more gives 21.
        if (1 == pageIndex) {
            listData.clear();
            initAdData();
        }
        for (int i = 0; i < dataArray.length(); i++) {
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
        String url = PeNet.getUrl("poetry/wyw");
        HashMap<String, String> params = new HashMap<String, String>();
        // pageIndex is sent as a decimal string, for example "2" for the first pull-up after the
        // initial load.
        params.put("num", pageIndex + "");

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
                // Resetting to 1 makes refreshView clear the list and fetch a new ad.
                pageIndex = 1;
                requestData();
            }
        });

        //上拉加载更多
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before the request, so the first pull-up after loading
                // page 1 asks for num=2.
                pageIndex++;
                requestData();
            }
        });


        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(aty);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        adapte = new PeotryRecoAdapter(aty, listData);

        //设置列表视图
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
            Log.d("a4d", "eeee==" + e);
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
                // Index 1 of CONFIG_JS is used here, while the recommendation list uses index 0,
                // so the two lists get different default ad rows.
                JSONArray json = new JSONArray(Util.CONFIG_JS);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("conValue", json.getJSONObject(1).getString("conValue"));
                map.put("conHreftype", json.getJSONObject(1).getString("conHreftype"));
                map.put("conHref", json.getJSONObject(1).getString("conHref"));
                //接口返回广告信息
                if (msg.what == 274) {
                    AdvertisementBean advertisement = (AdvertisementBean) msg.obj;
                    // Only a non-null bean with return code "200" is used directly; everything
                    // else falls through to the fallback HTTP request.
                    if (advertisement != null && advertisement.getReturncode() != null && "200".equals(advertisement.getReturncode())) {
                        // With code 200 but a showtype other than "0" or no native ads, the row
                        // keeps the CONFIG_JS defaults and is still inserted.
                        if ("0".equals(advertisement.getShowtype()) && advertisement.getNative_ads() != null) {
                            map.put("bannerAdvertisement", new Gson().toJson(advertisement));
                            map.put("conValue", advertisement.getNative_ads().getImgurl());
                            map.put("conHreftype", "0");
                            map.put("conHref", advertisement.getNative_ads().getClickurl());
                        }
                        // Placing the row at index 0 puts the ad above every poem row, including
                        // rows from earlier pages.
                        listData.add(0, map);
                        adapte.notifyDataSetChanged();
                    } else {
                        //获取穿山甲广告
                        Log.i("ztq", "获取穿山甲广告");
                        String url = "http://api.adserver.example/thirdparty/partner/advertisement/pangolin?cid=" + App.getInstance().getChannleId();
                        // Callbacks run on an OkHttp worker thread, so the parsed body is posted
                        // back as message 275 instead of changing the list here.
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
                                // The body can be read only once; if it does not parse as JSON,
                                // the error is printed and no row is added.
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
                    // A missing "state" key throws here, is caught by the outer catch, and means
                    // no ad row is inserted.
                    String state = jsonw.getString("state");
                    Log.i("ztq", "获取穿山甲广告state:" + state + "是否相等:" + ("1".equals(state)));

                    // State "1" only adds a flag; the default row is inserted whatever the state
                    // value is.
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
