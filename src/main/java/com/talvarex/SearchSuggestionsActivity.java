/*
 * Turns typing in a search box into server suggestions, with a one-second debounce. Each text
 * change clears the shown list and cancels any pending timer and request. If the device is online,
 * it then schedules a new suggestion request 1000 ms later on a Timer thread. Replies arrive in
 * onComplete, are appended to the list shared with the adapter, and are shown. The keyboard search
 * action opens SearchResultActivity for the typed text. openSearchResult opens it for a chosen
 * suggestion's keys, with a different "fromWhere" value that selects another search path there.
 */
package com.talvarex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.adapter.SearchSuggestionsAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.model.request.ReqSearchSuggestions;
import com.model.response.RespSearchSuggestions;
import com.model.response.ResultSearchSuggestion;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.views.CustomTypefaceEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSuggestionsActivity extends Activity implements
		OnClickListener, CallbackInterface {
	CustomTypefaceEditText searchInput;
	private ImageView clearButton;
	private ImageView backButton;
	private ListView suggestionList;
	/**
	 * This list is the adapter's backing data. It is changed only in place, followed by
	 * notifyDataSetChanged, so the adapter keeps seeing the same list.
	 */
	ArrayList<ResultSearchSuggestion> suggestions;
	SearchSuggestionsAdapter adapter;
	/**
	 * Holds the timer for the one pending request, and is null when nothing is pending.
	 */
	Timer timer;
	// The last suggestion request sent; a change of the text cancels it, so its reply is dropped.
	volatile AsyncTask<Object, Void, Object> suggestionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_suggestions);

		searchInput = (CustomTypefaceEditText) findViewById(R.id.cte_search);
		clearButton = (ImageView) findViewById(R.id.iv_cross);
		backButton = (ImageView) findViewById(R.id.iv_back);
		suggestionList = (ListView) findViewById(R.id.lv_suggestions);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// adapter to display all searched suggestions

		suggestions = new ArrayList<ResultSearchSuggestion>();
		adapter = new SearchSuggestionsAdapter(this, suggestions);
		suggestionList.setAdapter(adapter);

		// on Search

		searchInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {

				System.out.println("Text [" + text + "] - Start [" + start
						+ "] - Before [" + lengthBefore + "] - Count ["
						+ lengthAfter + "]");

				// if user searches something with at least one character

				if (searchInput.getText().toString().trim().length() > 0) {

					// The list is cleared before the new request is scheduled, so it never mixes
					// suggestions for the old and new text.
					suggestions.clear();
					adapter.notifyDataSetChanged();
					if (suggestionTask != null) {
						suggestionTask.cancel(false);
					}

					// cancel the pending search

					if (timer != null) {
						// Cancelling the pending timer means only a pause of 1000 ms sends a
						// request. For example, typing "shoe" with 300 ms between keys sends one
						// request for "shoe" 1000 ms after the "e". A request already sent was
						// cancelled above, so its reply is not appended.
						timer.cancel();
						timer = null;
					}

					// Connectivity is checked when the text changes, not when the timer fires a
					// second later.
					if (CheckConnection.isConnection(getApplicationContext())) {

						// This snapshot of the untrimmed text is what gets sent. For example, "
						// shoe" is sent with its leading spaces, even if the box changes before
						// the timer fires.
						final String searchText = text.toString();

						// request the suggestions one second after the last change
						timer = new Timer();
						// TimerTask.run executes on the Timer's own thread, not the UI thread.
						// suggestionTask is written there and read on the UI thread, which is why
						// it is volatile.
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								ReqSearchSuggestions request = new ReqSearchSuggestions(
										MethodFactory.SEARCH_SUGGESTION
												.getMethod());
								request.setUserId(AppSharedPreference
										.getInstance(
												SearchSuggestionsActivity.this)
										.getUSER_ID());
								request.setMethodName(MethodFactory.SEARCH_SUGGESTION
										.getMethod());
								request.setKey(searchText);
								suggestionTask = new RestExecAsyncTask<Object>(
										SearchSuggestionsActivity.this,
										SearchSuggestionsActivity.this,
										URLFactory.SEARCH_SUGGESTION.getURL(),
										MethodType.POST,
										request,
										RespSearchSuggestions.class,
										false,
										getString(R.string.app_name),
										getString(R.string.please_wait), false)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);								
							}
						}, 1000);
						
					} else {
						// When offline, a toast appears on every keystroke and the list stays
						// empty, since it was already cleared above.
						Toast.makeText(getApplicationContext(),
								R.string.connection_error, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// Emptying the box, including through the cross button, stops both the
					// scheduled request and any request already sent, then clears the list.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (suggestionTask != null) {
						suggestionTask.cancel(false);
					}
					suggestions.clear();
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// listener to interpret keyboard

		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// search action of the keyboard starts the search
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Logger.log("Search through keyboard");
					if (!searchInput.getText().toString().trim().equals("")) {

						// search text [ Search button clicked ]

						String searchText = searchInput.getText().toString()
								.trim();

						// tracking the search

						Hashtable<String, Object> attributes = new Hashtable<String, Object>();
						MimezaTracker.trackViewName(
								SearchSuggestionsActivity.this,
								"Search from search button", "", "Search_"
										+ searchText, attributes);

						// redirecting to activity to show search results

						Intent intent = new Intent(
								SearchSuggestionsActivity.this,
								SearchResultActivity.class);
						// The trimmed text is the only real key. With "fromWhere" set to
						// "search_button", SearchResultActivity takes its default path and
						// searches on "key" alone.
						intent.putExtra("key", searchText);
						
						// passing value by default blank, as key1, key2 etc are null
						
						intent.putExtra("key1", "");
						intent.putExtra("key2", "");
						intent.putExtra("key3", "");
						intent.putExtra("type", "");
						intent.putExtra("type_result", "");
						intent.putExtra("fromWhere", "search_button");
						startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_cross:
			// Setting empty text fires onTextChanged, whose empty branch cancels pending work and
			// clears the list.
			searchInput.setText("");
			break;
		}
	}

	@Override
	public void onComplete(Object result) {
		Logger.log("response" + result.toString());
		if (result instanceof RespSearchSuggestions) {
			RespSearchSuggestions response = (RespSearchSuggestions) result;
			// Only an error flag of "false" adds suggestions. They are appended to the list that
			// was emptied at the last text change.
			if (response.getError().equalsIgnoreCase("false")) {
				suggestions.addAll(response.getResponse());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Errors are ignored, so the list stays empty until the next text change.
	 */
	@Override
	public void onError(int errorCode, String message, Object object) {
		
	}

	/*
	 * OPENS THE SEARCH RESULTS FOR THE SELECTED SUGGESTION
	 */

	public final void openSearchResult(ResultSearchSuggestion resultSearchSuggestion) {

		// tracking the search

		Hashtable<String, Object> attributes = new Hashtable<String, Object>();
		// The tracked label joins the suggestion's three keys with single spaces after the
		// "Search_" prefix.
		MimezaTracker.trackViewName(this,
				"Search from suggestions", "", "Search_"
						+ resultSearchSuggestion.getKey1() + " "
						+ resultSearchSuggestion.getKey2() + " "
						+ resultSearchSuggestion.getKey3(), attributes);

		Intent intent = new Intent(SearchSuggestionsActivity.this,
				SearchResultActivity.class);
		// With "suggestions" as "fromWhere", SearchResultActivity searches on key1 to key3 and the
		// type, and picks its tab from "type_result"; "key" travels along unchanged.
		intent.putExtra("key", searchInput.getText().toString().trim());
		intent.putExtra("key1", resultSearchSuggestion.getKey1());
		intent.putExtra("key2", resultSearchSuggestion.getKey2());
		intent.putExtra("key3", resultSearchSuggestion.getKey3());
		intent.putExtra("type", resultSearchSuggestion.getType());
		intent.putExtra("type_result", resultSearchSuggestion.getResultType());
		intent.putExtra("fromWhere", "suggestions");
		startActivity(intent);
	}
}
