/*
 * Binds a list of MaterialModel items into RecyclerView rows that show an image and several text
 * fields. When the model has a non-empty image string, Picasso loads it into the row with a
 * progress bar shown until the load succeeds or fails, and tapping the image opens
 * ImageViewActivity with that string; otherwise a placeholder icon is shown and the image tap is
 * removed. The status text is colored by its value, and tapping the rest of the row opens
 * EditMaterialActivity with the model's id.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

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
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.ImageViewActivity;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.asset_tracking.EditMaterialActivity;

import java.util.ArrayList;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {

  /**
   * Used to show toasts, resolve status colors and start the image and edit screens.
   */
  Context context;
    ArrayList<MaterialModel> materialList;

    public MaterialAdapter(Context context, ArrayList<MaterialModel> materialList) {
        this.context = context;
        this.materialList = materialList;
    }

    @NonNull
    @Override
    public MaterialAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_material_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialAdapter.ViewHolder holder, int position) {

        MaterialModel model = materialList.get(position);

        if (!model.getMaterialImage().isEmpty()) {

            // The bar is shown before the request starts and hidden in both callbacks, so it does
            // not stay visible after the load ends, whether it succeeded or failed.
            holder.progressBar.setVisibility(View.VISIBLE);

            // fit() waits until the ImageView has been measured and then resizes the image to its
            // bounds.
            Picasso.get().load(model.getMaterialImage())
                    .fit()
                    .into(holder.materialIv, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                            holder.progressBar.setVisibility(View.GONE);

                            // A failed load is logged and also shown to the user as a short toast
                            // with the exception text.
                            Log.e("MATERIAL IMAGE ERROR", e.toString());
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    });

            // The image has its own click listener, so a tap on it opens the full image view
            // instead of the edit screen set on the whole row.
            holder.materialIv.setOnClickListener(view -> {
                Intent intent = new Intent(context, ImageViewActivity.class);
                // The raw image string from the model is passed under the key "imageName", which
                // ImageViewActivity has to read with that same key.
                intent.putExtra("imageName", model.getMaterialImage());
                context.startActivity(intent);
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

        // Matching ignores case, so "ENABLED" turns green and "disabled" red, while any other
        // value, including an empty one, gets the normal text color, which also undoes a color a
        // recycled row kept.
        if (model.getMaterialStatus().equalsIgnoreCase("Enabled")) {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorGreen));
        }else if (model.getMaterialStatus().equalsIgnoreCase("Disabled")){
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorRed));
        }else {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.textColor));
        }

        holder.materialInstallationDateTv.setText(model.getMaterialInstallationDate());
        holder.materialShiftingDateTv.setText(model.getMaterialShiftingDate());

        // Set on every bind so the row always opens the editor for the material it now shows; the
        // "id" extra key has to match what EditMaterialActivity reads.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditMaterialActivity.class);
            intent.putExtra("id", model.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the row's views, looked up
     * once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView materialIv;

        TextView materialCodeTv, materialTypeTv, materialNameTv, materialBarCodeTv, materialStatusTv,
                materialInstallationDateTv, materialShiftingDateTv;

        ProgressBar progressBar;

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
