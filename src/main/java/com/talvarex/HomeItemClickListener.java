/*
 * Forwards list item taps to the home activity, which shows the fragment for the tapped row.
 */
package com.talvarex;

import android.view.View;
import android.widget.AdapterView;

import com.logging.Logger;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
	
	private HomeActivity homeActivity;
	
	HomeItemClickListener(HomeActivity activity) {
		homeActivity=activity;
	}	

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
		Logger.log("on item click");
		// Row positions are shifted down by one, so row 1 opens fragment index 0.
		homeActivity.showFragment(position-1);
	}

}
