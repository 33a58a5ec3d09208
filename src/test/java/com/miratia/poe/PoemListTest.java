/*
 * Checks the lists inside MainActivity's poetry pager against the Stub rule's canned data. Each
 * test starts the activity, finds the page among the child fragments of the activity's first
 * fragment, and waits for the expected row count. It then reads rows either from laid-out views or
 * from the fragment's listData field by reflection. Row 0 holds an ad, or a config entry when
 * ads.json is emptied, and the poem rows follow it.
 */
package com.miratia.poe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miratia.poe.ui.MainActivity;
import com.miratia.poe.ui.common.BrowserActivity;
import com.miratia.poe.ui.peotry.PeotryRecoFragment;
import com.miratia.poe.ui.peotry.PeotryWywFragment;
import com.miratia.poe.ui.peotry.PoemDetailAty;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PoemListTest {
    @Rule
    public Stub stub = new Stub();

    private static Fragment page(MainActivity a, Class<?> type) {
        // Searches the child fragments of the activity's first fragment; when none matches, it
        // throws an AssertionError named after the type.
        for (Fragment f : a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The list of that page once it holds rows, laid out. */
    private static RecyclerView list(Fragment page, int rows) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Waits for this exact count, so a list that overshoots fails too.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == rows, 5000));
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so time is
        // advanced before callers look rows up.
        Host.advance(500, 0);
        return list;
    }

    private static HashMap<String, String> adRow(Fragment page) {
        // listData is read by reflection, and its first row is the ad or config entry.
        List<HashMap<String, String>> rows = ReflectionHelpers.getField(page, "listData");
        return rows.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendationsShowHotPoemsAndOpenOneOnTap() throws Exception {
        MainActivity a = MainActivityTest.start();
        // Position 1 is the first poem, because position 0 holds the ad row.
        View row = list(page(a, PeotryRecoFragment.class), 5).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("静夜思", text(row, R.id.tvName));
        assertEquals("唐/李白", text(row, R.id.tvAuth));
        assertEquals("床前明月光，疑是地上霜。", text(row, R.id.tvContent));
        row.performClick();
        Intent detail = Stub.nextStarted();
        assertEquals(PoemDetailAty.class.getName(), detail.getComponent().getClassName());
        // The detail screen is told which poem to show through the poeId extra.
        assertEquals("1", detail.getStringExtra("poeId"));
    }

    @Test
    public void nativeAdTakesTheRowAndSendsItsImpression() throws Exception {
        MainActivity a = MainActivityTest.start();
        Fragment reco = page(a, PeotryRecoFragment.class);
        list(reco, 5);
        assertEquals("http://img.adplatform.example/files/native.png", adRow(reco).get("conValue"));
        assertEquals("0", adRow(reco).get("conHreftype"));
        // Showing the native ad must also send its impression URL.
        assertTrue(stub.waitFor("/track/imp?ad=native"));
    }

    @Test
    public void tapOnTheNativeAdTracksTheTouchAndJumps() throws Exception {
        MainActivity a = MainActivityTest.start();
        View logo = list(page(a, PeotryRecoFragment.class), 5).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLogo);
        SplashActivityTest.tap(logo);
        // The click tracking URL must carry the tap's coordinates, 30 and 40, and the landing page
        // is opened as the started intent's data.
        assertTrue(stub.waitFor("/track/clk?ad=native&x=30&y=40"));
        assertEquals("http://www.adplatform.example/landing.html", Stub.nextStarted().getDataString());
    }

    @Test
    public void withoutAnAdEachListTakesItsConfigRowAndItsTapOpensThatPage() throws Exception {
        // An empty ads.json leaves no ad, so row 0 takes the config entry instead.
        stub.put("ads.json", "{}");
        MainActivity a = MainActivityTest.start();
        Fragment reco = page(a, PeotryRecoFragment.class);
        Fragment prose = page(a, PeotryWywFragment.class);
        RecyclerView recoList = list(reco, 5);
        RecyclerView proseList = list(prose, 4);
        assertEquals("http://img.miratia.example/files/banner.png", adRow(reco).get("conValue"));

        // The recommendation list's config row opens poem detail for poeId 2, while the prose
        // list's config row opens the browser on its page URL.
        recoList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLogo).performClick();
        Intent detail = Stub.nextStarted();
        assertEquals(PoemDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("poeId"));

        proseList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLogo).performClick();
        Intent page = Stub.nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.miratia.example/about.html", page.getStringExtra("_url"));
    }

    @Test
    public void pangolinOnPutsTheSdkExpressAdInTheRow() throws Exception {
        // Both stub files are replaced; put returns the stub, so the calls chain.
        stub.put("ads.json", "{}").put("pangolin.json", "{'state':'1'}");
        MainActivity a = MainActivityTest.start();
        RecyclerView list = list(page(a, PeotryRecoFragment.class), 5);
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainView);
        // Waits for the SDK view to appear as the first child of the row's main view, labelled
        // with the ad mark text.
        assertTrue(Host.until(() -> row.getChildAt(0) instanceof TextView, 5000));
        assertEquals("广告", ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void proseLoadsPageOneOnRefreshAndAppendsEachLoadMore() throws Exception {
        MainActivity a = MainActivityTest.start();
        Fragment prose = page(a, PeotryWywFragment.class);
        list(prose, 4);
        // The same list object is kept, so later loads show through it as long as the fragment
        // edits that list in place.
        List<HashMap<String, String>> rows = ReflectionHelpers.getField(prose, "listData");
        SmartRefreshLayout refresh = prose.getView().findViewById(R.id.refreshLayout);
        // The layout must be idle before a new load more or refresh is triggered, and each
        // trigger's return value must be true.
        assertTrue(Host.until(() -> refresh.getState() == RefreshState.None, 5000));
        assertTrue(refresh.autoLoadMore());
        // Load more appends a fifth row to the first page's four.
        list(prose, 5);
        assertEquals("陋室铭", rows.get(1).get("poeTitle"));
        assertEquals("桃花源记", rows.get(4).get("poeTitle"));
        assertTrue(Host.until(() -> refresh.getState() == RefreshState.None, 5000));
        // Refresh goes back to page one, leaving four rows again.
        assertTrue(refresh.autoRefresh());
        list(prose, 4);
        assertEquals("师说", rows.get(3).get("poeTitle"));
    }
}
