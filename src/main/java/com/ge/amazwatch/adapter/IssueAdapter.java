/*
 * Shows strings as radio buttons with one chosen position, and reports each click to the caller's
 * listener with that position. Unlike the preference-backed lists, the choice lives only in this
 * instance and is lost with it.
 */
package com.ge.amazwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.R;
import com.ge.amazwatch.RecyclerviewClickListener;

import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.ViewHolder> {

    private Context context;
    private final List<String> mValues;
    /**
     * Starts at 0, so the first row shows checked before any click.
     */
    public int issueselect = 0;
    private final RecyclerviewClickListener listener;

    public IssueAdapter(Context context, List<String> items, RecyclerviewClickListener listener) {
        mValues = items;
        this.listener = listener;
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

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.radioButton.setText(mValues.get(position));
        // A row is checked only when its position equals issueselect, so at most one row is
        // checked at a time.
        holder.radioButton.setChecked(issueselect == position);
        holder.radioButton.setOnClickListener(view -> {
            issueselect = position;
            // Passes the position only, not the text of the row.
            listener.recyclerviewClickListener(position);
            // Rebinds all rows so the button at the old index is unchecked.
            notifyDataSetChanged();
        });


    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

}
