package com.ge.amazwatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.adapter.WatchAdapter;

import java.util.Arrays;

/**
 * The launcher: lists the watch models and stores the tapped one as "model". Once MainActivity has
 * set "first", it goes straight to MainActivity.
 */
public class SelectActivity extends AppCompatActivity implements RecyclerviewClickListener {
    SharedPreferences sharedPreferences;
    String[] watchkeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("watchface", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("first", false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_select);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_watch);
        }
        // Names and keys are parallel arrays in the order whose positions WatchAdapter draws.
        watchkeys = getResources().getStringArray(R.array.watchkeys);
        RecyclerView recyclerView = findViewById(R.id.watchlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WatchAdapter(Arrays.asList(getResources().getStringArray(R.array.watchnames)), this));
    }

    @Override
    public void recyclerviewClickListener(int position) {
        sharedPreferences.edit().putString("model", watchkeys[position]).apply();
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
