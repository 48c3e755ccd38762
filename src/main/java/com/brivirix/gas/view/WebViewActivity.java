/*
 * Shows a bundled HTML page chosen by the "type" string extra of the launching intent. init looks
 * up the views and reads the type, then sets the toolbar title and loads the page, both keyed on
 * that same type. Only "protocol" is handled, loading protocol.html from the app assets along with
 * its matching title string. Any other type leaves both the web view and the title empty.
 */
package com.brivirix.gas.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.common.utils.StatusBarUtils;

public class WebViewActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mTvTitleToolbar;
    private WebView mWebView;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        init();
    }

    private void init() {
        StatusBarUtils.hideStatusBar(this);

        mToolbar = findViewById(R.id.toolbar);
        mTvTitleToolbar = findViewById(R.id.title_toolbar);
        mWebView = findViewById(R.id.web_view);

        // This must be read before setupToolbar and loadHTML, because both switch on it.
        mType = getIntent().getStringExtra("type");

        setupToolbar();
        loadHTML();
    }

    private void loadHTML() {
        // To add a page, add a case here and a matching case in setupToolbar so that the title and
        // the content stay paired.
        switch (mType) {
            case "protocol":
                mWebView.loadUrl("file:///android_asset/protocol.html");
                break;
            default:
                break;
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is drawn in the custom TextView, so the action bar's own title is hidden to
        // avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        switch (mType) {
            case "protocol":
                mTvTitleToolbar.setText(R.string.chebiy_user_agreement);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whichever activity started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
