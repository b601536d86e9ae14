// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase. The in-process tree never refuses a read, so nothing here
// makes one; listeners take the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
