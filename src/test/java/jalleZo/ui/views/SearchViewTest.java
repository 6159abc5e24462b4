/*
 * Drives the search view through its fields, buttons, Enter key and language toggles, and checks
 * the result table and status texts against the index the workbench opens. The tests rely on that
 * index's contents; for example, title 241 is expected to give six entries, three of which remain
 * when German is hidden. search and statusSays are also used by the type-label test.
 */
package jalleZo.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalleZo.ui.tests.UiTestUtil;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class SearchViewTest {

	/**
	 * Fills the five query fields, always clearing the article field, and clicks the search button
	 * by sending it a Selection event; it reads the view's package-visible fields, so this class
	 * sits in the view's package.
	 */
	public static SearchView search(String title, String fullText, String number, String type) throws Exception {
		SearchView view = (SearchView) UiTestUtil.page().showView("jalleZo.ui.views.search");
		view.m_title.setText(title);
		view.m_fullText.setText(fullText);
		view.m_number.setText(number);
		view.m_article.setText("");
		view.m_typeLabels.setText(type);
		view.m_searchButton.notifyListeners(SWT.Selection, new Event());
		return view;
	}

	public static boolean statusSays(String message) {
		// The status text may appear only after later events, so the whole shell's texts are
		// polled through the event loop for up to ten seconds.
		return UiTestUtil.waitFor(() -> UiTestUtil.texts(UiTestUtil.window().getShell()).contains(message));
	}

	@Test
	public void searchFindsAndCountsEntries() throws Exception {
		SearchView view = search("241", "", "", "");
		assertEquals(6, view.m_resultTable.getItemCount());
		assertTrue(statusSays("Trovati 6 risultati"));
		assertEquals("Legge 7 agosto 1990, n. 241", view.m_resultTable.getItem(0).getText());
		search("", "", "196/2003", "");
		assertEquals(2, view.m_resultTable.getItemCount());
		assertTrue(view.m_resultTable.getItem(0).getText().endsWith("dati personali"));
		search("", "", "", "DPR");
		assertEquals(2, view.m_resultTable.getItemCount());
		assertTrue(view.m_resultTable.getItem(0).getText().startsWith("Decreto del Presidente"));
		search("tartaruga", "", "", "");
		assertTrue(statusSays("Nessun risultato trovato"));
	}

	@Test
	public void enterSearchesAndClearEmptiesTheFields() throws Exception {
		SearchView view = search("", "", "", "");
		view.m_title.setText("Principi");
		view.getViewSite().getShell().forceActive();
		view.m_title.setFocus();
		UiTestUtil.waitFor(() -> view.m_title.isFocusControl());
		// A real key press and release are posted to the system queue, so the title field must
		// hold focus first; this is why the shell is forced active and the focus is awaited.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.character = SWT.CR;
			key.keyCode = SWT.CR;
			view.m_title.getDisplay().post(key);
		}
		assertTrue(statusSays("Trovati 1 risultati"));
		// The number is filled in before Cancella is pressed, so the check shows that a non-empty
		// field really gets emptied.
		view.m_number.setText("241");
		UiTestUtil.press(view.m_searchButton.getParent(), "Cancella");
		for (Text text : new Text[] { view.m_title, view.m_fullText, view.m_number, view.m_article, view.m_typeLabels }) {
			assertEquals("", text.getText());
		}
	}

	@Test
	public void languageActionsShowOneLanguageOrBoth() throws Exception {
		SearchView view = search("241", "", "", "");
		IAction german = null;
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item.getId() != null && item.getId().endsWith("language2")) {
				german = ((ActionContributionItem) item).getAction();
			}
		}
		// The table's font is kept to check afterwards that the view disposes it when it rebuilds
		// the list on a language change.
		Font listFont = view.m_resultTable.getFont();
		// The action's checked state decides whether the language is shown or hidden, so it is set
		// before the action is run, as a toolbar toggle would.
		german.setChecked(false);
		german.runWithEvent(new Event());
		assertEquals(3, view.m_resultTable.getItemCount());
		assertTrue(listFont.isDisposed());
		german.setChecked(true);
		german.runWithEvent(new Event());
		assertEquals(6, view.m_resultTable.getItemCount());
	}
}
