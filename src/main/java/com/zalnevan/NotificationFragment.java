/*
 * Lists the user's notifications and shows the favourites count in the toolbar. onCreateView wires
 * the menu and heart icons, fills in the count and, when online, posts a notifications request for
 * the stored user id. onComplete builds a fresh adapter from the returned list or shows a
 * no-notifications toast. The heart icon opens the favourites screen.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.NotificationAdapter;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.request.ReqNotificationList;
import com.model.response.RespNotificationList;
import com.model.response.ResultNotificationList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.util.List;

public class NotificationFragment extends Fragment implements View.OnClickListener, CallbackInterface {
    private View rootView;
    private ListView notificationListView;

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heart_notification).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tv_fav_count_notification)).setText("" + AppConfig.favouriteCount);

        if (CheckConnection.isConnection(getActivity())) {
            // The request is built with a literal method name rather than a MethodFactory entry as
            // the other screens do.
            ReqNotificationList request = new ReqNotificationList("notifications");
            request.setUserID(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
            RestExecAsyncTask<RespNotificationList> execAsyncTask = new RestExecAsyncTask<RespNotificationList>(
                    getActivity(), this, URLFactory.NOTIFICATION_LIST.getURL(),
                    Rest.MethodType.POST, request, RespNotificationList.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
            execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @Override
    public void onError(int tag, String error, Object requestObject) {
        Log.d("TAG", "Error");
    }

    @Override
    public void onComplete(Object responseObject) {
        Log.d("TAG", "Complete");
        // The cast is unconditional because this fragment issues only one request type.
        RespNotificationList response = (RespNotificationList) responseObject;
        // A null list, not an empty one, triggers the toast; an empty list still sets an adapter
        // with no rows.
        if (response.notification.notificationList != null) {
            List<ResultNotificationList> notificationList = response.notification.notificationList;
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationList);
            // The ListView is looked up here, when a response arrives, rather than in
            // onCreateView.
            notificationListView = (ListView) rootView.findViewById(R.id.lv_notifications);
            notificationListView.setAdapter(adapter);
        } else
            Toast.makeText(getActivity(), R.string.nonotifiction, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            case R.id.iv_heart_notification:
                // Opens favourites as a separate activity on top of this one.
                Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                startActivity(intent);
                break;
        }
    }

}
