package jallezo.ui.core.views;

import jallezo.ui.core.views.utils.HistoryEntry;

/**
 * The search view as the search history sees it.
 */
public interface ISearchView {

	void setHistoryEntry(HistoryEntry entry);
}
