package com.ge.amazwatch.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the most installed watchfaces of a model.
 */
public class TopDFragment extends WatchListFragment {

   String model;
    public TopDFragment() {
        this.model = "";
    }

    public TopDFragment(String model) {
        this.model = model;
    }


    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // limitToLast keeps the 400 children with the highest "install", delivered in ascending
        // order.
        return databaseReference.child("watchface").child(model).orderByChild("install").limitToLast(400);
    }

    @Override
    public int getFragmentValue() {
        return 3;
    }
}
