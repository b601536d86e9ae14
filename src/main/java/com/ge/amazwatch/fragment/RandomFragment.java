package com.ge.amazwatch.fragment;

import android.os.Bundle;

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
        Bundle args = new Bundle();
        args.putString("model", model);
        setArguments(args);
    }


    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // A fragment that the system recreates gets its choice back from the arguments.
        if (getArguments() != null) model = getArguments().getString("model");
        // Ordered by key, not shuffled, so each load returns the same first 400 children.
        return databaseReference.child("watchface").child(model).orderByKey().limitToFirst(400);
    }

    @Override
    public int getFragmentValue() {
        return 1;
    }
}
