/*
 * Shows a vertical leaderboard list and an info popup. onCreateView logs the screen view, attaches
 * an adapter over an initially empty list and, if a connection is available, posts the leaderboard
 * request. onComplete then stores the popup text in shared preferences and appends the returned
 * rows. The info icon builds a dialog from that stored text, so the popup depends on an earlier
 * successful load, and the menu icon toggles the host activity's drawer.
 */
package com.zalnevan;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.adapter.LeaderboardAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.request.ReqLeaderBoardList;
import com.model.response.LeaderboardResult;
import com.model.response.RespLeaderBoard;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LeaderboardFragment extends Fragment implements View.OnClickListener, CallbackInterface {
    private View rootView;
    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    /**
     * Recreated empty in each onCreateView before the adapter is built, so rows fetched for a new
     * view start from an empty list rather than being added after earlier ones.
     */
    private List<LeaderboardResult> leaderboardResults;
    Dialog infoDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        Hashtable hashMimeza = new Hashtable();

        MimezaTracker.trackViewName(getActivity(), "Leaderboard", "", "", hashMimeza);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_leader_board);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size tells the RecyclerView that changes to its items do not alter its own
        // dimensions, so it can skip relaying out the list container.
        recyclerView.setHasFixedSize(true);

        leaderboardResults = new ArrayList<>();
        adapter = new LeaderboardAdapter(leaderboardResults, getActivity());
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        rootView.findViewById(R.id.iv__information).setOnClickListener(this);
        // Without a connection no request is sent and the list stays empty; only a long toast
        // reports it.
        if (CheckConnection.isConnection(getActivity())) {
            ReqLeaderBoardList request = new ReqLeaderBoardList(MethodFactory.LEADER_BOARD_LIST.getMethod());
            request.setMethodName("leaderboard");
            RestExecAsyncTask<RespLeaderBoard> execAsyncTask = new RestExecAsyncTask<RespLeaderBoard>(
                    getActivity(), this, URLFactory.LEADER_BOARD.getURL(),
                    Rest.MethodType.POST, request, RespLeaderBoard.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
            execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    @Override
    public void onComplete(Object responseObject) {
        Logger.log("response..." + responseObject.toString());

        if (responseObject instanceof RespLeaderBoard) {
            RespLeaderBoard response = (RespLeaderBoard) responseObject;
            if (response.getError().equalsIgnoreCase("false")) {
                // First entry carries the info popup text, second the leaderboard rows
                AppSharedPreference.getInstance(getActivity()).setPopupMessager(response.getResponse().get(0).getLeaderboardInfo());
                // Rows are appended to the list given to the adapter, and notifyDataSetChanged
                // then makes it redraw. The response must hold at least two entries, with the info
                // text at index 0 and the rows at index 1.
                leaderboardResults.addAll(response.getResponse().get(1).getLeaderboardResult());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(int tag, String error, Object requestObject) {
        Logger.log("onerror...." + tag);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            case R.id.iv__information:
                // Reads the text that onComplete saved; if no load has succeeded yet, it shows
                // whatever the preference already held.
                String popupMessage = AppSharedPreference.getInstance(getActivity()).getPopupMessage();
                infoDialog = new Dialog(getActivity());
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                infoDialog.setContentView(R.layout.cutom_dialog);
                CustomTypefaceTextView heading = (CustomTypefaceTextView) infoDialog.findViewById(R.id.tv_he_bold);
                heading.setVisibility(View.VISIBLE);
                heading.setText(R.string.app_name);
                CustomTypefaceTextView msg = (CustomTypefaceTextView) infoDialog.findViewById(R.id.tv_alert01);
                msg.setText(popupMessage);
                CustomTypefaceTextView okText = (CustomTypefaceTextView) infoDialog.findViewById(R.id.btnOk);
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });
                try {
                    // Showing is guarded by an activity check and by a catch that discards any
                    // exception, so a failed show leaves no dialog and no message.
                    if (getActivity() != null && infoDialog != null) {
                        infoDialog.show();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
