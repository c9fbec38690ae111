/*
 * Fetches one RSE's store records for a chosen month and year by POST and lists them, with a
 * status filter and a text search over the loaded rows. onCreate reads the identity extras from
 * the launching Intent, fills the month, year and status spinners, preselects the current month
 * and year, and then calls loadRseWiseData. That method rebuilds storeDataList from the JSON
 * response and binds a new AgmAsmAdapter to it. The spinner listeners only write the chosen text
 * into month, year and statusSpinnerValue, so nothing reloads until changeBtn is tapped. The
 * status filter and the search box both work in memory over the last loaded storeDataList and send
 * no request.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.adapter.AgmAsmAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RSEVisibilityDataActivity extends AppCompatActivity {

    ActionBar actionBar;

    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private TextView changeBtn;
    private Spinner statusSpinner;
    private TextView statusBtn;
    RecyclerView record_recyclerview;
    CardView noDataCardView;
    CardView statusFilterCard;
    AgmAsmAdapter agmAsmAdapter;

    ProgressDialog dialog;

    ArrayAdapter<String> monthAdapter;
    ArrayAdapter<String> yearAdapter;

    ArrayAdapter<String> statusSpinnerAdapter;
    ArrayList<String> statusSpinnerList = new ArrayList<>();
    /**
     * Text of the selected status entry; "Select Status" is the placeholder that statusBtn refuses
     * to filter by.
     */
    String statusSpinnerValue = "";

    /**
     * Full result of the last load, cleared at the start of each load. Search and status filtering
     * read from it but never remove entries, so clearing a filter can restore every row.
     */
    List<StoreData> storeDataList = new ArrayList<>();
    /**
     * Status-filtered subset, replaced by a new list on every filterList call so storeDataList
     * keeps all rows.
     */
    ArrayList<StoreData> mylist = new ArrayList<>();
    /**
     * These identity values come from Intent extras and are sent unchanged as POST parameters;
     * getStringExtra returns null for an absent extra, replacing the "" default.
     */
    String zone = "";
    String rse = "";
    String employee_code = "";
    String rse_name = "";
    String designation = "";

    ArrayList<String> monthList = new ArrayList<>();
    /**
     * Holds the full English month name shown in the spinner, e.g. "March", not a number, and is
     * sent to the server in that form.
     */
    String month = "";

    ArrayList<String> yearList = new ArrayList<>();
    /**
     * Four-digit year string taken from the spinner, e.g. "2024".
     */
    String year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialization, because findViewById only finds views
        // in the current content view.
        setContentView(R.layout.activity_rsevisibility_data);

        actionBar = getSupportActionBar();
        actionBar.setTitle("RSE Visibility List");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the spinner setup below, which uses the spinner and dialog fields this
        // assigns.
        initialization();

        Intent intent = getIntent();
        rse = intent.getStringExtra("rse");
        zone = intent.getStringExtra("zone");
        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        designation = intent.getStringExtra("designation");


        // monthList must be filled before the adapter is built; January sits at index 0, which the
        // current-month preselection below relies on.
        monthNameList();
        monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthList);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stores the choice; the server is queried with it when changeBtn passes
                // ValidateMonthAndYear.
                month = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearNumberList();
        yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                year = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // "MM" yields a two-digit month such as "03"; parseInt gives 3, and minus 1 gives index 2,
        // which is "March" in monthList.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        Log.d("Month", simpleDateFormat.format(date));

        // The month names are distinct, so indexOf returns setCurrentMonth itself and the test
        // compares each position with the current month's index. month is assigned directly so the
        // first load has a value without waiting for the spinner listener.
        for (int setCurrentMonth = 0; setCurrentMonth < monthList.size(); setCurrentMonth++) {
            if (monthList.indexOf(monthList.get(setCurrentMonth)) == (Integer.parseInt(simpleDateFormat.format(date)) - 1)) {
                monthSpinner.setSelection(monthList.indexOf(monthList.get(setCurrentMonth)));
                month = String.valueOf(monthList.get(setCurrentMonth));
            }
        }

        final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
        Date date2 = new Date();
        Log.d("Year", simpleDateFormat2.format(date2));

        // Matched by exact string against the current "yyyy" year; if that year is outside
        // yearList, nothing matches and year is not set here.
        for (int setCurrentYear = 0; setCurrentYear < yearList.size(); setCurrentYear++) {
            if (yearList.get(setCurrentYear).equals(simpleDateFormat2.format(date2))) {
                yearSpinner.setSelection(yearList.indexOf(yearList.get(setCurrentYear)));
                year = String.valueOf(yearList.get(setCurrentYear));
            }
        }


        statusSpinnerFunction();
        statusSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusSpinnerList);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpinnerAdapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        statusBtn.setOnClickListener(view -> {
            // Index 0 of the status list is the placeholder, so choosing it shows a prompt instead
            // of filtering.
            if (statusSpinnerValue.equalsIgnoreCase("Select Status")) {
                Toast.makeText(this, "Please select status", Toast.LENGTH_SHORT).show();
            } else {
                // Filters the already loaded rows; no network request is made.
                filterList(statusSpinnerValue);
            }
        });

        // First load uses the month and year preselected above.
        loadRseWiseData();

        changeBtn.setOnClickListener(view -> {
            ValidateMonthAndYear();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menuSearch item in this menu must carry a SearchView as its action view, or the cast
        // below fails.
        getMenuInflater().inflate(R.menu.rse_visibility_data_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the search field stretch across the whole action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Case-insensitive substring match on store code, store name, retailer code and
                // RSE name, always taken from the full storeDataList, so deleting characters
                // widens the results again; empty text matches every row.
                List<StoreData> filterList = new ArrayList<>();
                for (StoreData StoreData : storeDataList) {
                    if (StoreData.getStore_code().toLowerCase().contains(newText.toLowerCase()) ||
                            StoreData.getStore_name().toLowerCase().contains(newText.toLowerCase()) ||
                            StoreData.getRetailer_code().toLowerCase().contains(newText.toLowerCase()) ||
                            StoreData.getRse_name().toLowerCase().contains(newText.toLowerCase())) {
                        filterList.add(StoreData);
                    }
                }

                // With no match, the adapter keeps its last list but the recycler is hidden and
                // the no-data card shown.
                if (filterList.size() > 0) {
                    agmAsmAdapter.setSearchOperation(filterList);
                    noDataCardView.setVisibility(View.GONE);
                    record_recyclerview.setVisibility(View.VISIBLE);
                } else {
                    noDataCardView.setVisibility(View.VISIBLE);
                    record_recyclerview.setVisibility(View.GONE);
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Guards the reload so month and year are non-empty; both are preset in onCreate when the
     * current date falls within the lists.
     */
    private void ValidateMonthAndYear() {
        if (month.isEmpty()) {
            Toast.makeText(this, "Please select month...", Toast.LENGTH_SHORT).show();
        } else if (year.isEmpty()) {
            Toast.makeText(this, "Please select year...", Toast.LENGTH_SHORT).show();
        } else {
            loadRseWiseData();
        }
    }

    private void loadRseWiseData() {
        // Resets the status spinner to its placeholder, since fresh data replaces any filtered
        // view.
        statusSpinner.setSelection(0);
        dialog.setMessage("Loading data...");
        dialog.show();
        // Cleared before the request so rows from an earlier month are not mixed with the new
        // ones.
        storeDataList.clear();

        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://vm-visibility.example/visibilty_API/load_individual_rse_data.php",
                response -> {
                    Log.e("Response Record", response.trim());
                    try {
                        // Expects a JSON array of objects that each carry these eight keys;
                        // getString throws JSONException on a missing key, ending the loop with
                        // the rows parsed so far kept in the list.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            StoreData StoreData = new StoreData();
                            StoreData.id = object.getString("id");
                            StoreData.store_code = object.getString("store_code");
                            StoreData.store_name = object.getString("store_name");
                            StoreData.time = object.getString("time");
                            StoreData.status = object.getString("status");
                            StoreData.modified_status = object.getString("modified_status");
                            StoreData.retailer_code = object.getString("retailer_code");
                            StoreData.rse_name = object.getString("rse_name");
                            storeDataList.add(StoreData);
                        }
                    } catch (JSONException e) {
                        Log.e("RSE VISIBILITY DATA", e.toString());
                        // Execution continues to the size check below, so any rows parsed before
                        // the failure are still shown.
                        dialog.dismiss();
                    }

                    // A new adapter is bound to storeDataList on every load; the status filter
                    // card is shown only when there is data to filter.
                    if (storeDataList.size() > 0) {
                        noDataCardView.setVisibility(View.GONE);
                        record_recyclerview.setVisibility(View.VISIBLE);
                        statusFilterCard.setVisibility(View.VISIBLE);

                        agmAsmAdapter = new AgmAsmAdapter(this, storeDataList);
                        record_recyclerview.setAdapter(agmAsmAdapter);
                        agmAsmAdapter.notifyDataSetChanged();

                    } else {
                        noDataCardView.setVisibility(View.VISIBLE);
                        statusFilterCard.setVisibility(View.GONE);
                        record_recyclerview.setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                },
                ((error) -> {
                    // On a network error the views keep their previous visibility and the list
                    // stays cleared.
                    Log.e("Record Detail Error", error.toString());
                    dialog.dismiss();
                })
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so month and year are
                // read at send time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put("rse", rse);
                params.put("zone", zone);
                params.put("employee_code", employee_code);
                params.put("rse_name", rse_name);
                params.put("designation", designation);
                if (!month.equalsIgnoreCase("") || !year.equalsIgnoreCase(" ")) {
                    params.put("month", month);
                    params.put("year", year);
                }
                return params;
            }
        };

        // getCurrentTimeout is in milliseconds, so each attempt waits up to 30 seconds.
        request.setRetryPolicy(new RetryPolicy() {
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
        });

        // A new RequestQueue is created for every load.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Case-insensitive substring match on status, so "Pending" matches a status of "pending" or
     * any status text containing it.
     */
    private void filterList(String statusString) {
        mylist = new ArrayList<>();
        for (StoreData StoreData : storeDataList) {
            if (StoreData.getStatus().toLowerCase().contains(statusString.toLowerCase())) {
                mylist.add(StoreData);
            }
        }

        Log.e("MyList Size", String.valueOf(mylist.size()));
        if (mylist.size() > 0) {
            agmAsmAdapter.setSearchOperation(mylist);
            noDataCardView.setVisibility(View.GONE);
            record_recyclerview.setVisibility(View.VISIBLE);

            // Replaces the adapter with one over mylist, so later searches call setSearchOperation
            // on this new adapter.
            agmAsmAdapter = new AgmAsmAdapter(this, mylist);
            record_recyclerview.setAdapter(agmAsmAdapter);
            agmAsmAdapter.notifyDataSetChanged();

        } else {
            noDataCardView.setVisibility(View.VISIBLE);
            record_recyclerview.setVisibility(View.GONE);
        }

        dialog.dismiss();

    }

    /**
     * Order matters: index 0 must stay the placeholder, because loadRseWiseData resets the spinner
     * to position 0 and statusBtn rejects that text.
     */
    private void statusSpinnerFunction() {
        statusSpinnerList.add("Select Status");
        statusSpinnerList.add("Approved");
        statusSpinnerList.add("Rejected");
        statusSpinnerList.add("Pending");
    }

    /**
     * Fixed range from 2020 to 2030; the current-year preselection in onCreate only works for
     * years in this list.
     */
    private void yearNumberList() {
        yearList.add("2020");
        yearList.add("2021");
        yearList.add("2022");
        yearList.add("2023");
        yearList.add("2024");
        yearList.add("2025");
        yearList.add("2026");
        yearList.add("2027");
        yearList.add("2028");
        yearList.add("2029");
        yearList.add("2030");
    }

    /**
     * Must stay in calendar order, because onCreate maps the "MM" month minus 1 straight to an
     * index in this list.
     */
    private void monthNameList() {
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");
    }

    /**
     * Binds the views and builds the progress dialog; setCanceledOnTouchOutside(false) keeps it
     * open until a load callback or filterList dismisses it.
     */
    private void initialization() {
        monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
        yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
        changeBtn = (TextView) findViewById(R.id.changeBtn);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        statusBtn = (TextView) findViewById(R.id.statusBtn);
        record_recyclerview = (RecyclerView) findViewById(R.id.record_recyclerview);
        noDataCardView= (CardView) findViewById(R.id.noDataCardView);
        statusFilterCard = (CardView) findViewById(R.id.statusFilterCard);
        dialog = new ProgressDialog(this);
        dialog.setTitle("Please wait");
        dialog.setCanceledOnTouchOutside(false);
    }
}
