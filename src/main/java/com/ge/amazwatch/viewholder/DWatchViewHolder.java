/*
 * Binds a Watchface to a simpler item view. It loads the preview GIF with Glide from a path built
 * from the stored model and the file id, then shows the name and the language label. The model is
 * read from the "watchface" preferences once per holder.
 */
package com.ge.amazwatch.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ge.amazwatch.R;
import com.ge.amazwatch.models.Watchface;

import java.util.Arrays;

/**
 * Shows preview, name and language only. The fragmentValue argument is not read.
 */
public class DWatchViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public TextView name;
    private final TextView category;

    private final String model;


    public DWatchViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.item_name);

        image = itemView.findViewById(R.id.item_image);
        category = itemView.findViewById(R.id.item_category);

        SharedPreferences sharedpreferences = itemView.getContext().getSharedPreferences("watchface",
                Context.MODE_PRIVATE);
        // Falls back to "verge" when no model has been stored.
        model = sharedpreferences.getString("model", "verge");

    }

    public void bindToPost(Watchface post, int fragmentValue) {

            // The path segment is model/images/model_fileid.gif, so model "verge" with fileid 12
            // gives verge/images/verge_12.gif. The no_image drawable shows while loading and when
            // loading fails.
            Glide.with(image.getContext())
                    .load("https://watchfaces.example/"+model+"/images/"+model + "_" + post.getFileid() + ".gif")
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(image);

        name.setText(post.getName());
        // The language value is looked up in the language array and replaced by the entry at the
        // same index in the lang array, so both arrays must keep the same length and order. A
        // value that is not listed is shown as is.
        if (Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).contains(post.getLanguage())) {
            category.setText(image.getContext().getResources().getStringArray(R.array.lang)[Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).indexOf(post.getLanguage())]);
        } else {
            category.setText(post.getLanguage());
        }
    }
}
