/*
 * Exercises navigation over results and histories: next and previous document commands walk result
 * rows into the DetailView, history commands and the HistoryView list redisplay earlier entries,
 * search history commands restore earlier searches into the SearchView, and History is checked
 * directly at its bounds. shown and row give what the detail view displays and what a result row
 * holds, so each step compares the display's start with a row's text.
 */
package jallezo.ui.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import jalleZo.ui.tests.UiTestUtil;
import jalleZo.ui.views.SearchView;
import jalleZo.ui.views.SearchViewTest;
import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.viewselection.History;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class NavigationTest {

	private static String shown() {
		// The detail view shows the row text, a blank line, then the full text.
		return ((DetailView) UiTestUtil.page().findView(ActionUtil.DETAIL_VIEW)).m_text.getText();
	}

	private static String row(SearchView view, int row) {
		return view.getSearchEntryProvider().get(row).getText();
	}

	@Test
	public void documentKeysWalkTheResultsAndTheHistoryShowsThemAgain() throws Exception {
		SearchView view = SearchViewTest.search("241", "", "", "");
		UiTestUtil.page().activate(view);
		// Five steps reach rows 1 to 5 of the six results, after which next is disabled.
		for (int i = 1; i < 6; i++) {
			UiTestUtil.execute("jalleZo.ui.nextDocument");
			// The prefix of row length plus two covers the text and the two newlines that follow
			// it.
			assertEquals(row(view, i) + "\n\n", shown().substring(0, row(view, i).length() + 2));
		}
		DetailViewTest.assertEnded("jalleZo.ui.nextDocument");
		UiTestUtil.execute("jalleZo.ui.previousDocument");
		assertEquals(row(view, 4), shown().split("\n")[0]);

		// Back from row 4 returns to row 5, a second back to row 4, and forward to row 5 again.
		UiTestUtil.execute("jalleZo.ui.historyBack");
		assertEquals(row(view, 5), shown().split("\n")[0]);
		UiTestUtil.execute("jalleZo.ui.historyBack");
		assertEquals(row(view, 4), shown().split("\n")[0]);
		UiTestUtil.execute("jalleZo.ui.historyForward");
		assertEquals(row(view, 5), shown().split("\n")[0]);

		HistoryView history = (HistoryView) UiTestUtil.page().showView("jalleZo.ui.views.history");
		int last = history.m_list.getItemCount() - 1;
		// The list's last item is row 4's text, and selecting the item three above it redisplays
		// row 3.
		assertEquals(row(view, 4), history.m_list.getItem(last));
		history.m_list.select(last - 3);
		history.m_list.notifyListeners(SWT.Selection, null);
		assertEquals(row(view, 3), shown().split("\n")[0]);
	}

	@Test
	public void searchHistoryBringsSearchesBack() throws Exception {
		SearchView view = SearchViewTest.search("241", "", "", "");
		SearchViewTest.search("", "", "196/2003", "");
		// Back restores the title 241 and its six results; forward restores the empty title and
		// the two results of the 196/2003 search.
		UiTestUtil.execute("jalleZo.ui.searchHistoryBack");
		Text title = UiTestUtil.find(view.getViewSite().getShell(), Text.class, null);
		assertEquals("241", title.getText());
		assertEquals(6, view.getSearchEntryProvider().getSize());
		UiTestUtil.execute("jalleZo.ui.searchHistoryForward");
		assertEquals("", title.getText());
		assertEquals(2, view.getSearchEntryProvider().getSize());
	}

	@Test
	public void historyGoesBackAndForwardWithinItsEnds() {
		// A named instance keeps these entries apart from the histories the views use.
		History history = History.getInstance("NavigationTest");
		history.addHistoryEntry("a");
		history.addHistoryEntry("b");
		history.addHistoryEntry("c");
		// Forward from the newest entry gives null.
		assertNull(history.forward());
		assertEquals("b", history.back());
		assertEquals("a", history.back());
		// Back past the oldest entry gives null, and forward then returns b.
		assertNull(history.back());
		assertEquals("b", history.forward());
		// Adding after stepping back drops c, so no forward step remains and the entries read a,
		// b, d.
		history.addHistoryEntry("d");
		assertFalse(history.hasForward());
		assertEquals(Arrays.asList("a", "b", "d"), history.getEntries());
	}
}
