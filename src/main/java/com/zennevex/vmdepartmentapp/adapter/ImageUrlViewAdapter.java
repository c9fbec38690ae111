/*
 * Shows images in a RecyclerView, each loaded by Picasso from the value an ImageModel holds. A
 * placeholder is shown while loading, and the row's progress bar is hidden once the image arrives.
 * A tap opens a full-screen view and passes that same value as the imageName extra, so both
 * screens load from one value.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.ImageViewFromUrlActivity;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class ImageUrlViewAdapter extends RecyclerView.Adapter<ImageUrlViewAdapter.ViewHolder> {

    Context context;
    /**
     * Read by position on every bind and for the count. Nothing here changes it after
     * construction.
     */
    ArrayList<ImageModel> imageUris;

    public ImageUrlViewAdapter(Context context, ArrayList<ImageModel> imageUris) {
        this.context = context;
        this.imageUris = imageUris;
    }

    @NonNull
    @Override
    public ImageUrlViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_view_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageUrlViewAdapter.ViewHolder holder, int position) {
        // Below line is used to set image uri to our image view.
        ImageModel model = imageUris.get(position);
        // The placeholder shows while loading. fit() waits until the ImageView is measured and
        // then scales the image to its size. On failure, a toast shows the error and the
        // placeholder is set again; the progress bar is hidden only on success.
        Picasso.get().load(model.getImage()).placeholder(R.drawable.ic_baseline_image_24).fit().into(holder.recyclerview_image, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(context,"Error in Adapter"+e.getMessage(),Toast.LENGTH_SHORT).show();
                holder.recyclerview_image.setImageResource(R.drawable.ic_baseline_image_24);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // The full view screen receives the image value itself, not the position.
            Intent intent = new Intent(context, ImageViewFromUrlActivity.class);
            intent.putExtra("imageName",model.getImage());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    /**
     * Holds the image view and progress bar from image_view_layout, looked up once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView recyclerview_image;
        private final ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Initializing the image
            recyclerview_image = itemView.findViewById(R.id.recyclerview_image);

            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
