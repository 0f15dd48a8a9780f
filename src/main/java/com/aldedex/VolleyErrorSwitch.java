/*
 * Turns a Volley error into a small code: 0 timeout, 1 no connection, 2 auth failure, 3 server
 * error, 4 network error. It returns -1 for null and -2 for anything else; ErrorChecking uses
 * these codes.
 */
package com.aldedex;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import java.util.Objects;

public final class VolleyErrorSwitch {

    // Cases fall through, so matching starts at the selector's type and tries the later ones in order
    public static int switchDispatch(Object error, int selector) {
        // Selectors outside 0 to 5 throw IndexOutOfBoundsException. Selector 5 passes the check
        // but goes straight to -2.
        Objects.checkIndex(selector, 6);

        if (error == null) {
            return -1;
        }

        switch (selector) {
            case 0:
                if (error instanceof TimeoutError) {
                    // NoConnectionError is a subclass of NetworkError in Volley, so checking it
                    // first keeps code 1 reachable.
                    return 0;
                }
            case 1:
                if (error instanceof NoConnectionError) {
                    return 1;
                }
            case 2:
                if (error instanceof AuthFailureError) {
                    return 2;
                }
            case 3:
                if (error instanceof ServerError) {
                    return 3;
                }
            case 4:
                if (error instanceof NetworkError) {
                    return 4;
                }
            default:
                return -2;
        }
    }

    /**
     * Gives the same result as switchDispatch for every error and selector, since its body matches
     * it case by case.
     */
    public static int switchDispatchAlt(Object error, int selector) {
        Objects.checkIndex(selector, 6);

        if (error == null) {
            return -1;
        }

        switch (selector) {
            case 0:
                if (error instanceof TimeoutError) {
                    return 0;
                }
            case 1:
                if (error instanceof NoConnectionError) {
                    return 1;
                }
            case 2:
                if (error instanceof AuthFailureError) {
                    return 2;
                }
            case 3:
                if (error instanceof ServerError) {
                    return 3;
                }
            case 4:
                if (error instanceof NetworkError) {
                    return 4;
                }
            default:
                return -2;
        }
    }
}
