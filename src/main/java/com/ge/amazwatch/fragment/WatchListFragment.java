/*
 * Base fragment that lists Watchface records from a Firebase Realtime Database query in a
 * RecyclerView. Subclasses supply the query through getQuery and a display mode through
 * getFragmentValue. onCreateView inflates the layout, takes the root database reference and reads
 * the watch model from the "watchface" preferences. onActivityCreated then builds a grid or list
 * layout manager and a FirebaseRecyclerAdapter over the subclass's query. The adapter exists
 * before onStart starts listening, and it stops listening in onDestroy, while data arrival and
 * errors both report to MainActivity.setVisib(true).
 */
package com.ge.amazwatch.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.ge.amazwatch.MainActivity;
import com.ge.amazwatch.R;
import com.ge.amazwatch.models.Watchface;
import com.ge.amazwatch.viewholder.WatchViewHolder;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Subclasses must implement getQuery and getFragmentValue. A value of 1 from getFragmentValue
 * selects a two-column grid with compact items, and any other value selects a reversed vertical
 * list with labelled rows.
 */
public abstract class WatchListFragment extends Fragment {

    private DatabaseReference mDatabase;

    private FirebaseRecyclerAdapter<Watchface, WatchViewHolder> mAdapter;
    private RecyclerView mRecycler;
    /**
     * Taken from the inflated root view; onDataChanged, onError and the image click handler cast
     * it to MainActivity.
     */
    Context context;
    /**
     * Watch model key, read each time the view is created; onCreateViewHolder compares it against
     * fixed model strings to choose the item shape.
     */
    private String model;
    private TextView nodatatxt;

    public WatchListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_all_posts, container,
                false);
        context = rootView.getContext();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        SharedPreferences sharedpreferences = context.getSharedPreferences("watchface",
                Context.MODE_PRIVATE);
         model = sharedpreferences.getString("model", "gtr47");

        mRecycler = rootView.findViewById(R.id.messagesList);
        nodatatxt = rootView.findViewById(R.id.nodatatxt);
        // Lets RecyclerView skip remeasuring itself when items change, since item changes do not
        // alter the list's own size.
        mRecycler.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up Layout Manager, reverse layout for the list
        LinearLayoutManager mManager;
        // Mode 1 gives two grid columns. Otherwise reverseLayout together with stackFromEnd places
        // the query's last item at the top, so a list ordered ascending shows its last entries
        // first.
        if (getFragmentValue() == 1)
            mManager = new GridLayoutManager(this.getActivity(), 2);
        else {
            mManager = new LinearLayoutManager(this.getActivity());
            mManager.setReverseLayout(true);
            mManager.setStackFromEnd(true);

        }
        mRecycler.setLayoutManager(mManager);

        // Set up FirebaseRecyclerAdapter with the Query
        Query postsQuery = getQuery(mDatabase);

        // The subclass query decides which children are listed and in what order; FirebaseUI maps
        // each child snapshot onto a Watchface through the class given here.
        FirebaseRecyclerOptions<Watchface> options =
                new FirebaseRecyclerOptions.Builder<Watchface>()
                        .setQuery(postsQuery, Watchface.class)
                        .build();

        mAdapter = new FirebaseRecyclerAdapter<Watchface, WatchViewHolder>(options) {
            @Override
            public WatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // The item layout depends on both mode and model. "amazx" and "aband7" get
                // rectangular items, and the eight listed square models get square items. Every
                // other model, including an unknown one, gets circular items. Mode 1 uses the
                // compact item_rectan/square/circle layouts, and other modes use the item_l*
                // variants.
                if(getFragmentValue()==1) {
                    if (model.equals("amazx") || model.equals("aband7") )
                        return new WatchViewHolder(inflater.inflate(R.layout.item_rectan, parent, false));
                    else if(model.equals("gts") || model.equals("gtsmini") || model.equals("gts2") || model.equals("gts3") || model.equals("gts4mini") || model.equals("active") || model.equals("gts4") || model.equals("cheetahsq"))
                        return new WatchViewHolder(inflater.inflate(R.layout.item_square, parent, false));
                    else
                        return new WatchViewHolder(inflater.inflate(R.layout.item_circle, parent, false));
                }else {
                    if (model.equals("amazx") || model.equals("aband7"))
                        return new WatchViewHolder(inflater.inflate(R.layout.item_lrectan, parent, false));
                    else if(model.equals("gts") || model.equals("gtsmini") || model.equals("gts2") || model.equals("gts3") || model.equals("gts4mini") || model.equals("active") || model.equals("gts4") || model.equals("cheetahsq"))
                        return new WatchViewHolder(inflater.inflate(R.layout.item_lsquare, parent, false));
                    else
                        return new WatchViewHolder(inflater.inflate(R.layout.item_lcircle, parent, false));
                }
            }

            @Override
            public void onDataChanged() {
                // FirebaseUI calls this after the first load and after each later batch of
                // changes, so the empty-state text is re-evaluated every time.
                super.onDataChanged();

                if (context!=null)
                ((MainActivity) context).setVisib(true);
                // A query with no matching children leaves the count at 0 and shows nodatatxt; the
                // first item to arrive hides it again.
                if(getItemCount()==0)
                    nodatatxt.setVisibility(View.VISIBLE);
                else
                    nodatatxt.setVisibility(View.GONE);

            }

            // Inside this method, the parameter model is the row's Watchface and shadows the
            // fragment's model string.
            @Override
            protected void onBindViewHolder(@NonNull final WatchViewHolder viewHolder, int position,
                                            @NonNull final Watchface model) {
                // Set click listener for the image
                final String postKey = getRef(position).getKey();

                // Tapping the image passes the row's file id, author, name, image URL and database
                // key to MainActivity.showAds.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).showAds(model.getFileid(),model.getAuthor(),model.getName(),model.getImgurl(),postKey);
                    }
                });

                // getFragmentValue() chooses between bare and labelled text.
                viewHolder.bindToPost(model,getFragmentValue());

            }

            @Override
            public int getItemCount() {
                return super.getItemCount();

            }

            @Override
            public void onError(DatabaseError error) {
                // An error reports to setVisib(true) just as onDataChanged does, but leaves
                // nodatatxt as it was.
                super.onError(error);
                if (context!=null)
                    ((MainActivity) context).setVisib(true);
            }
        };
         mRecycler.setAdapter(mAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is built in onActivityCreated, which runs before onStart, so it is non-null
        // here in the normal lifecycle.
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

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

    /**
     * Called once, in onActivityCreated, with the database root reference.
     */
    public abstract Query getQuery(DatabaseReference databaseReference);
    /**
     * Read for the layout manager, for each created view holder and on each bind, so it should
     * return the same value throughout.
     */
    public abstract int getFragmentValue();

}
