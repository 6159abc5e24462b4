package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;

/**
 * Shows the previous document of a part; its handler for the previous-document
 * action.
 */
public class PreviousDocumentAction extends Action {

	private final DocumentNavigateable m_part;

	public PreviousDocumentAction(DocumentNavigateable part) {
		m_part = part;
	}

	public void run() {
		m_part.previousDocument();
	}
}
