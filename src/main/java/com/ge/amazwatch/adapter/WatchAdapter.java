/*
 * Lists names as rows with a picture and reports the tapped position to the caller's listener. The
 * picture comes from a fixed table of positions to drawables, not from the name, so the order of
 * the list passed in must match that table.
 */
package com.ge.amazwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.R;
import com.ge.amazwatch.RecyclerviewClickListener;

import java.util.List;

public class WatchAdapter extends RecyclerView.Adapter<WatchAdapter.WFViewHolder> {
    private final List<String> wfList;
    private final RecyclerviewClickListener listener;

    public WatchAdapter(List<String> wfList, RecyclerviewClickListener listener) {
        this.wfList = wfList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WFViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.watch_item, parent, false);
        return new WFViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WFViewHolder holder, int position) {
        String item = wfList.get(position);

        // The name is shown as given and plays no part in choosing the picture.
        holder.wfName.setText(item);
        // Reports the position captured when the row was bound, not the name.
        holder.itemView.setOnClickListener(v -> listener.recyclerviewClickListener(position));

        // The drawable depends only on position: 0 to 6 and 22 use gtr_w, 7 to 12 plus 19 and 21
        // use gts_w, and so on through 27. A position above 27 matches no case and makes no image
        // call.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 22:
                holder.imageView.setImageResource(R.drawable.gtr_w);
                break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 21:
                holder.imageView.setImageResource(R.drawable.gts_w);
                break;

            case 13:
            case 14:
            case 15:
                holder.imageView.setImageResource(R.drawable.trex_w);
                break;

            case 16:
                holder.imageView.setImageResource(R.drawable.falcon_w);
                break;

            case 17:
            case 18:
                holder.imageView.setImageResource(R.drawable.cheetah);
                break;

            case 20:
                holder.imageView.setImageResource(R.drawable.balance);
                break;

            // Cases need not be contiguous: 23 and 27 share this drawable while 24 to 26 map
            // elsewhere.
            case 23:
            case 27:
                holder.imageView.setImageResource(R.drawable.amab7_w);
                break;

            case 24:
            case 26:
                holder.imageView.setImageResource(R.drawable.verge_w);
                break;

            case 25:
                holder.imageView.setImageResource(R.drawable.stratos_w);
                break;

        }
    }


    @Override
    public int getItemCount() {
        return wfList.size();
    }

    /**
     * Holds the name text and the picture view, each looked up once per row.
     */
    static class WFViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView wfName;
        WFViewHolder(View itemView) {
            super(itemView);

            wfName = itemView.findViewById(R.id.txtname);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
