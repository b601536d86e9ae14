/*
 * Shows each WFItem as its bitmap in a RecyclerView row and hands the tapped WFItem itself to the
 * caller's OnItemClickListener, so the receiver gets the object rather than a position.
 */
package com.ge.amazwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.R;
import com.ge.amazwatch.models.WFItem;

import java.util.List;

public class WFListAdapter extends RecyclerView.Adapter<WFListAdapter.WFViewHolder> {
    private final List<WFItem> wfList;
    private final OnItemClickListener listener;

    /**
     * Callback for a tap on a row, which receives the item bound to that row.
     */
    public interface OnItemClickListener {
        void onItemClick(WFItem wfItem);
    }
    public WFListAdapter(List<WFItem> wfList, OnItemClickListener listener) {
        this.wfList = wfList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WFViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wf_item, parent, false);
        return new WFViewHolder(view);
    }

@Override
    public void onBindViewHolder(@NonNull WFViewHolder holder, int position) {
        WFItem item = wfList.get(position);
        // Sets the bitmap directly, and a null bitmap leaves the view with no image.
        holder.wfImage.setImageBitmap(item.getImage());


        // Captures the item, not the position, so the click reports the object that was bound at
        // that moment.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }



    @Override
    public int getItemCount() {
        return wfList.size();
    }

    static class WFViewHolder extends RecyclerView.ViewHolder {
        ImageView wfImage;

        WFViewHolder(View itemView) {
            super(itemView);
            wfImage = itemView.findViewById(R.id.wfimage);
        }
    }
}
