/*
 * Shows one poem. onCreate binds the three text views and then posts the id to poetry/detail
 * through the shared PeNet. The callback, run on the main thread, fills the title, the
 * dynasty/author line and the body from the response's data object.
 */
package com.miratia.poe.ui.peotry;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.utils.netutils.PeNet;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 诗词详情
 */
public class PoemDetailAty extends AppCompatActivity {
    private TextView tvName;
    private TextView tvAuth;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_poem_detail);
        tvName = findViewById(R.id.tvName);
        tvAuth = findViewById(R.id.tvAuth);
        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.backimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The views must already be bound before this call, because the callback writes to them.
        requestData(getIntent().getStringExtra("poeId"));
    }

    private void requestData(String poeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing poeId extra is sent as an empty string, so the form never carries a null
        // value.
        params.put("poeId", poeId == null ? "" : poeId);
        App.get().getNet().request(this, PeNet.getUrl("poetry/detail"), params, new PeNet.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    JSONObject poem = obj.getJSONObject("data");
                    tvName.setText(poem.getString("poeTitle"));
                    // Dynasty X and author Y are shown as X/Y.
                    tvAuth.setText(poem.getString("poeDynasty") + "/" + poem.getString("poeAuthorName"));
                    // Each <p> tag becomes a line break. replaceAll takes a regex, but <p> has no
                    // special characters, so it matches literally. Other tags are left in the
                    // text.
                    tvContent.setText(poem.getString("poeContent").replaceAll("<p>", "\n"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
