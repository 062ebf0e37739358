/*
 * Gives WebView a substitute context on API 21 and 22 only. Each of the four constructors passes
 * the caller's context through getFixedContext inside its super call, and every other API level
 * gets the context unchanged.
 */
package com.mitanex.b12educator.main.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(LollipopFixedWebView.getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(LollipopFixedWebView.getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(LollipopFixedWebView.getFixedContext(context), attrs, defStyleAttr);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(LollipopFixedWebView.getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    // On API 21-22 the WebView is created with a fresh configuration context
    private static Context getFixedContext(Context context) {
        // LOLLIPOP is 21 and M is 23, so the range is 21 ≤ SDK < 23. Inside it the view receives a
        // context built from an empty Configuration, not the caller's own context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
    }
}
