// Stand-in for Fast Android Networking (com.androidnetworking): the calls this app makes, over OkHttp.
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;

    /** Makes the shared client every request uses unless it is given its own. */
    public static synchronized void initialize(Context context) {
        client = new OkHttpClient();
    }

    /** Starts a POST request to url. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The shared client; made here when initialize was never called. */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
