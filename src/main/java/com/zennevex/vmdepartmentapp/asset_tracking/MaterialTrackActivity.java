/*
 * Fills in the hooks of MaterialListActivity for the material tracking list: which endpoint to
 * call, which POST parameters to send, how one JSON object becomes a MaterialModel, and which
 * adapter shows the rows. onCreate calls super first, then sets the screen title with
 * initialization, then asks for the rows with getRowList.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialTrackActivity extends MaterialListActivity<MaterialModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialization("Material Tracking");
        getRowList();
    }

    @Override
    String url() {
        return "https://vm-backend.example/visibilty_API/assets_api/get_track_material_list.php";
    }

    @Override
    Map<String, String> params() {
        Map<String,String> param=new HashMap<>();
        //the Approvar's zone; the others see every zone
        String zone=getIntent().getStringExtra("zone");
        // A missing "zone" extra is sent as the empty string, so the map never holds a null value.
        param.put("zone",zone==null ? "" : zone);
        return param;
    }

    @Override
    MaterialModel row(JSONObject materialObject) throws JSONException {
        // Each getString throws JSONException when its key is absent, so a row needs all ten keys.
        // The exception is declared and passes to the caller rather than being caught here.
        MaterialModel materialModel=new MaterialModel();
        materialModel.setId(materialObject.getString("id"));
        materialModel.setStoreCode(materialObject.getString("storeCode"));
        materialModel.setMaterialCode(materialObject.getString("materialCode"));
        materialModel.setMaterialType(materialObject.getString("materialType"));
        materialModel.setMaterialName(materialObject.getString("materialName"));
        materialModel.setMaterialBarCode(materialObject.getString("materialBarCode"));
        materialModel.setMaterialImage(materialObject.getString("materialImage"));
        materialModel.setMaterialInstallationDate(materialObject.getString("materialInstallationDate"));
        materialModel.setMaterialShiftingDate(materialObject.getString("materialShiftingDate"));
        materialModel.setMaterialStatus(materialObject.getString("materialStatus"));
        return materialModel;
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<MaterialModel> rows) {
        // The adapter is built over the list passed in, so it shows whatever rows that list holds.
        return new MaterialViewAdapter(this,rows);
    }
}
