/*
 * Opens a URL in a WebView that fills the activity: open passes the URL as the "url" extra, and
 * onCreate reads that same key back and loads it.
 */
package pro.elrevio.fumiad.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The ad's landing page, shown in a WebView.
 */
public class FumiWebActivity extends Activity {

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, FumiWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
