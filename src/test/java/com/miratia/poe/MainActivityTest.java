/*
 * Drives MainActivity under Robolectric with the Stub rule in place. It covers bottom-tab
 * switching with each tab's icon and text colour, restoring from saved state, the startup config
 * fetch and saved-user load, the permission request, the privacy policy dialog and the poetry
 * pager's top tabs. start() and prefs() are the shared entry points, and PoemListTest also uses
 * start() to reach the poetry lists.
 */
package com.miratia.poe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miratia.poe.ui.MainActivity;
import com.miratia.poe.ui.creation.CreationFragment;
import com.miratia.poe.ui.peotry.PeotryFavoritesFragment;
import com.miratia.poe.ui.peotry.PeotryFragment;
import com.miratia.poe.ui.peotry.SearchAty;
import com.miratia.poe.ui.peotry.classicpoems.AuthorFragment;
import com.miratia.poe.ui.peotry.classicpoems.ClassicPoetryCategoryFragment;
import com.miratia.poe.ui.ranklist.RanklistFragment;
import com.miratia.poe.ui.usercenter.UsercenterFragment;
import com.miratia.poe.ui.usercenter.account.LoginAty;
import com.miratia.poe.utils.Util;
import com.miratia.poe.views.PrivicyPolicyWidget;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Stub stub = new Stub();

    /**
     * Runs the activity through setup, which creates, starts and resumes it, then calls
     * Host.advance(100, 0) before handing it back.
     */
    static MainActivity start() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.advance(100, 0);
        return a;
    }

    private static SharedPreferences prefs() {
        // The preferences file named by LoginAty.TAG, opened in private mode; it holds the
        // saved-user keys and the accepted-policy flag that the tests below write and read.
        return RuntimeEnvironment.getApplication().getSharedPreferences(LoginAty.TAG, 0);
    }

    /**
     * Returns the first visible fragment in the activity's manager, or null, which makes the
     * instanceof checks fail.
     */
    private static Fragment shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static void assertTab(MainActivity a, int icon, int selectedIcon, int text, boolean selected) {
        // Reads the resource id the tab's drawable was created from; the assertion message is the
        // selected icon's entry name.
        int shownIcon = shadowOf(((ImageView) a.findViewById(icon)).getDrawable()).getCreatedFromResId();
        assertEquals(a.getResources().getResourceEntryName(selectedIcon), selected, shownIcon == selectedIcon);
        // The tab label must use the pressed colour when selected and the normal colour otherwise.
        int color = a.getResources().getColor(selected ? R.color.bottomtab_press : R.color.bottomtab_normal);
        assertEquals(color, ((TextView) a.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void bottomTabsSwitchPagesAndMarkTheSelectedOne() throws Exception {
        MainActivity a = start();
        assertTrue(shown(a) instanceof PeotryFragment);
        a.findViewById(R.id.rl_creation).performClick();
        Host.advance(100, 0);
        assertTrue(shown(a) instanceof CreationFragment);
        assertTab(a, R.id.iv_peotry, R.mipmap.ic_tab_peotry_s, R.id.tv_peotry, false);
        assertTab(a, R.id.iv_creation, R.mipmap.ic_tab_creation__s, R.id.tv_creation, true);
        // Called directly rather than through a tab click, and it must leave the rank list showing
        // with its tab marked.
        a.apprentice();
        Host.advance(100, 0);
        assertTrue(shown(a) instanceof RanklistFragment);
        assertTab(a, R.id.iv_ranklist, R.mipmap.ic_tab_ranklist_s, R.id.tv_ranklist, true);
        assertTab(a, R.id.iv_creation, R.mipmap.ic_tab_creation__s, R.id.tv_creation, false);
        a.findViewById(R.id.rl_usercenter).performClick();
        Host.advance(100, 0);
        assertTrue(shown(a) instanceof UsercenterFragment);
        assertTab(a, R.id.iv_usercenter, R.mipmap.ic_tab_usercenter_s, R.id.tv_usercenter, true);
        a.findViewById(R.id.rl_peotry).performClick();
        Host.advance(100, 0);
        assertTrue(shown(a) instanceof PeotryFragment);
        assertTab(a, R.id.iv_peotry, R.mipmap.ic_tab_peotry_s, R.id.tv_peotry, true);
        assertTab(a, R.id.iv_usercenter, R.mipmap.ic_tab_usercenter_s, R.id.tv_usercenter, false);
    }

    @Test
    public void aRecreatedMainScreenHoldsOnePoetryPage() throws Exception {
        Bundle saved = new Bundle();
        // The bundle comes from a first activity, and the second activity is created from it as
        // after a restart.
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(saved);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Host.advance(100, 0);
        // Exactly one poetry fragment means that restoring does not add a second copy on top of
        // the restored one.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PeotryFragment).count());
        assertTrue(shown(again) instanceof PeotryFragment);
    }

    @Test
    public void startupFetchesTheConfigReadsTheSavedUserAndAsksForPermissions() throws Exception {
        // Util fields are static and outlive a single test, so the config is cleared to make the
        // wait below depend on a fresh fetch.
        Util.CONFIG_JS = "";
        // commit writes synchronously, so the user is stored before the activity starts.
        prefs().edit().putString("_u_token", "t0k").putString("_u_id", "7").putString("_u_name", "诗人")
                .putString("_u_photo", "p.png").commit();
        MainActivity a = start();
        assertEquals(Arrays.asList("t0k", "7", "诗人", "p.png"),
                Arrays.asList(Util.userToken, Util.user_id, Util.user_nickname, Util.photo));
        assertTrue(Host.until(() -> !Util.CONFIG_JS.isEmpty(), 5000));
        assertEquals("http://img.miratia.example/files/banner.png",
                new JSONArray(Util.CONFIG_JS).getJSONObject(0).getString("conValue"));
        // The last permission request must include both permissions; it may ask for others too.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    @Test
    public void privacyPolicyShowsUntilAccepted() throws Exception {
        start();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PrivicyPolicyWidget);
        assertTrue(policy.isShowing());
        // A back press must leave the dialog open.
        policy.onBackPressed();
        assertTrue("only agreeing closes it", policy.isShowing());
        policy.findViewById(R.id.btnAgree).performClick();
        assertFalse(policy.isShowing());
        // Agreeing stores "1" under hasAcceptedPolicy.
        assertEquals("1", prefs().getString("hasAcceptedPolicy", ""));
        // Once the policy has been accepted, a second start must show no new dialog.
        int shownDialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void poetryPagerHasFiveTopTabsAndTheSearchBarOpensSearch() throws Exception {
        MainActivity a = start();
        // The tab views are the children of the indicator's first child.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("文言文", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(2).performClick();
        Host.advance(100, 0);
        // Tapping the third tab moves the pager to index 2 and moves the selection to that tab.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        a.findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchAty.class.getName(), Stub.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOtherPagesOpenAsPlainPages() throws Exception {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Indexed by pager position; the nulls sit at positions this loop does not visit.
        Class<?>[] pages = {null, ClassicPoetryCategoryFragment.class, null, AuthorFragment.class, PeotryFavoritesFragment.class};
        for (int i : new int[]{1, 3, 4}) {
            pager.setCurrentItem(i);
            Host.advance(100, 0);
            // instantiateItem hands back the fragment for that position, and that fragment must
            // have a created view.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            assertNotNull(page.getView());
        }
        // Each of the remaining bottom tabs must show a fragment with a view.
        for (int tab : new int[]{R.id.rl_creation, R.id.rl_ranklist, R.id.rl_usercenter}) {
            a.findViewById(tab).performClick();
            Host.advance(100, 0);
            assertNotNull(shown(a).getView());
        }
    }
}
