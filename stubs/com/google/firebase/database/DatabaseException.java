// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
