/*
 * Runs a sign-up screen that collects a vehicle owner's details, creates a Firebase e-mail and
 * password account, and stores matching records in the Realtime Database. On creation it loads
 * active manufacturers and vehicle types into pick-list dialogs. The vehicle model list is fetched
 * on demand once both of those fields hold a value. The sign-up button validates the fields in a
 * fixed order, asks the user to accept the terms, then starts account creation. Success is picked
 * up by the auth state listener, which writes an m_bike_owner record and then an m_user record
 * under the new user's id before moving to the login screen. The loaders, the submit task and that
 * listener all reassign the shared fields mDatabaseRef and progressDialog.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.BikeOwner;
import com.selmerel.mybikecare.entity.Manufacturer;
import com.selmerel.mybikecare.entity.User;
import com.selmerel.mybikecare.entity.VehicleModel;
import com.selmerel.mybikecare.entity.VehicleType;
import com.selmerel.mybikecare.utility.GenFunctions;

import java.util.ArrayList;
import java.util.List;

public class SignupActivity extends AppCompatActivity {

    public static final String TAG = SignupActivity.class.getSimpleName();
    /**
     * Set in onCreate before Initialization runs, because onStart and onStop use it to attach and
     * detach mAuthListener. The final database callback also reassigns it.
     */
    private FirebaseAuth mAuth;

    /**
     * Pick-list dialogs. The manufacturer and type dialogs stay null until their first query
     * result builds them, and the field listeners check for null before showing them. The model
     * dialog is rebuilt on every model load.
     */
    AlertDialog alertDialogManufacturerList, alertDialogVehicleModelList, alertDialogVehicleTypeList;

    /**
     * Shared reference that each loader and mAuthListener overwrite just before they use it, so
     * its value at any moment is whatever the most recent of them assigned.
     */
    private DatabaseReference mDatabaseRef;
    /**
     * Attached only between onStart and onStop. It is the only code that writes the user's records
     * after an account is created.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private EditText et_customer_name, et_vehicle_number, et_vehicle_manufacturer, et_vehicle_type, et_vehicle_model,
            et_mobile_number, et_email_id, et_password;
    /**
     * One dialog shared by SubmitForm and the three loaders. Each either creates a new one or
     * relabels the current one, and the matching completion callback dismisses it.
     */
    private ProgressDialog progressDialog;
    private Button btn_signup;
    private TextView tv_terms;

    //Section: Method Initialization
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization(){

        // Only warns the user; setup continues with or without a connection.
        if (isNetworkAvailable() == false){
            Toast.makeText(SignupActivity.this, "No internet connection!", Toast.LENGTH_LONG).show();
        }

        // The annotation on this method covers setTitle, and this check keeps the call off older
        // platform levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTitle("Sign Up");
        }

        // These lookups need setContentView to have run first, which onCreate ensures; otherwise
        // every field would be null.
        et_customer_name = findViewById(R.id.et_customer_name);
        et_vehicle_number = findViewById(R.id.et_vehicle_number);
        et_vehicle_manufacturer  = findViewById(R.id.et_vehicle_manufacturer);
        et_vehicle_type  = findViewById(R.id.et_vehicle_type);
        et_vehicle_model  = findViewById(R.id.et_vehicle_model);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_email_id = findViewById(R.id.et_email_id);
        et_password = findViewById(R.id.et_password);

        btn_signup = findViewById(R.id.btn_signup);
        tv_terms = findViewById(R.id.tv_terms);

        // Drops typed or pasted text that matches the blocked-symbol set; see filter below for how
        // a match is decided.
        et_vehicle_number.setFilters(new InputFilter[]{filter});
        et_vehicle_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                // setText inside afterTextChanged fires this watcher again. On that second pass
                // the text is already uppercase, so this equality check ends the loop. For
                // example, typing "m" sets "M", then the rerun finds "M" equal to "M" and stops.
                if(!value.equals(value.toUpperCase()))
                {
                    value = value.toUpperCase();
                    et_vehicle_number.setText(value);
                    // setText puts the cursor at the start, so it is moved to the end to let the
                    // user keep typing where they were.
                    et_vehicle_number.setSelection(et_vehicle_number.getText().length());
                }

            }
        });

        //convert text to uppercase
        et_customer_name.setFilters(new InputFilter[]{filter});
        et_customer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                if(!value.equals(value.toUpperCase()))
                {
                    value = value.toUpperCase();
                    et_customer_name.setText(value);
                    et_customer_name.setSelection(et_customer_name.getText().length());
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mAuth = FirebaseAuth.getInstance();
        // Must follow setContentView and come before the listeners below, which all use the field
        // references it assigns.
        Initialization();

        // Runs before LoadVehicleTypeList because it creates the progress dialog that the type
        // loader's onPreExecute only relabels; the type loader never creates one itself.
        new LoadManufacturerList().execute();

        // A tap that moves focus to an EditText reports a focus change, not a click. So each
        // pick-list field has both listeners, letting the first tap and any later taps open the
        // dialog.
        et_vehicle_manufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list opens only while the field is empty and once the list has arrived. After
                // a manufacturer is chosen, tapping the field does not reopen it.
                if (et_vehicle_manufacturer.getText().toString().trim().length() < 1 && alertDialogManufacturerList != null){
                    alertDialogManufacturerList.show();
                }
            }
        });

        et_vehicle_manufacturer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Same rule as the click handler: the field must be empty and the dialog
                    // already built.
                    if (et_vehicle_manufacturer.getText().toString().trim().length() < 1 && alertDialogManufacturerList != null){
                        alertDialogManufacturerList.show();
                    }
                }
            }
        });

        // Its result arrives through a database listener that stays attached, so the type dialog
        // is rebuilt whenever the active types change.
        new LoadVehicleTypeList().execute();

        et_vehicle_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the manufacturer field, a chosen type blocks reopening; the field has to
                // be cleared before another type can be picked.
                if (et_vehicle_type.getText().toString().trim().length() < 1 && alertDialogVehicleTypeList != null){
                    alertDialogVehicleTypeList.show();
                }
            }
        });

        et_vehicle_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et_vehicle_type.getText().toString().trim().length() < 1 && alertDialogVehicleTypeList != null){
                        alertDialogVehicleTypeList.show();
                    }
                }
            }
        });

        et_vehicle_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model list depends on both earlier choices, so it opens only when the model
                // field is empty and both manufacturer and type have non-blank text. Choosing in
                // the order manufacturer, type, then model is therefore required.
                if (et_vehicle_model.getText().toString().trim().length() < 1
                        && !GenFunctions.isNullOrBlank(et_vehicle_manufacturer.getText().toString().trim())
                        && !GenFunctions.isNullOrBlank(et_vehicle_type.getText().toString().trim())){
                    // Each qualifying tap starts a fresh query, which also builds and shows its
                    // own dialog. The dialog is not built here.
                    new LoadVehicleModelList().execute();
                }
            }
        });

        et_vehicle_model.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus path for the same rule, so the first tap into the field also loads the
                    // list.
                    if (et_vehicle_model.getText().toString().trim().length() < 1
                        && !GenFunctions.isNullOrBlank(et_vehicle_manufacturer.getText().toString().trim())
                        && !GenFunctions.isNullOrBlank(et_vehicle_type.getText().toString().trim())){
                        new LoadVehicleModelList().execute();

                    }
                }
            }
        });

        // Firebase calls this when the listener is added and when the sign-in state changes, which
        // includes right after createUserWithEmailAndPassword succeeds.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // Writes happen only when a user is signed in and the e-mail field has text. Any
                // other call just logs.
                if (user != null && et_email_id.getText().toString().trim().length() > 0) {

                    // Keys the owner record by the auth uid, so each account has at most one
                    // m_bike_owner entry and a second write replaces it.
                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_bike_owner").child(user.getUid());
                    BikeOwner mBikeOwner = new BikeOwner();
                    mBikeOwner.setCustomer_name(et_customer_name.getText().toString().trim().toUpperCase());
                    // Saves the normalised form, so "mh 12.ab-3456" is stored as "MH12AB3456" even
                    // though the field shows what was typed.
                    mBikeOwner.setVehicle_number(ValidateVehicleNumber(et_vehicle_number.getText().toString()));
                    mBikeOwner.setEmail_id(et_email_id.getText().toString().trim());
                    mBikeOwner.setMobile_number(et_mobile_number.getText().toString().trim());
                    mBikeOwner.setWhatsapp_number("");
                    mBikeOwner.setAddress("");
                    mBikeOwner.setManufacturer(et_vehicle_manufacturer.getText().toString().trim());
                    mBikeOwner.setVehicle_model(et_vehicle_model.getText().toString().trim());
                    mBikeOwner.setVehicle_type(et_vehicle_type.getText().toString().trim());
                    mBikeOwner.setRemarks("");
                    // New owners are written as active ("Y"). The loaders filter manufacturers and
                    // types on the same "active" value.
                    mBikeOwner.setActive("Y");
                    mBikeOwner.setEntered_by(user.getUid());
                    mBikeOwner.setEntered_date(GenFunctions.GetDate());
                    mBikeOwner.setModified_by("");
                    mBikeOwner.setModified_date("");

                    // Starts the write. The single-value listener below waits for the data before
                    // the next write.
                    mDatabaseRef.setValue(mBikeOwner);

                    // Value listeners fire once the written value is visible locally. This
                    // callback therefore acts as the signal to write the m_user record next. It is
                    // called once, so later changes to either record do not start this chain again.
                    mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The snapshot belongs to m_bike_owner/<uid>, so its key is the uid.
                            // The m_user record therefore sits under the same id as the owner
                            // record.
                            mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_user").child(dataSnapshot.getKey());
                            User mUser = new User();
                            mUser.setEmail_id(et_email_id.getText().toString().trim());
                            mUser.setName(et_customer_name.getText().toString().trim().toUpperCase());
                            mUser.setRole("Customer");
                            mUser.setActive("Y");
                            mUser.setLast_access_date("");
                            mUser.setEntered_date(GenFunctions.GetDate());
                            // Unlike the owner record, which uses the uid for entered_by, the user
                            // record stores the mobile number there.
                            mUser.setEntered_by(et_mobile_number.getText().toString().trim());
                            mUser.setModified_date("");
                            mUser.setModified_by("");

                            // Second write of the chain. Its own single-value listener below
                            // handles completion.
                            mDatabaseRef.setValue(mUser);

                            mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // Reached only after both records have been read back, so the
                                    // message follows the m_user write.
                                    Toast.makeText(SignupActivity.this, "You have successfully registered",
                                            Toast.LENGTH_SHORT).show();
                                    mAuth = FirebaseAuth.getInstance();
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    if (user != null) {
                                        // finish removes the sign-up screen from the back stack,
                                        // so pressing Back on the login screen does not return
                                        // here.
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } else {
                    // Also reached when a user is signed in but the e-mail field is empty, since
                    // both conditions share this branch.
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };


        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the read-only terms dialog; accepting is a separate step after the sign-up
                // button.
                TermsPopupWindow();
            }
        });

        //signup button
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing field, so the user fixes one error at a
                // time before the terms dialog appears.
                if (Validation()){
                    new AlertDialog.Builder(SignupActivity.this)
                            .setIcon(R.drawable.ic_drawer_help_24dp)
                            .setTitle("Accept Terms?")
                            .setMessage("By Creating and account, you agree to the My Bike Care app " +
                                    "Terms of Service and Privacy Policy.")
                            .setPositiveButton("I Agree", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only after "I Agree"; "Cancel" closes the dialog and
                                    // the form keeps its contents.
                                    new SubmitForm().execute();
                                }

                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
            }
        });

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. The null check makes that
        // case report false instead of throwing.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void TermsPopupWindow() {
        // The 21 paragraphs are read from string resources and joined below with a blank line
        // between each.
        String terms1=getString(R.string.termspara1);
        String terms2=getString(R.string.termspara2);
        String terms3=getString(R.string.termspara3);
        String terms4=getString(R.string.termspara4);
        String terms5=getString(R.string.termspara5);
        String terms6=getString(R.string.termspara6);
        String terms7=getString(R.string.termspara7);
        String terms8=getString(R.string.termspara8);
        String terms9=getString(R.string.termspara9);
        String terms10=getString(R.string.termspara10);
        String terms11=getString(R.string.termspara11);
        String terms12=getString(R.string.termspara12);
        String terms13=getString(R.string.termspara13);
        String terms14=getString(R.string.termspara14);
        String terms15=getString(R.string.termspara15);
        String terms16=getString(R.string.termspara16);
        String terms17=getString(R.string.termspara17);
        String terms18=getString(R.string.termspara18);
        String terms19=getString(R.string.termspara19);
        String terms20=getString(R.string.termspara20);
        String terms21=getString(R.string.termspara21);

        // Informational only. The "Ok" handler is empty and the button's default dismissal closes
        // the dialog.
        new android.app.AlertDialog.Builder(SignupActivity.this)
                .setTitle("Terms and Conditions")
                .setMessage(terms1+"\n\n"+terms2+"\n\n"+terms3+"\n\n"+terms4+"\n\n"+terms5+"\n\n"+terms6+"\n\n"+terms7+"\n\n"+terms8+"\n\n"+
                terms9+"\n\n"+terms10+"\n\n"+terms11+"\n\n"+terms12+"\n\n"+terms13+"\n\n"+terms14+"\n\n"+terms15+"\n\n"+terms16+"\n\n"+terms17+"\n\n"
                        +terms18+"\n\n"+terms19+"\n\n"+terms20+"\n\n"+terms21)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface,int i){

                            }
                        }
                ).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adding the listener makes Firebase call it with the current state, so a sign-in that
        // finished while the screen was stopped is still handled when it returns.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detached while stopped, so no record writes or navigation start from a hidden screen.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Section: Symbols not acceptable as input
    private String blockCharacterSet = "-_.~#^|$%&*!";

    //Section: Setting input filter
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects an inserted chunk only when that whole chunk appears as a substring of
            // blockCharacterSet. Typing "#" or pasting "-_" is dropped (returning "" replaces the
            // chunk with nothing), while "a#" is not a substring and is accepted. Returning null
            // keeps the input unchanged.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    // Method: Form Validation...Begin

    private Boolean Validation() {
        // Fields are checked top to bottom: vehicle number, manufacturer, type, model, name,
        // mobile, e-mail, password. Later validators are not called after a failure, so only the
        // first bad field gets an error and focus.
        if (VehicleNumber(et_vehicle_number.getText().toString().trim()) == false){
            return false;
        } else if (VehicleManufacturer(et_vehicle_manufacturer.getText().toString().trim()) == false){
            return false;
        } else if (VehicleType(et_vehicle_type.getText().toString().trim()) == false){
            return false;
        } else if (VehicleModel(et_vehicle_model.getText().toString().trim()) == false){
            return false;
        } else if (CustomerName(et_customer_name.getText().toString().trim()) == false){
            return false;
        } else if (MobileNumber(et_mobile_number.getText().toString().trim()) == false){
            return false;
        } else if (EmailID(et_email_id.getText().toString().trim()) == false){
            return false;
        } else if (UserPassword(et_password.getText().toString().trim()) == false){
            return false;
        } else{
            return true;
        }

    }

    //Section - Vehicle Number
    public boolean VehicleNumber(String inputvalue) {
        // Each validator below follows the same pattern. On failure it sets the field's inline
        // error, moves focus there with the keyboard shown, and returns false. A blank value fails
        // first, before any length or format rule.
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_vehicle_number.setError("Enter Vehicle Number");
            requestFocus(et_vehicle_number);
        }
        return pstatus;
    }

    //Section - Vehiclle Manufacturer
    public boolean VehicleManufacturer(String inputvalue) {
        boolean pstatus = true;

        // Blank here means nothing was picked, since the field is filled from the manufacturer
        // dialog.
        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_vehicle_manufacturer.setError("Select Vehicle Manufacturer");
            requestFocus(et_vehicle_manufacturer);
        }
        return pstatus;
    }

    //Section - Vehiclle Type
    public boolean VehicleType(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_vehicle_type.setError("Select Vehicle Type");
            requestFocus(et_vehicle_type);
        }
        return pstatus;
    }

    //Section - Vehicle Model
    public boolean VehicleModel(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_vehicle_model.setError("Select Vehicle Model");
            requestFocus(et_vehicle_model);
        }
        return pstatus;
    }

    //Section - Vehicle Owner Name
    public boolean CustomerName(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_customer_name.setError("Enter Vehicle Owner Name");
            requestFocus(et_customer_name);
        }
        return pstatus;
    }

    //Section - Vehiccle Owner Mobile Number
    public boolean MobileNumber(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_mobile_number.setError("Enter Mobile Number");
            requestFocus(et_mobile_number);
        } else if(inputvalue.length() < 10) {
            pstatus = false;
            et_mobile_number.setError("Invalid Mobile Number");
            requestFocus(et_mobile_number);
        }
        return pstatus;
    }

    //Section - Vehiccle Owner E-Mail ID
    public boolean EmailID(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_email_id.setError("Enter E-mail ID");
            requestFocus(et_email_id);
        } else if(!inputvalue.contains("@") || !inputvalue.contains(".")) {
            pstatus = false;
            et_email_id.setError("Invalid E-Mail ID");
            requestFocus(et_email_id);
        }
        return pstatus;
    }

    //Section - Vehiccle Owner Password
    public boolean UserPassword(String inputvalue) {
        boolean pstatus = true;

        if (GenFunctions.isNullOrBlank(inputvalue) == true ) {
            pstatus = false;
            et_password.setError("Enter Password");
            requestFocus(et_password);
        } else if(inputvalue.length() < 6) {
            pstatus = false;
            et_password.setError("Password should be more than 5 Characters");
            requestFocus(et_password);
        }
        return pstatus;
    }

    private void attemptRegister() {

        // Reads the same trimmed values that Validation approved.
        String email = et_email_id.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        // Passing the activity ties the completion listener to this screen's lifecycle. The
        // follow-up on success is handled by mAuthListener, not here.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // On failure, the wait dialog closes and the exception message is shown.
                        // On success, nothing happens here; the auth state listener carries the
                        // flow on.
                        if (!task.isSuccessful()) {
                            progressDialog.dismiss();
                            // The exception's message is shown as is, for example when the e-mail
                            // is already registered.
                            Toast.makeText(SignupActivity.this, task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    //Section - Vehicle Number Validation
    private String ValidateVehicleNumber(String vehicle_number){
        // Normalises a vehicle number before it is saved, without any format check. For example,
        // "mh 12.ab-3456" becomes "MH12AB3456".
        String validVN = vehicle_number;

        // Strips "-", "_", "." and spaces one by one, then uppercases the result. Other characters
        // are kept.
        validVN = validVN.replace("-","");
        validVN = validVN.replace("_","");
        validVN = validVN.replace(".","");
        validVN = validVN.replace(" ","");

        return validVN.toUpperCase();


    }

    /**
     * Resets every form field except the password.
     */
    private void ClearForm(){
        et_vehicle_number.setText("");
        et_vehicle_manufacturer.setText("");
        et_vehicle_type.setText("");
        et_vehicle_model.setText("");
        et_customer_name.setText("");
        et_email_id.setText("");
        et_mobile_number.setText("");
    }

    //Section - SubmitForm

    private class SubmitForm extends AsyncTask<String, String, String>  {

        @Override
        protected String doInBackground(String... params) {
            // Stays null if attemptRegister throws and becomes "true" once the request has been
            // started. The request's outcome is reported later through callbacks, not through this
            // value.
            String success_str = null;

            try {
                // Only starts the account request; the Firebase call returns a Task at once and
                // reports through listeners.
                attemptRegister();

                success_str = "true";

            }catch (Exception e) {
            }

            return success_str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog replaces the shared reference, so the failure branch in attemptRegister
            // and the record-writing chain deal with this instance.
            progressDialog=new ProgressDialog(SignupActivity.this);
            progressDialog.setMessage("Sign-Up Process Initialized. Please wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

    //Section - Load Manufacturer List
    private class LoadManufacturerList extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {

            // Becomes the shared ManufacturerList, which the listener fills later when results
            // arrive.
            List<String> returnList = null;

            try {

                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_manufacturers");
                // Only manufacturers whose "active" child equals "Y" are returned.
                Query queryRef = mDatabaseRef.orderByChild("active").equalTo("Y");

                // A persistent listener. Every change to the matching manufacturers clears the
                // list, rebuilds it and replaces the dialog.
                queryRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The listener fires again on each change, so the list is rebuilt.
                        ManufacturerList.clear();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Manufacturer mManufacturer = postSnapshot.getValue(Manufacturer.class);
                            // Only each manufacturer's short text is kept, and that text is what
                            // gets written into the field.
                            ManufacturerList.add(mManufacturer.getShort_text());
                        }

                        try {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(SignupActivity.this);
                            builderSingle.setTitle("Select Manufacturer");

                            // The dialog rows come from this snapshot of the list. Row index
                            // "which" in the selection listener therefore matches ManufacturerList
                            // as long as the list has not been rebuilt since.
                            final String[] items = ManufacturerList.toArray(new String[ManufacturerList.size()]);
                            builderSingle.setItems(items, manufacturerSelectionListener);

                            builderSingle.setNegativeButton("Cancel", null);
                            // This is the only place the manufacturer dialog is created. Until the
                            // first result arrives, alertDialogManufacturerList stays null and taps
                            // on the field open nothing.
                            alertDialogManufacturerList = builderSingle.create();

                        } catch (Exception e) {
                            Toast.makeText(SignupActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                        // Dismissed on every result, including later change events after the
                        // dialog is already closed.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The same list object as the field, not a copy, so later updates from the
                // listener show through it.
                returnList = ManufacturerList;

            } catch (Exception e) {
            }

            return returnList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SignupActivity.this);
            progressDialog.setMessage("Loading. Please Wait.");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(List<String> result) {

        }

    }

    /**
     * Shared by the loader's callback, which fills it, and the selection listener, which reads it
     * by index. The reference is final while its contents change.
     */
    final List<String> ManufacturerList = new ArrayList<String>();
    DialogInterface.OnClickListener manufacturerSelectionListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            // Fills the field with the chosen name. Because the field is no longer empty, the
            // click and focus listeners stop reopening this dialog.
            et_vehicle_manufacturer.setText(ManufacturerList.get(which).toString());
        }

    };

    //Section - Load Vehicle Type List
    private class LoadVehicleTypeList extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {

            List<String> returnList = null;

            try {

                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_vehicle_type");
                // Like the manufacturer query, only entries whose "active" child equals "Y" are
                // included.
                Query queryRef = mDatabaseRef.orderByChild("active").equalTo("Y");

                queryRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        VehicleTypeList.clear();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            VehicleType mVehicleType = postSnapshot.getValue(VehicleType.class);
                            VehicleTypeList.add(mVehicleType.getShort_text());
                        }

                        try {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(SignupActivity.this);
                            builderSingle.setTitle("Select Vehicle Type");

                            final String[] items = VehicleTypeList.toArray(new String[VehicleTypeList.size()]);
                            builderSingle.setItems(items, vehicleTypeSelectionListener);

                            builderSingle.setNegativeButton("Cancel", null);
                            alertDialogVehicleTypeList = builderSingle.create();

                        } catch (Exception e) {
                            Toast.makeText(SignupActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                returnList = VehicleTypeList;

            } catch (Exception e) {
            }

            return returnList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Does not create a dialog. It relabels the one LoadManufacturerList created just
            // before in onCreate and relies on that one still being set.
            progressDialog.setMessage("Loading. Please Wait..");

        }

        @Override
        protected void onPostExecute(List<String> result) {

        }

    }

    /**
     * Filled by LoadVehicleTypeList's callback and read by index in vehicleTypeSelectionListener.
     */
    final List<String> VehicleTypeList = new ArrayList<String>();
    DialogInterface.OnClickListener vehicleTypeSelectionListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            // Setting the type makes the model list available once a manufacturer is also set.
            et_vehicle_type.setText(VehicleTypeList.get(which).toString());
        }

    };

    //Section - Load Vehicle Model List
    private class LoadVehicleModelList extends AsyncTask<String, Void, List<String>> {

        /**
         * Read when the task object is created on the tap, so the query uses the choices at that
         * moment even if the fields change while it runs.
         */
        String _manufacturer = et_vehicle_manufacturer.getText().toString();
        String _vehicleType = et_vehicle_type.getText().toString();

        @Override
        protected List<String> doInBackground(String... params) {

            List<String> returnList = null;

            try {

                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_vehicle_model");
                // The server filters by manufacturer only; vehicle type is filtered on the client
                // below.
                Query queryRef = mDatabaseRef.orderByChild("manufacturer").equalTo(_manufacturer);

                // Called once, so each tap that loads the list opens one dialog.
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Rebuild the list for the currently selected manufacturer and type
                        VehicleModelList.clear();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            VehicleModel mVehicleModel = postSnapshot.getValue(VehicleModel.class);
                            // Keeps only models of the chosen type. For example, if a manufacturer
                            // has models of types "A" and "B" and "A" is chosen, only the "A"
                            // models are listed.
                            if (mVehicleModel.getVehicle_type().equals(_vehicleType)) {
                                VehicleModelList.add(mVehicleModel.getVehicle_model_name());
                            }

                        }

                        try {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(SignupActivity.this);
                            builderSingle.setTitle("Select Vehicle Model");

                            final String[] items = VehicleModelList.toArray(new String[VehicleModelList.size()]);
                            builderSingle.setItems(items, vehicleModelSelectionListener);

                            builderSingle.setNegativeButton("Cancel", null);
                            alertDialogVehicleModelList = builderSingle.create();

                        } catch (Exception e) {
                            Toast.makeText(SignupActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();

                        // Shown directly from the callback, unlike the manufacturer and type
                        // dialogs, which wait for a tap.
                        alertDialogVehicleModelList.show();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                returnList = VehicleTypeList;

            } catch (Exception e) {
            }

            return returnList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog for each model load, dismissed in the callback before the list
            // appears.
            progressDialog = new ProgressDialog(SignupActivity.this);
            progressDialog.setMessage("Loading. Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<String> result) {

        }

    }

    /**
     * Rebuilt on every model load. vehicleModelSelectionListener reads it by the row index of the
     * dialog built from it.
     */
    final List<String> VehicleModelList = new ArrayList<String>();
    DialogInterface.OnClickListener vehicleModelSelectionListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            // Once a model is chosen the field is non-empty, so later taps do not start new loads
            // until it is cleared.
            et_vehicle_model.setText(VehicleModelList.get(which).toString());
        }

    };

}
