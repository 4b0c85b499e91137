/*
 * Shows either a web address or a raw HTML string in a WebView configured from a WebViewSettings
 * parcel passed in the launching intent. The page client ends the activity with RESULT_OK as soon
 * as navigation starts at a URL beginning with one of the back URLs. WebViewSettings is filled
 * through setters by the caller, written to a Parcel and rebuilt here; the parcel constructor must
 * read fields in the same order writeToParcel writes them.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotra.mobileprivateofficevladimir.R;

public class WebViewActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The title, WebView options and content all come from this parcel.
        WebViewSettings settings = getIntent().getParcelableExtra(EXTRAS.WEB_VIEW_SETTINGS.toString());
        setSmallActionBar(settings.titleResId);

        WebView webView = findViewById(R.id.webView);
        webView.setInitialScale(settings.initialScale);
        webView.getSettings().setBuiltInZoomControls(settings.zoomControls);
        webView.getSettings().setJavaScriptEnabled(settings.javaScriptEnabled);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(settings.javaScriptCanOpenWindowsAutomatically);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Matching is by prefix: a back URL "X" matches any page URL that begins with "X";
                // with an empty array the activity never closes itself here.
                for (String backUrl : settings.backUrls) {
                    if (url.startsWith(backUrl)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        // link is true by default and treats url as an address to load; when false, the url string
        // is loaded as HTML text in UTF-8 with no base URL.
        if (settings.link)
            webView.loadUrl(settings.url);
        else
            webView.loadDataWithBaseURL(null, settings.url, "text/html", "UTF-8", null);
    }

    public static class WebViewSettings implements Parcelable {
        private int initialScale;
        private boolean zoomControls;
        private boolean javaScriptEnabled;
        private boolean javaScriptCanOpenWindowsAutomatically;
        private int titleResId;
        /**
         * Defaults to an empty array so the loop in onPageStarted works when setBackUrls is never
         * called.
         */
        private String[] backUrls = new String[0];
        private String url;
        /**
         * Defaults to true, so url is treated as an address unless setLink(false) is called.
         */
        private boolean link = true;

        public WebViewSettings() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; each boolean was stored as
         * the int 1 or 0.
         */
        private WebViewSettings(Parcel parcel) {
            initialScale = parcel.readInt();
            zoomControls = parcel.readInt() == 1;
            javaScriptEnabled = parcel.readInt() == 1;
            javaScriptCanOpenWindowsAutomatically = parcel.readInt() == 1;
            titleResId = parcel.readInt();
            backUrls = parcel.createStringArray();
            url = parcel.readString();
            link = parcel.readInt() == 1;
        }

        public static final Creator<WebViewSettings> CREATOR = new Creator<WebViewSettings>() {
            @Override
            public WebViewSettings createFromParcel(Parcel in) {
                return new WebViewSettings(in);
            }

            @Override
            public WebViewSettings[] newArray(int size) {
                return new WebViewSettings[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(initialScale);
            parcel.writeInt(zoomControls ? 1 : 0);
            parcel.writeInt(javaScriptEnabled ? 1 : 0);
            parcel.writeInt(javaScriptCanOpenWindowsAutomatically ? 1 : 0);
            parcel.writeInt(titleResId);
            parcel.writeStringArray(backUrls);
            parcel.writeString(url);
            parcel.writeInt(link ? 1 : 0);
        }

        public void setInitialScale(int initialScale) {
            this.initialScale = initialScale;
        }

        public void setZoomControls(boolean zoomControls) {
            this.zoomControls = zoomControls;
        }

        public void setJavaScriptEnabled(boolean javaScriptEnabled) {
            this.javaScriptEnabled = javaScriptEnabled;
        }

        public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
            this.javaScriptCanOpenWindowsAutomatically = javaScriptCanOpenWindowsAutomatically;
        }

        public void setTitleResId(int titleResId) {
            this.titleResId = titleResId;
        }

        public void setBackUrls(String[] backUrls) {
            this.backUrls = backUrls;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLink(boolean link) {
            this.link = link;
        }
    }
}
