/*
 * Signs the current Firebase user out when the screen opens, then moves to the login screen.
 * onCreate starts SignOut. Its onPreExecute shows a progress dialog on the main thread, and
 * doInBackground signs out off that thread and returns a message. onPostExecute then closes the
 * dialog, shows the message and replaces this screen with LoginActivity.
 */
package com.selmerel.mybikecare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

public class SignOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);

        new SignOut().execute();
    }
    class SignOut extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected String doInBackground(String... params) {
            String msg;
            try {
                FirebaseAuth.getInstance().signOut();
                msg = "You have Successfully Signed Out";
            } catch (Exception e) {
                // On failure the exception's own message becomes the toast text.
                msg = e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SignOutActivity.this);
            progressDialog.setMessage("Loading. Please Wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        protected void onPostExecute(String msg) {
            progressDialog.dismiss();
            Toast.makeText(SignOutActivity.this, msg, Toast.LENGTH_LONG).show();
            startActivity(new Intent(SignOutActivity.this, LoginActivity.class));
            // Finishing keeps Back on the login screen from returning here.
            finish();
        }
    }
}
