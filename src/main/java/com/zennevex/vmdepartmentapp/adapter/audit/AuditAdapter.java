/*
 * Read-only audit list: each row shows zone, store code, retailer code, store name and time, and
 * tapping a row opens that audit's detail screen with its id. setSearchOperation replaces the
 * shown list with a copy of the filtered results and redraws.
 */
package com.zennevex.vmdepartmentapp.adapter.audit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.audit.ViewAuditDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.ViewHolder>{
    /**
     * Starts as the caller's list; after setSearchOperation it is a copy owned by the adapter.
     */
    ArrayList<VisibilityModel> visibilityAuditList;
    Context context;
    private ProgressDialog progressDialog;

    public AuditAdapter(Context context, ArrayList<VisibilityModel> visibilityAuditList) {
        this.context = context;
        this.visibilityAuditList = visibilityAuditList;
    }
    @NonNull
    @Override
    public AuditAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audit_item, parent, false);
        return new AuditAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        VisibilityModel visibilityModel = visibilityAuditList.get(position);

        // Each getter result is trimmed directly, so none of these values may be null.
        holder.zoneTv.setText(visibilityModel.getZone().trim());
        holder.storeCodeTv.setText(visibilityModel.getStore_code().trim());
        holder.retailerCodeTv.setText(visibilityModel.getRetailer_code().trim());
        holder.storeNameTv.setText(visibilityModel.getStore_name().trim());
        holder.timeTv.setText(visibilityModel.getTime().trim());

        // The id is read at tap time from the model bound to this row and passed to the detail
        // screen as the "id" extra.
        holder.itemView.setOnClickListener(view -> {
            String id = visibilityModel.getId();
            Intent adminAuditEditIntent = new Intent(context, ViewAuditDetailActivity.class);
            adminAuditEditIntent.putExtra("id", id);
            context.startActivity(adminAuditEditIntent);
        });
    }

    /**
     * Copies the given list so that later changes to dataListAdmin do not reach the adapter;
     * notifyDataSetChanged rebinds every row because any of them may have changed.
     */
    public void setSearchOperation(List<VisibilityModel> dataListAdmin) {
        visibilityAuditList = new ArrayList<>();
        visibilityAuditList.addAll(dataListAdmin);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibilityAuditList.size();
    }

    /**
     * Finds the five text views once per row, so binding only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView zoneTv;
        private final TextView storeCodeTv;
        private final TextView retailerCodeTv;
        private final TextView storeNameTv;
        private final TextView timeTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            zoneTv = itemView.findViewById(R.id.zoneTv);
            storeCodeTv = itemView.findViewById(R.id.storeCodeTv);
            retailerCodeTv = itemView.findViewById(R.id.retailerCodeTv);
            storeNameTv = itemView.findViewById(R.id.storeNameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
        }
    }
}
