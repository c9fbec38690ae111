/*
 * Lets a user pick a zone, list its users split by whether they hold asset tagging rights, and
 * change those rights for the users ticked in the list. onCreate binds the views, then loads the
 * zone names into the spinner; picking a zone or tapping a tab fetches users, and setDataToView
 * builds a fresh adapter from the reply. The adapter reports through onTaggingUserAction whether
 * the action button should show. The button asks for confirmation and posts the selected users as
 * JSON to updateRightsOfUsers, whose result dialog reloads the assigned list. All requests share
 * zoneValue, choice and one progress dialog, and each request is a Volley POST with a 30 second
 * timeout and no retries.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.Users;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.AssetTaggingUsersAdapter;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.TaggingUserListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetTaggingUsersActivity extends AppCompatActivity implements TaggingUserListener {

    SwipeRefreshLayout swipeRefreshLayout;
    Spinner zone_spinner;
    TextView assigned_tv, not_assigned_tv;
    RecyclerView tagging_users_rv;
    CardView no_data_card_view;
    Button do_action_btn;
    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity broadcasts
     * only while the screen is started.
     */
    NetworkChangeListener networkChangeListener= new NetworkChangeListener();
    /**
     * One dialog shared by every request; it is shown before each request and dismissed in that
     * request's success or error callback.
     */
    ProgressDialog progressDialog;

    ArrayAdapter<String> zoneAdapter;
    /**
     * Rebuilt on each zone load, with "Select Zone" always at index 0 ahead of the zones the
     * server returns.
     */
    ArrayList<String> zoneList=new ArrayList<>();
    /**
     * Replaced with an empty list before each users request, then filled by setDataToView, so each
     * reply replaces the previous rows.
     */
    ArrayList<Users> usersList=new ArrayList<>();
    AssetTaggingUsersAdapter assetTaggingUsersAdapter;

    /**
     * Sent as the zone parameter with every users request; it stays empty until the spinner
     * reports a selection, and it can hold the "Select Zone" placeholder.
     */
    String zoneValue="";
    /**
     * Holds the value sent as action by the rights update, and it is the inverse of the list
     * shown: "0" while the assigned list (fetched with "1") is open, and "1" while the not
     * assigned list (fetched with "0") is open.
     */
    String choice="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_tagging_users);

        // Must run first, because setupZoneSpinner uses progressDialog and the listeners below use
        // the views that initialization binds.
        initialization();
        setupZoneSpinner();

        assigned_tv.setOnClickListener(view -> {
            choice="0";
            getTaggingUsersList("1");
        });

        not_assigned_tv.setOnClickListener(view -> {
            choice="1";
            getTaggingUsersList("0");
        });

        do_action_btn.setOnClickListener(view -> {
            // Disabled while the confirmation is open so a second tap cannot stack dialogs; every
            // way out of the dialog (Ok, Cancel, or cancelling it) enables it again.
            do_action_btn.setEnabled(false);

            AlertDialog.Builder alert=new AlertDialog.Builder(AssetTaggingUsersActivity.this);
            alert.setTitle("Confirm");
            // With choice "1" the not assigned list is open, so the wording offers to grant
            // rights; otherwise it offers to withdraw them.
            if(choice.equalsIgnoreCase("1")){
                alert.setMessage("Are you sure you want to give them asset tagging rights?");
            }else{
                alert.setMessage("Are you sure you don't want to give them asset tagging rights?");
            }
            alert.setIcon(R.drawable.alert);

            alert.setPositiveButton("Ok", (dialog, i) -> {
                dialog.dismiss();
                do_action_btn.setEnabled(true);
                List<Users> usersItems = assetTaggingUsersAdapter.getSelectedTaggingUsers();
                // The adapter's selected users are serialized with Gson into one JSON string,
                // which is posted as a single form field.
                updateRightsOfUsers(new Gson().toJson(usersItems), choice);
            });

            alert.setOnCancelListener(dialog -> do_action_btn.setEnabled(true));

            alert.setNegativeButton("Cancel", (dialog, i) -> {
                dialog.dismiss();
                do_action_btn.setEnabled(true);
            });
            alert.show();
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reloading the zones also replaces the spinner adapter and its listener. The swipe
            // indicator is hidden at once, and the progress dialog shows while the request runs.
            setupZoneSpinner();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Highlights the not assigned tab and resets the assigned tab; showAssignedView does the
     * reverse, so exactly one tab looks active.
     */
    private void showNotAssignedView(){
        not_assigned_tv.setTextColor(getResources().getColor(R.color.black));
        not_assigned_tv.setBackgroundResource(R.drawable.shape_rect_04);

        assigned_tv.setTextColor(getResources().getColor(R.color.white));
        assigned_tv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void showAssignedView(){
        assigned_tv.setTextColor(getResources().getColor(R.color.black));
        assigned_tv.setBackgroundResource(R.drawable.shape_rect_04);

        not_assigned_tv.setTextColor(getResources().getColor(R.color.white));
        not_assigned_tv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Posts the JSON list of users with the action flag and shows the server's status and message
     * in a dialog. The request is built on a worker thread, and UI work in the callbacks goes
     * through runOnUiThread.
     */
    private void updateRightsOfUsers(String users, String action){

        progressDialog.setMessage("Updating rights...");
        progressDialog.show();
        new Thread(() -> {
            StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://vmapp.example/visibilty_API/assets_api/update_asset_rights_of_users.php",
                    response -> {
                        progressDialog.dismiss();
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // getString throws if status or message is absent, and that case ends
                            // in the catch below as a toast of the exception text.
                            String status=jsonObject.getString("status");
                            String message=jsonObject.getString("message");
                            Log.e("DATA", message);
                            runOnUiThread(() -> {
                                showPopUpDialog(status, message);
                            });
                        }catch (Exception e){
                            Log.e("EXCEPTION",e.toString());
                            runOnUiThread(() -> {
                                showToast(e.toString());
                            });
                         }
                    }, error -> {
                progressDialog.dismiss();
                Log.e("ERROR",error.toString());
                runOnUiThread(() -> {
                    showToast(error.toString());
                });
            }){
                @Override
                protected Map<String, String> getParams(){
                    Map<String,String> params=new HashMap<>();
                    params.put("usersList", users);
                    params.put("action", action);
                    return params;
                }
            };
            // The timeout is 30000 ms. retry rethrows the error it is given, so Volley makes no
            // second attempt and the first failure goes straight to the error listener.
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            // A new request queue is created for this single request, as the other loaders here
            // also do.
            Volley.newRequestQueue(AssetTaggingUsersActivity.this).add(stringRequest);
        }).start();
    }

    /**
     * Not cancelable, so the user must press Ok. Pressing Ok hides the action button and reloads
     * the assigned list, whatever the status was.
     */
    private void showPopUpDialog(String status, String message){
        AlertDialog.Builder alert=new AlertDialog.Builder(AssetTaggingUsersActivity.this);
        alert.setCancelable(false);
        alert.setTitle("Alert");
        // A status of "true", in any letter case, picks the verified icon; any other value picks
        // the not verified icon, and the server message is shown in both cases.
        if(status.equalsIgnoreCase("true")){
            alert.setIcon(R.drawable.verified);
            alert.setMessage(message);
        }else{
            alert.setIcon(R.drawable.not_verified);
            alert.setMessage(message);
        }
        alert.setPositiveButton("Ok", (dialog, i) -> {
            dialog.dismiss();
            do_action_btn.setVisibility(View.GONE);
            choice="0";
            getTaggingUsersList("1");
        });
        alert.show();
    }

    @Override
    public void onTaggingUserAction(Boolean isActionEnable) {
        if(isActionEnable){
            do_action_btn.setVisibility(View.VISIBLE);
        }else{
            do_action_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches zone names and installs a new spinner adapter and selection listener. Each
     * selection, placeholder included, sets choice to "0" and loads the assigned list for
     * zoneValue.
     */
    private void setupZoneSpinner(){
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        zoneList=new ArrayList<>();
        zoneList.add("Select Zone");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://vmapp.example/visibilty_API/assets_api/get_tagging_zone_list.php",
                response -> {
                    progressDialog.dismiss();
                    Log.d("ZONE RESPONSE", response.trim());
                    try{
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        // On success, message is itself a JSON array in text form, such as
                        // [{"zone":"North"}], and it is parsed again to read each zone field.
                        if(status.equalsIgnoreCase("true")){
                            JSONArray jsonArray=new JSONArray(message);
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject job = jsonArray.getJSONObject(i);
                                zoneList.add(job.getString("zone"));
                            }
                            if(zoneList.size()>0){
                                zoneAdapter=new ArrayAdapter<String>(AssetTaggingUsersActivity.this, android.R.layout.simple_spinner_item, zoneList);
                                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                zone_spinner.setAdapter(zoneAdapter);
                                zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        closeKeyboard();
                                        // The selected text is stored before the request is built,
                                        // because getParams reads zoneValue when the request is
                                        // sent.
                                        zoneValue=adapterView.getSelectedItem().toString();
                                        choice="0";
                                        if(!zoneValue.equalsIgnoreCase("Select Zone")){
                                            getTaggingUsersList("1");
                                        }else{
                                            getTaggingUsersList("1");
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }else{
                                showToast("No Zone available");
                            }
                        }else{
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e("ZONE EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                }, error -> {
            Log.e("ZONE ERROR",error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        });
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(AssetTaggingUsersActivity.this).add(stringRequest);
    }

    /**
     * The parameter shadows the field of the same name. "1" requests users who hold rights and
     * highlights the assigned tab, and any other value highlights the not assigned tab.
     */
    private void getTaggingUsersList(String choice){
        if (choice.equalsIgnoreCase("1")) {
            showAssignedView();
        } else {
            showNotAssignedView();
        }
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Cleared before the request is sent, so a failed request leaves an empty list and not
        // stale rows.
        usersList=new ArrayList<>();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://vmapp.example/visibilty_API/assets_api/get_tagging_users_list.php",
                response -> {
                    progressDialog.dismiss();
                    Log.d("USERS RESPONSE", response.trim());
                    try{
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if(status.equalsIgnoreCase("true")){
                            setDataToView(message);
                        }else{
                            showToast(message);
                            tagging_users_rv.setVisibility(View.GONE);
                            no_data_card_view.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        Log.e("USERS EXCEPTION",e.toString());
                        showToast(e.toString());
                        tagging_users_rv.setVisibility(View.GONE);
                        no_data_card_view.setVisibility(View.VISIBLE);
                    }
                }, error -> {
            Log.e("USERS ERROR",error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params=new HashMap<>();
                params.put("choice", choice);
                // Sent as it stands, so before any selection the server receives an empty string,
                // and with the placeholder chosen it receives "Select Zone".
                params.put("zone", zoneValue);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(AssetTaggingUsersActivity.this).add(stringRequest);
    }

    /**
     * Parses the message array into Users objects. Each object must carry zone, employee_code,
     * rse_name, designation and has_asset_tagging_rights, or getString throws; the catch then
     * shows only a toast, and the views keep their earlier state.
     */
    private void setDataToView(String result){
        try{
            JSONArray jsonArray=new JSONArray(result);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                Users items=new Users();
                items.setZone(jsonObject.getString("zone"));
                items.setEmployee_code(jsonObject.getString("employee_code"));
                items.setRse_name(jsonObject.getString("rse_name"));
                items.setDesignation(jsonObject.getString("designation"));
                items.setHas_asset_tagging_rights(jsonObject.getString("has_asset_tagging_rights"));
                usersList.add(items);
            }
            // An empty array, such as [], leaves usersList empty and shows the no data card in
            // place of the list.
            if(usersList.size()>0){
                tagging_users_rv.setVisibility(View.VISIBLE);
                no_data_card_view.setVisibility(View.GONE);
                // A new adapter is made for every load, with this activity as its listener; the
                // adapter serialized by the action button is therefore always the one for the
                // latest list.
                assetTaggingUsersAdapter=new AssetTaggingUsersAdapter(usersList, AssetTaggingUsersActivity.this);
                tagging_users_rv.setAdapter(assetTaggingUsersAdapter);
                assetTaggingUsersAdapter.notifyDataSetChanged();
            }else{
                tagging_users_rv.setVisibility(View.GONE);
                no_data_card_view.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            showToast(e.toString());
        }
    }

    private void showSnackBar(View view, String msg){
        Snackbar.make(view,msg,Snackbar.LENGTH_SHORT).show();
    }

    private void showToast(String msg){
        Toast.makeText(AssetTaggingUsersActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no view has focus, because the window token used to hide the keyboard
     * comes from the focused view.
     */
    private void closeKeyboard() {
        View view = AssetTaggingUsersActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop keep the calls paired; a receiver
        // that is unregistered without being registered would throw.
        IntentFilter intent= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intent);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization(){
        // The result is used without a null check, so the activity's theme must supply an action
        // bar.
        ActionBar actionBar= getSupportActionBar();
        actionBar.setTitle("Asset Tagging Users");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        zone_spinner=findViewById(R.id.zone_spinner);
        assigned_tv=findViewById(R.id.assigned_tv);
        not_assigned_tv=findViewById(R.id.not_assigned_tv);
        tagging_users_rv=findViewById(R.id.tagging_users_rv);
        no_data_card_view=findViewById(R.id.no_data_card_view);
        do_action_btn=findViewById(R.id.do_action_btn);
        progressDialog= new ProgressDialog(AssetTaggingUsersActivity.this);
        progressDialog.setTitle("Please wait");
        // The dialog stays open when the user taps outside it, until a request callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
