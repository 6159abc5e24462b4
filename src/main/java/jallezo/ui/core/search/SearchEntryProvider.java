package jallezo.ui.core.search;

import java.util.List;

/** The entries found by a search, in index order. */
public class SearchEntryProvider {
	private final Query query;
	private final List<IndexEntry> entries;

	/**
	 * The list is kept as given, not copied. get throws for an index outside 0 to getSize() - 1.
	 */
	SearchEntryProvider(Query query, List<IndexEntry> entries) {
		this.query = query;
		this.entries = entries;
	}

	public IndexEntry get(int index) {
		return entries.get(index);
	}

	public int getSize() {
		return entries.size();
	}

	public Query getQuery() {
		return query;
	}
}
