/*
 * Shows the about screen and routes taps on its links to other screens. onCreateView inflates the
 * layout and registers the fragment as the single click listener for six views. onClick then
 * chooses a target by view id: five ids open a web address through an ACTION_VIEW intent, and the
 * FAQ id opens FaqActivity inside the app.
 */
package com.zalnevan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talvarex.FaqActivity;
import com.talvarex.R;

public final class AboutFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	
	/**
	 * Only delegates to the superclass, with no state to restore.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);
		
		rootView.findViewById(R.id.iv_fb).setOnClickListener(this);
		rootView.findViewById(R.id.iv_twitter).setOnClickListener(this);
		rootView.findViewById(R.id.iv_anglelist).setOnClickListener(this);
		rootView.findViewById(R.id.iv_linedin).setOnClickListener(this);
		rootView.findViewById(R.id.tv_website).setOnClickListener(this);
		rootView.findViewById(R.id.tv_faq).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Ids that have no case do nothing.
		switch (v.getId()) {
		//fb
		case R.id.iv_fb :
			String facebookUrl = "https://www.facebook.com/examplecompany";
		    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		    facebookIntent.setData(Uri.parse(facebookUrl));
		    // startActivity throws when no installed app can handle the view intent. The catch
		    // turns that into a toast instead of a crash, and the same guard is repeated for each
		    // external link.
		    try {
		        startActivity(facebookIntent);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//twitter
		case R.id.iv_twitter :
			String twitterUrl = "https://twitter.com/examplecompany";
		    Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
		    twitterIntent.setData(Uri.parse(twitterUrl));
		    try {
		        startActivity(twitterIntent);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//anglelist
		case R.id.iv_anglelist :
			String angelListUrl = "https://angel.co/examplecompany";
		    Intent angelListIntent = new Intent(Intent.ACTION_VIEW);
		    angelListIntent.setData(Uri.parse(angelListUrl));
		    try {
		        startActivity(angelListIntent);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//linkedin
		case R.id.iv_linedin :
			String linkedInUrl = "https://www.linkedin.com/company/examplecompany";
		    Intent linkedInIntent = new Intent(Intent.ACTION_VIEW);
		    linkedInIntent.setData(Uri.parse(linkedInUrl));
		    try {
		        startActivity(linkedInIntent);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//url
		case R.id.tv_website :
			String websiteUrl = "http://www.company.example/";
		    Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
		    websiteIntent.setData(Uri.parse(websiteUrl));
		    try {
		        startActivity(websiteIntent);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//faq
		case R.id.tv_faq :
			// This intent names its target class directly, so it has no try and no toast fallback,
			// unlike the web links.
			startActivity(new Intent(getActivity(), FaqActivity.class));
			break;
		}
	}
}
