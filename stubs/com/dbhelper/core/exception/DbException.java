// Stand-in for the exception of the small ORM com.dbhelper.core (not on Maven Central).
// Checked, as the app catches it around every database call.
package com.dbhelper.core.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
