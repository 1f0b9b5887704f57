/*
 * Stand-in for Firebase Auth's result of a sign-in or sign-up (see FirebaseAuth in this folder).
 * The app reads nothing from it, only whether its Task succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
