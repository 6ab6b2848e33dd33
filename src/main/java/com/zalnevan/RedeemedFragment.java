/*
 * Lists the coupons the user has redeemed in a vertical RecyclerView. When connected, onCreateView
 * posts a "redeemlist" request with the user id. onComplete then builds a new RedeemedAdapter over
 * the response list and sets it, replacing any earlier adapter. Errors are only logged.
 */
package com.zalnevan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adapter.RedeemedAdapter;
import com.talvarex.R;
import com.model.request.ReqRedeemedCoupon;
import com.model.response.RespRedeemedCoupons;
import com.model.response.ResultRedeemedList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;

import java.util.List;

public final class RedeemedFragment extends Fragment implements CallbackInterface {

    private RecyclerView redeemedList;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_redeemed, container, false);
        redeemedList = (RecyclerView) rootView.findViewById(R.id.lv_redeemed_coupons);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A RecyclerView lays out no items until it has a layout manager, so this must be set
        // before an adapter can show rows.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        redeemedList.setLayoutManager(linearLayoutManager);

        if(CheckConnection.isConnection(getActivity())) {
            // The method name is passed through the constructor rather than a setter.
            ReqRedeemedCoupon redeemedCoupon = new ReqRedeemedCoupon("redeemlist");
            redeemedCoupon.setUserID(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
            new RestExecAsyncTask<RespRedeemedCoupons>(getActivity(), this, URLFactory.REDEEMED_COUPONS.getURL(),
                    Rest.MethodType.POST, redeemedCoupon, RespRedeemedCoupons.class,
                    false, getString(R.string.app_name), getString(R.string.please_wait), false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        return rootView;
    }

    @Override
    public void onComplete(Object response) {
        if(response instanceof RespRedeemedCoupons){
            RespRedeemedCoupons coupons = (RespRedeemedCoupons) response;
            // The list is read straight from the response's field and handed to the adapter as is.
            List<ResultRedeemedList> redeemedCoupons = coupons.response;
            redeemedAdapter = new RedeemedAdapter(getActivity(), redeemedCoupons);
            redeemedList.setAdapter(redeemedAdapter);
        }
    }

    /**
     * Assigned only in onComplete, so it is null until the first response arrives.
     */
    private RedeemedAdapter redeemedAdapter;


    @Override
    public void onError(int errorId, String errorMessage, Object data) {
        // A failure logs a fixed text, and the list stays empty.
        Log.d("TAG", "Complete");
    }
}
