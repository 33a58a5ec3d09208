/*
 * Binds a list of poem records, each a map of string fields, to RecyclerView cards showing the
 * title, a "dynasty/author" line and the poem's first sentence. Tapping the sentence opens the
 * poem detail screen for that record's poeId.
 */
package com.miratia.poe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratia.poe.R;
import com.miratia.poe.ui.peotry.PoemDetailAty;

import java.util.ArrayList;
import java.util.HashMap;

public class PeotryInMidAdapter extends RecyclerView.Adapter<PeotryInMidAdapter.MyViewHolder> {
    private ArrayList<HashMap<String,String>> list;
    private Context context;
    public PeotryInMidAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, because RecyclerView
        // attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peotry_reco, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).get("poeTitle"));
        // String concatenation turns a missing key into the text "null", e.g. "null/李白" when
        // poeDynasty is absent.
        holder.tvAuth.setText(list.get(position).get("poeDynasty") + "/"+ list.get(position).get("poeAuthorName"));
        // Keeps only the text before the first "。" and strips line breaks and "<p>" tags, so
        // "床前明月光，\n疑是地上霜。举头望明月" becomes "床前明月光，疑是地上霜", and the next line restores the full stop.
        String content = list.get(position).get("poeContent").split("。")[0].replaceAll("(\r\n|\n\r|\r|\n|<p>)","");
        holder.tvContent.setText(content+"。");

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoemDetailAty.class);
                // Uses the position captured when the row was bound to look up the record's poeId.
                intent.putExtra("poeId",list.get(position).get("poeId"));
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The list is the caller's own object held by reference, so the row count follows whatever
        // the caller has put in it.
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAuth;
        TextView tvContent;


        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvAuth = (TextView) v.findViewById(R.id.tvAuth);
            tvContent = (TextView) v.findViewById(R.id.tvContent);

        }
    }

}
