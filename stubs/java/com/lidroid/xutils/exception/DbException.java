// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from the app's calls (the library is not served).
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
