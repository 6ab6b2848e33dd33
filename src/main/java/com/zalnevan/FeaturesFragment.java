package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.TutorialAdapter;
import com.talvarex.R;

/**
 * Help tab page that shows feature entries in a vertical list.
 */
public final class FeaturesFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private TutorialAdapter featuresAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.features_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_features);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // TutorialAdapter receives this fragment as well as the host activity.
        featuresAdapter = new TutorialAdapter(FeaturesFragment.this, getActivity());
        recyclerView.setAdapter(featuresAdapter);
        return rootView;
    }


}
