/*
 * Fetches version information from a remote JSON endpoint and returns it as a three-string array.
 * A new instance is made per use through Instans, holding the context that supplies the domain and
 * the URL pattern.
 */
package com.pelmevan.blogg.Data;

import android.content.Context;

import com.pelmevan.blogg.webactus_feed_nu.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class MobilizeAPI {
    Context context;

    public MobilizeAPI(Context context) {
        this.context = context;
    }

    public static MobilizeAPI Instans(Context co) {
        return new MobilizeAPI(co);
    }

    public String[] GetVersion(String vname) {
        try {
            String maindomain = context.getString(R.string.mobilize_domain);
            // The version name fills the format pattern taken from resources, and the result is
            // appended to the domain string.
            String strUrl = maindomain + String.format(context.getString(R.string.mobilize_domain_api_version), vname);

            URL url = new URL(strUrl);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            StringBuffer result = new StringBuffer();
            try {
                String line = "";
                while ((line = in.readLine()) != null) {
                    // Each line is trimmed and joined without separators before JSON parsing.
                    result.append(line.trim());
                }
            } finally {
                in.close();
            }

            JSONObject res = new JSONObject(result.toString());
            String status = res.getString("status");
            String clientversion = res.getString("clientversion");
            String currentversion = res.getString("currentversion");

            // The order is status, clientversion, currentversion; any failure, from the network to
            // a missing key, gives null instead.
            return new String[]{status, clientversion, currentversion};
        } catch (Exception e) {
        }

        return null;
    }
}
