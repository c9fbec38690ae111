/*
 * Shows a material's track as a sequence of store rows, each with store name, code, zone,
 * installation and shifting dates and a colored status. The views vl1 and vl2 in each row are
 * shown or hidden by position: vl1 is hidden on the first row and vl2 on the last, so the two ends
 * of the list look different from the rows between them.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.MaterialTrackModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class MaterialTrackAdapter extends RecyclerView.Adapter<MaterialTrackAdapter.ViewHolder> {

    Context context;
    ArrayList<MaterialTrackModel> materialList;

    public MaterialTrackAdapter(Context context, ArrayList<MaterialTrackModel> materialList) {
        this.context = context;
        this.materialList = materialList;
    }

    @NonNull
    @Override
    public MaterialTrackAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_material_track_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialTrackAdapter.ViewHolder holder, int position) {

        MaterialTrackModel model = materialList.get(position);

        // With three rows, row 0 hides vl1 and shows vl2, row 1 shows both, and row 2 shows vl1
        // and hides vl2; a single row hides both because it is both first and last. Both branches
        // set visibility, so recycled rows are reset.
        if (position == 0){
            holder.vl1.setVisibility(View.GONE);
        }else {
            holder.vl1.setVisibility(View.VISIBLE);
        }

        if (position == materialList.size() - 1){
            holder.vl2.setVisibility(View.GONE);
        }else {
            holder.vl2.setVisibility(View.VISIBLE);
        }

        holder.storeNameTv.setText(model.getStoreName());
        holder.storeCodeTv.setText(model.getStoreCode());
        holder.zoneTv.setText(model.getZone());

        // The date is placed into HTML with a plain label and a bold value, and Html.fromHtml
        // turns the tags into styled text. The value is inserted as is, so a null date shows as
        // "null".
        holder.materialInstallationDateTv.setText(Html.fromHtml(String.format("Mat.Inst.Date : <b>%s</b>", model.getMaterialInstallationDate())));
        holder.materialShiftingDateTv.setText(Html.fromHtml(String.format("Mat.Shift.Date : <b>%s</b>", model.getMaterialShiftingDate())));

        holder.materialStatusTv.setText(model.getMaterialStatus());
        // Matching ignores case: "enabled" turns green, "disabled" red, and anything else gets the
        // default text color.
        if (model.getMaterialStatus().equalsIgnoreCase("Enabled")) {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorGreen));
        }else if (model.getMaterialStatus().equalsIgnoreCase("Disabled")){
            holder.materialStatusTv.setTextColor(context.getColor(R.color.colorRed));
        }else {
            holder.materialStatusTv.setTextColor(context.getColor(R.color.textColor));
        }

    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView storeNameTv, storeCodeTv, zoneTv, materialInstallationDateTv, materialShiftingDateTv, materialStatusTv;
        View vl1, vl2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vl1 = itemView.findViewById(R.id.vl1);
            vl2 = itemView.findViewById(R.id.vl2);

            storeNameTv = itemView.findViewById(R.id.storeNameTv);
            storeCodeTv = itemView.findViewById(R.id.storeCodeTv);
            zoneTv = itemView.findViewById(R.id.zoneTv);
            materialInstallationDateTv = itemView.findViewById(R.id.materialInstallationDateTv);
            materialShiftingDateTv = itemView.findViewById(R.id.materialShiftingDateTv);
            materialStatusTv = itemView.findViewById(R.id.materialStatusTv);
        }
    }

}
