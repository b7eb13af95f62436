/*
 * Shows a web page full-screen in a WebView, with a loading banner along the bottom, and returns
 * to the calling screen when the page history runs out or page script asks for it. The start URL
 * comes from an intent extra. Each link click is routed by its suffix either to the external
 * browser through LorlalinActivity.openWebBrowser or back into the same view. The banner shows
 * while a page loads and hides when it finishes, and a once-a-second timer animates its trailing
 * dots. The activity is exposed to page script, and script calls are posted through the handler to
 * the main thread.
 */
package lorlalin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LorlalinWebActivity extends Activity{
    private WebView webView;
    TextView loadingView;
    /**
     * Created on the thread that builds the activity, which is the main thread. The timer and
     * script-bridge calls arrive on other threads, so they post their view work through this
     * handler.
     */
    Handler handler = new Handler();
    /**
     * Its background thread runs until cancelled in onDestroy. Without that cancel, it would keep
     * ticking after the activity is gone.
     */
    private Timer timer = new Timer();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("lorlalin.startLorlalinWebActivity.url");
        // A missing extra becomes an empty string, so loadUrl below is never handed null.
        if (url==null) {
            url = "";
        }

        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Page script can call this activity's public methods, such as jsGoBack and jsBackToGame,
        // through the object named lorlalin.
        webView.addJavascriptInterface(this, "lorlalin");
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links tagged with "&DDEXT" open in the external browser without the tag
                if (url.endsWith("&DDEXT")) {
                    LorlalinActivity.openWebBrowser(url.substring(0,url.length()-6));
                } else if (url.endsWith(".apk")) {
                    LorlalinActivity.openWebBrowser(url);
                } else if (!url.startsWith("tel:")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never follows a link on its own.
                // Only the loadUrl call above re-enters it.
                return true;
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loadingView is assigned later in onCreate, but these callbacks fire only after
                // the loadUrl at the end of onCreate, so it is already set by then.
                loadingView.setVisibility(View.VISIBLE);
            }
            
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
        RelativeLayout rootView = new RelativeLayout(this);
        setContentView(rootView);

        LinearLayout webLayout = new LinearLayout(this);
        webLayout.setOrientation(LinearLayout.HORIZONTAL);
        webLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        LinearLayout.LayoutParams webParams;

        rootView.addView(webLayout);

        webParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webView.setLayoutParams(webParams);
        webLayout.addView(webView);

        loadingView = new TextView(this);
        loadingView.setBackgroundColor(Color.BLACK);
        loadingView.setTextColor(Color.WHITE);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingView.setText("载入中...");
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(loadingView, loadingParams);
        // Visible from the start, so the banner shows even before the first onPageStarted arrives.
        loadingView.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
        
        // The first tick comes after one second, and later ticks follow every second until
        // timer.cancel().
        timer.schedule(new TimerTask() {
            public void run() {
                // The visibility check runs on the timer thread. The text change itself is posted
                // to the handler so that the view is only modified on the main thread.
                if (loadingView.getVisibility()==View.VISIBLE) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The label cycles by length: the initial six-character text resets to
                            // the three-character word, then grows through 4, 5 and 6 characters
                            // one dot at a time, and resets again.
                            if (loadingView.getText().length()<6) {
                                loadingView.setText(loadingView.getText()+".");
                            } else {
                                loadingView.setText("载入中");
                            }
                        }
                    });
                }
                
            }
        }, 1000, 1000);
    }

    public void backToGame() {
        finish();
    }
    
    /**
     * The msg argument is ignored. The call is posted because script calls arrive off the main
     * thread.
     */
    public void jsBackToGame(String msg) {
        handler.post(new Runnable() {
            public void run() {
                backToGame();
            }
        });
    }
    
    public void jsGoBack() {
        handler.post(new Runnable() {
            public void run() {
                webView.goBack();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first and leaves the activity only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backToGame();
        }
    }

}
