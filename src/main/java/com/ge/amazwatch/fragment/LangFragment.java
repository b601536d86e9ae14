package com.ge.amazwatch.fragment;

import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the watchfaces of a model in one language.
 */
public class LangFragment extends WatchListFragment {

    String model;
    String lang;

    /**
     * The system recreates fragments through this constructor and then hands back the arguments
     * that the other constructor stored, which getQuery reads instead of these defaults.
     */
    public LangFragment() {
        this.model = "";
        this.lang = "";
    }

    public LangFragment(String model, String lang) {
        this.model = model;
        this.lang = lang;
        Bundle args = new Bundle();
        args.putString("model", model);
        args.putString("lang", lang);
        setArguments(args);
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // A fragment that the system recreates gets its choice back from the arguments.
        if (getArguments() != null) {
            model = getArguments().getString("model");
            lang = getArguments().getString("lang");
        }
        // Equal start and end values return only children whose "language" equals lang exactly.
        return databaseReference.child("watchface").child(model).orderByChild("language")
                .startAt(lang).endAt(lang);
    }

    @Override
    public int getFragmentValue() {
        return 2;
    }
}
