/*
 * Shows material shifting requests as RecyclerView rows listing source and destination store
 * details, the material count, who created and last updated each request, and its status. The
 * status decides which one of three badge views is shown, and empty update fields hide their
 * layout rows. A tap opens a screen chosen by the role of the user held in
 * Prevalent.currentOnlineUser, so that user has to be set before any row is tapped.
 * setSearchOperation swaps in a new list, such as a filtered one, and redraws every row.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Common.Prevalent;
import com.zennevex.vmdepartmentapp.Model.ShiftingRequestModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.asset_tracking.UpdateShiftingRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.ViewShiftingRequestActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShiftingRequestAdapter extends RecyclerView.Adapter<MaterialShiftingRequestAdapter.ViewHolder> {

    Context context;
    /**
     * Replaced by setSearchOperation, so after a search this no longer refers to the list given to
     * the constructor.
     */
    ArrayList<ShiftingRequestModel> requestList;

    public MaterialShiftingRequestAdapter(Context context, ArrayList<ShiftingRequestModel> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @NonNull
    @Override
    public MaterialShiftingRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_material_shifting_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialShiftingRequestAdapter.ViewHolder holder, int position) {

        ShiftingRequestModel model = requestList.get(position);

        holder.fromStoreZoneTv.setText(model.getFromStoreZone());
        holder.fromStoreCodeTv.setText(model.getFromStoreCode());
        holder.fromStoreNameTv.setText(model.getFromStoreName());

        holder.toStoreZoneTv.setText(model.getToStoreZone());
        holder.toStoreCodeTv.setText(model.getToStoreCode());
        holder.toStoreNameTv.setText(model.getToStoreName());

        // Matching ignores case, and for the three known values exactly one badge is visible,
        // showing the status string as stored, so "approved" appears in lower case in the approved
        // badge. Any other value, including an empty string, hides all three badges and clears
        // their text, so a recycled row shows no stale status.
        if (model.getRequestStatus().equalsIgnoreCase("Pending")) {
            holder.pendingTv.setVisibility(View.VISIBLE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.GONE);
            holder.pendingTv.setText(model.getRequestStatus());
        }else if (model.getRequestStatus().equalsIgnoreCase("Approved")){
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.VISIBLE);
            holder.rejectedTv.setVisibility(View.GONE);
            holder.approvedTv.setText(model.getRequestStatus());
        }else if(model.getRequestStatus().equalsIgnoreCase("Rejected")){
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.VISIBLE);
            holder.rejectedTv.setText(model.getRequestStatus());
        }else {
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.GONE);

            holder.pendingTv.setText("");
            holder.approvedTv.setText("");
            holder.rejectedTv.setText("");
        }

        holder.materialsCountTv.setText(model.getFromStoreMaterialCount());

        holder.generatedByTv.setText(model.getRequestGeneratedBy());
        holder.generatedTimeTv.setText(model.getRequestGeneratedTime());

        // An empty updated-by value hides its whole layout row and clears the text, so a later
        // bind never shows an old name. Updated-by and updated-time are checked separately, so one
        // can appear without the other.
        if (!model.getRequestUpdatedBy().equalsIgnoreCase("")) {
            holder.updateByLayout.setVisibility(View.VISIBLE);
            holder.updatedByTv.setText(model.getRequestUpdatedBy());
        }else {
            holder.updateByLayout.setVisibility(View.GONE);
            holder.updatedByTv.setText("");
        }

        if (!model.getRequestUpdatedTime().equalsIgnoreCase("")) {
            holder.updatedTimeLayout.setVisibility(View.VISIBLE);
            holder.updatedTimeTv.setText(model.getRequestUpdatedTime());
        }else {
            holder.updatedTimeLayout.setVisibility(View.GONE);
            holder.updatedTimeTv.setText("");
        }

        holder.itemView.setOnClickListener(view -> {

            Intent intent;

            // Role comparison ignores case; only "Admin" opens UpdateShiftingRequestActivity, and
            // every other role, including an empty one, opens ViewShiftingRequestActivity.
            if (!Prevalent.currentOnlineUser.getRole().equalsIgnoreCase("Admin")){

                intent = new Intent(context, ViewShiftingRequestActivity.class);

            }else {
                intent = new Intent(context, UpdateShiftingRequestActivity.class);
            }

            // Both screens receive the request id under the same "shiftingId" key.
            intent.putExtra("shiftingId", model.getShiftingId());
            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView fromStoreZoneTv, fromStoreCodeTv, fromStoreNameTv, toStoreZoneTv, toStoreCodeTv,
                toStoreNameTv, materialsCountTv, generatedByTv, generatedTimeTv, updatedByTv, updatedTimeTv,
                pendingTv, rejectedTv, approvedTv;

        LinearLayout updateByLayout, updatedTimeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            fromStoreZoneTv = itemView.findViewById(R.id.fromStoreZoneTv);
            fromStoreCodeTv = itemView.findViewById(R.id.fromStoreCodeTv);
            fromStoreNameTv = itemView.findViewById(R.id.fromStoreNameTv);
            toStoreZoneTv = itemView.findViewById(R.id.toStoreZoneTv);
            toStoreCodeTv = itemView.findViewById(R.id.toStoreCodeTv);
            toStoreNameTv = itemView.findViewById(R.id.toStoreNameTv);
            materialsCountTv = itemView.findViewById(R.id.materialsCountTv);
            generatedByTv = itemView.findViewById(R.id.generatedByTv);
            generatedTimeTv = itemView.findViewById(R.id.generatedTimeTv);
            updatedByTv = itemView.findViewById(R.id.updatedByTv);
            updatedTimeTv = itemView.findViewById(R.id.updatedTimeTv);

            pendingTv = itemView.findViewById(R.id.pendingTv);
            rejectedTv = itemView.findViewById(R.id.rejectedTv);
            approvedTv = itemView.findViewById(R.id.approvedTv);

            updateByLayout = itemView.findViewById(R.id.updateByLayout);
            updatedTimeLayout = itemView.findViewById(R.id.updatedTimeLayout);

        }
    }

    /**
     * Copies the given items into a fresh list rather than keeping the caller's list, so later
     * changes to that list do not reach the adapter; notifyDataSetChanged redraws every row
     * because the whole list was replaced.
     */
    public void setSearchOperation(List<ShiftingRequestModel> shiftingRequestModelList) {
        requestList = new ArrayList<>();
        requestList.addAll(shiftingRequestModelList);
        notifyDataSetChanged();
    }

}
