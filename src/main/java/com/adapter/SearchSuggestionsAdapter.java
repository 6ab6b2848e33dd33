/*
 * Supplies search suggestion rows to a list view; each row shows a suggestion's three keys joined
 * by single spaces. getView reuses recycled rows through a SuggestionViewHolder kept in the view's
 * tag. A tap on a row hands that suggestion to the SearchSuggestionsActivity, which the adapter's
 * context must be. Item ids are just positions.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvarex.R;
import com.talvarex.SearchSuggestionsActivity;
import com.model.response.ResultSearchSuggestion;
import com.views.CustomTypefaceTextView;

import java.util.List;

/**
 * An adapter to set search suggestions.
 */
public final class SearchSuggestionsAdapter extends BaseAdapter {

	private List<ResultSearchSuggestion> suggestions;
	private LayoutInflater inflater;
	Context context;

	/**
	 * Instantiates a new search suggestions adapter.
	 * 
	 * @param context
	 *            Activity context.
	 * @param suggestions
	 *            a list of suggestions.
	 */
	public SearchSuggestionsAdapter(Context context,
			List<ResultSearchSuggestion> suggestions) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.suggestions = suggestions;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the suggestion when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_search_suggestions,
					parent, false);
			holder = new SuggestionViewHolder();
			holder.text = (CustomTypefaceTextView) convertView
					.findViewById(R.id.ctv_suggestions);
			convertView.setTag(holder);

		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}

		final ResultSearchSuggestion suggestion = suggestions.get(position);
		// Keys are joined with one space between each. Keys "red", "shoe" and "size" give "red
		// shoe size", and a null key is appended as the text "null".
		StringBuilder builder = new StringBuilder();
		builder.append(suggestion.getKey1()).append(" ");
		builder.append(suggestion.getKey2()).append(" ");
		builder.append(suggestion.getKey3());
		holder.text.setText(builder.toString());

		// The listener is replaced on every call, so a recycled row opens the suggestion it now
		// shows, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SearchSuggestionsActivity) context).openSearchResult(suggestion);
			}
		});
		return convertView;
	}

}
