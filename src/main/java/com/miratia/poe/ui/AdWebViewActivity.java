/*
 * Shows a web page in an embedded browser view, with its title and address taken from the
 * launching intent, and sends some navigations out of the page. onCreate reads the extras, sets up
 * the view through initWebViewSetting and then loads the address. The web client opens addresses
 * ending in "apk" with an outside viewer and passes any non-http(s) address to an installed app
 * after reporting deeptracking. The back button and back key step back in page history, go to
 * MainActivity or just finish, depending on isStart, isAdDownload and hasJumpAd. Page file inputs
 * open an image picker, and its result goes back through whichever upload callback is waiting.
 */
package com.miratia.poe.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.poe.R;
import com.miratia.poe.ad4a.utils.BaseJump;
import com.miratia.poe.ad4a.utils.Platform;

import java.util.ArrayList;

public class AdWebViewActivity extends AppCompatActivity {
    private String title;
    private String url;
    /**
     * Set from the "isstart" extra; when true, leaving this screen opens MainActivity instead of
     * only finishing.
     */
    private  boolean isStart=false;
    /**
     * Request code used by both file-chooser paths and checked in onActivityResult.
     */
    private static final  int FILECHOOSER_RESULTCODE=1;
    /**
     * Becomes true once any page finishes loading; the back key reads it together with
     * isAdDownload.
     */
    private  boolean   hasJumpAd=false;
    /**
     * Appended by loadWebView when the address ends with "loginKey=".
     */
    private String loginkey = "";

    private MyWebView problemWebView;
    private ImageButton backimage;
    private TextView titleText;
    private ImageButton shareButton;
    private Context mContext;
    /**
     * Set when an address ending in "apk" was handed to an outside viewer.
     */
    private boolean isAdDownload = false;

    /**
     * Passed to BaseJump.AdUrlTacking just before a deep link is opened by an installed app.
     */
    private ArrayList<String> deeptracking;
    private String deeplink;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_web_view);
        problemWebView=findViewById(R.id.problem_webview);
        backimage=findViewById(R.id.backimage);
        titleText=findViewById(R.id.title);
        shareButton = findViewById(R.id.web_share);
        // Keeps the keyboard hidden at start and lets the window resize when it opens, so page
        // inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mContext = this;
        // Makes the first onResume after creation run loadWebView again; later resumes do not
        // reload.
        isLoading=true;
        title=getIntent().getStringExtra("webtitletag");
        url=getIntent().getStringExtra("weburltag");
        isStart=getIntent().getBooleanExtra("isstart",false);
        // If the extra is null or empty, MyWebChromeClient replaces this with the page's own title
        // as progress arrives.
        titleText.setText(title);

        // The settings and clients must be installed before loadWebView, so that the first load
        // already uses the custom user agent and URL interception.
        initWebViewSetting();
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStart){
                    turnMainActivity();
                }else{
                    finish();
                }

            }
        });
        loadWebView();

    }


    private  void  initWebViewSetting(){


        // Overridden further down by LOAD_NO_CACHE; the last call sets the mode that is used.
        problemWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //自适应屏幕

        problemWebView.getSettings().setUseWideViewPort(true);

        problemWebView.getSettings().setLoadWithOverviewMode(true);

        // 设置支持javascript

        problemWebView.getSettings().setJavaScriptEnabled(true);

        // 设置html加载支持localStorage

        problemWebView.getSettings().setDomStorageEnabled(true);
        problemWebView.getSettings().setBlockNetworkImage(false);
        // On API 21 and later, http resources inside an https page are blocked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            problemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Below KitKat, images are held back until onPageFinished turns them on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            problemWebView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            problemWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        problemWebView.getSettings().setUserAgentString(Platform.getUa());
        // 初始化webview视图

        problemWebView.setWebChromeClient(new MyWebChromeClient());
        problemWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Draw-finished hook with an empty body; MyWebView calls it after each draw.
        problemWebView.setDf(new MyWebView.DisplayFinish() {
            @Override
            public void After(){

            }
        });
        problemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("ztq","拦截的url:"+url);
                // Case-sensitive suffix match: "…/a.apk" matches, but "…/a.APK" and "…/a.apk?v=1"
                // do not.
                if(url.endsWith("apk")){
                    isAdDownload=true;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    return true;
                }else if(isDeepLink(url)){
                    Log.i("ztq","是deeplink");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(deviceCanHandleIntent(getApplicationContext(),intent)) {
                        Log.i("ztq","安装了app");
                        BaseJump.AdUrlTacking(deeptracking);
                        startActivity(intent);
                    }
                    return true;
                }else{
                    Log.i("ztq","啥也不是");
                    // Lets WebView load http(s) addresses itself.
                    return  super.shouldOverrideUrlLoading(view,url);
                }

            }
            public void onPageFinished(WebView view, String urls) {
                // Turns images back on when the pre-KitKat branch held them back.
                if(! problemWebView.getSettings().getLoadsImagesAutomatically()) {
                    problemWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                hasJumpAd=true;

            }
        });
    }
    /**
     * Any address that is not http: or https:, null included, counts as a deep link.
     */
    public boolean isDeepLink(String url){
        return !isHttpUrl(url);
    }
    /**
     * Returns true when at least one activity resolves the intent. A NullPointerException during
     * the query gives false.
     */
    public boolean deviceCanHandleIntent(Context context, Intent intent)
    {
        boolean b;
        try{
            b = context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        }
        catch (final NullPointerException e){
            return false;
        }
        if (b == false){
            return true;
        }else{
            return false;
        }
    }
    public boolean isHttpUrl(String url)
    {
        boolean http = false;
        if (url == null){
            return http;
        }else {
            boolean isHttp = url.startsWith("http:");
            boolean isHttps = url.startsWith("https:");
            if (isHttp||isHttps){
                http = true;
            }
        }
        return http;
    }
    private boolean isLoading=false;
    @Override
    protected void onResume() {
        super.onResume();
        if(isLoading){
            isLoading=false;
            loadWebView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The view is hidden and then destroyed, after super.onDestroy has run.
        problemWebView.setVisibility(View.GONE);
        problemWebView.destroy();

    }
    private  void  loadWebView(){
        if(url.endsWith("loginKey=")){
            problemWebView.loadUrl(url+loginkey);
        }else{
            problemWebView.loadUrl(url);
        }
    }

    /**
     * finish() takes this page off the back stack, so back from MainActivity does not return here.
     */
    private  void turnMainActivity(){

        Log.i("ztq","落地页:turnMainActivity");
        Intent itnet=new Intent(AdWebViewActivity.this,MainActivity.class);
        startActivity(itnet);
        finish();

    }
    final class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Re-read on every progress step, so the label follows the page title while it loads.
            if (TextUtils.isEmpty(title)){
                titleText.setText(view.getTitle());
            }

            super.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            // Alerts are confirmed at once and no dialog is shown; returning true tells WebView
            // the alert is handled.
            result.confirm();
            return true;

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;

            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
        }

        /**
         * Forwards to the two-argument form and drops capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture){
            openFileChooser(uploadMsg,acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits to delivering a result later through this callback in
            // onActivityResult.
            mUploadMessageArray = filePathCallback;
            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
            return true;
        }

    }
    /**
     * Pending single-file callback; it is cleared after a value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Pending multi-file callback, also cleared after delivery.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Page history is used up first, before the activity itself is left.
            if ( problemWebView.canGoBack()) {
                problemWebView.goBack();
                return false;
            } else {
                // Example: an apk link was followed after a page finished, so MainActivity opens
                // even when isStart is false.
                if(isAdDownload && hasJumpAd){
                    turnMainActivity();
                } else  if(isStart){
                    turnMainActivity();
                }else{
                    finish();
                }

            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen image goes to mUploadMessage if one is waiting, otherwise to
        // mUploadMessageArray as a one-element array.
        if (resultCode == RESULT_OK && data != null) {
            if(requestCode == FILECHOOSER_RESULTCODE){//图片上传
                Uri result = data.getData();
                if(mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }else{
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                    mUploadMessageArray = null;
                }
            }
            return;
        }

        // On cancel or no data, null is delivered so the page's file input is released for another
        // pick.
        if(mUploadMessage != null){
            mUploadMessage.onReceiveValue(null);
        }else if(mUploadMessageArray!=null){
            mUploadMessageArray.onReceiveValue(null);
        }
        mUploadMessage = null;
        mUploadMessageArray = null;
    }

    /**
     * Asks for openable content of any image type.
     */
    private Intent createDefaultOpenableIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        return i;
    }


}
