/*
 * Binds one Watchface to a list or grid item and wires its taps. bindToPost loads the preview GIF
 * and fills the name, the language and a secondary line whose wording depends on fragmentValue and
 * the model. It also sets a name tap that opens a FilterFragment by author through MainActivity,
 * and it drives the favourite icon. Favourites are kept in the "watchface" preferences under the
 * model plus "_favnew" as a list of ids, each followed by a comma. The favourite tap appends to
 * that list, and each bind reads it back.
 */
package com.ge.amazwatch.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ge.amazwatch.MainActivity;
import com.ge.amazwatch.R;
import com.ge.amazwatch.fragment.FilterFragment;
import com.ge.amazwatch.models.Watchface;

import java.util.Arrays;

/**
 * Row for a watchface. Model is read from the "watchface" preferences once, when the holder is
 * built, and the favourites on each bind.
 */
public class WatchViewHolder extends RecyclerView.ViewHolder {

    /**
     * The item view's context; the name and favourite handlers use it, and the name handler casts
     * it to MainActivity.
     */
    private final Context context;
    public final ImageView image;
    private final ImageView itemfav;
    public TextView name;
    private final TextView install;
    private final TextView category;

    /**
     * Kept so the favourite click handler can write back through the same preferences.
     */
    private final SharedPreferences sharedpreferences;
    private final String model;

    public WatchViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        name = itemView.findViewById(R.id.item_name);
        install = itemView.findViewById(R.id.item_install);
        itemfav = itemView.findViewById(R.id.itemfav);
        image = itemView.findViewById(R.id.item_image);
        category = itemView.findViewById(R.id.item_category);

        sharedpreferences = itemView.getContext().getSharedPreferences("watchface",
                Context.MODE_PRIVATE);
        model = sharedpreferences.getString("model", "verge");

    }

    /**
     * fragmentValue is the fragment's getFragmentValue(): 1 gives bare values, and anything else
     * gives labelled text. Both branches load the same preview image.
     */
    public void bindToPost(final Watchface post, int fragmentValue) {

        if (fragmentValue == 1) {
            // Image path is model/images/model_fileid.gif, with no_image as the placeholder and
            // error drawable.
            Glide.with(image.getContext())
                    .load("https://watchfaces.example/" + model + "/images/" + model + "_" + post.getFileid() + ".gif")
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(image);
        } else
            Glide.with(image.getContext())
                    .load("https://watchfaces.example/" + model + "/images/" + model + "_" + post.getFileid() + ".gif")
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(image);



            // The name always carries the author, e.g. name "Clock" with author "X" gives "Clock
            // by X".
            name.setText(post.getName() + " by " + post.getAuthor());
        if (fragmentValue == 1) {
            // The language code's index in the language array selects the label from the lang
            // array; an unlisted code is shown unchanged.
            if (Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).contains(post.getLanguage())) {
                category.setText(image.getContext().getResources().getStringArray(R.array.lang)[Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).indexOf(post.getLanguage())]);
            } else {
                category.setText(post.getLanguage());
            }
            // The install count is set first; for "stratos", a non-empty imgfile then replaces it.
            install.setText("" + post.getInstall());
            if (model.equals("stratos")) {
                if (!post.getImgfile().equals(""))
                    install.setText(post.getImgfile());
                else
                    install.setText("" + post.getInstall());
            }
        } else {
            if (Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).contains(post.getLanguage())) {
                category.setText("Language : " + image.getContext().getResources().getStringArray(R.array.lang)[Arrays.asList(image.getContext().getResources().getStringArray(R.array.language)).indexOf(post.getLanguage())]);
            } else {
                category.setText("Language : " + post.getLanguage());
            }
            // Labelled mode shows versions when imgurl is set, and otherwise the category from
            // binfile. For "stratos" either line is overwritten, by the compatibility text from
            // imgfile or by the download count.
            if (post.getImgurl().equals(""))
                install.setText("Category : " + post.getBinfile());
            else
                install.setText("Versions : " + post.getImgurl());
            if (model.equals("stratos")) {
                if (!post.getImgfile().equals(""))
                    install.setText("Compatible : " + post.getImgfile());
                else
                    install.setText("Downloads : " + post.getInstall());
            }
        }

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A record without an author ignores the tap. Otherwise the search selection is
                // set and a FilterFragment on "author" for this model is switched in.
                if (post.getAuthor()!=null) {
                    ((MainActivity) context).setSelectionSearch();
                    ((MainActivity) context).switchFragment(new FilterFragment("author", post.getAuthor(),model), "");
                }
            }
        });

        // The tap appends the id and a comma, e.g. "3,7," becomes "3,7,12,", and disables the icon
        // so the shown row cannot append it twice.
        itemfav.setOnClickListener(view -> {
            itemfav.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_favorite_on));
            itemfav.setEnabled(false);
            String mSet = sharedpreferences.getString(model+"_favnew", "");
            mSet += (post.getFileid()+",");
            sharedpreferences.edit().putString(model+"_favnew", mSet).apply();
        });

        // A listed favourite shows as on and is disabled, so this row cannot append it again. The
        // comma-separated ids of this model's favourites are read on each bind, as a recycled
        // holder may show a row whose favourite was added since.
        String mSet = sharedpreferences.getString(model+"_favnew", "");
        if (mSet != null) {
            // Prefixing a comma bounds every entry on both sides, so id 2 matches ",2," and not
            // the tail of "12,". E.g. stored "12,2," becomes ",12,2,", which contains ",2,".
            if ((","+mSet).contains(","+post.getFileid()+",")) {
                itemfav.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_favorite_on));
                itemfav.setEnabled(false);
            } else {
                // Non-favourites are reset explicitly because a recycled holder may still carry
                // the on-state of the row it showed before.
                itemfav.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_favorite_off));
                itemfav.setEnabled(true);
            }
        }

    }

}
