/*
 * Edits a stored material using the add-material form. onCreate lets the parent set up the form,
 * then retitles it, replaces saveUrl with the update endpoint and loads the record whose id came
 * in the extra "id". getMaterialById posts that id. On a "true" status it takes the first object
 * of the JSON array carried as text in "message" and passes it to setMaterialToView. That method
 * fills the text fields, sets material, and selects the stored entries in the spinners.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// AddMaterialActivity's form, filled with the stored material (extra "id"); saving updates it
public class EditMaterialActivity extends AddMaterialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below use inherited views and dialogs, so they come after the parent's setup.
        super.onCreate(savedInstanceState);
        actionBar.setTitle("Edit Material");
        saveUrl = "https://assets-portal.example/visibilty_API/assets_api/update_material_data.php";

        getMaterialById(getIntent().getStringExtra("id"));
    }

    private void getMaterialById(String id) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://assets-portal.example/visibilty_API/assets_api/get_material_id_wise.php", response -> {
            // The progress dialog is dismissed before parsing, so a parse failure still leaves the
            // screen usable.
            progressDialog.dismiss();
            Log.d("MATERIAL DETAIL", response.trim());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // The status is compared as text in any case. A false status shows the server's
                // message, and the form stays empty.
                if (status.equalsIgnoreCase("true")) {
                    // "message" holds a JSON array encoded as a string, and only its first element
                    // is used; for example, "[{...},{...}]" fills the form from the first object.
                    setMaterialToView(new JSONArray(message).getJSONObject(0));
                } else {
                    Utility.showToast(this, message);
                }
            } catch (Exception e) {
                // getString throws on any missing key, so one absent field ends up here. Fields
                // that were set before it stay filled.
                Log.e("MATERIAL DETAIL EXCEPTION", e.toString());
                Utility.showToast(this, e.toString());
            }
        }, error -> {
            Log.e("MATERIAL DETAIL ERROR", error.toString());
            Utility.showToast(this, error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }
        };
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void setMaterialToView(JSONObject jsonObject) throws Exception {
        MaterialModel materialModel = new MaterialModel();
        materialModel.setId(jsonObject.getString("id"));
        materialModel.setMaterialType(jsonObject.getString("materialType"));
        materialModel.setMaterialName(jsonObject.getString("materialName"));
        materialModel.setMaterialCode(jsonObject.getString("materialCode"));
        materialModel.setZoneCode(jsonObject.getString("zoneCode"));
        materialModel.setMaterialStatus(jsonObject.getString("materialStatus"));
        // material is assigned before the spinners are selected below, since each selectStored
        // call is given a MaterialModel getter to choose its entry.
        material = materialModel;

        storeCodeTv.setText(jsonObject.getString("storeCode"));
        storeNameTv.setText(jsonObject.getString("storeName"));
        materialInstallationDateEt.setText(jsonObject.getString("materialInstallationDate"));
        materialShiftingDateEt.setText(jsonObject.getString("materialShiftingDate"));
        materialBarCodeEt.setText(jsonObject.getString("materialBarCode"));
        materialRemarkEt.setText(jsonObject.getString("materialRemark"));
        // type, then name and code as their lists arrive
        selectStored(materialTypeSpinner, materialTypeList, MaterialModel::getMaterialType);
        selectStored(zoneZoneSpinner, zoneZoneTypeList, MaterialModel::getZoneCode);
        selectStored(materialStatusSpinner, materialStatusList, MaterialModel::getMaterialStatus);
        String image = jsonObject.getString("materialImage");
        // An empty image string leaves the view unchanged. Otherwise Picasso loads the URL, shows
        // the placeholder until it arrives and scales the image to the view.
        if (!image.isEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.ic_baseline_image_24).fit().into(materialIv);
        }
    }
}
