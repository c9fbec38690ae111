/*
 * Screen that reads a zone and an employee code from its launching Intent, shows the zone at once,
 * then POSTs both to a profile endpoint through Volley and fills the name, code and photo from the
 * JSON array it returns. onCreate must run initialization before loadProfileData, because the
 * request shows the progress dialog created there and the response writes into the views it looks
 * up. A connectivity receiver is registered in onStart and removed in onStop, so it is active only
 * while the screen is visible.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shows the profile (name, code, photo) of the zone and employee code it is given. */
public class ProfileActivity extends AppCompatActivity {
    ActionBar actionBar;
    ProgressDialog progressDialog;
    CircleImageView profile_image;
    TextView profile_name_tv, profile_code_tv, profile_zone_tv;
    /**
     * These default to empty strings but onCreate overwrites them from the Intent; a missing extra
     * leaves them null, and getParams calls trim on both, so the caller must supply both extras.
     */
    String zone = "", employee_code = "";
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Profile");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initialization();
        zone = getIntent().getStringExtra("zone");
        employee_code = getIntent().getStringExtra("employee_code");
        profile_zone_tv.setText(zone);
        loadProfileData();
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

    private void loadProfileData() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-dashboard.example/visibilty_API/profile_record_fetch.php", response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Each element overwrites the same views, so when there are several records the
                // last one stays on screen; an empty array leaves the layout's text as it is.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    profile_name_tv.setText(jsonObject.getString("rse_name"));
                    profile_code_tv.setText(jsonObject.getString("employee_code"));
                    // An empty image shows the bundled placeholder
                    if (!jsonObject.getString("image").equalsIgnoreCase("")) {
                        Picasso.get().load(jsonObject.getString("image")).placeholder(R.drawable.profile_img).fit().into(profile_image);
                    }
                }
            } catch (JSONException e) {
                Log.e("Error Profile", e.toString());
            }
            // Runs after parsing whether or not a JSONException occurred, so a malformed reply
            // still closes the dialog.
            progressDialog.dismiss();
        }, error -> {
            Log.e("Profile Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("zone", zone.trim());
                params.put("employee_code", employee_code.trim());
                return params;
            }
        };

        stringRequest.setRetryPolicy(Utility.retryPolicy());
        // A new request queue is built for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        profile_image = findViewById(R.id.profile_image);
        profile_name_tv = findViewById(R.id.profile_name_tv);
        profile_code_tv = findViewById(R.id.profile_code_tv);
        profile_zone_tv = findViewById(R.id.profile_zone_tv);
        progressDialog = new ProgressDialog(this);
        // Tapping outside cannot dismiss the dialog, so it stays up until a response or an error
        // arrives.
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
