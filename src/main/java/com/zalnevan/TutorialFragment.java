/*
 * Shows one tutorial image in an ImageView, using a drawable id set from outside.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvarex.R;

public final class TutorialFragment extends Fragment {
    private int imageRes;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ((ImageView) rootView.findViewById(R.id.iv_tutorial)).setImageResource(this.imageRes);
        return rootView;
    }

    /**
     * Must run before the view is created, since onCreateView reads imageRes only there; the id
     * lives only in this field, not in fragment arguments.
     */
    public final void setImageRes(int image) {
        this.imageRes = image;
    }


}
