/*
 * Shows a grid of coupons fetched from the server. onCreateView binds an empty list to
 * SweatSweetAdapter and, when connected, posts a "catlist" request with the user id. onComplete
 * appends the returned items to that same list and notifies the adapter. The toolbar menu toggles
 * the HomeActivity drawer, and the heart records a tracking event and opens the favourites screen.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SweatSweetAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.request.ReqReedemSweatSweet;
import com.model.response.RespReedemSweatSweet;
import com.model.response.ResultReedemSweatSweet;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class RedeemFragment extends Fragment implements View.OnClickListener, CallbackInterface {

    private GridView couponGrid;
    private View rootView;
    /**
     * The adapter is built over this list and is notified after items are appended to it.
     */
    private List<ResultReedemSweatSweet> coupons;
    private SweatSweetAdapter couponAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reedem_fragments, container, false);
        couponGrid = (GridView) rootView.findViewById(R.id.gv_cupon);
        // A fresh empty list is made on each view creation, so a recreated view starts blank and
        // fetches again.
        coupons = new ArrayList<>();
        couponAdapter = new SweatSweetAdapter(getActivity(), R.layout.row_cupon_list, coupons, this);
        couponGrid.setAdapter(couponAdapter);

        // Display current favourite count on toolbar
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heart_home).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_fav_count_home)).setText(AppConfig.favouriteCount + "");
        // The request is sent only when connected; otherwise a short toast appears and the grid
        // stays empty.
        if (CheckConnection.isConnection(getActivity())) {
            ReqReedemSweatSweet reqReedemSweatSweet = new ReqReedemSweatSweet(MethodFactory.RECOMEND_SWEAT_SWEET.getMethod());
            reqReedemSweatSweet.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
            reqReedemSweatSweet.setMethodName("catlist");
            new RestExecAsyncTask<RespReedemSweatSweet>(getActivity(), this, URLFactory.RECOMEND_SWEAT_SWEET.getURL(), Rest.MethodType.POST, reqReedemSweatSweet,
                    RespReedemSweatSweet.class, false, getString(R.string.app_name), getString(R.string.please_wait), false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        return rootView;
    }

    @Override
    public void onComplete(Object response) {
        Logger.log("response...." + response.toString());
        // Responses that arrive after the fragment has lost its activity are ignored.
        if (getActivity() != null) {
            if (response instanceof RespReedemSweatSweet) {
                Logger.log("Network onResult");
                RespReedemSweatSweet responseGetCouponList = (RespReedemSweatSweet) response;
                if (responseGetCouponList.getError().equalsIgnoreCase("false")) {
                    // Items are appended without clearing, and notifyDataSetChanged redraws the
                    // grid.
                    coupons.addAll(responseGetCouponList.getResponse());
                    couponAdapter.notifyDataSetChanged();
                } else if (responseGetCouponList.getError().equalsIgnoreCase("true")) {

                }
            }
        }
    }

    @Override
    public void onError(int errorId, String errorMessage, Object data) {
        Logger.log("error");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            case R.id.iv_heart_home:
                Hashtable<String, String> ecommerceData = new Hashtable<String, String>();
                MimezaTracker.trackViewName(getActivity(), "redeem",
                        getActivity().getPackageName(), "Favorite", ecommerceData );
                Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                // Unlike the recommend screen, this screen passes "Home" as the From extra.
                intent.putExtra("From", "Home");
                startActivity(intent);
                break;
        }
    }
}
