// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase. The in-process tree never refuses a read, so nothing here
// makes one; listeners take the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
