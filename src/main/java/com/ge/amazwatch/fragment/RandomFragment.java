package com.ge.amazwatch.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the first watchfaces of a model ordered by key.
 */
public class RandomFragment extends WatchListFragment {

   String model;
    public RandomFragment() {
        this.model = "";
    }

    public RandomFragment(String model) {
        this.model = model;
    }


    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // Ordered by key, not shuffled, so each load returns the same first 400 children.
        return databaseReference.child("watchface").child(model).orderByKey().limitToFirst(400);
    }

    @Override
    public int getFragmentValue() {
        return 1;
    }
}
