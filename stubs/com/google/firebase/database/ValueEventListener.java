/*
 * Stand-in for the Firebase Realtime Database's listener type (see FirebaseDatabase in this
 * folder). Its calls come on the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
