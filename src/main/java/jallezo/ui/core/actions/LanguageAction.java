package jallezo.ui.core.actions;

import jallezo.ui.core.views.MultiLanguageView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The toggles of a multi-language view's toolbar that show or hide the
 * entries of its first (id ending in language1) or second language.
 */
public class LanguageAction implements IViewActionDelegate {

	private MultiLanguageView m_view;

	public void init(IViewPart view) {
		m_view = (MultiLanguageView) view;
	}

	public void run(IAction action) {
		boolean first = action.getId().endsWith("language1"); //$NON-NLS-1$
		if (action.isChecked()) {
			m_view.setVisible(first ? MultiLanguageView.LANGUAGE_1 : MultiLanguageView.LANGUAGE_2);
		} else {
			m_view.setInvisible(first ? MultiLanguageView.LANGUAGE_1 : MultiLanguageView.LANGUAGE_2);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
