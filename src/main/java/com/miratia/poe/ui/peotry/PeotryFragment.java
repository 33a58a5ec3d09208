/*
 * Hosts the poetry tab by inflating a layout that holds a SignViewPager and a TabPageIndicator.
 * The pager gets a FragmentPagerAdapter built on the child fragment manager, and the indicator is
 * then bound to the pager starting at page 0. The adapter takes its page count and titles from
 * columns and builds each page in getItem, so columns and the getItem branches must stay in the
 * same order. Tapping the search bar opens SearchAty.
 */
package com.miratia.poe.ui.peotry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.TabPageIndicator;
import com.miratia.poe.R;
import com.miratia.poe.ui.peotry.classicpoems.AuthorFragment;
import com.miratia.poe.ui.peotry.classicpoems.ClassicPoetryCategoryFragment;
import com.miratia.poe.views.SignViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 古诗 父容器
 */
public class PeotryFragment extends Fragment {
    private Activity aty;
    private View rootView;
    private SignViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Its length is the page count, and index i titles the page that getItem builds for position
     * i; for example index 3, "作者", matches AuthorFragment.
     */
    private String[] columns = {"  推荐  ", "古诗词", "文言文",
            "  作者  ", "  收藏  "};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_tab_peotry, container, false);
        aty = getActivity();
        rootView = v;
        initViews(v);
        return v;
    }

    /**
     * 初始化界面
     *
     * @param v
     */
    private void initViews(View v) {
        pager = v.findViewById(R.id.viewpager);
        indicator = v.findViewById(R.id.indicator);

        List<Fragment> list = new ArrayList<>();
        list.add(new PeotryRecoFragment());
        list.add(new PeotryWywFragment());
        list.add(new ClassicPoetryCategoryFragment());
        list.add(new ClassicPoetryCategoryFragment());
        list.add(new PeotryFavoritesFragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so with five tabs most
        // pages survive switching.
        pager.setOffscreenPageLimit(3);

        // The indicator builds its tabs from the adapter's page titles, so the adapter must
        // already be set on the pager.
        indicator.setViewPager(pager, 0);

        //顶部搜索栏
        v.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(aty, SearchAty.class));
            }
        });

    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Starting with a recommendation page means a position outside 0..4 still returns a
            // fragment instead of null.
            Fragment f = new PeotryRecoFragment();

            // Each time a page is created, resetHeight is called for the requested position and
            // then again for page 0.
            pager.resetHeight(position);
            pager.resetHeight(0);

            if (position == 0) {
                f = new PeotryRecoFragment();
            } else if (1 == position) {
                f = new ClassicPoetryCategoryFragment();
            } else if (2 == position) {
                f = new PeotryWywFragment();
            } else if (3 == position) {
                f = new AuthorFragment();
            } else if (4 == position) {
                f = new PeotryFavoritesFragment();
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The pager only asks for positions below getCount(), which is columns.length, so the
            // index stays in range.
            String title = columns[position];

            return title;
        }

        @Override
        public int getCount() {

            return columns.length;
        }
    }
}
