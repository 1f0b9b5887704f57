/*
 * Stand-in for Firebase Auth, the sign-in service, which no registry here serves. It is not the
 * real service: accounts live in this process's memory only, and only the members that the app
 * calls are here.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Unlike Firebase, which rejects badly formed e-mails and passwords under six characters, this
     * accepts any. Its failure is a plain Exception rather than
     * FirebaseAuthUserCollisionException, and the returned Task is already complete.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("An account already exists for " + email + "."));
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        users.put(email, new FirebaseUser(uid, email));
        passwords.put(email, password);
        return signIn(users.get(email));
    }

    /**
     * A wrong password fails with a plain Exception here, where Firebase gives
     * FirebaseAuthInvalidCredentialsException.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("No account exists for " + email + "."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        return signIn(users.get(email));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            notifyLater(listener);
        }
    }

    /** Calls the listener on the main thread, unless it has been removed by then. */
    private void notifyLater(final AuthStateListener listener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
