package com.ge.amazwatch.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the watchfaces of a model that match a category.
 */
public class CatFragment extends WatchListFragment {

    private String model;
    private String cat;
    /**
     * The system recreates fragments through this constructor, so a restored instance queries with
     * these empty values.
     */
    public CatFragment() {
        this.model = "";
        this.cat = "";
    }

    public CatFragment(String model, String cat) {
        this.model = model;
        this.cat = cat;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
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
