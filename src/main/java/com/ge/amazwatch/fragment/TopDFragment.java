package com.ge.amazwatch.fragment;

import android.os.Bundle;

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
        Bundle args = new Bundle();
        args.putString("model", model);
        setArguments(args);
    }


    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // A fragment that the system recreates gets its choice back from the arguments.
        if (getArguments() != null) model = getArguments().getString("model");
        // limitToLast keeps the 400 children with the highest "install", delivered in ascending
        // order.
        return databaseReference.child("watchface").child(model).orderByChild("install").limitToLast(400);
    }

    @Override
    public int getFragmentValue() {
        return 3;
    }
}
