// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the in-process tree
// never fails, so no error is ever made; the type is here for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
