/*
 * Turns a Query and a set of languages into a Lucene BooleanQuery, runs it on the shared searcher
 * and wraps the hits, in index order, as IndexEntry objects in a SearchEntryProvider. Each
 * non-empty query option becomes a clause on the field it names. Parse and index failures become a
 * SearchException carrying a message key.
 */
package jallezo.ui.core.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.StoredFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;

import de.jallezo.lucene.LuceneFactory;

/** Runs searches over the Lucene index. */
public class EntryProviderFactory {
	private static final EntryProviderFactory INSTANCE = new EntryProviderFactory();
	private final StandardAnalyzer analyzer = new StandardAnalyzer();

	public static EntryProviderFactory getInstance() {
		return INSTANCE;
	}

	public SearchEntryProvider getSearchEntryProvider(Language[] languages, Query query) throws SearchException {
		List<IndexEntry> entries = new ArrayList<>();
		// With no query or no languages the result is an empty provider, and the index is not
		// touched.
		if (query == null || languages == null || languages.length == 0)
			return new SearchEntryProvider(query, entries);
		// The match-all filter gives the query a positive clause, so a search made only of
		// exclusions still matches the documents not excluded.
		BooleanQuery.Builder q = new BooleanQuery.Builder().add(new MatchAllDocsQuery(), Occur.FILTER);
		BooleanQuery.Builder langs = new BooleanQuery.Builder();
		for (Language l : languages)
			langs.add(new TermQuery(new Term("LANGUAGE", l.getCode())), Occur.SHOULD); //$NON-NLS-1$
		// The language terms are SHOULD clauses inside their own filter, so a document must carry
		// at least one of the codes.
		q.add(langs.build(), Occur.FILTER);
		try {
			for (Map.Entry<String, String> o : query.getQueryOptions().entrySet())
				if (o.getValue() != null && !o.getValue().isEmpty())
					add(q, o.getKey(), o.getValue());
			IndexSearcher searcher = LuceneFactory.getInstance().getSearcher();
			StoredFields fields = searcher.storedFields();
			// Asks for all documents at most. The count is at least one because Lucene refuses a
			// count of zero, which maxDoc gives on an empty index.
			int n = Math.max(1, searcher.getIndexReader().maxDoc());
			for (ScoreDoc sd : searcher.search(q.build(), n, Sort.INDEXORDER).scoreDocs) {
				Document doc = fields.document(sd.doc);
				// Pairs the hit with the first requested Language whose code equals the hit's
				// stored LANGUAGE.
				for (Language l : languages)
					if (l.getCode().equals(doc.get("LANGUAGE"))) { //$NON-NLS-1$
						entries.add(new IndexEntry(l, doc));
						break;
					}
			}
		} catch (ParseException e) {
			throw new SearchException("SearchException.query", e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new SearchException("SearchException.index", e); //$NON-NLS-1$
		}
		return new SearchEntryProvider(query, entries);
	}

	private void add(BooleanQuery.Builder q, String field, String value) throws ParseException {
		if ("ID".equals(field)) { //$NON-NLS-1$
			boolean not = value.startsWith("!"); //$NON-NLS-1$
			// The value is matched as one exact term without analysis. Example: "!17" excludes ID
			// 17, while "17" requires it.
			q.add(new TermQuery(new Term(field, not ? value.substring(1) : value)), not ? Occur.MUST_NOT : Occur.MUST);
			return;
		}
		QueryParser parser = new QueryParser(field, analyzer);
		// In TYPE the words are alternatives, so any listed type matches; in every other field all
		// words must occur.
		parser.setDefaultOperator("TYPE".equals(field) ? QueryParser.OR_OPERATOR : QueryParser.AND_OPERATOR); //$NON-NLS-1$
		org.apache.lucene.search.Query parsed = parser.parse(value);
		// Example: "-foo -bar" parses to a query of only prohibited clauses, which matches nothing
		// on its own. Each clause is therefore lifted to an exclusion on the outer query instead.
		if (parsed instanceof BooleanQuery b && b.clauses().stream().allMatch(BooleanClause::isProhibited))
			b.clauses().forEach(c -> q.add(c.query(), Occur.MUST_NOT));
		else
			q.add(parsed, Occur.MUST);
	}
}
