/*
 * Shows outlet records as rows that can expand to show more detail. onCreateViewHolder inflates
 * the update_preview_layout row, and ViewHolder looks up every label, detail row and the arrow
 * button once. onBindViewHolder copies the model's fourteen text fields into the labels and wires
 * the arrow. Each tap on the arrow flips a flag made during that bind, turns the arrow a further
 * 180 degrees, and shows or hides nine detail rows together. The zone, store code, store name,
 * retailer code and time labels are never toggled. The list passed in is held by reference, so the
 * row count and contents follow that same list.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.OutletModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class OutletRecordAdapter extends RecyclerView.Adapter<OutletRecordAdapter.ViewHolder> {

    Context context;
    /**
     * Public and shared with the caller, and getItemCount reads its size on every call, so after
     * the list changes a notify call is needed before the rows update.
     */
    public ArrayList<OutletModel> outletModels;

    public OutletRecordAdapter(Context context, ArrayList<OutletModel> outletModels) {
        this.context = context;
        this.outletModels = outletModels;
    }

    @NonNull
    @Override
    public OutletRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row layout params that fit it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_preview_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OutletRecordAdapter.ViewHolder holder, int position) {
        // position indexes outletModels directly, so it must stay below getItemCount for the list
        // as it is now.
        OutletModel model = outletModels.get(position);
        // Expanded state of the detail rows for this item
        boolean[] isEdiTextClicked = {false};
        // Each getter's value goes straight to setText, and a null value shows as an empty label.
        holder.zoneTv.setText(model.getZone());
        holder.locationTv.setText(model.getLocation());
        holder.storeCodeTv.setText(model.getStore_code());
        holder.storeNameTv.setText(model.getStore_name());
        holder.retailerCodeTv.setText(model.getRetailer_code());
        holder.retailerNameTv.setText(model.getRetailer_name());
        holder.distributorNameTv.setText(model.getDistributor_name());
        holder.storeCategoryTv.setText(model.getStore_category());
        holder.parentChildTv.setText(model.getParent_child());
        holder.addressTv.setText(model.getAddress());
        holder.contactNoTv.setText(model.getContact_no());
        holder.claddingPayoutTv.setText(model.getCladding_payout());
        holder.openingStatusTv.setText(model.getOpening_status());
        holder.timeTv.setText(model.getTime());

        // The listener captures this bind's one-element flag array, because an inner class can
        // only capture effectively final locals; the array reference stays final while its element
        // changes.
        holder.arrowTmgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before it is tested, so the first tap (false to true) takes
                // the expand branch and the second tap collapses.
                isEdiTextClicked[0] = !isEdiTextClicked[0];
                if (isEdiTextClicked[0]){
                    // The new angle is added to the current rotation rather than set to a fixed
                    // value, so from 0 the first tap goes to 180 and the second to 360, which
                    // looks the same as the starting 0.
                    float rotationAngle = holder.arrowTmgBtn.getRotation() + 180f;

                    // ViewPropertyAnimator starts on its own on the next frame without a start
                    // call, and the interpolator eases the turn in and out.
                    holder.arrowTmgBtn.animate()
                            .rotation(rotationAngle)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
                    // Only these nine detail rows are shown here; every other row keeps the
                    // visibility it had when the layout was inflated.
                    holder.locationLayout.setVisibility(View.VISIBLE);
                    holder.retailerNameLayout.setVisibility(View.VISIBLE);
                    holder.distributorNameLayout.setVisibility(View.VISIBLE);
                    holder.storeCategoryLayout.setVisibility(View.VISIBLE);
                    holder.parentChildLayout.setVisibility(View.VISIBLE);
                    holder.addressLayout.setVisibility(View.VISIBLE);
                    holder.contactNoLayout.setVisibility(View.VISIBLE);
                    holder.claddingPayoutLayout.setVisibility(View.VISIBLE);
                    holder.openingStatusLayout.setVisibility(View.VISIBLE);

                }else {
                    float rotationAngle = holder.arrowTmgBtn.getRotation() + 180f;

                    holder.arrowTmgBtn.animate()
                            .rotation(rotationAngle)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
                    // GONE rather than INVISIBLE, so collapsed rows take no space and the item
                    // shrinks back.
                    holder.locationLayout.setVisibility(View.GONE);
                    holder.retailerNameLayout.setVisibility(View.GONE);
                    holder.distributorNameLayout.setVisibility(View.GONE);
                    holder.storeCategoryLayout.setVisibility(View.GONE);
                    holder.parentChildLayout.setVisibility(View.GONE);
                    holder.addressLayout.setVisibility(View.GONE);
                    holder.contactNoLayout.setVisibility(View.GONE);
                    holder.claddingPayoutLayout.setVisibility(View.GONE);
                    holder.openingStatusLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return outletModels.size();
    }

    /**
     * Caches every lookup once per inflated row, so each bind writes to fields instead of
     * searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView zoneTv;
        private final TextView locationTv;
        private final TextView storeCodeTv;
        private final TextView storeNameTv;
        private final TextView retailerCodeTv;
        private final TextView retailerNameTv;
        private final TextView distributorNameTv;
        private final TextView storeCategoryTv;
        private final TextView parentChildTv;
        private final TextView addressTv;
        private final TextView contactNoTv;
        private final TextView claddingPayoutTv;
        private final TextView openingStatusTv;
        private final TextView timeTv;
        private ImageButton arrowTmgBtn;
        private LinearLayout zoneLayout;
        private LinearLayout locationLayout;
        private LinearLayout storeCodeLayout;
        private LinearLayout storeNameLayout;
        private LinearLayout retailerCodeLayout;
        private LinearLayout retailerNameLayout;
        private LinearLayout distributorNameLayout;
        private LinearLayout storeCategoryLayout;
        private LinearLayout parentChildLayout;
        private LinearLayout addressLayout;
        private LinearLayout contactNoLayout;
        private LinearLayout claddingPayoutLayout;
        private LinearLayout openingStatusLayout;
        private LinearLayout timeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null when update_preview_layout lacks the id, so each id here
            // must exist in that layout before binding or toggling can use it.
            zoneLayout = itemView.findViewById(R.id.zone_layout);
            locationLayout = itemView.findViewById(R.id.locationLayout);
            storeCodeLayout = itemView.findViewById(R.id.storeCodeLayout);
            storeNameLayout = itemView.findViewById(R.id.storeNameLayout);
            retailerCodeLayout = itemView.findViewById(R.id.retailerCodeLayout);
            retailerNameLayout = itemView.findViewById(R.id.retailerNameLayout);
            distributorNameLayout = itemView.findViewById(R.id.distributorNameLayout);
            storeCategoryLayout = itemView.findViewById(R.id.storeCategoryLayout);
            parentChildLayout = itemView.findViewById(R.id.parentChildLayout);
            addressLayout = itemView.findViewById(R.id.addressLayout);
            contactNoLayout = itemView.findViewById(R.id.contactNoLayout);
            claddingPayoutLayout = itemView.findViewById(R.id.claddingPayoutLayout);
            openingStatusLayout = itemView.findViewById(R.id.openingStatusLayout);
            timeLayout = itemView.findViewById(R.id.timeLayout);

            zoneTv = itemView.findViewById(R.id.zoneTv);
            locationTv = itemView.findViewById(R.id.locationTv);
            storeCodeTv = itemView.findViewById(R.id.storeCodeTv);
            storeNameTv = itemView.findViewById(R.id.storeNameTv);
            retailerCodeTv = itemView.findViewById(R.id.retailerCodeTv);
            retailerNameTv = itemView.findViewById(R.id.retailerNameTv);
            distributorNameTv = itemView.findViewById(R.id.distributorNameTv);
            storeCategoryTv = itemView.findViewById(R.id.storeCategoryTv);
            parentChildTv = itemView.findViewById(R.id.parentChildTv);
            addressTv = itemView.findViewById(R.id.addressTv);
            contactNoTv = itemView.findViewById(R.id.contactNoTv);
            claddingPayoutTv = itemView.findViewById(R.id.claddingPayoutTv);
            openingStatusTv = itemView.findViewById(R.id.openingStatusTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            arrowTmgBtn = itemView.findViewById(R.id.arrowTmgBtn);
        }
    }

}
