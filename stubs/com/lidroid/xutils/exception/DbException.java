// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure DbUtils throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String msg) {
        super(msg);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
