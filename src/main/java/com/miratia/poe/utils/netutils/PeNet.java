/*
 * Posts form parameters to the API with OkHttp and parses the reply body as JSON on OkHttp's
 * thread. The parsed object is handed to the caller's Callback on the main thread, so the callback
 * can touch views.
 */
package com.miratia.poe.utils.netutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 接口请求：参数以表单提交，返回的 JSON 在主线程交给 Callback
 */
public class PeNet {
    /**
     * There is one client per PeNet, and App holds a single PeNet, so all requests share a
     * connection pool.
     */
    private OkHttpClient client = new OkHttpClient();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(JSONObject response);
    }

    /**
     * The path is appended to the api_base_url resource exactly as given, so the separating slash
     * must already be in one of them.
     */
    public static String getUrl(String path) {
        return App.get().getString(R.string.api_base_url) + path;
    }

    public void request(Context context, final String url, Map<String, String> params, final Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Both params and every value in it must be non-null; PoemDetailAty replaces a null id
        // with an empty string for this reason.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue runs the call on OkHttp's threads and returns at once.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged. Callback has no error method, so the caller never
                // hears back.
                LogUtil.e("请求失败:" + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not a JSON object throws here and is only logged. A parsed
                    // object is posted through mainHandler so that onSuccess runs on the main
                    // looper.
                    final JSONObject obj = new JSONObject(response.body().string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(obj);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e("返回数据解析失败:" + url + " " + e);
                }
            }
        });
    }
}
