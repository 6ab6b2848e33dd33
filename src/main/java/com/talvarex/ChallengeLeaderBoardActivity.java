/*
 * Shows the ranked leaderboard for one challenge. onCreate reads the challenge id and activity
 * type from the launching Intent and, when a connection exists, posts a request whose result
 * arrives in onComplete, which numbers the entries and appends them to leaderBoardList. The
 * adapter is built on that same list, and the search field filters it in memory, swapping a
 * filtered list into the adapter while text is present and restoring the full list when the text
 * is cleared.
 */
package com.talvarex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChallengeLeaderBoardAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.model.request.ReqLeaderBoardChallenge;
import com.model.response.RespLeaderBoardChallenge;
import com.model.response.ResultLeaderBaordChallenge;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.views.CustomTypefaceEditText;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChallengeLeaderBoardActivity extends Activity implements View.OnClickListener, CallbackInterface
{
	 private RecyclerView recyclerView;
	 private CustomTypefaceTextView noChallengeView;
	 private String challengeId ;
	 private String activityType;
	 ChallengeLeaderBoardAdapter adapter;
	 TextView titleView;
	/**
	 * Full ranked result set; the adapter is built with it and every search result is derived from
	 * it.
	 */
	ArrayList<ResultLeaderBaordChallenge> leaderBoardList;
	private ImageView backButton;
	CustomTypefaceEditText searchEditText;
	ImageView searchButton;
	/**
	 * Last text seen by the watcher; null until the user first types.
	 */
	CharSequence searchText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records a screen view with the tracking library before the rest of setup.
		MimezaTracker.trackViewName(this, "Leader Board of challenge", "", "", new Hashtable<String, String>());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenges_leaderboard);
		initViews();
		challengeId = getIntent().getStringExtra("Challenge_id");
		activityType = getIntent().getStringExtra("Activity_type");
		// This second initViews call is the one whose adapter receives activityType, which was
		// still null in the first; it replaces the list, adapter and view fields, so results must
		// be added only after it.
		initViews();
		// With no connection a toast is shown and the list stays empty.
		if(CheckConnection.isConnection(ChallengeLeaderBoardActivity.this)){
			ReqLeaderBoardChallenge reqLeaderBoardChallenge = new ReqLeaderBoardChallenge(MethodFactory.LEADER_BOARD_CHALLENGES.getMethod());
			reqLeaderBoardChallenge.setMethodName(MethodFactory.LEADER_BOARD_CHALLENGES.getMethod());
			reqLeaderBoardChallenge.setChallenge_id(challengeId);
			// Runs on the thread pool executor, so the request runs in parallel with other
			// AsyncTasks; this activity is passed as the callback that receives onComplete.
			new RestExecAsyncTask<>(this, ChallengeLeaderBoardActivity.this, URLFactory.LEADER_BOARD_CHALLENGES.getURL(), MethodType.POST, reqLeaderBoardChallenge, RespLeaderBoardChallenge.class, false, getString(R.string.app_name), getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		else {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}
	
	private void initViews() 
	{
		
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		 titleView = (TextView)findViewById(R.id.tv_title_toolbar);
		
		searchButton = (ImageView)findViewById(R.id.iv_search);
		
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening search hides the title and the search button and shows the edit field in
				// their place.
				titleView.setVisibility(View.GONE);
				searchEditText.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
			}
		});
		 searchEditText = (CustomTypefaceEditText)findViewById(R.id.cte_search);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchText =s;
				if(!searchText.toString().equalsIgnoreCase("")){
					List<ResultLeaderBaordChallenge> searchList = new ArrayList<ResultLeaderBaordChallenge>();
					
					for(ResultLeaderBaordChallenge challenge : leaderBoardList){
						// A name matches if it contains the query as typed or its lower-cased form
						// does, so a lower-case query ignores name case: query "an" matches "Anna"
						// through the second test, while "AN" matches neither.
						if(challenge.getName().contains(searchText)){
							searchList.add(challenge);
						}
						else if(challenge.getName().toLowerCase().contains(searchText)){
							searchList.add(challenge);
						}
					}
					// The adapter is given a new filtered list; leaderBoardList itself is left
					// unchanged.
					adapter.setChallenges(searchList);
					adapter.notifyDataSetChanged();
				}else{
					adapter.setChallenges(leaderBoardList);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// searchText is null if the user never typed; the full list is then restored.
		    	if(searchText != null && !searchText.toString().equalsIgnoreCase("")){
					List<ResultLeaderBaordChallenge> searchList = new ArrayList<ResultLeaderBaordChallenge>();
					
					for(ResultLeaderBaordChallenge challenge : leaderBoardList){
						if(challenge.getName().contains(searchText)){
							searchList.add(challenge);
						}
						else if(challenge.getName().toLowerCase().contains(searchText)){
							searchList.add(challenge);
						}
					}
					adapter.setChallenges(searchList);
					adapter.notifyDataSetChanged();
				}else{
					adapter.setChallenges(leaderBoardList);
					adapter.notifyDataSetChanged();
				}
		        // Returning false leaves the action unconsumed, so the default editor handling
		        // still runs.
		        return false;
		    }
		});
		
		 recyclerView = (RecyclerView) findViewById(R.id.lv_leader_board);
		 LinearLayoutManager layoutManager = new LinearLayoutManager(this);
         layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         recyclerView.setLayoutManager(layoutManager);
         recyclerView.setHasFixedSize(true);
         leaderBoardList = new ArrayList<ResultLeaderBaordChallenge>();
 		 // The adapter is built around leaderBoardList, which onComplete fills in place before
 		 // calling notifyDataSetChanged.
 		 adapter = new ChallengeLeaderBoardAdapter(leaderBoardList, ChallengeLeaderBoardActivity.this,activityType);
 		 recyclerView.setAdapter(adapter);
 		 noChallengeView = (CustomTypefaceTextView)findViewById(R.id.ctv_no_challenge);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
		break;
		}
		
	}
	@Override
	public void onComplete(Object response) 
	{
		Logger.log("response---"+response.toString());
		if(response instanceof RespLeaderBoardChallenge)
		{
			RespLeaderBoardChallenge leaderBoardResponse = (RespLeaderBoardChallenge) response;
			// Success is signalled by the string "false" in the error field; any other value shows
			// the empty-state view.
			if(leaderBoardResponse.getError().equalsIgnoreCase("false")){
				noChallengeView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				ArrayList<ResultLeaderBaordChallenge> newEntries = new ArrayList<ResultLeaderBaordChallenge>();
				newEntries.addAll(leaderBoardResponse.getResponse());
				for(int i = 0; i< newEntries.size(); i++){
					ResultLeaderBaordChallenge entry = newEntries.get(i);
					// Ranks are 1-based and follow the response order, e.g. the third entry gets
					// rank 3.
					entry.setRank(i+1);
					// Entries are appended, not replaced, so a second response adds rows after the
					// existing ones.
					leaderBoardList.add(entry);
				}
				adapter.notifyDataSetChanged();
				
			}else{
				noChallengeView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onError(int errorCode, String mMessage, Object object) {
		
	}

}
