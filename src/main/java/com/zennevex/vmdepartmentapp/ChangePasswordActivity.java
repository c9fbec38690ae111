/*
 * Takes the zone and employee code from the launching intent. On a button press, it checks the new
 * password in order: it must not be empty, must not be the default, and must match the
 * confirmation. Only then does it ask Utility.isInternetWithDailog before posting. A "Yes" reply
 * stores the new password locally through Utility.savePassword and closes the screen. Any other
 * reply, or an error, keeps it open with a toast. The network receiver is registered only between
 * onStart and onStop.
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

/** Sets a new password for the zone and employee code it is given, then returns to the caller. */
public class ChangePasswordActivity extends AppCompatActivity {
    ActionBar actionBar;
    ProgressDialog progressDialog;
    EditText new_password_et, confirm_password_et;
    Button change_password_btn;
    /**
     * Replaced by the intent extras in onCreate; getStringExtra gives null for a missing extra,
     * and that value is what getParams then puts.
     */
    String zone = "", employee_code = "";
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Change Password");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initialization();
        zone = getIntent().getStringExtra("zone");
        employee_code = getIntent().getStringExtra("employee_code");

        change_password_btn.setOnClickListener(view -> {
            String password = new_password_et.getText().toString().trim();
            String confirm_password = confirm_password_et.getText().toString().trim();
            if (password.isEmpty()) {
                new_password_et.setError("Please enter the new password");
            } else if (password.equalsIgnoreCase("password")) {
                new_password_et.setError("Please choose a password other than the default");
            } else if (!password.equals(confirm_password)) {
                confirm_password_et.setError("Passwords do not match");
            } else if (Utility.isInternetWithDailog(this)) {
                changePassword(password);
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

    private void changePassword(String password) {
        progressDialog.setMessage("Updating password...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/updatePassword.php", response -> {
            progressDialog.dismiss();
            // Success is signalled only by the text "Yes", in any case and after trimming.
            if (response.trim().equalsIgnoreCase("Yes")) {
                // Stored before finish so the locally saved password matches the server's new one.
                Utility.savePassword(this, password);
                Utility.showToast(this, "Password updated successfully");
                finish();
            } else {
                Utility.showToast(this, "Password not updated, please try again");
            }
        }, error -> {
            progressDialog.dismiss();
            Utility.showToast(this, "Error : " + error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("zone", zone);
                params.put("password", password);
                return params;
            }
        };

        stringRequest.setRetryPolicy(Utility.retryPolicy());
        // A new request queue is made for each attempt, and each press after validation sends a
        // new request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        new_password_et = findViewById(R.id.new_password_et);
        confirm_password_et = findViewById(R.id.confirm_password_et);
        change_password_btn = findViewById(R.id.change_password_btn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
