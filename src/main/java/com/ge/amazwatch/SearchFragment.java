/*
 * Builds the search tab, which turns taps into result fragments handed to
 * MainActivity.switchFragment for the stored model. Search takes the typed text and filters by
 * author or name depending on the radio button. The category and language lists only store the
 * tapped position in preferences. Their buttons read that position back to pick the value passed
 * on.
 */
package com.ge.amazwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.adapter.CatAdapter;
import com.ge.amazwatch.adapter.LangAdapter;
import com.ge.amazwatch.fragment.CatFragment;
import com.ge.amazwatch.fragment.FilterFragment;
import com.ge.amazwatch.fragment.LangFragment;
import com.ge.amazwatch.fragment.TopDFragment;

import java.util.Arrays;

/**
 * The search tab: by name or author, top downloads, by category and by language, each opened in
 * MainActivity's fragment holder for the stored model.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        Context context = view.getContext();
        // The cast means this fragment only works when hosted by MainActivity.
        MainActivity activity = (MainActivity) context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("watchface", Context.MODE_PRIVATE);
        // This default, "gtr47", is not the same as DetailActivity's default for the same
        // preference.
        String model = sharedPreferences.getString("model", "gtr47");

        EditText searchtext = view.findViewById(R.id.searchtext);
        RadioButton byauthor = view.findViewById(R.id.searchauthor);
        view.findViewById(R.id.btnsearch).setOnClickListener(v -> activity.switchFragment(
                new FilterFragment(byauthor.isChecked() ? "author" : "name", searchtext.getText().toString(), model), ""));
        view.findViewById(R.id.btntop).setOnClickListener(v -> activity.switchFragment(new TopDFragment(model), ""));

        // The adapters keep the chosen row in "cat" and "lang"; the buttons read it from there.
        String[] categories = getResources().getStringArray(R.array.category);
        RecyclerView catlist = view.findViewById(R.id.catlist);
        catlist.setLayoutManager(new LinearLayoutManager(context));
        // Row positions map to the same indexes of categories, so the "cat" position picks the
        // category name, defaulting to the first one.
        catlist.setAdapter(new CatAdapter(Arrays.asList(categories)));
        view.findViewById(R.id.btncat).setOnClickListener(v -> activity.switchFragment(
                new CatFragment(model, categories[sharedPreferences.getInt("cat", 0)]), ""));

        String[] languages = getResources().getStringArray(R.array.language);
        RecyclerView langlist = view.findViewById(R.id.langlist);
        langlist.setLayoutManager(new LinearLayoutManager(context));
        // The adapter shows entries of R.array.lang while the button indexes R.array.language by
        // the stored position, so the two arrays must stay the same length and order.
        langlist.setAdapter(new LangAdapter(Arrays.asList(getResources().getStringArray(R.array.lang))));
        view.findViewById(R.id.btnlang).setOnClickListener(v -> activity.switchFragment(
                new LangFragment(model, languages[sharedPreferences.getInt("lang", 0)]), ""));
        // Every value is read when the view is built, so a model changed later is picked up only
        // when this view is created again.
        return view;
    }
}
