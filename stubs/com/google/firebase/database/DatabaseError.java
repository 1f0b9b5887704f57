/*
 * Stand-in for the Firebase Realtime Database's error (see FirebaseDatabase in this folder). The
 * in-memory tree refuses no read, so nothing here cancels a listener; the type is what
 * ValueEventListener.onCancelled is handed.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
