/*
 * Home screen of the audit role: the auditor's own store audits (rows open ViewAuditDetailActivity), and a
 * drawer to add an audit, change the password or log out. The identity comes from the launching intent, or
 * from "newprefs" when SaveAuditDataActivity returns here with CLEAR_TOP and no extras.
 */
package com.zennevex.vmdepartmentapp.audit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.ChangePasswordActivity;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.LoginActivity;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;
import com.zennevex.vmdepartmentapp.adapter.audit.AuditAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationAuditDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Two preference files are in use: "prefs" is cleared on logout, and "newprefs" supplies the
     * identity when the intent lacks it.
     */
    SharedPreferences sharedPreferences, newSharedPreferences;
    public static final String MyPREFERENCES = "prefs";
    public static final String newPrefs = "newprefs";
    /**
     * The constant names differ from the stored keys: Username is stored under "employee_code",
     * and RSEName under "rse_name".
     */
    public static final String Username = "employee_code";
    public static final String RSEName = "rse_name";
    public static final String Designation = "designation";
    public static final String Password = "password";
    public static final String Zone = "zone";

    /**
     * Registered in onStart and unregistered in onStop, so it hears connectivity broadcasts only
     * while the screen is started.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    DrawerLayout drawer_layout;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView auditsRv;
    CardView noDataCardView;
    private ProgressDialog progressDialog;

    /**
     * These defaults are overwritten in onCreate by the intent extras, which may be null.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", designation = "";

    /**
     * One list serves every refresh. Each audit-list response clears it and refills it, then hands
     * it to a new adapter.
     */
    ArrayList<VisibilityModel> visibilityAuditList = new ArrayList<>();
    AuditAdapter auditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_audit_dashboard);

        // This must run first, because setToolbar needs drawer_layout, getAuditList needs
        // progressDialog, and the refresh listener needs swipeRefreshLayout.
        initialization();

        // Read user details from the launching intent, falling back to saved preferences
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);
        Intent intent = getIntent();

        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        designation = intent.getStringExtra("designation");
        zone = intent.getStringExtra("zone");

        // If either zone or rse_name is missing, all five values are taken from "newprefs", each
        // defaulting to "". image is not among them and keeps the intent's value.
        if (zone == null || rse_name == null) {
            employee_code = newSharedPreferences.getString(Username, "");
            password = newSharedPreferences.getString(Password, "");
            zone = newSharedPreferences.getString(Zone, "");
            rse_name = newSharedPreferences.getString(RSEName, "");
            designation = newSharedPreferences.getString(Designation, "");
        }

        // A current password equal to the word "password", in any letter case, opens the
        // update-password dialog for this zone and employee.
        if (password.equalsIgnoreCase("password")) {
            Utility.UpdatePasswordDialog(this, zone, employee_code);
        }

        // Set up toolbar and navigation drawer
        setToolbar();

        // The profile request and the audit-list request are separate and independent. The drawer
        // header is filled whenever the profile answers, whichever request finishes first.
        loadProfileData(zone, employee_code);

        getAuditList();

        // The swipe spinner is stopped at once. During the reload, the progress dialog shown by
        // getAuditList marks the load instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getAuditList();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    // The auditor's own audits
    private void getAuditList() {
        // The dialog is shown before the request and dismissed in both the success and the error
        // callbacks.
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/getAllVisibilityAuditList.php", response -> {
            Log.e("AUDIT LIST", response.trim());
            // The list is cleared before parsing, so a refresh replaces the rows instead of
            // appending to them.
            visibilityAuditList.clear();
            try {
                // If the parse fails partway, the rows added before the failing element stay. For
                // example, if the third object lacks "time", the first two rows are still shown,
                // and the code still goes on to the empty-state check and the adapter.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    VisibilityModel visibilityAuditModel = new VisibilityModel();
                    visibilityAuditModel.setId(jsonObject.getString("id"));
                    visibilityAuditModel.setZone(jsonObject.getString("zone"));
                    visibilityAuditModel.setStore_code(jsonObject.getString("store_code"));
                    visibilityAuditModel.setStore_name(jsonObject.getString("store_name"));
                    visibilityAuditModel.setRetailer_code(jsonObject.getString("retailer_code"));
                    visibilityAuditModel.setTime(jsonObject.getString("time"));
                    visibilityAuditList.add(visibilityAuditModel);
                }
            } catch (JSONException e) {
                Log.e("AUDIT LIST ERROR", e.toString());
            }
            // An empty list shows the no-data card; one or more rows hide it.
            noDataCardView.setVisibility(visibilityAuditList.size() > 0 ? View.GONE : View.VISIBLE);
            auditAdapter = new AuditAdapter(this, visibilityAuditList);
            auditsRv.setAdapter(auditAdapter);
            progressDialog.dismiss();
        }, error -> {
            // On a network error, the list and the adapter are left as they were; the only
            // feedback is a toast with the error text.
            Utility.showToast(this, error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code.trim());
                return params;
            }
        };
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        // A new RequestQueue is created for every call.
        RequestQueue requestQueue = Volley.newRequestQueue(NavigationAuditDashboardActivity.this);
        requestQueue.add(stringRequest);
    }

    // Get User detail from API and set on navigation drawer
    private void loadProfileData(String zone, String employee_code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/profile_record_fetch.php", response -> {
            Log.e("Profile Record", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                // setNavigationHeader runs once for each array element, so with several elements
                // the last one wins. An empty array leaves the header as the layout has it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    setNavigationHeader(jsonObject.getString("rse_name"), jsonObject.getString("employee_code"), jsonObject.getString("image"));
                }
            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
            }
        }, error -> Log.e("Record Detail Error", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These are the method's parameters, which shadow the fields of the same names.
                params.put("zone", zone.trim());
                params.put("employee_code", employee_code.trim());
                return params;
            }
        };
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        RequestQueue requestQueue = Volley.newRequestQueue(NavigationAuditDashboardActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * The header views are looked up again on every call, from the first header view of nav_view.
     */
    private void setNavigationHeader(String rse_name, String employee_code, String image) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        CircleImageView circleImageView = headerView.findViewById(R.id.nav_header_profile);
        ProgressBar progressBar = headerView.findViewById(R.id.progressBar);
        TextView textViewName = headerView.findViewById(R.id.nav_header_username);
        TextView textViewEmail = headerView.findViewById(R.id.nav_header_email);

        textViewName.setText(rse_name);
        textViewEmail.setText(employee_code);

        // The progress bar is hidden only on success; when the load fails it stays visible.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // An empty URL loads the bundled profile drawable directly. Otherwise that drawable is the
        // placeholder while the URL loads.
        if (!image.equalsIgnoreCase("")) {
            Picasso.get().load(image).placeholder(R.drawable.profile_img).fit().into(circleImageView, callback);
        } else {
            Picasso.get().load(R.drawable.profile_img).fit().into(circleImageView, callback);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Audits");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF3D5AFE));

        // The toggle ties the toolbar's drawer icon to drawer_layout. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initialization() {
        drawer_layout = findViewById(R.id.drawer_layout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        auditsRv = findViewById(R.id.auditsRv);
        noDataCardView = findViewById(R.id.noDataCardView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Each item is checked with its own if; the ids differ, so at most one branch runs.
        if (id == R.id.nav_add_audit) {
            // All six identity values are passed on, so the next screen receives the same identity
            // this one resolved.
            Intent intent = new Intent(NavigationAuditDashboardActivity.this, SaveAuditDataActivity.class);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("password", password);
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("image", image);
            startActivity(intent);
        }

        if (id == R.id.nav_change_pwd) {
            Intent intent = new Intent(NavigationAuditDashboardActivity.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        if (id == R.id.nav_logout) {
            // Only the "prefs" file is cleared; "newprefs" keeps its values. finish() removes the
            // dashboard, so Back from the login screen does not return here.
            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // The drawer closes after any item. Returning true marks the item as handled.
        drawer_layout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // activity.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // The receiver is registered before super.onStart() and removed in onStop, so each
        // register is matched by one unregister.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
