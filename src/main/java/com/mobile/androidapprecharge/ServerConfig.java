package com.mobile.androidapprecharge;

import android.content.Context;

import com.sreercharipaynein.app.R;

public class ServerConfig {
    // the server's base URL is a setting: the string resource base_url
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }
}
