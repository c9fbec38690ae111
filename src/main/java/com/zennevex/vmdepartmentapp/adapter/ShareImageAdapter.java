/*
 * Shows images by URL, each with a checkbox, and collects the checked ones. Each bind starts a
 * Picasso load into the row's image view and hides the progress bar when the load succeeds or
 * fails. It also ties the checkbox to the model's selected flag. getImageList later walks the
 * whole list and returns a new list holding only the selected models, in list order.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Model.ShareImageModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ViewHolder> {

    Context context;
    public ArrayList<ShareImageModel> imageLinkList;

    public ShareImageAdapter(Context context, ArrayList<ShareImageModel> imageLinkList) {
        this.context = context;
        this.imageLinkList = imageLinkList;
    }

    @NonNull
    @Override
    public ShareImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareImageAdapter.ViewHolder holder, int position) {

        ShareImageModel model = imageLinkList.get(position);

        Log.d("IMAGE LINK", model.getImage());

        try {
            // fit() scales the image to the ImageView's measured size and waits until the view is
            // laid out. Picasso runs the callback on the main thread, so it can change views
            // directly.
            Picasso.get().load(model.getImage()).fit().into(holder.imageIv, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                    // On a failed load, the toast shows the exception's text.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            // The checked state is set from the model on every bind, so a recycled checkbox does
            // not keep the previous row's tick.
            holder.checkBox.setChecked(model.isSelected());
            // The model is stored as the checkbox's tag, so the click listener can read it back
            // from the view itself.
            holder.checkBox.setTag(imageLinkList.get(position));

            holder.checkBox.setOnClickListener(view -> {

                ShareImageModel shareImageModel = (ShareImageModel) holder.checkBox.getTag();
                // Both the tagged model and the list element at the captured position get the new
                // state; when they are the same object, the second write repeats the first.
                shareImageModel.setSelected(holder.checkBox.isChecked());
                imageLinkList.get(position).setSelected(holder.checkBox.isChecked());
            });

        }catch (Exception e){
            // Only exceptions thrown while starting the load or wiring the checkbox reach here;
            // failures during the download itself go to onError instead.
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return imageLinkList.size();
    }

    /**
     * Builds a new list on every call, so changing it leaves the adapter alone; with nothing
     * selected, it comes back empty.
     */
    public ArrayList<ShareImageModel> getImageList(){
        ArrayList<ShareImageModel> list = new ArrayList<>();

        for (int i = 0; i < imageLinkList.size(); i++){
            if (imageLinkList.get(i).isSelected()){
                list.add(imageLinkList.get(i));
            }
        }
        return list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final CheckBox checkBox;
        private final ProgressBar progressBar;
        private final ImageView imageIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            progressBar = itemView.findViewById(R.id.progressBar);
            imageIv = itemView.findViewById(R.id.imageIv);
        }
    }
}
