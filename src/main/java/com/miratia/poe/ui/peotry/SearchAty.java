/*
 * Searches poems by keyword. The button sends the trimmed text to poetry/search. The callback
 * rebuilds listData from the response's data array, and then tells the adapter, which was handed
 * that same list, to redraw.
 */
package com.miratia.poe.ui.peotry;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.adapter.PeotryInMidAdapter;
import com.miratia.poe.utils.netutils.PeNet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索诗词
 */
public class SearchAty extends AppCompatActivity {
    private EditText etKeyword;
    /**
     * The adapter holds this exact list. Its contents may be replaced, but not the list object
     * itself, or the adapter would keep showing the old one.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    private PeotryInMidAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search);
        etKeyword = findViewById(R.id.etKeyword);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PeotryInMidAdapter(this, listData);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming removes the surrounding spaces; an empty keyword is still sent.
                requestData(etKeyword.getText().toString().trim());
            }
        });
        findViewById(R.id.backimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestData(String keyword) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        App.get().getNet().request(this, PeNet.getUrl("poetry/search"), params, new PeNet.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    JSONArray dataArray = obj.getJSONArray("data");
                    // The old results are cleared only after data has parsed as an array, so a
                    // response without that array leaves the earlier results on screen.
                    listData.clear();
                    // Each poem is flattened into a map with five string keys. If a poem lacks one
                    // of them, getString throws, the loop stops with the earlier poems already
                    // added, and the notify call below is not reached.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject poem = dataArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("poeId", poem.getString("poeId"));
                        map.put("poeTitle", poem.getString("poeTitle"));
                        map.put("poeDynasty", poem.getString("poeDynasty"));
                        map.put("poeAuthorName", poem.getString("poeAuthorName"));
                        map.put("poeContent", poem.getString("poeContent"));
                        listData.add(map);
                    }
                    // The whole list may have changed, so a full refresh is requested rather than
                    // item-level updates.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
