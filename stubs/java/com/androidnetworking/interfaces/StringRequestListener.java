// Stand-in for Fast Android Networking (com.androidnetworking): the listener that receives a
// request's body as text, or its failure. Both are called on the Android main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
