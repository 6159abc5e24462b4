/*
 * Checks that selecting a search result fills the DetailView with the entry's text and full text
 * and marks each occurrence of the searched word, and that the next and previous in-document
 * commands step through those marks and are disabled past either end. select drives the result
 * table as a user would and returns the detail view it updates.
 */
package jallezo.ui.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalleZo.ui.tests.UiTestUtil;
import jalleZo.ui.views.SearchView;
import jalleZo.ui.views.SearchViewTest;
import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.search.IndexEntry;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

public class DetailViewTest {

	private static DetailView select(SearchView view, int row) {
		Table table = UiTestUtil.find(view.getViewSite().getShell(), Table.class, null);
		table.setSelection(row);
		// setSelection alone sends no event, so the Selection notification is fired by hand for
		// the view's listeners.
		table.notifyListeners(SWT.Selection, null);
		return (DetailView) UiTestUtil.page().findView(ActionUtil.DETAIL_VIEW);
	}

	@Test
	public void chosenEntryIsShownWithItsWordsMarkedAndWalked() throws Exception {
		SearchView view = SearchViewTest.search("", "amministrazione", "", "");
		DetailView detail = select(view, 1);
		IndexEntry entry = view.getSearchEntryProvider().get(1);
		assertEquals(entry.getText() + "\n\n" + entry.getFullText(), detail.m_text.getText());
		// Each mark is an array whose element 0 is the start offset, compared below with the
		// selection start.
		assertEquals(3, detail.m_marks.size());
		// The view is activated so the in-document commands act on it.
		UiTestUtil.page().activate(detail);
		for (int i = 0; i < 3; i++) {
			UiTestUtil.execute("jalleZo.ui.nextInDocument");
			assertEquals("amministrazione", detail.m_text.getSelectionText().toLowerCase());
			assertEquals(detail.m_marks.get(i)[0], detail.m_text.getSelection().x);
		}
		// After the third mark next is disabled; previous then moves from mark 2 back to mark 1.
		assertEnded("jalleZo.ui.nextInDocument");
		UiTestUtil.execute("jalleZo.ui.previousInDocument");
		assertEquals(detail.m_marks.get(1)[0], detail.m_text.getSelection().x);

		// A search by number carries no full-text word, so no marks are set and both commands are
		// disabled at once.
		select(SearchViewTest.search("", "", "241/1990", ""), 0);
		assertTrue(detail.m_marks.isEmpty());
		assertEnded("jalleZo.ui.nextInDocument");
		assertEnded("jalleZo.ui.previousInDocument");
	}

	static void assertEnded(String command) throws Exception {
		try {
			UiTestUtil.execute(command);
			// This assertion always fails, so it is reached only when execute did not throw.
			assertFalse(command, true);
		} catch (NotEnabledException e) {
			// at the end the action is disabled
		}
	}
}
