// Stand-in for Fast Android Networking (com.androidnetworking): a built request and the POST
// builder behind AndroidNetworking.post(url), handing the work to OkHttp.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * Sends the request. A reply with a 2xx status gives its body to onResponse; any other status
     * gives onError an ANError with that code and body; no reply at all gives onError an ANError
     * with code 0. Both run on the main thread.
     */
    public void getAsString(final StringRequestListener listener) {
        Request.Builder request = new Request.Builder()
                .url(builder.url)
                .post(builder.body());
        if (builder.tag != null) {
            request.tag(builder.tag);
        }
        OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : AndroidNetworking.getClient();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(e));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } else {
                    deliverError(listener, new ANError(response.code(), body));
                }
            }
        });
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class PostRequestBuilder {

        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private byte[] byteBody;
        private String contentType;
        private Object tag;
        private OkHttpClient okHttpClient;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        /** Adds a form field; the fields are sent form-encoded. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /** Sends these bytes as the body, typed with setContentType. */
        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        /** The media type of the byte body. */
        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** Set on the OkHttp request, so the call can be found by it. */
        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        // OkHttp has no request priorities: its dispatcher runs calls in the order they come.
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** A client of the caller's (with its own timeouts) for this request only. */
        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        private RequestBody body() {
            if (byteBody != null) {
                MediaType type = contentType != null ? MediaType.parse(contentType) : null;
                return RequestBody.create(byteBody, type);
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : bodyParameters.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            return form.build();
        }
    }
}
