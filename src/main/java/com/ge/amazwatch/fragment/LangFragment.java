package com.ge.amazwatch.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the watchfaces of a model in one language.
 */
public class LangFragment extends WatchListFragment {

    String model;
    String lang;

    /**
     * The system recreates fragments through this constructor, so a restored instance queries with
     * these empty values.
     */
    public LangFragment() {
        this.model = "";
        this.lang = "";
    }

    public LangFragment(String model, String lang) {
        this.model = model;
        this.lang = lang;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // Equal start and end values return only children whose "language" equals lang exactly.
        return databaseReference.child("watchface").child(model).orderByChild("language")
                .startAt(lang).endAt(lang);
    }

    @Override
    public int getFragmentValue() {
        return 2;
    }
}
