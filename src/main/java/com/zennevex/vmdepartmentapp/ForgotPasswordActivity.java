/*
 * Takes the employee code and contact number and requires both to be non-empty, in that order. It
 * then checks connectivity through Utility.isInternetWithDailog and posts both to the reset
 * address. A "Yes" reply closes the screen with a toast. Any other reply is shown exactly as the
 * server sent it after trimming, and an error is shown with its text. In both of those cases the
 * form stays open for another try. The network receiver is registered between onStart and onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a forgotten password back to the default "password" when the employee code and contact
 * number match; the dashboard then asks for a new one at the next sign-in.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    ActionBar actionBar;
    ProgressDialog progressDialog;
    EditText employee_code_et, contact_no_et;
    Button reset_password_btn;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Forgot Password");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initialization();

        reset_password_btn.setOnClickListener(view -> {
            String employee_code = employee_code_et.getText().toString().trim();
            String contact_no = contact_no_et.getText().toString().trim();
            // Trimmed values are checked, so a field of spaces gets the same error as an empty
            // one; only the first empty field is flagged.
            if (employee_code.isEmpty()) {
                employee_code_et.setError("Employee Code Required");
            } else if (contact_no.isEmpty()) {
                contact_no_et.setError("Contact Number Required");
            } else if (Utility.isInternetWithDailog(this)) {
                // The values are passed as parameters and captured by getParams, not kept in
                // fields.
                resetPassword(employee_code, contact_no);
            }
        });
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    private void resetPassword(String employee_code, String contact_no) {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/forgotPassword.php", response -> {
            progressDialog.dismiss();
            // Success is the text "Yes", in any case, after trimming.
            if (response.trim().equalsIgnoreCase("Yes")) {
                Utility.showToast(this, "Password reset, please sign in with the default password");
                finish();
            } else {
                // Any other reply, such as a mismatch message from the server, reaches the user
                // unchanged.
                Utility.showToast(this, response.trim());
            }
        }, error -> {
            progressDialog.dismiss();
            Utility.showToast(this, "Error : " + error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("contact_no", contact_no);
                return params;
            }
        };

        stringRequest.setRetryPolicy(Utility.retryPolicy());
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A new queue is created for each reset attempt.
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        employee_code_et = findViewById(R.id.employee_code_et);
        contact_no_et = findViewById(R.id.contact_no_et);
        reset_password_btn = findViewById(R.id.reset_password_btn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
