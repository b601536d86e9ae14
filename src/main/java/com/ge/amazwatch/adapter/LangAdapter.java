/*
 * Shows strings as radio buttons with one chosen index, held in a static field and saved under
 * "lang" in the same "watchface" preferences that CatAdapter uses with its own key. Creating a row
 * reloads the index, binding checks the row at that position, and a click saves the index and
 * redraws.
 */
package com.ge.amazwatch.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.R;

import java.util.List;

public class LangAdapter extends RecyclerView.Adapter<LangAdapter.ViewHolder> {

    private SharedPreferences sharedPreferences;
    private final List<String> mValues;
    /**
     * Static, so all instances share one index, and other classes can read it.
     */
    public static int langselect;

    public LangAdapter(List<String> mValues) {
        this.mValues = mValues;
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        ViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radioButton);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio, parent, false);
        sharedPreferences = view.getContext().getSharedPreferences("watchface", Context.MODE_PRIVATE);
        // With no stored value this is 0, which checks the first row.
        langselect = sharedPreferences.getInt("lang",0);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.radioButton.setText(mValues.get(position));
        holder.radioButton.setChecked(langselect == position);
        holder.radioButton.setOnClickListener(view -> {
            langselect = position;
            // apply saves in the background, but the field already holds the new index for the
            // redraw that follows.
            sharedPreferences.edit().putInt("lang", position).apply();
            notifyDataSetChanged();
        });


    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

}
