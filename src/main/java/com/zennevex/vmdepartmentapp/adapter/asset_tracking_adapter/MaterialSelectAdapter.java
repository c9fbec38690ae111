/*
 * Shows materials as checkable rows and keeps which ones are checked in each MaterialModel's
 * selected flag, which getSelectedMaterialList later reads. A row is dimmed and its checkbox
 * disabled when the material's status is "Disabled" or its request status is non-empty; in the
 * second case the request status is also shown in yellow. A tap is written back into the model
 * only for materials whose status is "Enabled"; any other status gets a toast instead.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class MaterialSelectAdapter extends RecyclerView.Adapter<MaterialSelectAdapter.ViewHolder> {

  Context context;
    ArrayList<MaterialModel> materialList;

    public MaterialSelectAdapter(Context context, ArrayList<MaterialModel> materialList) {
        this.context = context;
        this.materialList = materialList;
    }

    @NonNull
    @Override
    public MaterialSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_material_item_select_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialSelectAdapter.ViewHolder holder, int position) {

        final MaterialModel model = materialList.get(position);

        holder.materialCodeTv.setText(model.getMaterialCode());
        holder.materialNameTv.setText(model.getMaterialName());
        holder.materialBarCodeTv.setText(model.getMaterialBarCode());
        holder.materialStatusTv.setText(model.getMaterialStatus());

        // The checked state comes from the model on every bind, so a recycled row shows the state
        // of the material it now holds.
        holder.materialCb.setChecked(model.isSelected());

        // Recycled rows may still carry the disabled look of a previous item
        holder.materialCb.setEnabled(true);
        holder.itemView.setAlpha(1f);

        // Either check below can lock the row, and the request-status check runs second and only
        // ever disables. For example, status "Enabled" with request status "Pending" gives green
        // status text but a disabled checkbox on a row at 40% opacity.
        if (model.getMaterialStatus().equalsIgnoreCase("Enabled")) {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorGreen));
        }else if (model.getMaterialStatus().equalsIgnoreCase("Disabled")){
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorRed));
            holder.materialCb.setEnabled(false);
            holder.itemView.setAlpha(0.4f);
        }else {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.textColor));
        }

        if (!model.getMaterialRequestStatus().equalsIgnoreCase("")){

            holder.materialRequestStatusTv.setVisibility(View.VISIBLE);
            holder.materialRequestStatusTv.setText(model.getMaterialRequestStatus());
            holder.materialRequestStatusTv.setTextColor(context.getColor(R.color.colorYellow));

            holder.materialCb.setEnabled(false);
            holder.itemView.setAlpha(0.4f);

        }else {
            holder.materialRequestStatusTv.setVisibility(View.GONE);
        }

        // The model is stored as the checkbox tag so the click handler can get it back from the
        // clicked view.
        holder.materialCb.setTag(materialList.get(position));

        // By the time this runs the checkbox has already toggled itself, so isChecked() gives the
        // new state to store.
        holder.materialCb.setOnClickListener(v -> {

            // For any status other than "Enabled", the model's flag is left as it was and a toast
            // is shown.
            if (model.getMaterialStatus().equalsIgnoreCase("Enabled")) {

                holder.materialCb.setEnabled(true);
                CheckBox cb = (CheckBox) v;
                MaterialModel materialModel = (MaterialModel) cb.getTag();
                materialModel.setSelected(cb.isChecked());
                materialList.get(position).setSelected(cb.isChecked());

            }else
            {
                Toast.makeText(context, "Disabled material can't be shift...", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }


    /**
     * Scans the whole list, not just the visible rows, and returns the checked materials in list
     * order; an empty list means nothing is checked.
     */
    public ArrayList<MaterialModel> getSelectedMaterialList(){

            ArrayList<MaterialModel> list = new ArrayList<>();

            for (int i=0; i < materialList.size(); i++){
                MaterialModel single = materialList.get(i);
                if (single.isSelected()){
                    list.add(materialList.get(i));
                }
            }

        return list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        CheckBox materialCb;
        TextView materialCodeTv, materialNameTv, materialBarCodeTv, materialStatusTv, materialRequestStatusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            materialCb = itemView.findViewById(R.id.materialCb);
            materialCodeTv = itemView.findViewById(R.id.materialCodeTv);
            materialNameTv = itemView.findViewById(R.id.materialNameTv);
            materialBarCodeTv = itemView.findViewById(R.id.materialBarCodeTv);
            materialStatusTv = itemView.findViewById(R.id.materialStatusTv);
            materialRequestStatusTv = itemView.findViewById(R.id.materialRequestStatusTv);

        }
    }

}
