/*
 * Turns a list of visibility-history records into rows that show who edited each record, ten text
 * fields, a colored status and up to four photos loaded with Picasso. The holder finds every view
 * once when a row is inflated. onBindViewHolder then fills those views for one position. A field's
 * whole layout is hidden when its value is empty, so only filled fields take up space. The photos
 * sit in two pair containers, filler/outside and long shot/vivo zone close. Each container is
 * shown when at least one of its two photos has a URL. The adapter keeps the caller's list
 * reference, so binding and the row count always read that list as it currently stands.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Model.VisibilityHistoryModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

/**
 * The generic parameter ties the adapter to its nested holder, so the create and bind callbacks
 * receive the typed holder without casts.
 */
public class VisibilityHistoryAdapter extends RecyclerView.Adapter<VisibilityHistoryAdapter.VisibilityHistoryViewHolder> {

    /**
     * One entry per row, in display order. The constructor stores the caller's list object itself
     * rather than a copy.
     */
    private ArrayList<VisibilityHistoryModel> visibility_history_list;
    private Context context;

    public VisibilityHistoryAdapter(Context context, ArrayList<VisibilityHistoryModel> visibility_history_list) {
        this.context = context;
        this.visibility_history_list = visibility_history_list;
    }

    @NonNull
    @Override
    public VisibilityHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params the row is measured with.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visibility_history_layout, parent, false);
        return new VisibilityHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisibilityHistoryViewHolder holder, int position) {
        // RecyclerView only passes positions from 0 to getItemCount() - 1, so get never runs past
        // the end of the list.
        VisibilityHistoryModel data = visibility_history_list.get(position);
        // Every text view is filled even when its value is empty. Whether the field shows is
        // decided further down by the visibility of its enclosing layout.
        holder.edited_by_name_tv.setText(data.getEdited_by());
        holder.cladding_tv.setText(data.getCladding());
        holder.signage_acp_gsb_tv.setText(data.getSignage_acp_gsb());
        holder.signage_first_header_tv.setText(data.getSignage_first_header());
        holder.front_cabinet_tv.setText(data.getFront_cabinet());
        holder.back_wall_qty_tv.setText(data.getBackwall_qty());
        holder.vivo_zone_c_tv.setText(data.getVivo_zone_c());
        holder.vivo_zone_d_tv.setText(data.getVivo_zone_d());
        holder.vivo_zone_first_position_tv.setText(data.getVivo_zone_first_position());
        holder.vba_outlet_tv.setText(data.getVba_outlet());
        holder.front_glass_tv.setText(data.getFront_glass());
        holder.status_tv.setText(data.getStatus());
        // Status is matched without regard to case: "approved" turns green, "REJECTED" red and
        // "Pending" dark gray. Any other value, such as "Draft", hides the status view. Each
        // branch sets visibility again because a recycled holder may arrive with the view GONE.
        // getStatus must not return null here, since equalsIgnoreCase is called on it.
        if(data.getStatus().equalsIgnoreCase("Approved")){
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setTextColor(Color.GREEN);
        }else if(data.getStatus().equalsIgnoreCase("Rejected")){
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setTextColor(Color.RED);
        }else if(data.getStatus().equalsIgnoreCase("Pending")){
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setTextColor(Color.DKGRAY);
        }else{
            holder.status_tv.setVisibility(View.GONE);
        }

        // equalsIgnoreCase("") is true only for the empty string, so a value of a single space
        // still shows the field. Both branches set visibility so a recycled row is reset either
        // way. The getter must not return null.
        if(!data.getCladding().equalsIgnoreCase("")){
            holder.cladding_layout.setVisibility(View.VISIBLE);
        }else{
            holder.cladding_layout.setVisibility(View.GONE);
        }
        if(!data.getSignage_acp_gsb().equalsIgnoreCase("")){
            holder.signage_acp_gsb_layout.setVisibility(View.VISIBLE);
        }else{
            holder.signage_acp_gsb_layout.setVisibility(View.GONE);
        }
        if(!data.getSignage_first_header().equalsIgnoreCase("")){
            holder.signage_first_header_layout.setVisibility(View.VISIBLE);
        }else{
            holder.signage_first_header_layout.setVisibility(View.GONE);
        }
        if(!data.getFront_cabinet().equalsIgnoreCase("")){
            holder.front_cabinet_layout.setVisibility(View.VISIBLE);
        }else{
            holder.front_cabinet_layout.setVisibility(View.GONE);
        }
        // The back wall quantity is handled as text, so "0" still shows; only an empty string
        // hides the field.
        if(!data.getBackwall_qty().equalsIgnoreCase("")){
            holder.back_wall_qty_layout.setVisibility(View.VISIBLE);
        }else{
            holder.back_wall_qty_layout.setVisibility(View.GONE);
        }
        if(!data.getVivo_zone_c().equalsIgnoreCase("")){
            holder.vivo_zone_c_layout.setVisibility(View.VISIBLE);
        }else{
            holder.vivo_zone_c_layout.setVisibility(View.GONE);
        }
        if(!data.getVivo_zone_d().equalsIgnoreCase("")){
            holder.vivo_zone_d_layout.setVisibility(View.VISIBLE);
        }else{
            holder.vivo_zone_d_layout.setVisibility(View.GONE);
        }
        if(!data.getVivo_zone_first_position().equalsIgnoreCase("")){
            holder.vivo_zone_first_position_layout.setVisibility(View.VISIBLE);
        }else{
            holder.vivo_zone_first_position_layout.setVisibility(View.GONE);
        }
        if(!data.getVba_outlet().equalsIgnoreCase("")){
            holder.vba_outlet_layout.setVisibility(View.VISIBLE);
        }else{
            holder.vba_outlet_layout.setVisibility(View.GONE);
        }
        if(!data.getFront_glass().equalsIgnoreCase("")){
            holder.front_glass_layout.setVisibility(View.VISIBLE);
        }else{
            holder.front_glass_layout.setVisibility(View.GONE);
        }

        // a recycled row may still show the sections of the record it showed before
        holder.filler_outside_image_layout.setVisibility(View.GONE);
        // Both pair containers start hidden. Each photo that has a URL makes its pair visible
        // again, so a pair stays GONE only when both of its photos are empty.
        holder.long_shot_zone_close_image_layout.setVisibility(View.GONE);
        // For example, an empty filler URL with a non-empty outside URL shows the pair container
        // with only the outside half visible.
        if (!data.getFiller_image().equalsIgnoreCase("")) {
            holder.filler_outside_image_layout.setVisibility(View.VISIBLE);
            holder.filler_image_layout.setVisibility(View.VISIBLE);
            // fit() scales the image to the ImageView's measured size, so Picasso waits for layout
            // before decoding. into() also cancels any earlier request on the same ImageView, so a
            // recycled row does not receive the previous record's photo late.
            Picasso.get().load(data.getFiller_image()).fit().into(holder.filler_iv);
        } else {
            holder.filler_image_layout.setVisibility(View.GONE);
        }
        if (!data.getOutside_image().equalsIgnoreCase("")) {
            holder.filler_outside_image_layout.setVisibility(View.VISIBLE);
            holder.outside_image_layout.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getOutside_image()).fit().into(holder.outside_iv);
        } else {
            holder.outside_image_layout.setVisibility(View.GONE);
        }
        // Same pattern as the filler/outside pair, applied to the long shot and vivo zone close
        // photos.
        if (!data.getLong_shot_image().equalsIgnoreCase("")) {
            holder.long_shot_zone_close_image_layout.setVisibility(View.VISIBLE);
            holder.long_shot_image_layout.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getLong_shot_image()).fit().into(holder.long_shot_iv);
        } else {
            holder.long_shot_image_layout.setVisibility(View.GONE);
        }
        if (!data.getVivo_zone_close_image().equalsIgnoreCase("")) {
            holder.long_shot_zone_close_image_layout.setVisibility(View.VISIBLE);
            holder.vivo_zone_close_image_layout.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getVivo_zone_close_image()).fit().into(holder.vivo_zone_close_iv);
        } else {
            holder.vivo_zone_close_image_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the shared list, so it matches whatever that list holds
        // at the moment RecyclerView asks.
        return visibility_history_list.size();
    }

    /**
     * Caches every view looked up by id when the row is inflated, so binding never repeats
     * findViewById while scrolling.
     */
    public static class VisibilityHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView edited_by_name_tv,cladding_tv,signage_acp_gsb_tv,signage_first_header_tv,front_cabinet_tv,back_wall_qty_tv,
                vivo_zone_c_tv,vivo_zone_d_tv,vivo_zone_first_position_tv,vba_outlet_tv,front_glass_tv,status_tv;
        /**
         * The *_layout fields each wrap one field or one photo, so hiding a layout removes its
         * whole section. filler_outside_image_layout and long_shot_zone_close_image_layout are the
         * outer containers for the two photo pairs.
         */
        private LinearLayout cladding_layout,signage_acp_gsb_layout,signage_first_header_layout,front_cabinet_layout,back_wall_qty_layout,
                vivo_zone_c_layout,vivo_zone_d_layout,vivo_zone_first_position_layout,vba_outlet_layout,front_glass_layout,filler_outside_image_layout,
                filler_image_layout,outside_image_layout,long_shot_zone_close_image_layout,long_shot_image_layout,vivo_zone_close_image_layout;
        private ImageView filler_iv,outside_iv,long_shot_iv,vivo_zone_close_iv;

        public VisibilityHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each id must exist in visibility_history_layout. A missing id leaves the field null,
            // and the first setText or setVisibility on it would throw.
            edited_by_name_tv = itemView.findViewById(R.id.edited_by_name_tv);
            cladding_layout = itemView.findViewById(R.id.cladding_layout);
            cladding_tv = itemView.findViewById(R.id.cladding_tv);
            signage_acp_gsb_layout = itemView.findViewById(R.id.signage_acp_gsb_layout);
            signage_acp_gsb_tv = itemView.findViewById(R.id.signage_acp_gsb_tv);
            signage_first_header_layout = itemView.findViewById(R.id.signage_first_header_layout);
            signage_first_header_tv = itemView.findViewById(R.id.signage_first_header_tv);
            front_cabinet_layout = itemView.findViewById(R.id.front_cabinet_layout);
            front_cabinet_tv = itemView.findViewById(R.id.front_cabinet_tv);
            back_wall_qty_layout = itemView.findViewById(R.id.back_wall_qty_layout);
            back_wall_qty_tv = itemView.findViewById(R.id.back_wall_qty_tv);
            vivo_zone_c_layout = itemView.findViewById(R.id.vivo_zone_c_layout);
            vivo_zone_c_tv = itemView.findViewById(R.id.vivo_zone_c_tv);
            vivo_zone_d_layout = itemView.findViewById(R.id.vivo_zone_d_layout);
            vivo_zone_d_tv = itemView.findViewById(R.id.vivo_zone_d_tv);
            vivo_zone_first_position_layout = itemView.findViewById(R.id.vivo_zone_first_position_layout);
            vivo_zone_first_position_tv = itemView.findViewById(R.id.vivo_zone_first_position_tv);
            vba_outlet_layout = itemView.findViewById(R.id.vba_outlet_layout);
            vba_outlet_tv = itemView.findViewById(R.id.vba_outlet_tv);
            front_glass_layout = itemView.findViewById(R.id.front_glass_layout);
            front_glass_tv = itemView.findViewById(R.id.front_glass_tv);
            filler_outside_image_layout = itemView.findViewById(R.id.filler_outside_image_layout);
            filler_image_layout = itemView.findViewById(R.id.filler_image_layout);
            filler_iv = itemView.findViewById(R.id.filler_iv);
            outside_image_layout = itemView.findViewById(R.id.outside_image_layout);
            outside_iv = itemView.findViewById(R.id.outside_iv);
            long_shot_zone_close_image_layout = itemView.findViewById(R.id.long_shot_zone_close_image_layout);
            long_shot_image_layout = itemView.findViewById(R.id.long_shot_image_layout);
            long_shot_iv = itemView.findViewById(R.id.long_shot_iv);
            vivo_zone_close_image_layout = itemView.findViewById(R.id.vivo_zone_close_image_layout);
            vivo_zone_close_iv = itemView.findViewById(R.id.vivo_zone_close_iv);
            status_tv = itemView.findViewById(R.id.status_tv);
        }
    }
}
