/*
 * Provides the two values the request code shares. One is the server base URL from resources, to
 * which each screen appends a page name such as login.aspx. The other is the stored login as a
 * form map for HttpPostTask.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;

import com.sreercharipaynein.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ServerConfig {
    // the server's base URL is a setting: the string resource base_url
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }

    // the stored user name and password, encoded for a POST's form body: a URL's query is kept in logs on the way
    public static HashMap<String, String> credentials(SharedPreferences prefs) throws UnsupportedEncodingException {
        HashMap<String, String> form = new HashMap<>();
        // Encoded here because HttpPostTask writes values unchanged; the keys match the query
        // names the GET requests use.
        form.put("UserName", URLEncoder.encode(prefs.getString("Username", null), "UTF-8"));
        form.put("Password", URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
        return form;
    }
}
