// Stand-in for Fast Android Networking (com.androidnetworking): the failure handed to onError.
package com.androidnetworking.error;

public class ANError extends Exception {

    // Detail of a request that got no reply (no connection, timeout, unreadable body).
    public static final String CONNECTION_ERROR = "connectionError";
    // Detail of a request whose reply had a status outside 200-299.
    public static final String SERVER_ERROR = "serverError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** A request that got no reply: the error code is 0. */
    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = CONNECTION_ERROR;
    }

    /** A reply with a failing HTTP status: the code and body are the server's. */
    public ANError(int errorCode, String errorBody) {
        super(SERVER_ERROR + " " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = SERVER_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
