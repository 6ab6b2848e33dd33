/*
 * Sets up two tabs, favourite coupons and favourite products, in a ViewPager tied to a TabLayout,
 * with the favourites count shown above them. refreshFavouriteCount reads the static
 * AppConfig.favouriteCount, so the label shows a new number only when the method is called after
 * that value changes.
 */
package com.talvarex;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.adapter.TabsPagerAdapter;
import com.util.AppConfig;
import com.zalnevan.FavRecommendedFragment;
import com.zalnevan.FavouriteFragment;

/**
 * The user's favourites: the favourite coupons and the favourite products in two tabs, under the
 * favourites count.
 */
public class FavouriteActivity extends AppCompatActivity {

    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        // Looked up before the count is first shown; refreshFavouriteCount relies on this field,
        // so calling it before onCreate would fail.
        countText = (TextView) findViewById(R.id.tv_fav_count);
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FavouriteFragment(), getString(R.string.tv_redem_sweat_sweet));
        adapter.addFragment(new FavRecommendedFragment(), getString(R.string.tv_recommended));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Shows the count as it stands when the screen opens.
        refreshFavouriteCount();
    }

    /** Shows AppConfig.favouriteCount, the favourites count the tabs keep up to date. */
    public final void refreshFavouriteCount() {
        countText.setText(getString(R.string.favourite_count, AppConfig.favouriteCount));
    }
}
