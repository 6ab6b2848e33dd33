/*
 * Caches the single text view of a search suggestion row on the row's tag so
 * SearchSuggestionsAdapter can reuse it.
 */
package com.adapter;

import com.views.CustomTypefaceTextView;

final class SuggestionViewHolder {
	CustomTypefaceTextView text;

	SuggestionViewHolder() {
	}
}
