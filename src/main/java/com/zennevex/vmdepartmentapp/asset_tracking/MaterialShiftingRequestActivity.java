/*
 * Lists material shifting requests through MaterialListActivity's single POST. url and params
 * supply the endpoint and the zone from the extra "zone". row maps each JSON object to a
 * ShiftingRequestModel, and adapter keeps the adapter it creates so the search can reach it. The
 * list loads in onCreate and again in onRestart. Each change in the search box filters rowList in
 * memory and gives the matches to the adapter, switching to the no data card when nothing matches.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.ShiftingRequestModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialShiftingRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialShiftingRequestActivity extends MaterialListActivity<ShiftingRequestModel> {

    /**
     * Held so that search can change the rows shown without a new request. It is null until the
     * first reply has been handled.
     */
    MaterialShiftingRequestAdapter requestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialization must come before getRowList, which uses the views and progress dialog it
        // sets up.
        initialization("Shifting Requests");
        getRowList();
    }

    //reload the list when coming back from a request
    @Override
    protected void onRestart() {
        // onRestart runs only when returning to the stopped screen, not on first creation, so the
        // list is not loaded twice at start.
        super.onRestart();
        getRowList();
    }

    //the shifting requests of the Approvar's zone, or all for the admin
    @Override
    String url() {
        return "https://vm-backend.example/visibilty_API/assets_api/get_shifting_request_list.php";
    }

    @Override
    Map<String, String> params() {
        Map<String,String> param=new HashMap<>();
        String zone=getIntent().getStringExtra("zone");
        // A missing extra is sent as an empty string rather than null.
        param.put("zone",zone==null ? "" : zone);
        return param;
    }

    @Override
    ShiftingRequestModel row(JSONObject requestObject) throws JSONException {
        ShiftingRequestModel model=new ShiftingRequestModel();
        // Any missing key throws here. The parent's response handler catches it, and the rows read
        // before that row are still shown.
        model.setShiftingId(requestObject.getString("shiftingId"));
        model.setFromStoreZone(requestObject.getString("fromStoreZone"));
        model.setFromStoreCode(requestObject.getString("fromStoreCode"));
        model.setFromStoreName(requestObject.getString("fromStoreName"));
        model.setFromStoreMaterialCount(requestObject.getString("fromStoreMaterialCount"));
        model.setToStoreZone(requestObject.getString("toStoreZone"));
        model.setToStoreCode(requestObject.getString("toStoreCode"));
        model.setToStoreName(requestObject.getString("toStoreName"));
        model.setRequestGeneratedBy(requestObject.getString("requestGeneratedBy"));
        model.setRequestGeneratedTime(requestObject.getString("requestGeneratedTime"));
        model.setRequestStatus(requestObject.getString("requestStatus"));
        model.setRequestUpdatedBy(requestObject.getString("requestUpdatedBy"));
        model.setRequestUpdatedTime(requestObject.getString("requestUpdatedTime"));
        return model;
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<ShiftingRequestModel> rows) {
        requestAdapter=new MaterialShiftingRequestAdapter(this,rows);
        return requestAdapter;
    }

    //search the requests by store, zone, status or generator
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rse_visibility_data_menu, menu);
        SearchView search=(SearchView) menu.findItem(R.id.menuSearch).getActionView();
        search.setMaxWidth(Integer.MAX_VALUE);
        search.setQueryHint("Search");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is not handled separately, because filtering already happens on every
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query and a space-joined row are both lowercased, so matching is a
                // case-insensitive substring test that can span adjacent fields; for example, "z1
                // s0" matches zone "Z1" with code "S01". An empty query matches every row and
                // restores the full list.
                String text=newText.toLowerCase();
                ArrayList<ShiftingRequestModel> list=new ArrayList<>();
                for (ShiftingRequestModel model : rowList) {
                    String row=(model.getFromStoreZone()+" "+model.getFromStoreCode()+" "+model.getFromStoreName()+" "+model.getToStoreZone()
                            +" "+model.getToStoreCode()+" "+model.getToStoreName()+" "+model.getRequestStatus()+" "+model.getRequestGeneratedBy()).toLowerCase();
                    if (row.contains(text)) {
                        list.add(model);
                    }
                }
                // Before the first reply there is no adapter, so typing only toggles the no data
                // card.
                if (requestAdapter!=null) {
                    requestAdapter.setSearchOperation(list);
                }
                showList(list.size()>0);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
