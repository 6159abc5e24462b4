package jallezo.ui.core.views;

import jallezo.ui.core.search.SearchEntryProvider;

/**
 * What the detail view reads of the search view: its entries, and through
 * them the query.
 */
public interface ISearchViewProvider {

	SearchEntryProvider getSearchEntryProvider();
}
