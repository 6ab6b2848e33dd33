/*
 * Shows a six-page swipeable tutorial with a row of six circle indicators, then moves on to the
 * login screen. onCreate builds one TutorialFragment per image, hands the list to a pager adapter
 * and attaches a page listener. That listener recolors the circles on each selection. Dragging
 * while the last page is shown starts LoginActivity and finishes this activity, so the tutorial
 * leaves the back stack.
 */
package com.talvarex;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.adapter.FragmentListPagerAdapter;
import com.zalnevan.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity {
	
	/**
	 * The views and the adapter are set in onCreate, and the page listener reads them, so it works
	 * only after onCreate has run.
	 */
	ViewPager pager;
	FragmentListPagerAdapter pagerAdapter;
	/**
	 * There is one indicator per page, and each background must be a GradientDrawable shape,
	 * because every recolor casts it to that type.
	 */
	TextView firstCircle, secondCircle, thirdCircle, fourthCircle,fifthCircle,sixthCircle;
	
	/**
	 * Each entry becomes one tutorial page, in this order. The count of six matches the six
	 * indicators and the six switch cases in onPageSelected, so adding a page means updating both.
	 */
	private final int[] pageImages = {
			R.drawable.tut1,
			R.drawable.tut8,
			R.drawable.tut3,
			R.drawable.tut4,
			R.drawable.tut5,
			R.drawable.tut6
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must supply the pager and the six circle views looked up below.
		setContentView(R.layout.activity_tutorial);
		
		pager = (ViewPager) findViewById(R.id.vp_tutorial);
		firstCircle = (TextView) findViewById(R.id.firstCircle);
		secondCircle = (TextView) findViewById(R.id.secondCirle);
		thirdCircle = (TextView) findViewById(R.id.thirdCircle);
		fourthCircle = (TextView) findViewById(R.id.fourthCircle);
		fifthCircle = (TextView) findViewById(R.id.fivethCircle);
		sixthCircle = (TextView) findViewById(R.id.sixthCircle);

		// Each fragment gets its image before it is added, so the list order equals the page order
		// of the pager.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		
		for (int res : pageImages) {
			TutorialFragment frag = new TutorialFragment();
			frag.setImageRes(res);
			fragmentList.add(frag);
		}
		
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
		pager.setAdapter(pagerAdapter);
		// The listener field is set when the activity object is constructed, before onCreate runs,
		// so it is not null here. The first circle is then colored by hand, because page 0 is
		// already current when the listener is attached.
		pager.addOnPageChangeListener(pageChangeListener);

        ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
	}

	/**
	 * Keeps the indicator row in step with the pager and turns a drag on the last page into the
	 * move to login.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		private boolean loginRequested=false;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			pagerAdapter.getCount();
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Each case paints the circle for the selected index header green and the other five
			// white; for example, selecting index 2 turns thirdCircle green. An index outside 0 to
			// 5 changes nothing.
			switch (position) {
            case 0:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                
				break;

            case 1:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));

                break;
            case 2:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                break;

            case 3:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));

                break;

            case 4:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));

                break;

            case 5:

                ((GradientDrawable)firstCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)secondCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)thirdCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fourthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)fifthCircle.getBackground()).setColor(getResources().getColor(R.color.c_white));
                ((GradientDrawable)sixthCircle.getBackground()).setColor(getResources().getColor(R.color.c_green_header));
                
                break;

			default:
				break;
			}


			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// With six pages this is 5, the index of the final page.
			int lastIndex = pagerAdapter.getCount() - 1;
			
			// dragging on the last page opens the login screen
			if(pager.getCurrentItem() ==  lastIndex && state == ViewPager.SCROLL_STATE_DRAGGING) {
				
				loginRequested=true;
				
				Intent intent=new Intent(TutorialActivity.this, LoginActivity.class);
				startActivity(intent);
				// The test also fires when the user drags back toward earlier pages, because only
				// the current item and the dragging state are checked.
				finish();
				
			} else {
				
				loginRequested=false;
				
			}
		}
	};
	
}
