/*
 * Turns the inherited GET into a form POST by overriding body(). The params are joined as
 * key=value pairs with & between them, in the HashMap's iteration order, and sent as UTF-8 bytes.
 * A null value becomes empty, e.g. a=1 and b=null give "a=1&b=" or "b=&a=1".
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// A form POST; the caller has already encoded the values that need it.
public class HttpPostTask extends HttpRequestTask {
    private final HashMap<String, String> params;

    public HttpPostTask(Context context, String url, HashMap<String, String> params, ResponseCallback callback) {
        super(context, url, callback);
        this.params = params;
    }

    @Override
    byte[] body() {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
