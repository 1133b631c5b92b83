// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the reply that the
// app's own HttpRequest hands to its callbacks (status code and body).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
