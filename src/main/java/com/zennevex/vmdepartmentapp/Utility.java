/*
 * Shared helpers for the app's screens: short toasts, a connectivity check that warns the user
 * when offline, a request retry policy, and the flow for replacing the default password.
 * UpdatePasswordDialog checks the two fields, checks the network with isInternetWithDailog, and
 * then hands off to updatePassword. updatePassword posts the change and, on a "Yes" reply, calls
 * savePassword so the stored login and the in-memory user match the server. retryPolicy gives the
 * timeout and fail-at-once behaviour that the asset-tracking screens set on their requests.
 */
package com.zennevex.vmdepartmentapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.Prevalent;

import java.util.HashMap;
import java.util.Map;

public class Utility {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** True when a network is connected; otherwise tells the user there is no internet and returns false. */
    public static boolean isInternetWithDailog(Context context) {
        // A missing service and a missing active network both count as offline; the network is
        // only read when the service exists.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // A dialog needs a live Activity window, so an application context or an Activity that is
        // already finishing gets a toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("No Internet")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            showToast(context, "No internet connection");
        }
        return false;
    }

    /** Asks a user still on the default password for a new one and saves it on the server. */
    public static void UpdatePasswordDialog(Context context, String zone, String employee_code) {
        // With no running Activity to attach to, the prompt is skipped without any message.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        EditText password_et = new EditText(context);
        password_et.setHint("New password");
        password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText confirm_password_et = new EditText(context);
        confirm_password_et.setHint("Confirm password");
        confirm_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels; at density 2.0 this gives 40 px on the sides and 20 px on top.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(password_et);
        layout.addView(confirm_password_et);

        // The dialog cannot be cancelled, so back and outside taps leave it open; it closes only
        // through Later or a confirmed update.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Update Password")
                .setMessage("You are using the default password. Please set a new password.")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("Update", null)
                .setNegativeButton("Later", (d, which) -> d.dismiss())
                .create();
        dialog.show();
        // Set after show() so that a failed check keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Both fields are trimmed before they are compared, so leading and trailing spaces
            // never become part of the saved password.
            String password = password_et.getText().toString().trim();
            String confirm_password = confirm_password_et.getText().toString().trim();
            // The checks run in order: empty, then the word "password" in any letter case, then a
            // mismatch. Each failure marks its field and keeps the dialog open, and only a valid
            // matching pair on a live connection reaches the server.
            if (password.isEmpty()) {
                password_et.setError("Please enter the new password");
            } else if (password.equalsIgnoreCase("password")) {
                password_et.setError("Please choose a password other than the default");
            } else if (!password.equals(confirm_password)) {
                confirm_password_et.setError("Passwords do not match");
            } else if (isInternetWithDailog(context)) {
                // The dialog is passed on so that it closes only after the server confirms the
                // change.
                updatePassword(context, dialog, zone, employee_code, password);
            }
        });
    }

    private static void updatePassword(Context context, AlertDialog dialog, String zone, String employee_code, String password) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Updating password...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/updatePassword.php", response -> {
            progressDialog.dismiss();
            // The server replies in plain text, and only "Yes" (trimmed, any case) counts as
            // success; any other reply leaves the dialog open so the user can press Update again.
            if (response.trim().equalsIgnoreCase("Yes")) {
                // The new password is stored before the dialog closes, so the saved login already
                // matches the server.
                savePassword(context, password);
                dialog.dismiss();
                showToast(context, "Password updated successfully");
            } else {
                showToast(context, "Password not updated, please try again");
            }
        }, error -> {
            // On a network or server error the update dialog stays open, so the user can retry.
            progressDialog.dismiss();
            showToast(context, "Error : " + error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("zone", zone);
                params.put("password", password);
                return params;
            }
        };
        // With a 30 s timeout and retry() rethrowing the error, the request gets one attempt, and
        // a timeout goes straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(context).add(request);
    }

    /** The policy the app's screens give their requests: a 30 s timeout, and no retry: a failure reaches the error listener. */
    public static RetryPolicy retryPolicy() {
        return new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
    }

    /** Keeps the saved login in step with the new password, so the prompt does not come back. */
    static void savePassword(Context context, String password) {
        // Both login preference files are checked, because the password may be stored in either
        // one.
        for (String name : new String[]{LoginActivity.MyPREFERENCES, LoginActivity.newPrefs}) {
            SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // Only a file that already holds a password is rewritten, so no saved login is created
            // here for a user who never stored one.
            if (preferences.contains(LoginActivity.Password)) {
                preferences.edit().putString(LoginActivity.Password, password).apply();
            }
        }
        // The user held in memory is updated only when one is loaded, so later reads of the
        // current user see the new password.
        if (Prevalent.currentOnlineUser != null) {
            Prevalent.currentOnlineUser.setPassword(password);
        }
    }
}
