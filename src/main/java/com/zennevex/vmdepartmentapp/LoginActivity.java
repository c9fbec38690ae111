/*
 * Signs a user in against a remote login endpoint and opens a dashboard chosen by the role the
 * server returns. onCreate wires up the form, and if an employee code and password are already
 * stored in the "prefs" file it calls loginActionPerform straight away. The login button makes the
 * same call once neither field is empty. loginActionPerform posts the credentials with Volley and
 * compares them with each returned row. On a match it writes the user's fields to preferences,
 * starts the dashboard and finishes this screen. A connectivity receiver is registered only
 * between onStart and onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Common.Prevalent;
import com.zennevex.vmdepartmentapp.Model.Users;
import com.zennevex.vmdepartmentapp.audit.NavigationAuditDashboardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText login_et,password_et;
    TextView forgotPasswordTv;
    Button loginBtn;
    CheckBox rememberMe;
    ProgressDialog progressDialog;
    /**
     * sharedPreferences ("prefs") is read at startup for automatic sign-in. newSharedPreferences
     * ("newprefs") receives the same five user fields after every successful login, whatever the
     * checkbox says.
     */
    SharedPreferences sharedPreferences,newSharedPreferences;
    public static final String MyPREFERENCES = "prefs";
    public static final String newPrefs = "newprefs";
    /**
     * These constants serve as keys in both preference files and as Intent extra names for the
     * dashboards. Changing a value therefore changes the stored key and the extra name together;
     * Username, for instance, is stored under "employee_code".
     */
    public static final String Username = "employee_code";
    public static final String Password = "password";
    public static final String Zone = "zone";
    public static final String RSEName = "rse_name";
    public static final String Designation = "designation";
    /**
     * Kept in a field so that the object registered in onStart is the same one unregistered in
     * onStop.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialization();
        // ================Shared Preferences===============//
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);

        // The default is an empty string, so a missing entry counts as no saved credentials.
        String employee_code = sharedPreferences.getString(Username, "");
        String password = sharedPreferences.getString(Password, "");
        sharedPreferences.getString(Zone, "");
        sharedPreferences.getString(RSEName, "");
        // Saved credentials sign the user in automatically
        if (!employee_code.equals("") && !password.equals(""))
        {
            loginActionPerform(employee_code, password);
        }

        // Both inputs are trimmed before the checks, so a field holding only spaces counts as
        // empty. The employee code is checked first, so each tap flags at most one field.
        loginBtn.setOnClickListener(view ->
        {
            String EmployeeCode = login_et.getText().toString().trim();
            String Password = password_et.getText().toString().trim();
            if (EmployeeCode.isEmpty())
            {
                login_et.setError("Employee Code Required");
                login_et.requestFocus();
                progressDialog.dismiss();
            }
            else if (Password.isEmpty())
            {
                password_et.setError("Password Required");
                password_et.requestFocus();
                progressDialog.dismiss();
            }
            else
            {
                loginActionPerform(EmployeeCode, Password);
            }
        });

        // Opens password recovery without finishing this screen, so pressing back returns here.
        forgotPasswordTv.setOnClickListener(view ->
        {
            startActivity(new Intent(this,ForgotPasswordActivity.class));
        });

    }

    @Override
    protected void onStart()
    {
        // CONNECTIVITY_ACTION broadcasts reach NetworkChangeListener only while the activity is
        // started; the matching unregister is in onStop.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // This must pair with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Posts the given credentials to the login endpoint; the reply is handled asynchronously on
     * the main thread. Nothing is sent unless Utility.isInternetWithDailog returns true. The
     * progress dialog is shown before the request and dismissed on each response path: empty
     * array, mismatch, JSON error, network error and success.
     */
    private void loginActionPerform(String emp_code,String password)
    {
        if (Utility.isInternetWithDailog(LoginActivity.this))
        {
            progressDialog.setMessage("Signing in...");
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://vm-reporting.example/visibilty_API/login.php", response ->
            {
                try {
                    // The body must be a JSON array. Any other body throws JSONException and goes
                    // to the catch below, and an empty array means no account matched.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() == 0)
                    {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "Please Check Your Details...", Toast.LENGTH_SHORT).show();
                    }
                    // Each row is checked against the typed credentials, the employee code
                    // ignoring case and the password exactly. For example, a typed "ab12" matches
                    // a returned "AB12", but "Secret" does not match "secret". Each non-matching
                    // row shows the error toast.
                    for (int i=0; i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Users users = new Users();
                        // All seven keys must be present in each row, because getString throws
                        // JSONException on a missing key and that ends the loop.
                        users.setEmployee_code(object.getString("employee_code"));
                        users.setPassword(object.getString("password"));
                        users.setZone(object.getString("zone"));
                        users.setRse_name(object.getString("rse_name"));
                        users.setImage(object.getString("image"));
                        users.setDesignation(object.getString("designation"));
                        users.setRole(object.getString("role"));
                        // Assigned for every parsed row, before the credential check below.
                        Prevalent.currentOnlineUser = users;
                        String UEmp_code = object.getString("employee_code");
                        String UPassword = object.getString("password");
                        String UZone = object.getString("zone");
                        String URse_name = object.getString("rse_name");
                        String Image = object.getString("image");
                        String UDesignation = object.getString("designation");
                        String Role = object.getString("role");


                        if (emp_code.equalsIgnoreCase(UEmp_code) && password.equals(UPassword))
                        {
                            // These preferences are only saved when "remember me" is checked
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(Username, UEmp_code);
                            editor.putString(Password, UPassword);
                            editor.putString(Zone, UZone);
                            editor.putString(RSEName, URse_name);
                            editor.putString(Designation, UDesignation);
                            // When the box is unchecked, the pending edits are dropped and the
                            // file keeps whatever it held before.
                            if (rememberMe.isChecked())
                            {
                                editor.apply();
                            }

                            // Written on every successful login regardless of the checkbox; apply
                            // commits to disk asynchronously.
                            SharedPreferences.Editor editor1 = newSharedPreferences.edit();
                            editor1.putString(Zone, UZone);
                            editor1.putString(Username, UEmp_code);
                            editor1.putString(Password, UPassword);
                            editor1.putString(RSEName, URse_name);
                            editor1.putString(Designation, UDesignation);
                            editor1.apply();
                            // Role is compared ignoring case, so "ADMIN" and "Admin" both open the
                            // admin dashboard. An empty or unrecognised role falls through to
                            // NavigationDashboardActivity in the final else.
                            if (!Role.equals("") && Role.equalsIgnoreCase("Approvar"))
                            {
                                Intent intent = new Intent(LoginActivity.this, NavigationZBMDashboardActivity.class);
                                intent.putExtra(Username, UEmp_code);
                                intent.putExtra(RSEName, URse_name);
                                intent.putExtra(Password, UPassword);
                                intent.putExtra(Designation, UDesignation);
                                intent.putExtra("image", Image);
                                intent.putExtra(Zone, UZone);
                                startActivity(intent);
                                // finish takes the login screen off the back stack, so pressing
                                // back on the dashboard does not return here.
                                finish();
                            }
                            else if(!Role.equals("") && Role.equalsIgnoreCase("Viewer"))
                            {
                                Intent intent = new Intent(LoginActivity.this, NavigationAGM_ASM_Dashboard_Activity.class);
                                intent.putExtra(Username, UEmp_code);
                                intent.putExtra(RSEName, URse_name);
                                intent.putExtra(Password, UPassword);
                                intent.putExtra(Designation, UDesignation);
                                intent.putExtra("image", Image);
                                intent.putExtra(Zone, UZone);
                                startActivity(intent);
                                finish();
                            }
                            else if(!Role.equals("") && Role.equalsIgnoreCase("admin"))
                            {
                                Intent intent = new Intent(LoginActivity.this, NavigationAdminDashboardActivity.class);
                                intent.putExtra(Username, UEmp_code);
                                intent.putExtra(RSEName, URse_name);
                                intent.putExtra(Password, UPassword);
                                intent.putExtra(Designation, UDesignation);
                                intent.putExtra("image", Image);
                                intent.putExtra(Zone, UZone);
                                startActivity(intent);
                                finish();
                            }
                            else if(!Role.equals("") && Role.equalsIgnoreCase("audit"))
                            {
                                Intent intent = new Intent(LoginActivity.this, NavigationAuditDashboardActivity.class);
                                intent.putExtra(Username, UEmp_code);
                                intent.putExtra(RSEName, URse_name);
                                intent.putExtra(Password, UPassword);
                                intent.putExtra(Designation, UDesignation);
                                intent.putExtra("image", Image);
                                intent.putExtra(Zone, UZone);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Intent intent = new Intent(LoginActivity.this, NavigationDashboardActivity.class);
                                intent.putExtra(Username, UEmp_code);
                                intent.putExtra(RSEName, URse_name);
                                intent.putExtra(Password, UPassword);
                                intent.putExtra(Designation, UDesignation);
                                intent.putExtra("image", Image);
                                intent.putExtra(Zone, UZone);
                                startActivity(intent);
                                finish();
                            }
                            // finish only schedules destruction, so the dialog is still attached
                            // and is closed here.
                            progressDialog.dismiss();
                        }
                        else
                        {
                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Please Check Your Details...", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key stops parsing of the whole response.
                    // Anything done for earlier rows, such as saved preferences or a started
                    // dashboard, has already taken effect.
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Please Check your details...", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }, error ->
            {
                // Volley network and HTTP errors arrive here, including the timeout set below.
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
            })
            {
                // Sent as form fields in the POST body, with the build's versionCode and
                // versionName added to the two credentials.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("employee_code", emp_code);
                    params.put("password", password);
                    params.put("versionCode",String.valueOf(BuildConfig.VERSION_CODE));
                    params.put("versionName",BuildConfig.VERSION_NAME);
                    return params;
                }
            };
            // Each attempt waits 30000 ms (30 seconds). retry rethrows the error, so Volley makes
            // no second attempt and the error listener fires after the first failure.
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            // A new RequestQueue is created on each call to loginActionPerform.
            RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
            requestQueue.add(request);
        }
    }

    /**
     * This must run before anything touches the views or progressDialog, which is why onCreate
     * calls it right after setContentView. The dialog cannot be dismissed by touching outside it.
     */
    private void initialization()
    {
        login_et = findViewById(R.id.login_et);
        password_et = findViewById(R.id.password_et);
        rememberMe = findViewById(R.id.rememberMe);
        loginBtn = findViewById(R.id.loginBtn);
        forgotPasswordTv = findViewById(R.id.forgotPasswordTv);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
