/*
 * Lists the users of one zone fetched from a server, and lets the user switch zone, search the
 * loaded list, refresh it and open the add-user screen. The zone in the starting intent preselects
 * the spinner. Each spinner choice sets zone_spinner_value, retitles the action bar and posts that
 * zone through loadZoneWiseUsers. The parsed users fill usersArrayList, which both the recycler
 * adapter and the search filter read. The add button, the refresh item and onRestart all reuse
 * zone_spinner_value, so they act on whatever zone the spinner currently shows.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.Users;
import com.zennevex.vmdepartmentapp.adapter.ZoneUsersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewZoneWiseUserActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog progressDialog;
    private Spinner zone_spinner;
    private ArrayAdapter<String> zone_spinner_adapter;

    /**
     * Registered for connectivity broadcasts only between onStart and onStop; its reaction to a
     * change is defined in NetworkChangeListener.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Spinner entries, filled by zoneListOption before the adapter wraps them; index 0 is the
     * "Select Zone" prompt, which the add button rejects.
     */
    private ArrayList<String> zone_spinner_list = new ArrayList<>();
    RecyclerView record_recyclerview;
    /**
     * Holds the users of the latest response; it is rebuilt on each successful load and scanned by
     * the search box, so a search only sees the zone loaded last.
     */
    ArrayList<Users> usersArrayList = new ArrayList<>();

    FloatingActionButton addUserBtn;
    ZoneUsersAdapter zoneUsersAdapter;
    CardView noDataCardView;
    /**
     * zone comes from the starting intent and only picks the first selection and title;
     * zone_spinner_value follows the spinner and drives every later load and the add screen.
     */
    String zone = "",zone_spinner_value="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_zone_wise_user);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The views and the progress dialog must exist before the spinner listener can fire a load
        // that shows the dialog and toggles these views.
        initialization();
        zone = getIntent().getStringExtra("zone");
        actionBar.setTitle(zone+" Users");

        // The list is filled before the ArrayAdapter is built over it, so the spinner shows all
        // eleven entries without a notify call.
        zoneListOption();
        zone_spinner_adapter = new ArrayAdapter<>(ViewZoneWiseUserActivity.this, android.R.layout.simple_spinner_item, zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the "Select Zone" prompt also retitles the bar and sends a request with
                // that text as the zone.
                zone_spinner_value = parent.getSelectedItem().toString();
                actionBar.setTitle(zone_spinner_value+" Users");
                loadZoneWiseUsers(zone_spinner_value);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Moves the spinner to the intent's zone, e.g. "Zone 3" at index 3; the resulting
        // selection runs the listener above, which loads that zone.
        zone_spinner.setSelection(zone_spinner_list.indexOf(zone));

        addUserBtn.setOnClickListener(view -> {
            // Case-insensitive check against the prompt entry, so a real zone must be chosen
            // before the add screen opens.
            if(zone_spinner_value.equalsIgnoreCase("Select Zone")){
                Toast.makeText(ViewZoneWiseUserActivity.this, "Please select zone", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent_add_user = new Intent(ViewZoneWiseUserActivity.this, AddUserActivity.class);
                // Passes the chosen zone under the same "zone" key that this screen reads from its
                // own intent.
                intent_add_user.putExtra("zone", zone_spinner_value);
                startActivity(intent_add_user);
            }
        });

    }

    @Override
    protected void onStart() {

        // Registered on every start and removed in onStop, so the pair stays balanced across each
        // visible period.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Must match the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }


    /**
     * Sends the same request as loadZoneWiseUsers, but clears usersArrayList before sending rather
     * than when the response arrives.
     */
    private void getUsersAccordingToZone(String zone) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();
        usersArrayList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/loadZoneWiseUsers.php", response -> {
            // The response carries the users' details, so only its size is logged
            Log.e("Zone Users Record", "Response length: " + response.trim().length());

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Users users = new Users();

                    users.setId(jsonObject.getString("id"));
                    users.setEmployee_code(jsonObject.getString("employee_code"));
                    users.setRse_name(jsonObject.getString("rse_name"));
                    users.setImage(jsonObject.getString("image"));
                    users.setZone(jsonObject.getString("zone"));
                    users.setDesignation(jsonObject.getString("designation"));
                    users.setRole(jsonObject.getString("role"));
                    users.setContact_no(jsonObject.getString("contact_no"));
                    usersArrayList.add(users);

                }

            } catch (JSONException e) {
                // On a parse failure, users read before the bad entry stay in the list and are
                // still shown below; a missing key makes getString throw here too.
                Log.e("Error Zone Users", e.toString());
                progressDialog.dismiss();
            }
            Log.e("Zone Users Size", String.valueOf(usersArrayList.size()));
            if (usersArrayList.size() > 0) {
                noDataCardView.setVisibility(View.GONE);
                record_recyclerview.setVisibility(View.VISIBLE);
                zoneUsersAdapter = new ZoneUsersAdapter(ViewZoneWiseUserActivity.this, usersArrayList);
                record_recyclerview.setAdapter(zoneUsersAdapter);
                zoneUsersAdapter.notifyDataSetChanged();
            } else {
                noDataCardView.setVisibility(View.VISIBLE);
                record_recyclerview.setVisibility(View.GONE);
            }
            progressDialog.dismiss();
        }, error -> {
            Toast.makeText(ViewZoneWiseUserActivity.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> user_zone = new HashMap<>();
                // The zone is posted as the form field "zone"; the response is expected to be a
                // JSON array of user objects.
                user_zone.put("zone", zone);
                return user_zone;
            }
        };
        // Volley.newRequestQueue builds and starts a new queue on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(ViewZoneWiseUserActivity.this);
        requestQueue.add(stringRequest);

    }


    /**
     * Appends the fixed entries in display order; onCreate calls it once, and a second call would
     * add every entry again.
     */
    private void zoneListOption() {

        zone_spinner_list.add("Select Zone");
        zone_spinner_list.add("HO");
        zone_spinner_list.add("Zone 1");
        zone_spinner_list.add("Zone 2");
        zone_spinner_list.add("Zone 3");
        zone_spinner_list.add("Zone 4");
        zone_spinner_list.add("Zone 5");
        zone_spinner_list.add("Zone 6");
        zone_spinner_list.add("Zone 7");
        zone_spinner_list.add("Zone 8");
        zone_spinner_list.add("Zone 9");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.zone_users_menu, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        // The maximum width lets the expanded search field span the whole action bar.
        search.setMaxWidth(Integer.MAX_VALUE);
        search.setQueryHint("Search");

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the matches from usersArrayList on each keystroke. A user matches when
                // the lowercased text is a substring of the employee code, name, designation or
                // role, so "sup" matches the role "Supervisor". Empty text matches everyone and
                // restores the full list.
                ArrayList<Users> list = new ArrayList<>();
                for (Users user : usersArrayList) {
                    if (user.getEmployee_code().toLowerCase().contains(newText.toLowerCase())
                            || user.getRse_name().toLowerCase().contains(newText.toLowerCase())
                            || user.getDesignation().toLowerCase().contains(newText.toLowerCase())
                            || user.getRole().toLowerCase().contains(newText.toLowerCase())) {
                        list.add(user);
                    }

                }
                // With no match, the adapter keeps its previous rows and only the recycler is
                // hidden behind the no-data card.
                if (list.size()>0){
                    zoneUsersAdapter.setSearchOperation(list);
                    noDataCardView.setVisibility(View.GONE);
                    record_recyclerview.setVisibility(View.VISIBLE);
                }else {
                    noDataCardView.setVisibility(View.VISIBLE);
                    record_recyclerview.setVisibility(View.GONE);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        };
        search.setOnQueryTextListener(queryTextListener);


        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh reloads the zone now shown in the spinner, not the zone from the intent.
        if (item.getItemId() == R.id.refresh) {
            loadZoneWiseUsers(zone_spinner_value);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from another screen, such as the add-user screen, so that changes made
        // there appear.
        loadZoneWiseUsers(zone_spinner_value);
    }

    /**
     * Shows the dialog and posts the zone. On a response it replaces usersArrayList, installs a
     * new ZoneUsersAdapter over it and shows either the list or the no-data card. A network error
     * only shows a toast and dismisses the dialog.
     */
    private void loadZoneWiseUsers(String zone) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/loadZoneWiseUsers.php", response -> {
            // The response carries the users' details, so only its size is logged
            Log.e("Zone Users Record", "Response length: " + response.trim().length());
            // cleared here, not before the request, so that two loads under way list the users once
            usersArrayList.clear();

            try {
                // A body that is not a JSON array throws here at once, which leaves the list
                // empty, so the no-data card is shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Users users = new Users();

                    users.setId(jsonObject.getString("id"));
                    users.setEmployee_code(jsonObject.getString("employee_code"));
                    users.setRse_name(jsonObject.getString("rse_name"));
                    users.setImage(jsonObject.getString("image"));
                    users.setZone(jsonObject.getString("zone"));
                    users.setDesignation(jsonObject.getString("designation"));
                    users.setRole(jsonObject.getString("role"));
                    users.setContact_no(jsonObject.getString("contact_no"));
                    usersArrayList.add(users);
                }

            } catch (JSONException e) {
                Log.e("Error Zone Users", e.toString());
                progressDialog.dismiss();
            }
            Log.e("Zone Users Size", String.valueOf(usersArrayList.size()));
            // A non-empty list replaces the adapter; an empty one hides the recycler and shows the
            // no-data card instead.
            if (usersArrayList.size() > 0) {
                noDataCardView.setVisibility(View.GONE);
                record_recyclerview.setVisibility(View.VISIBLE);
                zoneUsersAdapter = new ZoneUsersAdapter(ViewZoneWiseUserActivity.this, usersArrayList);
                record_recyclerview.setAdapter(zoneUsersAdapter);
                zoneUsersAdapter.notifyDataSetChanged();
            } else {
                noDataCardView.setVisibility(View.VISIBLE);
                record_recyclerview.setVisibility(View.GONE);
            }
            progressDialog.dismiss();
        }, error -> {
            Toast.makeText(ViewZoneWiseUserActivity.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> user_zone = new HashMap<>();
                user_zone.put("zone", zone);
                return user_zone;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(ViewZoneWiseUserActivity.this);
        requestQueue.add(stringRequest);

    }



    private void initialization() {

        zone_spinner = findViewById(R.id.zone_spinner);
        // SRC_ATOP tints only the drawn pixels of the spinner background with the hint colour.
        zone_spinner.getBackground().setColorFilter(getResources().getColor(R.color.hint_color_for_text_view), PorterDuff.Mode.SRC_ATOP);
        record_recyclerview = findViewById(R.id.record_recyclerview);
        addUserBtn = findViewById(R.id.addUserBtn);
        noDataCardView = findViewById(R.id.noDataCardView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Taps outside the dialog are ignored, but Back can still cancel it because the dialog
        // stays cancelable.
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back, finishing this screen instead of navigating to a
        // declared parent.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
