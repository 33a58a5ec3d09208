/*
 * Hosts a four-tab bottom bar and swaps fragments inside one container as tabs are tapped.
 * onCreate stores screen size in Util, wires the tab views, shows the first tab and fetches a
 * config string. It also copies saved login fields from shared preferences into Util, shows the
 * privacy-policy dialog until it is accepted, and requests the permission set if it is not held.
 * Each tab handler creates its fragment on first use and calls addOrShowFragment, which hides the
 * current fragment and adds or shows the target. The handler then repaints all four icons and
 * labels so that only the chosen tab is highlighted. currentFragment is the state that all these
 * steps share.
 */
package com.miratia.poe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.miratia.poe.App;
import com.miratia.poe.R;
import com.miratia.poe.ui.creation.CreationFragment;
import com.miratia.poe.ui.peotry.PeotryFragment;
import com.miratia.poe.ui.ranklist.RanklistFragment;
import com.miratia.poe.ui.usercenter.UsercenterFragment;
import com.miratia.poe.ui.usercenter.account.LoginAty;
import com.miratia.poe.utils.LogUtil;
import com.miratia.poe.utils.PermisionUtils;
import com.miratia.poe.utils.Util;
import com.miratia.poe.utils.netutils.PeNet;
import com.miratia.poe.views.PrivicyPolicyWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements View.OnClickListener , EasyPermissions.PermissionCallbacks {
    private static String TAG=MainActivity.class.getSimpleName();
    /**
     * Request code for the install-unknown-apps settings screen.
     */
    private int INSTALL_PERMISS_CODE = 1;
    /**
     * Opens the system page that lets this package install unknown apps, addressed by "package:"
     * plus its own name.
     */
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    private RelativeLayout rl_peotry;
    private RelativeLayout rl_creation;
    private RelativeLayout rl_ranklist;
    private RelativeLayout rl_usercenter;

    private ImageView iv_peotry;
    private ImageView iv_creation;
    private ImageView iv_ranklist;
    private ImageView iv_usercenter;

    private TextView tv_peotry;
    private TextView tv_creation;
    private TextView tv_ranklist;
    private TextView tv_usercenter;


    /**
     * Each tab fragment is created lazily on its first visit and reused afterwards.
     */
    private Fragment peotryFragment;
    /**
     * This field has the same name as the CreationFragment class; in "new CreationFragment()" the
     * name still resolves to the class.
     */
    private Fragment CreationFragment;
    private Fragment ranklistFragment;
    private Fragment moreFragment;
    /**
     * The fragment now visible in content_layout. initTab sets it first, and addOrShowFragment
     * hides it on each switch.
     */
    private Fragment currentFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; no behaviour depends on the grant.
        Log.i(TAG,"获取成功的权限"+perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only logs; the activity goes on without the denied permissions.
        Log.i(TAG,"获取失败的权限"+perms);

    }

    private PrivicyPolicyWidget policyWidget =null;

    /**
     * Posts an empty parameter map to "config/pics" and stores the response's "data" string in
     * Util.CONFIG_JS. If reading it throws, the exception is printed and the old value stays.
     */
    private void requestSystemConfig() {
        String url = PeNet.getUrl("config/pics");
        Map<String, String> requestMap = new HashMap<>();
        App.get().getNet().request(this, url, requestMap, new PeNet.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Util.CONFIG_JS = response.getString("data");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        });
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without null here, restored fragments would sit in content_layout beneath the new
        // PeotryFragment while the fragment fields here are still null.
        super.onCreate(null);//不恢复旧的 Fragment，initTab 重新添加
        setContentView(R.layout.activity_main);
        // Built now but shown further down only if the policy has not been accepted.
        policyWidget = new PrivicyPolicyWidget(MainActivity.this,R.style.custom_dialog2 );
        PermisionUtils.verifyStoragePermissions(this);
        PermisionUtils.verifyStorageReadPermissions(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density  = dm.density;
        int densityDpi = dm.densityDpi;

        int screenWidth = (int) (width/density);// 屏幕宽度(dp)
        int screenHeight = (int) (height/density);// 屏幕高度(dp)
        // SCREEN_WIDTH_DES and SCREEN_HEIGHT hold dp values, while SCREEN_WIDTH holds raw pixels.
        // For 1080x2340 px at density 3.0, they become 360, 1080 and 780.
        Util.SCREEN_WIDTH_DES = screenWidth;
        Util.SCREEN_WIDTH = width;
        Util.SCREEN_HEIGHT = screenHeight;

        // initUI must run before initTab, because initTab paints the icon and label views it
        // finds.
        initUI();
        initTab();
        requestSystemConfig();
        // The preferences file is named by LoginAty.TAG and opened in private mode 0.
        SharedPreferences sp =getSharedPreferences(LoginAty.TAG,0);

        // Missing keys give empty strings, so these Util login fields are never null after this
        // step.
        String token=sp.getString("_u_token","");
        String id = sp.getString("_u_id","");
        String nickname = sp.getString("_u_name","");
        String photo = sp.getString("_u_photo","");
        Util.userToken = token;
        Util.user_id = id;
        Util.user_nickname = nickname;
        Util.photo = photo;
        LogUtil.e(Util.userToken);
        // Only the stored string "1" counts as accepted; a missing key or any other value shows
        // the dialog again.
        String boolString =sp.getString("hasAcceptedPolicy","0");

        if (!boolString.equals("1")){
            policyWidget.show();
        }
        if (EasyPermissions.hasPermissions(this, PermisionUtils.permissions))
        {
            // Have permissions, do the thing!
            Log.i(TAG,"已获取权限");
        } else {
            // Request code 0, with the given rationale text; the outcome arrives through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "必要的权限", 0, PermisionUtils.permissions);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up each tab's container, icon and label; only the containers get click listeners.
     */
    private void initUI() {
        rl_peotry = (RelativeLayout) findViewById(R.id.rl_peotry);
        rl_creation = (RelativeLayout) findViewById(R.id.rl_creation);
        rl_ranklist = (RelativeLayout) findViewById(R.id.rl_ranklist);
        rl_usercenter = (RelativeLayout) findViewById(R.id.rl_usercenter);

        rl_peotry.setOnClickListener(this);
        rl_creation.setOnClickListener(this);
        rl_ranklist.setOnClickListener(this);
        rl_usercenter.setOnClickListener(this);

        iv_peotry = (ImageView) findViewById(R.id.iv_peotry);
        iv_creation = (ImageView) findViewById(R.id.iv_creation);
        iv_ranklist = (ImageView) findViewById(R.id.iv_ranklist);
        iv_usercenter = (ImageView) findViewById(R.id.iv_usercenter);

        tv_peotry = (TextView) findViewById(R.id.tv_peotry);
        tv_creation = (TextView) findViewById(R.id.tv_creation);
        tv_ranklist = (TextView) findViewById(R.id.tv_ranklist);
        tv_usercenter = (TextView) findViewById(R.id.tv_usercenter);

    }
    /**
     * Adds the first fragment directly, because there is no current fragment yet for
     * addOrShowFragment to hide.
     */
    private void initTab() {
        if (peotryFragment == null) {
            peotryFragment = new PeotryFragment();
        }
        // Skipped if the fragment is already added, so a second call does not add it twice.
        if (!peotryFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout,
                    peotryFragment).commit();
            currentFragment = peotryFragment;

            iv_peotry.setImageResource(R.mipmap.ic_tab_peotry_s);
            tv_peotry.setTextColor(getResources().getColor(R.color.bottomtab_press));
            iv_creation.setImageResource(R.mipmap.ic_tab_creation);
            tv_creation.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            iv_ranklist.setImageResource(R.mipmap.ic_tab_ranklist);
            tv_ranklist.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            iv_usercenter.setImageResource(R.mipmap.ic_tab_usercenter);
            tv_usercenter.setTextColor(getResources().getColor(R.color.bottomtab_normal));

        }
    }


    @Override
    public void onClick(View v) {
        // Sends each tab container's id to its handler; other ids are ignored.
        switch (v.getId()) {
            case R.id.rl_creation:
                clickTab2Layout();
                break;
            case R.id.rl_peotry:
                clickTab1Layout();
                break;

            case R.id.rl_ranklist:
                clickTab3Layout();
                break;

            case R.id.rl_usercenter:
                clickTab4Layout();
                break;
        }
    }

    /**
     * Public entry point that switches to the third (ranking) tab.
     */
    public void apprentice()
    {
        clickTab3Layout();
    }
    /**
     * 唐诗
     */
    private void clickTab1Layout() {
        if (peotryFragment == null) {
            peotryFragment = new PeotryFragment();
        }

        // The highlight is repainted below even when this tab is already selected.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), peotryFragment);

        // Each handler sets all four icons and labels, so the result never depends on which tab
        // was shown before.
        iv_peotry.setImageResource(R.mipmap.ic_tab_peotry_s);
        tv_peotry.setTextColor(getResources().getColor(R.color.bottomtab_press));
        iv_creation.setImageResource(R.mipmap.ic_tab_creation);
        tv_creation.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_ranklist.setImageResource(R.mipmap.ic_tab_ranklist);
        tv_ranklist.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_usercenter.setImageResource(R.mipmap.ic_tab_usercenter);
        tv_usercenter.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    /**
     * 创作
     */
    private void clickTab2Layout() {
        if (CreationFragment == null) {
            CreationFragment = new CreationFragment();
        }
        // Creation tab; selected icon resource is ic_tab_creation__s.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), CreationFragment);

        iv_peotry.setImageResource(R.mipmap.ic_tab_peotry);
        tv_peotry.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_creation.setImageResource(R.mipmap.ic_tab_creation__s);
        tv_creation.setTextColor(getResources().getColor(R.color.bottomtab_press));
        iv_ranklist.setImageResource(R.mipmap.ic_tab_ranklist);
        tv_ranklist.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_usercenter.setImageResource(R.mipmap.ic_tab_usercenter);
        tv_usercenter.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    /**
     * 榜单
     */
    private void clickTab3Layout() {
        if (ranklistFragment == null) {
            ranklistFragment = new RanklistFragment();
        }
        // Ranking tab; it can also be reached through apprentice().
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), ranklistFragment);

        iv_peotry.setImageResource(R.mipmap.ic_tab_peotry);
        tv_peotry.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_creation.setImageResource(R.mipmap.ic_tab_creation);
        tv_creation.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_ranklist.setImageResource(R.mipmap.ic_tab_ranklist_s);
        tv_ranklist.setTextColor(getResources().getColor(R.color.bottomtab_press));
        iv_usercenter.setImageResource(R.mipmap.ic_tab_usercenter);
        tv_usercenter.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    /**
     * 我的
     */
    private void clickTab4Layout() {
        if (moreFragment == null) {
            moreFragment = new UsercenterFragment();
        }
        // User-center tab; its fragment is kept in the field moreFragment.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), moreFragment);

        iv_peotry.setImageResource(R.mipmap.ic_tab_peotry);
        tv_peotry.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_creation.setImageResource(R.mipmap.ic_tab_creation);
        tv_creation.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_ranklist.setImageResource(R.mipmap.ic_tab_ranklist);
        tv_ranklist.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        iv_usercenter.setImageResource(R.mipmap.ic_tab_usercenter_s);
        tv_usercenter.setTextColor(getResources().getColor(R.color.bottomtab_press));
    }
    /**
     * Hiding instead of removing keeps each visited fragment alive, so its state survives tab
     * switches. Each switch uses one transaction that is committed once.
     */
    private void addOrShowFragment(FragmentTransaction transaction,
                                   Fragment fragment) {
        // Tapping the tab that is already shown changes no fragments.
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment).add(R.id.content_layout, fragment)
                    .commit();
        } else {
            // On later visits the same instance is shown again, not re-created.
            transaction.hide(currentFragment).show(fragment).commit();
        }

        // Updated after the commit is queued, so the next switch hides this fragment.
        currentFragment = fragment;
    }



}
