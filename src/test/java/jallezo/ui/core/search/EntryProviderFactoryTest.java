/*
 * Builds a temporary Lucene index from a TSV file, points the shared LuceneFactory at it, and
 * checks which entry ids EntryProviderFactory returns for combinations of query options and
 * languages. Every lookup goes through ids, which turns name/value pairs into a Query and walks
 * the provider by index. Tests that switch index restore the shared path in finally, and
 * restorePath puts back the path held before the class ran, so later classes see the original
 * index.
 */
package jallezo.ui.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jallezo.ui.core.views.MultiLanguageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.jallezo.lucene.LuceneFactory;

public class EntryProviderFactoryTest {
	private static final Language IT = MultiLanguageView.LANGUAGE_1, DE = MultiLanguageView.LANGUAGE_2;
	private static final Language[] BOTH = { IT, DE };
	/**
	 * oldPath is the path in use before this class; index is the temporary directory built for it.
	 */
	private static String oldPath, index;

	@BeforeClass
	public static void buildIndex() throws Exception {
		oldPath = LuceneFactory.getInstance().getPath();
		index = Files.createTempDirectory("jallezo").toString();
		// The jallezo.data system property can replace the default data file; main reads it and
		// writes the index into the directory.
		LuceneFactory.main(new String[] { System.getProperty("jallezo.data", "src/main/data/texts.tsv"), index });
		LuceneFactory.getInstance().setPath(index);
	}

	@AfterClass
	public static void restorePath() {
		LuceneFactory.getInstance().setPath(oldPath);
	}

	/**
	 * Options come as name, value pairs, so ("TITLE", "196 2003") sets one option; an odd count
	 * makes options[i + 1] run past the array.
	 */
	private static List<String> ids(Language[] languages, String... options) throws SearchException {
		Query query = new Query();
		for (int i = 0; i < options.length; i += 2)
			query.putQueryOption(options[i], options[i + 1]);
		SearchEntryProvider provider = EntryProviderFactory.getInstance().getSearchEntryProvider(languages, query);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < provider.getSize(); i++)
			ids.add(provider.get(i).getId());
		return ids;
	}

	@Test
	public void titleWords() throws SearchException {
		// Six hits for both languages against three Italian ids alone leaves three from the other
		// language.
		assertEquals(6, ids(BOTH, "TITLE", "196 2003").size());
		assertEquals(List.of("it-DLGS-196-2003-0", "it-DLGS-196-2003-1", "it-DLGS-196-2003-2"),
				ids(new Language[] { IT }, "TITLE", "196 2003"));
		assertEquals(List.of("it-DLGS-196-2003-0", "it-DLGS-196-2003-1"), ids(BOTH, "TITLE", "protezione dati"));
		// With no languages nothing is found, even though the title matches.
		assertEquals(List.of(), ids(new Language[0], "TITLE", "196"));
	}

	@Test
	public void numberTypeAndArticle() throws SearchException {
		// Both sides of && must match, so 241 with 2000 finds nothing.
		assertEquals(List.of("it-L-241-1990-0", "de-L-241-1990-0"), ids(BOTH, "NUMBER", "241 && 1990", "ARTICLE", "0"));
		assertEquals(List.of(), ids(BOTH, "NUMBER", "241 && 2000"));
		// TYPE takes a comma list whose values are alternatives.
		assertEquals(List.of("it-L-241-1990-0", "de-L-241-1990-0", "it-DPR-445-2000-0", "de-DPR-445-2000-0"),
				ids(BOTH, "TYPE", "LEGGE, DPR", "ARTICLE", "0"));
	}

	@Test
	public void negationAndEmptyOptions() throws SearchException {
		// A leading ! excludes a value: of the six 241 entries it-L-241-1990-1 is dropped, leaving
		// five.
		assertEquals(List.of("it-L-241-1990-0", "it-L-241-1990-2", "de-L-241-1990-0", "de-L-241-1990-1", "de-L-241-1990-2"),
				ids(BOTH, "NUMBER", "241", "ID", "!it-L-241-1990-1"));
		assertEquals(14, ids(BOTH, "FULL_TEXT", "!amministrazione").size());
		// Empty and null values add no restriction, so all 18 indexed entries match.
		assertEquals(18, ids(BOTH, "TITLE", "", "FULL_TEXT", null).size());
	}

	@Test
	public void errorsAndEmptyProvider() throws Exception {
		// Null languages and a null query give an empty provider whose query is null.
		SearchEntryProvider empty = EntryProviderFactory.getInstance().getSearchEntryProvider(null, null);
		assertEquals(0, empty.getSize());
		assertNull(empty.getQuery());
		// The unbalanced parenthesis fails to parse and is reported under the key
		// SearchException.query.
		assertError("SearchException.query", "TITLE", "(");
		// A fresh empty directory holds no index, so the search fails under SearchException.index.
		LuceneFactory.getInstance().setPath(Files.createTempDirectory("empty").toString());
		try {
			assertError("SearchException.index", "TITLE", "legge");
		} finally {
			LuceneFactory.getInstance().setPath(index);
		}
	}

	@Test
	public void rowsWithMissingLastFields() throws Exception {
		String rows = Files.createTempFile("rows", ".tsv").toString(), other = Files.createTempDirectory("rows").toString();
		// it-1 has an empty last field and it-2 stops after LANGUAGE; both must still be indexed.
		Files.writeString(Path.of(rows), "ID\tLANGUAGE\tTITLE\tFULL_TEXT\nit-1\tit\tLegge\t\nit-2\tit\n");
		LuceneFactory.main(new String[] { rows, other });
		LuceneFactory.getInstance().setPath(other);
		try {
			// With no options every entry in the index is returned.
			assertEquals(List.of("it-1", "it-2"), ids(BOTH));
		} finally {
			LuceneFactory.getInstance().setPath(index);
		}
	}

	private static void assertError(String key, String... options) {
		try {
			ids(BOTH, options);
			// fail throws AssertionError, not SearchException, so it escapes the catch when no
			// error was raised.
			fail(key);
		} catch (SearchException e) {
			assertEquals(key, e.getKey());
		}
	}
}
