/*
 * Shows an HTML message body, passed as an intent extra, in a WebView with JavaScript and pinch
 * zoom, with the zoom buttons hidden and caching turned off. Without the extra the WebView stays
 * empty.
 */
package com.mitanex.b12educator.activities.review.message;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;

public class MessageBodyReviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_body_review);

        String messageBody = getIntent().getStringExtra("message_body_html");

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> finish());

        LollipopFixedWebView webView = findViewById(R.id.wv_messageBody);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        if (messageBody != null) {
            // dir="auto" lets the WebView choose the text direction from the content, so
            // right-to-left text is laid out correctly.
            String summary = "<body dir=\"auto\">" + messageBody + "</body>";
            // The null base URL means the HTML is loaded as plain data with no page origin.
            webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
        }

    }
}
