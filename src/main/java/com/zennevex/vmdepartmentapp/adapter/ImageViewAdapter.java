/*
 * Displays images in a RecyclerView, loading each with Picasso from the ImageModel image field.
 * Each row's progress bar is hidden when its image loads. Rows have no tap action, and the list
 * given at construction is read as it stands.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {

    Context context;
    /**
     * Read by position on each bind and for the count. It is never replaced here.
     */
    ArrayList<ImageModel> imageUris;

    public ImageViewAdapter(Context context, ArrayList<ImageModel> imageUris) {
        this.context = context;
        this.imageUris = imageUris;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewAdapter.ViewHolder holder, int position) {
        // Below line is used to set image uri to our image view.
        ImageModel model = imageUris.get(position);
        // Reads the image field directly. fit() defers loading until the ImageView has a size and
        // then scales to it. No placeholder is set, and the error callback changes nothing.
        Picasso.get().load(model.image).fit().into(holder.recyclerview_image, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    /**
     * Holds the image view and progress bar from image_view_layout, looked up once per row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView recyclerview_image;
        private final ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerview_image = itemView.findViewById(R.id.recyclerview_image);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
