package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;

/**
 * Shows the next document of a part; its handler for the next-document
 * action.
 */
public class NextDocumentAction extends Action {

	private final DocumentNavigateable m_part;

	public NextDocumentAction(DocumentNavigateable part) {
		m_part = part;
	}

	public void run() {
		m_part.nextDocument();
	}
}
