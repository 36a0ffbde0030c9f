package make.ui.animal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

import de.greenrobot.event.EventBus;

import west.analytics.BehaviorTracker;
import west.model.FinishEvent;
import west.rate.PreferenceHelper;

public class Robin extends ElephantPicture {

    /**
     * Course page address from the "course_url" extra; when it is null or empty, no WebView is
     * built.
     */
    private String courseUrl;

    @BindView(R.id.fk)
    FrameLayout mWebViewLayout;

    @BindView(R.id.qr)
    RobotoTextView mRetryBtn;

    @BindView(R.id.fl)
    FrameLayout mLoadingLayout;

    @BindView(R.id.qo)
    LinearLayout mNoNetworkView;

    @BindView(R.id.qs)
    LinearLayout mLoadingView;

    @BindView(R.id.fm)
    View mBottomLayout;

    private WebView webView;

    /**
     * When true, starting the course opens Carrot before closing; when false, it only closes.
     */
    private boolean startPageEnabled = false;



    /**
     * Writes the two extras that readExtras reads back under the same keys; startPage becomes
     * startPageEnabled.
     */
    public static Intent newIntent(Context context, String courseUrl, long courseId, boolean startPage) {
        Intent intent = new Intent(context, Robin.class);
        intent.putExtra("course_url", courseUrl);
        intent.putExtra("start_page", startPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        // Binding must come before showContent and initWebView, which both use the bound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        readExtras(getIntent());
        showContent();
        initWebView();
    }

    private void readExtras(Intent intent) {
        this.courseUrl = intent.getStringExtra("course_url");
        this.startPageEnabled = intent.getBooleanExtra("start_page", false);
    }

    /**
     * Hides only the inner loading view. The separate loading layout stays visible until the first
     * page finishes loading.
     */
    private void showContent() {
        mLoadingView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        if (!TextUtils.isEmpty(courseUrl)) {
            webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);

            // Turns on JavaScript and automatic image loading. Wide viewport with overview mode
            // lays the page out at its own width and then scales it down to fit the screen.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);


            webView.setWebChromeClient(new WebChromeClient() {

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    // "big://start" starts the course, any other link opens outside the app
                    if (uri.getScheme().equals("big")) {
                        if (uri.getAuthority().equals("start")) {
                            onStartClicked();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles the link's scheme, so the link does nothing.
                        }
                    }
                    // Both branches handle the link, so the page stays on the course.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A finished load hides both the loading overlay and the no-network view, so a
                    // successful retry clears the error state.
                    mLoadingLayout.setVisibility(View.GONE);
                    mNoNetworkView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    super.onReceivedError(view, request, error);
                    // Shows the error view with its retry button; it stays visible until a later
                    // load finishes.
                    mNoNetworkView.setVisibility(View.VISIBLE);
                }
            });


            // The WebView is created in code and only then added to mWebViewLayout, so that
            // container stays empty when no URL was given.
            webView.loadUrl(courseUrl);
            mWebViewLayout.addView(webView);

        }
    }

    private void onStartClicked() {
        // The "learn_course" flag is set before the branch, so it is stored whether or not Carrot
        // opens.
        PreferenceHelper.setBoolean(Robin.this, "learn_course", true);
        if (startPageEnabled) {
            startActivity(Carrot.newIntentWithOptions(this, true, false));
            BehaviorTracker.trackBigger(this, "clickTryOnCourse", "");
            // finish() only schedules the close, so the click-path tracking after the branch still
            // runs in both cases.
            finish();
        } else {
            finish();
        }
        BehaviorTracker.trackClickPath(this, "coursepage", "clickTry");
    }

    @OnClick({R.id.fe, R.id.qr, R.id.fm, R.id.fn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fe: {
                onCloseClicked();
                break;
            }
            // Retry reloads the same URL. The URL check matches the one in initWebView, so webView
            // is non-null whenever this reload runs.
            case R.id.qr: {
                if (!TextUtils.isEmpty(courseUrl)) {
                    webView.loadUrl(courseUrl);
                }
                break;
            }
            case R.id.fm:
            case R.id.fn:
                onStartClicked();
                break;
            default:
                break;
        }
    }



    /**
     * EventBus calls this on the main thread for each FinishEvent posted while the screen is
     * registered.
     */
    public void onEventMainThread(FinishEvent close) {
        if (close != null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume to the WebView, so the page's work stops and
        // restarts along with the screen.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no FinishEvent reaches a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        if (webView != null) {

            webView.clearCache(true);

            // Both branches detach the WebView, clear its child views and destroy it. They differ
            // only in whether it is removed from mWebViewLayout before or after destroy(), and API
            // level 21 decides which.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mWebViewLayout != null) {
                    mWebViewLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (mWebViewLayout != null) {
                    mWebViewLayout.removeView(webView);
                }
            }
            // Nulling the field makes the null checks in onPause and onResume skip the destroyed
            // WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
