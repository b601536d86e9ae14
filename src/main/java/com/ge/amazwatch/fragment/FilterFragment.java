package com.ge.amazwatch.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the watchfaces of a model whose field starts with the search text.
 */
public class FilterFragment extends WatchListFragment {

    private String filterby;
    private String searchtext;
    private String model;
    /**
     * The system recreates fragments through this constructor, so a restored instance uses these
     * defaults instead of the given arguments.
     */
    public FilterFragment() {
        this.filterby = "name";
        searchtext = "";
        model = "";
    }

    public FilterFragment(String filterby, String searchtext, String model) {
        this.filterby = filterby;
        this.searchtext = searchtext;
        this.model = model;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("watchface").child(model).orderByChild(filterby)
                .startAt(searchtext).endAt(searchtext+"\uf8ff");
    }

    @Override
    public int getFragmentValue() {
        return 4;
    }
}
