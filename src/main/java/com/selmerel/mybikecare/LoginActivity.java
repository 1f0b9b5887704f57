/*
 * Checks the email and password fields on the device, then signs in through Firebase
 * Authentication while a progress dialog covers the screen. A click on the login button runs
 * Validation first, and attemptLogin runs only if every check passes. EmailID and UserPassword
 * each set an error on the field that fails and move focus to it. On success the screen starts
 * SplashScreen and closes itself. On failure it shows the exception message as a toast and leaves
 * the form open.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.selmerel.mybikecare.utility.GenFunctions;

/**
 * Sign-in screen. A successful sign-in hands over to SplashScreen, which routes the user by role.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any listener is attached, so attemptLogin always finds it.
     */
    private FirebaseAuth mAuth;
    private EditText et_email_id, et_password;
    private Button btn_login;
    private TextView tv_signup;
    /**
     * A new dialog is built for each attempt and dismissed in the completion callback.
     */
    private ProgressDialog progressDialog;

    //Section: Method Initialization
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization() {
        setTitle("Sign In");

        et_email_id = findViewById(R.id.et_email_id);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_signup = findViewById(R.id.tv_signup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        // Must follow setContentView, because the lookups need the inflated layout, and must
        // precede the listeners below, which use the found views.
        Initialization();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()) {
                    attemptLogin();
                }
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    private void attemptLogin() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Signing In. Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Both values are trimmed in the same way Validation trimmed them, so what was checked is
        // what is sent.
        mAuth.signInWithEmailAndPassword(et_email_id.getText().toString().trim(), et_password.getText().toString().trim())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            // SplashScreen stamps the access date and opens the screen of the
                            // user's role.
                            startActivity(new Intent(LoginActivity.this, SplashScreen.class));
                            // Finishing removes the sign-in screen, so Back from the next screen
                            // does not come back here.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually accepts focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Method: Form Validation. Checking stops at the first field that fails.
    private Boolean Validation() {
        return EmailID(et_email_id.getText().toString().trim())
                && UserPassword(et_password.getText().toString().trim());
    }

    //Section - E-Mail ID
    public boolean EmailID(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_email_id.setError("Enter E-mail ID");
            requestFocus(et_email_id);
        } else if (!inputvalue.contains("@") || !inputvalue.contains(".")) {
            pstatus = false;
            et_email_id.setError("Invalid E-Mail ID");
            requestFocus(et_email_id);
        }
        return pstatus;
    }

    //Section - Password
    public boolean UserPassword(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_password.setError("Enter Password");
            requestFocus(et_password);
        } else if (inputvalue.length() < 6) {
            pstatus = false;
            et_password.setError("Password should be more than 5 Characters");
            requestFocus(et_password);
        }
        return pstatus;
    }
}
