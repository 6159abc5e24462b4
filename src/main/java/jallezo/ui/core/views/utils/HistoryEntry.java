package jallezo.ui.core.views.utils;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;

/**
 * A search as the search history keeps it: its query and the languages shown.
 */
public class HistoryEntry {

	private final Query m_query;

	private final Language[] m_languages;

	/**
	 * Both are kept as given. The array is not copied, so the caller's later changes show here.
	 */
	public HistoryEntry(Query query, Language[] languages) {
		m_query = query;
		m_languages = languages;
	}

	public Query getQuery() {
		return m_query;
	}

	public Language[] getLanguages() {
		return m_languages;
	}
}
