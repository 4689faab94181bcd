/*
 * Shows the chat page in a WebView built from the settings in ZenvivelChatClass. onCreate builds
 * the page address, turns on JavaScript and DOM storage, registers the JSInterface bridge and
 * loads the page. Each new picture the WebView draws hides the progress views after a delay and
 * runs a script that finds the guestName and name elements and passes them to
 * JSInterface.checkElement. That callback moves to the UI thread and fills whichever form is
 * present with the stored user name and email. For the guestName form it also clicks the enter
 * button. The back image calls onBackPressed.
 */
package com.zenvivel.verloopchatlibrary;

import android.annotation.SuppressLint;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZenvivelChatWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView mWebView;
    private LinearLayout mLinearLayoutProgressViews;
    /**
     * Delay in milliseconds between a new picture and hiding the progress views.
     */
    private static int PROGRESS_LOADER_TIME = 1500;
    private ZenvivelChatClass mZenvivelChatClass;
    private ImageView imageViewBack;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenvivel_chat_webview);
        initialization();
        // When no subdomain is stored, the WebView is neither set up nor given a page.
        if (mZenvivelChatClass.getClientSubDomain() != null) {

            String urlToLoad = buildUrlToLoad(mZenvivelChatClass.getClientNotificationId(), mZenvivelChatClass.getClientSubDomain(), mZenvivelChatClass.getUserName(), mZenvivelChatClass.getUserEmail(), mZenvivelChatClass.getUserMobileNumber(), mZenvivelChatClass.getPlayerId());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // The name "JSInterface" must match the object the injected script calls in
            // onNewPicture.
            mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Setting any WebViewClient keeps page navigation inside this WebView instead of
            // handing links to a browser.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            // Fires on every new picture, not just once, so the hide delay and the form script run
            // again each time the page redraws.
            mWebView.setPictureListener(new WebView.PictureListener() {
                @Override
                public void onNewPicture(WebView view, Picture picture) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLinearLayoutProgressViews.setVisibility(View.GONE);
                        }
                    }, PROGRESS_LOADER_TIME);
                    String js = "javascript:var guestName = document.getElementById('guestName');var name = document.getElementById('name');JSInterface.checkElement(guestName, name);";
                    // evaluateJavascript exists from KitKat on; older versions run the script by
                    // loading it as a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(js, null);
                    } else {
                        mWebView.loadUrl(js);
                    }
                }
            });
            mWebView.loadUrl(urlToLoad);
        }
    }

    private void initialization() {
        mWebView = findViewById(R.id.webview);
        mLinearLayoutProgressViews = findViewById(R.id.ll_progress);
        imageViewBack = findViewById(R.id.image_view_back);
        mZenvivelChatClass = ZenvivelChatClass.getInstance();
        imageViewBack.setOnClickListener(this);
    }

    /**
     * Only name, email and mobile are URL-encoded; the token and pid go in as given. For example,
     * token "t1", name "Ann Lee", email null, mobile "123" and player "p9" give the query
     * token=t1&name=Ann+Lee&email=null&mobile=123&sdk=android&pid=p9.
     */
    private String buildUrlToLoad(String clientnotifyid, String clientdomain, String username, String useremail, String usermobile, String playerId) {
        StringBuilder builder = new StringBuilder();
        builder.append(Constants.URL_PART_HTTPS)
                .append(clientdomain)
                .append(Constants.STATIC_DOMAIN_PART)
                .append("token")
                .append("=")
                .append(clientnotifyid)
                .append("&")
                .append("name")
                .append("=")
                .append(encodeParam(username))
                .append("&")
                .append("email")
                .append("=")
                .append(encodeParam(useremail))
                .append("&")
                .append("mobile")
                .append("=")
                .append(encodeParam(usermobile))
                .append("&")
                .append("sdk=android&pid=")
                .append(playerId);
        return builder.toString();
    }

    // Encodes a user-supplied value for use as a query parameter
    private String encodeParam(String value) {
        try {
            // String.valueOf turns null into the text "null" before encoding, and URLEncoder
            // writes spaces as "+".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this raw fallback is not normally
            // reached.
            return String.valueOf(value);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before each
        // quote is not doubled again; for example O'Brien becomes O\'Brien.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }


    class JSInterface {
        @JavascriptInterface
        public void checkElement(String guestName, String name) {
            // The guestName form is checked first; if both elements are present, only the
            // guestName branch runs.
            if (guestName != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        setUserNameEmail(mZenvivelChatClass.getUserName(), mZenvivelChatClass.getUserEmail());
                    }
                });
            } else if (name != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        setUserNameEmailNoAgents(mZenvivelChatClass.getUserName(), mZenvivelChatClass.getUserEmail());
                    }
                });
            }
        }
    }

    /**
     * Fills guestName and guestEmail, then posts the button click so it runs after the fill script
     * has been queued.
     */
    private void setUserNameEmail(String username, String useremail) {
        String js = "javascript: (function() {document.getElementById('guestName').value= '" + escapeJs(username) + "';document.getElementById('guestEmail').value= '" + escapeJs(useremail) + "';}) ();";
        String btnJs = "javascript:(function(){document.getElementById('btnEntrar').click();})()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(btnJs, null);
                    }

                }
            });
        } else {
            mWebView.loadUrl(js);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(btnJs);
                }
            });
        }
    }

    /**
     * Fills name and email only; this form gets no button click.
     */
    private void setUserNameEmailNoAgents(String username, String useremail) {
        String js = "javascript: (function() {document.getElementById('name').value= '" + escapeJs(username) + "';document.getElementById('email').value= '" + escapeJs(useremail) + "';}) ();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.loadUrl(js);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == imageViewBack.getId()) {
            onBackPressed();
        }
    }
}
