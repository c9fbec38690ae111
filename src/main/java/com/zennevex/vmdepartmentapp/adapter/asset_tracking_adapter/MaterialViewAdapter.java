/*
 * Shows a list of materials as RecyclerView rows, each with a remote image, code, type, name, bar
 * code, colored status and two dates. onCreateViewHolder inflates a row and ViewHolder looks up
 * its views once, then onBindViewHolder fills them from the list entry at the given position.
 * Binding wires three gestures: tapping the image opens a full image screen, tapping the row opens
 * the tracking detail screen by bar code, and a long press asks for confirmation before
 * deleteDataFromServer posts the material's id. The adapter keeps the list object the caller
 * passed in, so a successful delete also removes the entry from the caller's list.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.ImageViewActivity;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackingDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MaterialViewAdapter extends RecyclerView.Adapter<MaterialViewAdapter.ViewHolder>{

    /**
     * The caller's list, held by reference; getItemCount reads its size and a successful delete
     * removes from it, so the caller sees the removal too.
     */
    ArrayList<MaterialModel> materialList;
    /**
     * Used to start activities, show toasts and dialogs, resolve colors and build the Volley
     * request queue.
     */
    Context context;

    public MaterialViewAdapter(Context context, ArrayList<MaterialModel> materialList){
        this.context = context;
        this.materialList = materialList;
    }

    @NonNull
    @Override
    public MaterialViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_material_item_view_layout, parent, false);
        return new MaterialViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MaterialModel model = materialList.get(position);

        // isEmpty is called directly on the image string, so getMaterialImage must not return
        // null; an empty string skips loading entirely.
        if(!model.getMaterialImage().isEmpty()){
            // The spinner stays visible until Picasso calls one of the two callbacks below, and
            // both of them hide it.
            holder.progressBar.setVisibility(View.VISIBLE);
            // fit() waits until the ImageView is measured and scales the image down to its size.
            Picasso.get().load(model.getMaterialImage()).fit().into(holder.materialIv, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                    Log.e("MATERIAL IMAGE ERROR", e.toString());
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            // The full-screen viewer receives the same image string that was loaded here, under
            // the extra key "imageName".
            holder.materialIv.setOnClickListener(view -> {
                Intent imageIntent = new Intent(context, ImageViewActivity.class);
                imageIntent.putExtra("imageName", model.getMaterialImage());
                context.startActivity(imageIntent);
            });
        } else {
            // a recycled row would keep the image, and the image's click, of the material it showed before
            Picasso.get().cancelRequest(holder.materialIv);
            holder.materialIv.setImageResource(R.drawable.ic_baseline_image_24);
            holder.progressBar.setVisibility(View.GONE);
            holder.materialIv.setOnClickListener(null);
        }
        holder.materialCodeTv.setText(model.getMaterialCode());
        holder.materialTypeTv.setText(model.getMaterialType());
        holder.materialNameTv.setText(model.getMaterialName());
        holder.materialBarCodeTv.setText(model.getMaterialBarCode());
        holder.materialStatusTv.setText(model.getMaterialStatus());
        // The match ignores case, so "ENABLED" and "enabled" both turn green; any other value,
        // including an empty one, falls back to the normal text color, which matters because a
        // recycled row keeps the color it was last given.
        if(model.getMaterialStatus().equalsIgnoreCase("Enabled"))
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorGreen));
        else if(model.getMaterialStatus().equalsIgnoreCase("Disabled"))
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorRed));
        else holder.materialStatusTv.setTextColor(context.getColor(R.color.textColor));

        holder.materialInstallationDateTv.setText(model.getMaterialInstallationDate());
        holder.materialShiftingDateTv.setText(model.getMaterialShiftingDate());

        // The detail screen is given the material's bar code under "materialBarCode".
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, MaterialTrackingDetailActivity.class);
            intent.putExtra("materialBarCode", model.getMaterialBarCode());
            context.startActivity(intent);
        });
        // Returning true consumes the long press, so the plain click listener does not fire as
        // well.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure to delete this request?");
                builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                    dialogInterface.cancel();
                    // position is the one captured when this row was bound; after a delete,
                    // notifyDataSetChanged rebinds every row, so the remaining rows' handlers
                    // receive their new positions.
                    deleteDataFromServer(materialList.get(position), position);
                });
                builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.cancel());
                builder.show();
                return true;
            }
        });
    }

    /**
     * Posts the material's id as a form field and, once the server answers with JSON holding a
     * "message" field, removes the row at position and shows that message. The progress dialog
     * blocks outside touches and is dismissed on every path: success, an unparseable reply and a
     * network error. A reply that is not JSON or lacks "message" throws inside the try, so the row
     * stays and only a log entry is written.
     */
    private void deleteDataFromServer(MaterialModel materialModel, int position) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Deleting...");
        progressDialog.show();
        
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/visibilty_API/delete_track_material_request.php", s -> {
            Log.e("Material post delete", s.trim());
            try {
                JSONObject object = new JSONObject(s);
                String message = object.getString("message");
                // Removing only after "message" has been read keeps the list unchanged whenever
                // the reply cannot be parsed.
                materialList.remove(position);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // A full refresh rather than a single-item notify, so every row rebinds and the
                // positions captured in its listeners match the shortened list.
                notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("Error Material post", e.toString());
                progressDialog.dismiss();
            }
        }, error -> {
            progressDialog.dismiss();
            // Concatenating with "" turns a null error message into the text "null" instead of
            // handing null to makeText.
            Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @NonNull
            @Override
            public String getBodyContentType() {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return "application/x-www-form-urlencoded";
            }

            @Nullable
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("id", materialModel.getId());
                return params;
            }
        };
        // getCurrentTimeout gives each attempt 30 seconds, and retry rethrows the error it
        // receives, so Volley stops at the first timeout or failure and hands it to the error
        // listener.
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
        // A new request queue is created for every delete.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * Looks up each row view once when the row is created, so that binding only has to set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView materialIv;
        ProgressBar progressBar;
        TextView materialCodeTv;
        TextView materialTypeTv;
        TextView materialNameTv;
        TextView materialBarCodeTv;
        TextView materialStatusTv;
        TextView materialInstallationDateTv;
        TextView materialShiftingDateTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            materialIv = itemView.findViewById(R.id.materialIv);
            progressBar = itemView.findViewById(R.id.progressBar);
            materialCodeTv = itemView.findViewById(R.id.materialCodeTv);
            materialTypeTv = itemView.findViewById(R.id.materialTypeTv);
            materialNameTv = itemView.findViewById(R.id.materialNameTv);
            materialBarCodeTv = itemView.findViewById(R.id.materialBarCodeTv);
            materialStatusTv = itemView.findViewById(R.id.materialStatusTv);
            materialInstallationDateTv = itemView.findViewById(R.id.materialInstallationDateTv);
            materialShiftingDateTv = itemView.findViewById(R.id.materialShiftingDateTv);
        }
    }
}
