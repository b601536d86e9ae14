/*
 * Shows Watchface records in a horizontal row from a Realtime Database query that each subclass
 * supplies, and reopens the hosting DetailActivity with the tapped record. onCreateView takes the
 * database root and the views, and onActivityCreated asks the subclass for its query and wires a
 * FirebaseUI adapter to it. The adapter listens for changes from onStart until onDestroy. Each row
 * is bound together with the number that getFragmentValue returns.
 */
package com.ge.amazwatch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.ge.amazwatch.DetailActivity;
import com.ge.amazwatch.R;
import com.ge.amazwatch.models.Watchface;
import com.ge.amazwatch.viewholder.DWatchViewHolder;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Horizontal list of watchfaces shown inside the detail screen.
 */
public abstract class DetailListFragment extends Fragment {

    private TextView nodatatxt;
    private DatabaseReference mDatabase;
    private RecyclerView mRecycler;
    private FirebaseRecyclerAdapter<Watchface, DWatchViewHolder> mAdapter;
    Context context;
    /**
     * Called with the database root once the views exist, and the returned query decides which
     * records appear.
     */
    public abstract Query getQuery(DatabaseReference databaseReference);

    public abstract int getFragmentValue();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_all_posts, container, false);
        context = rootView.getContext();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = rootView.findViewById(R.id.messagesList);
        nodatatxt = rootView.findViewById(R.id.nodatatxt);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // relayout for them.
        mRecycler.setHasFixedSize(true);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));

        // Relies on onCreateView having already set mDatabase, which it does earlier in the
        // fragment lifecycle.
        Query watchQuery = getQuery(mDatabase);

        // Each child the query returns is mapped onto Watchface, so its field names must match
        // that class.
        FirebaseRecyclerOptions<Watchface> options =
                new FirebaseRecyclerOptions.Builder<Watchface>()
                        .setQuery(watchQuery, Watchface.class)
                        .build();
        mAdapter = new FirebaseRecyclerAdapter<Watchface,DWatchViewHolder>(options) {

            @Override
            public DWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new
                        DWatchViewHolder(inflater.inflate(R.layout.dlistitem, parent, false));
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();

                // Shown when a data change leaves the list empty, and hidden once items arrive.
                if (getItemCount() == 0)
                    nodatatxt.setVisibility(View.VISIBLE);
                else
                    nodatatxt.setVisibility(View.GONE);
            }

            @Override
            protected void onBindViewHolder(@NonNull DWatchViewHolder viewHolder, int position, Watchface model) {
                // The record's key under the queried node, sent along with the record's fields.
                final String postKey = getRef(position).getKey();

                // The cast requires context to be a DetailActivity, and any other host throws
                // ClassCastException on a tap.
                viewHolder.image.setOnClickListener(v -> {
                    ((DetailActivity) context).reloadActivity(model.getFileid(),model.getName(), model.getImgurl(),postKey);
                });
                viewHolder.bindToPost(model,getFragmentValue());


            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
            @Override
            public void onError(DatabaseError error) {
                super.onError(error);
            }

        };
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * mAdapter is null only if onActivityCreated has not yet built it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    /**
     * Listening stops only here, so the adapter keeps receiving changes while the fragment is
     * stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
