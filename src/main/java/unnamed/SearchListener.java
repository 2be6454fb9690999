/*
 * Callbacks ActionBarLayout uses to report search bar opening, closing, typing, suggestion
 * requests, suggestion taps and submissions.
 */
package unnamed;

public interface SearchListener {
	public void onSearchOpened();
	public void onSearchClosed();
	public void onSearchTextChanged(String text);
	public void onSuggestionClick(String suggestion);
	public void onSuggestionQuery(String suggestion);
	public void onSearchSubmit(String suggestion);
}
