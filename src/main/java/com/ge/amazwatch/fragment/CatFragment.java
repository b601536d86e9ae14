package com.ge.amazwatch.fragment;

import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the watchfaces of a model that match a category.
 */
public class CatFragment extends WatchListFragment {

    private String model;
    private String cat;
    /**
     * The system recreates fragments through this constructor and then hands back the arguments
     * that the other constructor stored, which getQuery reads instead of these defaults.
     */
    public CatFragment() {
        this.model = "";
        this.cat = "";
    }

    public CatFragment(String model, String cat) {
        this.model = model;
        this.cat = cat;
        Bundle args = new Bundle();
        args.putString("model", model);
        args.putString("cat", cat);
        setArguments(args);
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // A fragment that the system recreates gets its choice back from the arguments.
        if (getArguments() != null) {
            model = getArguments().getString("model");
            cat = getArguments().getString("cat");
        }
        // startAt and endAt take the same value, so only children whose "binfile" equals cat
        // exactly are returned.
        return databaseReference.child("watchface").child(model).orderByChild("binfile")
                .startAt(cat).endAt(cat);
    }

    @Override
    public int getFragmentValue() {
        return 6;
    }
}
