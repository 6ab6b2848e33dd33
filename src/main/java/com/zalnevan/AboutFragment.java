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

/**
 * About screen: the social and website entries open outside the app, and the FAQ opens in-app.
 */
public final class AboutFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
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
		// Ids not listed below fall through with no action.
		switch (v.getId()) {
		//fb
		case R.id.iv_fb :
			String url = "https://www.facebook.com/examplecompany";
		    // ACTION_VIEW with an http(s) URI lets the system pick a browser or a matching app.
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url));
		    // startActivity throws ActivityNotFoundException when no app handles the URI. Catching
		    // it here means the tap shows a toast instead of crashing.
		    try {
		        startActivity(i);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//twitter
		case R.id.iv_twitter :
			String url1 = "https://twitter.com/examplecompany";
		    Intent i1 = new Intent(Intent.ACTION_VIEW);
		    i1.setData(Uri.parse(url1));
		    try {
		        startActivity(i1);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//anglelist
		case R.id.iv_anglelist :
			String url2 = "https://angel.co/examplecompany";
		    Intent i2 = new Intent(Intent.ACTION_VIEW);
		    i2.setData(Uri.parse(url2));
		    try {
		        startActivity(i2);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//linkedin
		case R.id.iv_linedin :
			String url3 = "https://www.linkedin.com/company/examplecompany";
		    Intent i3 = new Intent(Intent.ACTION_VIEW);
		    i3.setData(Uri.parse(url3));
		    try {
		        startActivity(i3);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//url
		case R.id.tv_website :
			String url4 = "http://www.company.example/";
		    Intent i4 = new Intent(Intent.ACTION_VIEW);
		    i4.setData(Uri.parse(url4));
		    try {
		        startActivity(i4);
		    } catch(Exception e) {
		    	Toast.makeText(getActivity(), "Supported Application Not Found", Toast.LENGTH_LONG).show();
		    }
			break;
		//faq
		case R.id.tv_faq :
			// This is an explicit intent to an activity in this app, so no chooser is involved.
			startActivity(new Intent(getActivity(), FaqActivity.class));
			break;
		}
	}
}
