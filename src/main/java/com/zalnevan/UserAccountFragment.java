/*
 * Hosts the account area: a toolbar set as the activity's action bar, a favourites badge, and a
 * ViewPager with Profile, Settings and Redeemed tabs bound to a TabLayout. The heart icon logs a
 * view event and opens FavouriteActivity, and the menu icon asks HomeActivity to toggle its
 * drawer. Activity results and permission results are passed on to the Profile tab, which the
 * adapter holds at index 0.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.TabsPagerAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.util.AppConfig;

import java.util.Hashtable;

public final class UserAccountFragment extends Fragment implements View.OnClickListener {

    private TabsPagerAdapter tabsAdapter;
    private View rootView;
    private TextView favCountView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_user_account, container, false);
        this.rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        this.rootView.findViewById(R.id.iv_heart_user_account).setOnClickListener(this);
        this.favCountView = ((TextView) this.rootView.findViewById(R.id.tv_fav_count_user_account));
        // The badge shows AppConfig.favouriteCount. onResume sets it again so a value changed while
        // another screen was in front shows on return.
        this.favCountView.setText(AppConfig.favouriteCount + "");
        // The host must be an AppCompatActivity; the cast below throws in any other activity.
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.detail_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ViewPager viewPager = (ViewPager) this.rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);

        // The adapter uses the activity's fragment manager, not this fragment's child manager, and
        // tab order follows the addFragment calls below.
        this.tabsAdapter = new TabsPagerAdapter(this.getActivity()
                .getSupportFragmentManager());
        // Profile must stay first: onActivityResult and onRequestPermissionsResult cast getItem(0)
        // to AccountFragment.
        this.tabsAdapter.addFragment(new AccountFragment(), "Profile");
        this.tabsAdapter.addFragment(new SettingsFragment(), "Settings");
        this.tabsAdapter.addFragment(new RedeemedFragment(), "Redeemed");
        viewPager.setAdapter(this.tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return this.rootView;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_heart_user_account:
                // An empty table is passed, so the tracked event carries no extra attributes.
                Hashtable<String, String> account = new Hashtable<String, String>();
                MimezaTracker.trackViewName(getActivity(), "AccountScreen", getActivity().getPackageName(), "Favorite", account);
                Intent intent = new Intent(this.getActivity(),
                        FavouriteActivity.class);
                intent.putExtra("From", "Account");
                startActivity(intent);
                return;
            // Requires HomeActivity as host; the cast fails in any other activity.
            case R.id.iv_menu_toolbar:

                ((HomeActivity) getActivity()).toggleDrawer();
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.favCountView.setText(AppConfig.favouriteCount + "");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to the Profile tab after the base
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
        ((AccountFragment) this.tabsAdapter.getItem(0)).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every permission result goes to the Profile tab, whatever its request code; the base method
     * is not called.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((AccountFragment) this.tabsAdapter.getItem(0)).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
