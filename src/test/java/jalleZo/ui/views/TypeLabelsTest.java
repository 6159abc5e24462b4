/*
 * Checks the type-label dialog opened by the search view's "..." button and the label-to-key
 * mapping of TypeEntries.
 */
package jalleZo.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalleZo.ui.tests.UiTestUtil;
import jallezo.ui.core.dialogs.TypeEntries;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class TypeLabelsTest {

	private static boolean choose(SearchView view, final String button) {
		final boolean[] expanded = new boolean[1];
		// The answer is registered before "..." is pressed, because the modal dialog keeps the
		// press from returning until it closes; it ticks the first type of each of the first two
		// groups, presses the given button and records whether the first group was expanded.
		UiTestUtil.answerDialog(dialog -> {
			Tree tree = UiTestUtil.find(dialog, Tree.class, null);
			expanded[0] = tree.getItem(0).getExpanded();
			tree.getItem(0).getItem(0).setChecked(true);
			tree.getItem(1).getItem(0).setChecked(true);
			UiTestUtil.press(dialog, button);
		});
		UiTestUtil.press(view.m_searchButton.getParent(), "...");
		return expanded[0];
	}

	@Test
	public void tickedTypesAreAppendedAsKeys() throws Exception {
		SearchView view = SearchViewTest.search("", "", "", "DLGS");
		assertTrue(choose(view, IDialogConstants.OK_LABEL));
		// The two ticked labels are expected to encode to LEGGE and DPR, appended after the typed
		// DLGS; Cancel must leave the field unchanged.
		assertEquals("DLGS, LEGGE, DPR", view.m_typeLabels.getText());
		choose(view, IDialogConstants.CANCEL_LABEL);
		assertEquals("DLGS, LEGGE, DPR", view.m_typeLabels.getText());
	}

	@Test
	public void encodeKeyKnowsTheLabels() {
		assertEquals("DLGS", TypeEntries.getInstance().encodeKey("Decreto legislativo"));
		assertEquals("DL", TypeEntries.getInstance().encodeKey("DL"));
	}
}
