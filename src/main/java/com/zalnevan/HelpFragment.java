/*
 * Help screen with a toolbar holding a menu button and a favourites button, the favourite count,
 * and three tabs (FAQs, Features, About Us) in a ViewPager linked to a TabLayout.
 * HelpPageChangeListener shows the email row only on the About Us page. A single onClick handles
 * the menu, heart and email row by view id.
 */
package com.zalnevan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.TabsPagerAdapter;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;

public final class HelpFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Package-visible so that HelpPageChangeListener can show or hide it as pages change.
     */
    LinearLayout emailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(HelpFragment.this);
        rootView.findViewById(R.id.iv_heart).setOnClickListener(HelpFragment.this);//open another activity
        ((TextView) rootView.findViewById(R.id.tv_fav_count_help)).setText("" + com.util.AppConfig.favouriteCount);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.detail_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.ll_email);
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        // Tab order matters: the page listener keys on position 2, which is About Us here.
        adapter.addFragment(new FaqFragment(), "FAQs");
        adapter.addFragment(new FeaturesFragment(), "Features");
        adapter.addFragment(new AboutFragment(), "About Us");


        // With a limit of 3 and only three pages, every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // The listener only fires on later page changes, so the email row starts with whatever
        // visibility the layout gives it.
        viewPager.setOnPageChangeListener(new HelpPageChangeListener(HelpFragment.this));
        emailLayout.setOnClickListener(HelpFragment.this);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            case R.id.iv_heart:
                startActivity(new Intent(getActivity(), FavouriteActivity.class));
                break;
            case R.id.ll_email:
                try {
                    // Sends ACTION_SENDTO with a mailto URI; if no app can handle it,
                    // startActivity throws and the catch shows a toast.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + getActivity().getString(R.string.query_email))); // only email apps should handle this
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Supported Application not found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
