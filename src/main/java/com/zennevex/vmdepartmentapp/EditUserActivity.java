/*
 * Reuses AddUserActivity's whole form for an existing user. After super.onCreate has built the
 * views and spinners, it renames the title, takes id from the intent, swaps saveUrl and calls
 * loadUser to fill the fields. saveDataToDB reads id and saveUrl only when it runs, so a later
 * save posts "id" together with the form to the update address.
 */
package com.zennevex.vmdepartmentapp;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** AddUserActivity's form for a stored user: loads it by id and saves it back through updateZoneUserDataById.php. */
public class EditUserActivity extends AddUserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("Edit User");
        id = getIntent().getStringExtra("id");
        saveUrl = "https://vm-portal.example/visibilty_API/updateZoneUserDataById.php";
        loadUser();
    }

    private void loadUser() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/fetchZoneUserDataById.php",
                response -> {
                    try {
                        // The reply is read as a JSON array. Each object overwrites every field,
                        // so the last object wins, and an empty array leaves the form blank. A
                        // parse failure or a missing key shows the toast, but fields already set
                        // stay filled. Either way the dialog is dismissed.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            employee_code_et.setText(jsonObject.getString("employee_code"));
                            rse_name_et.setText(jsonObject.getString("rse_name"));
                            password_et.setText(jsonObject.getString("password"));
                            // Selects by label; the listener inherited from AddUserActivity then
                            // stores that label in zone, and the role spinner does the same for
                            // role.
                            zone_spinner.setSelection(zone_spinner_list.indexOf(jsonObject.getString("zone")));
                            designation_et.setText(jsonObject.getString("designation"));
                            role_spinner.setSelection(role_spinner_list.indexOf(jsonObject.getString("role")));
                            contact_no_et.setText(jsonObject.getString("contact_no"));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(EditUserActivity.this, "Please Check your details...", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }, error -> {
            Toast.makeText(EditUserActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Only the id is sent; it comes from the "id" extra read in onCreate.
                map.put("id", id);
                return map;
            }
        };
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        Volley.newRequestQueue(EditUserActivity.this).add(stringRequest);
    }
}
