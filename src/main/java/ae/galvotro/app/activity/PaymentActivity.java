/*
 * Shows a payment page in a WebView. The URL comes from the launching intent's "url" extra,
 * JavaScript is turned on, and every link the page follows is loaded inside the same WebView. The
 * toolbar shows a title and a back icon that closes the activity.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class PaymentActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setToolbar();
        webView = findViewById(R.id.activity_payment_webview);
        // The intent must carry extras or this line throws; a missing "url" key gives null.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        startWebView(url);
    }

    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(getResources().getString(R.string.payment));
            ivBack.setRotationY(0);
        } else {
            // Both languages use the same title string; only the back arrow is mirrored for
            // right-to-left.
            tvTitle.setText(getResources().getString(R.string.payment));
            ivBack.setRotationY(180);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The sort icon has no use on this screen, so it is hidden.
        ivSort.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void startWebView(String url) {

        // The client is set before loadUrl, so the first page and any redirect both pass through
        // it.
        webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {

            }

            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        // Javascript enabling
        WebSettings webSettings = webView.getSettings();
        // Enabled before the first load so scripts on the opening page run.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
