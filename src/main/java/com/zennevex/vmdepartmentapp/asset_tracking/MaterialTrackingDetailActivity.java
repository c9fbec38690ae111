/*
 * Shows the track of one material bar code. The bar code comes from the launching intent and is
 * used twice: as the action-bar subtitle and as the only POST parameter. Each JSON object becomes
 * a MaterialTrackModel, and the rows are shown by MaterialTrackAdapter.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.MaterialTrackModel;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialTrackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialTrackingDetailActivity extends MaterialListActivity<MaterialTrackModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialization("Material Track");
        // This runs after initialization(...) and before getRowList(), so the subtitle is already
        // on screen while the rows load.
        actionBar.setSubtitle(getIntent().getStringExtra("materialBarCode"));
        getRowList();
    }

    @Override
    String url() {
        return "https://vm-backend.example/visibilty_API/assets_api/get_material_track_bar_code_wise.php";
    }

    @Override
    Map<String, String> params() {
        Map<String,String> param=new HashMap<>();
        // The intent extra is put into the map as it stands.
        param.put("materialBarCode",getIntent().getStringExtra("materialBarCode"));
        return param;
    }

    @Override
    MaterialTrackModel row(JSONObject trackObject) throws JSONException {
        // getString throws JSONException for any of these six keys that is absent. The exception
        // goes to the caller, so an object missing one key produces no row from this method.
        MaterialTrackModel trackModel=new MaterialTrackModel();
        trackModel.setStoreName(trackObject.getString("storeName"));
        trackModel.setStoreCode(trackObject.getString("storeCode"));
        trackModel.setZone(trackObject.getString("zone"));
        trackModel.setMaterialInstallationDate(trackObject.getString("materialInstallationDate"));
        trackModel.setMaterialShiftingDate(trackObject.getString("materialShiftingDate"));
        trackModel.setMaterialStatus(trackObject.getString("materialStatus"));
        return trackModel;
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<MaterialTrackModel> rows) {
        return new MaterialTrackAdapter(this,rows);
    }
}
