package jallezo.ui.core.search;

import org.apache.lucene.document.Document;

/** An entry of the index found by a search. */
public class IndexEntry {
	private final Language language;
	private final Document doc;

	IndexEntry(Language language, Document doc) {
		this.language = language;
		this.doc = doc;
	}

	public Language getLanguage() {
		return language;
	}

	public String getId() {
		return doc.get("ID"); //$NON-NLS-1$
	}

	public String getText() {
		return doc.get("TITLE"); //$NON-NLS-1$
	}

	public String getFullText() {
		return doc.get("FULL_TEXT"); //$NON-NLS-1$
	}
}
