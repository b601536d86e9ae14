/*
 * Shows one of two stored face-id lists for the current model in a grid. The title "download"
 * reads model+"_down", and any other title reads model+"_favnew". The title comes in through
 * newInstance's arguments and is read in onCreate. onCreateView then reads the model and fills the
 * grid through refreshAdapter. Each stored list holds ids that each end with a comma.
 */
package com.ge.amazwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

public class MyFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private String model, title = "";
    private GridView listView;
    private Context context;
    private SharedPreferences sharedPreferences;
    private TextView txtnodata;

    public MyFragment() {
    }

    /**
     * Putting the title in the arguments bundle lets it survive when the system re-creates the
     * fragment through its empty constructor.
     */
    static MyFragment newInstance(String title) {
        MyFragment frag= new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the title stays "", which refreshAdapter treats as the favourites
        // list.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        context = view.getContext();
        sharedPreferences = context.getSharedPreferences("watchface", Context.MODE_PRIVATE);
        // The model is read on each view creation, so a new view follows a changed model.
        model = sharedPreferences.getString("model","gtr47");

        listView = view.findViewById(R.id.listview);
        txtnodata = view.findViewById(R.id.txtnodata);
        refreshAdapter();
        return view;
    }


    private void refreshAdapter() {
        String watchface = "";
        if(title.equals("download")) {
            watchface = sharedPreferences.getString(model + "_down", "");
        }
        else {
            watchface = sharedPreferences.getString(model + "_favnew", "");
        }
        if(!watchface.equals("")) {
            txtnodata.setVisibility(View.GONE);
            // Drops the trailing comma, then splits, so "a1,b2," becomes [a1, b2]. Arrays.asList
            // returns a fixed-size list backed by the array.
            List<String> faceList = Arrays.asList(watchface.substring(0, watchface.length() - 1).split(","));
            MyAdapter adapter = new MyAdapter(context, faceList, title);
            listView.setAdapter(adapter);
        }
        else {
            // An empty list shows the no-data text and sets no new adapter.
            txtnodata.setVisibility(View.VISIBLE);
        }

    }



}
