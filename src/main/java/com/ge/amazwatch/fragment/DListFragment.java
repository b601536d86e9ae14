package com.ge.amazwatch.fragment;

import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Detail list of the watchfaces of a model whose field starts with the search text.
 */
public class DListFragment extends DetailListFragment {

    private String filterby;
    private String searchtext;
    private String model;
    /**
     * The system recreates fragments through this constructor and then hands back the arguments
     * that the other constructor stored, which getQuery reads instead of these defaults.
     */
    public DListFragment() {
        filterby = "author";
        searchtext = "";
        model = "";
    }

    public DListFragment(String filterby, String searchtext, String model) {
        this.filterby = filterby;
        this.searchtext = searchtext;
        this.model = model;
        Bundle args = new Bundle();
        args.putString("filterby", filterby);
        args.putString("searchtext", searchtext);
        args.putString("model", model);
        setArguments(args);
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // A fragment that the system recreates gets its choice back from the arguments.
        if (getArguments() != null) {
            filterby = getArguments().getString("filterby");
            searchtext = getArguments().getString("searchtext");
            model = getArguments().getString("model");
        }
        return databaseReference.child("watchface").child(model).orderByChild(filterby)
                .startAt(searchtext).endAt(searchtext+"\uf8ff");
    }

    @Override
    public int getFragmentValue() {
        return 4;
    }
}
