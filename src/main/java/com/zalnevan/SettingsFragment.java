/*
 * Shows and saves two user settings, distance unit and push notifications, kept in sync with a
 * server. onCreateView wires the click handlers and posts a showsettings request. Taps on the km,
 * mile or notification icon change the icons' selected state and post a savesettings request built
 * from that state. Both requests answer through onComplete, which tells them apart by response
 * type and passes the returned values to applySettings, the one place that sets the icons and
 * distanceUnit from server data. The icons' selected states are the working copy of the settings,
 * and saveSettings reads them, so they must be set before it is called.
 */
package com.zalnevan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimeza.afflepushtracker.NotificationConfigurator;
import com.talvarex.R;
import com.model.request.ReqConnectSettings;
import com.model.request.ReqGetSettings;
import com.model.response.RespConnectSettings;
import com.model.response.RespGetSettings;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

/**
 * Serves as the callback for both REST tasks, so onComplete and onError receive the replies to
 * every request this fragment sends.
 */
public final class SettingsFragment extends Fragment implements View.OnClickListener,
        CallbackInterface {
    private View rootView;
    private ImageView kmSelector, mileSelector, notificationSelector;
    private RelativeLayout distanceSelector;
    /**
     * Distance unit code sent to the server. "0" is kilometres and "1" is miles. It follows the
     * loaded settings and the unit icons.
     */
    private String distanceUnit = "0";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        this.notificationSelector = (ImageView) this.rootView.findViewById(R.id.iv_notification_selector);
        this.distanceSelector = ((RelativeLayout) this.rootView.findViewById(R.id.rl_distance_selector));
        this.kmSelector = ((ImageView) this.rootView.findViewById(R.id.iv_km_selector));
        this.mileSelector = ((ImageView) this.rootView.findViewById(R.id.iv_mile_selector));
        this.kmSelector.setOnClickListener(this);
        this.mileSelector.setOnClickListener(this);
        this.notificationSelector.setOnClickListener(this);
        this.distanceSelector.setOnClickListener(this);
        // Reloads the settings each time the view is created; until the reply arrives,
        // distanceUnit keeps its last value, "0" on a new instance.
        ReqGetSettings request = new ReqGetSettings(MethodFactory.GET_SETTINGS.getMethod());
        AppSharedPreference.getInstance(getActivity());
        request.setUser_id(AppSharedPreference.getUSER_ID());
        request.setMethodName("showsettings");
        // Runs on the thread-pool executor instead of the default serial one, so it does not wait
        // behind other AsyncTasks.
        new RestExecAsyncTask(getActivity(), this,
                URLFactory.GET_SETTINGS.getURL(),
                Rest.MethodType.POST, request,
                RespGetSettings.class, false, getString(R.string.app_name),
                getString(R.string.please_wait), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        return this.rootView;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_distance_selector:
                break;
            case R.id.iv_km_selector:
                // Selection state and distanceUnit are both set before saveSettings, which reads
                // them to build the request.
                this.kmSelector.setSelected(true);
                this.mileSelector.setSelected(false);
                this.distanceUnit = "0";
                saveSettings();
                break;
            case R.id.iv_mile_selector:
                this.distanceUnit = "1";
                this.kmSelector.setSelected(false);
                this.mileSelector.setSelected(true);
                saveSettings();
                break;
            case R.id.iv_notification_selector:
                // The notification flag is stored only as this view's selected state. The flip
                // happens first, so the NotificationConfigurator calls below and saveSettings both see the new value.
                this.notificationSelector.setSelected(!this.notificationSelector.isSelected());
                if (this.notificationSelector.isSelected()) {
                    NotificationConfigurator.getInstance(getActivity());
                    NotificationConfigurator.setEnablePushNotification(true);
                } else {
                    NotificationConfigurator.getInstance(this.getActivity());
                    NotificationConfigurator.setEnablePushNotification(false);
                }
                saveSettings();
                return;
        }
    }

    @Override
    public final void onComplete(Object response) {
        Log.d("TAG", "Complete");
        // A RespGetSettings reply carries one settings object, whose values are applied as they
        // come, with no error check.
        if ((response instanceof RespGetSettings)) {
            RespGetSettings settingsResponse = (RespGetSettings) response;
            applySettings(settingsResponse.getResponse().getDistanceUnit(), settingsResponse.getResponse().getNotification());
        }
        if ((response instanceof RespConnectSettings)) {
            RespConnectSettings connectResponse = (RespConnectSettings) response;
            // Only an error field equal to "false", in any case, changes anything here; other
            // values leave the screen as it is, and get(0) needs at least one entry.
            if (connectResponse.getError().equalsIgnoreCase("false")) {
                // Code "0" stores the km label as the preferred unit; any other code, "1" or
                // otherwise, stores the miles label.
                if (connectResponse.getResponse().get(0).getDistanceUnit().equalsIgnoreCase("0")) {
                    AppSharedPreference.getInstance(getActivity())
                            .setDistanceUnitPrefrence(getActivity()
                                    .getResources().getString(R.string.tv_km));
                } else {
                    AppSharedPreference.getInstance(getActivity())
                            .setDistanceUnitPrefrence(getActivity()
                                    .getResources().getString(R.string.tv_miles));
                }
                applySettings(connectResponse.getResponse().get(0).getDistanceUnit(),
                        connectResponse.getResponse().get(0).getNotification());

                return;
            }
        }
    }

    @Override
    public final void onError(int errorCode, String message, Object data) {

        // Only logs, so after a failed save the icons keep the state the user tapped, and screen
        // and server can differ until the next load.
        Log.d("TAG", "Error");
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Sends the whole current state each time, e.g. unit "1" with notification "0" after choosing
     * miles while notifications are off, so a single tap posts both values.
     */
    private void saveSettings() {
        ReqConnectSettings request = new ReqConnectSettings(MethodFactory.SET_SETTINGS.getMethod());
        AppSharedPreference.getInstance(getActivity());
        request.setUser_id(AppSharedPreference.getUSER_ID());
        request.setMethodName("savesettings");
        request.setDevice_type(AppConfig.platform);
        if (this.notificationSelector.isSelected()) {
            request.setNotification("1");
        } else {
            request.setNotification("0");
        }
        // distanceUnit, not the icons, supplies the unit; onClick and applySettings keep the two
        // matching.
        request.setDistance_unit(this.distanceUnit);
        new RestExecAsyncTask(getActivity(), this,
                URLFactory.SET_SETTINGS.getURL(),
                Rest.MethodType.POST, request,
                RespConnectSettings.class, false, getString(R.string.app_name),
                getString(R.string.please_wait), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Any unit other than "0" selects miles and any notification other than "0" selects the
     * notification icon; both arguments must be non-null, since equalsIgnoreCase is called on
     * them.
     */
    private void applySettings(String unit, String notification) {
        distanceUnit = unit;
        if (unit.equalsIgnoreCase("0")) {
            kmSelector.setSelected(true);
            mileSelector.setSelected(false);
        } else {
            mileSelector.setSelected(true);
            kmSelector.setSelected(false);
        }
        if (notification.equalsIgnoreCase("0")) {
            notificationSelector.setSelected(false);
            return;
        }
        notificationSelector.setSelected(true);
    }
}
