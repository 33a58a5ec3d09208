/*
 * Inflates the fg_peotry_poems layout and keeps the host activity and root view in fields; nothing
 * is loaded or bound to the view.
 */
package com.miratia.poe.ui.peotry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miratia.poe.R;

/**
 * 诗词
 */
public class PeotryPoemsFragment extends Fragment {
    private Activity aty;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_peotry_poems, container, false);
        aty = getActivity();
        rootView = v;

        return v;
    }


}
