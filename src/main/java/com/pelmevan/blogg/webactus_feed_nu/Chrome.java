/*
 * Shows the web view only when its page title contains mobilize-ad; every other title, including
 * page-not-found and adfree ones, hides it with GONE so it takes no layout space.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Chrome extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (title.contains("mobilize-ad")) {
            view.setVisibility(View.VISIBLE);
        } else if (title.contains("Page not found")) {
            view.setVisibility(View.GONE);
        } else if (title.contains("adfree")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }
        super.onReceivedTitle(view, title);
    }

}
