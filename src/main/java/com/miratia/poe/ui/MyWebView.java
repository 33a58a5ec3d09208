/*
 * A WebView that calls an optional DisplayFinish callback after each onDraw, so its host can run
 * code every time the page is drawn.
 */
package com.miratia.poe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {
    /**
     * 每次绘制完成后回调
     */
    DisplayFinish df;

    public void setDf(DisplayFinish df) {
        this.df = df;
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public MyWebView(Context context) {

        super(context);

    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no callback set, drawing proceeds without any hook.
        if(df!=null){
            df.After();
        }

    }
    public   interface   DisplayFinish{
        public abstract   void   After();
    }
}
