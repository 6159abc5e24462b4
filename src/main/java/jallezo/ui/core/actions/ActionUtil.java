/*
 * Connects view parts to the workbench's global action slots. Each register method sets a handler
 * on the part's action bars under a fixed id. Print and the mark moves become DetailViewAction
 * objects, which look up the detail view on the part's page each time they update or run. The
 * document moves call the part itself, which must implement DocumentNavigateable. Every
 * DetailViewAction is kept in one static list, so after a view changes what it shows it calls
 * updateDetailViewActions to refresh their enablement.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Sets a part's handlers for the retargeted actions: print and the moves in
 * the document work on the detail view, the document moves on the part.
 */
public class ActionUtil {

	/**
	 * These ids serve as global action ids, and for the document moves they equal the retarget ids
	 * of JalleZoActionFactory. A change must keep both sides equal, or the retarget action never
	 * finds its handler.
	 */
	public static final String NEXT_DOCUMENT = "nextDocument"; //$NON-NLS-1$
	public static final String PREVIOUS_DOCUMENT = "previousDocument"; //$NON-NLS-1$
	public static final String NEXT_IN_DOCUMENT = "nextInDocument"; //$NON-NLS-1$
	public static final String PREVIOUS_IN_DOCUMENT = "previousInDocument"; //$NON-NLS-1$
	public static final String SEARCH_HISTORY = "SearchHistory"; //$NON-NLS-1$
	public static final String DOCUMENT_HISTORY = "DocumentHistory"; //$NON-NLS-1$
	public static final String SEARCH_VIEW = "jalleZo.ui.views.search"; //$NON-NLS-1$
	public static final String DETAIL_VIEW = "jalleZo.ui.views.detail"; //$NON-NLS-1$

	/**
	 * Grows by one with each DetailViewAction registered, and updateDetailViewActions walks all of
	 * them.
	 */
	private static final List<DetailViewAction> s_detailActions = new ArrayList<DetailViewAction>();

	public static void registerGlobalPrintAction(IViewPart part) {
		DetailViewAction action = new DetailViewAction(part.getSite().getPage(), ActionFactory.PRINT.getId());
		action.setActionDefinitionId(IWorkbenchCommandConstants.FILE_PRINT);
		register(part, ActionFactory.PRINT.getId(), action);
	}

	public static void registerNextAction(IViewPart part) {
		register(part, NEXT_IN_DOCUMENT, new DetailViewAction(part.getSite().getPage(), NEXT_IN_DOCUMENT));
	}

	public static void registerPreviousAction(IViewPart part) {
		register(part, PREVIOUS_IN_DOCUMENT, new DetailViewAction(part.getSite().getPage(), PREVIOUS_IN_DOCUMENT));
	}

	public static NextDocumentAction registerNextDocumentAction(IViewPart part) {
		// The cast throws ClassCastException unless the part implements DocumentNavigateable.
		return register(part, NEXT_DOCUMENT, new NextDocumentAction((DocumentNavigateable) part));
	}

	public static PreviousDocumentAction registerPreviousDocumentAction(IViewPart part) {
		return register(part, PREVIOUS_DOCUMENT, new PreviousDocumentAction((DocumentNavigateable) part));
	}

	/** Brings the enablement of print and the moves in the document up to date. */
	public static void updateDetailViewActions() {
		for (DetailViewAction action : s_detailActions) {
			action.update();
		}
	}

	private static <T extends IAction> T register(IViewPart part, String id, T action) {
		IActionBars actionBars = part.getViewSite().getActionBars();
		actionBars.setGlobalActionHandler(id, action);
		// updateActionBars makes the new handler take effect.
		actionBars.updateActionBars();
		// Only detail-view actions are tracked, and they get a first update at once so their
		// enablement is right before any view reports a change.
		if (action instanceof DetailViewAction) {
			s_detailActions.add((DetailViewAction) action);
			((DetailViewAction) action).update();
		}
		return action;
	}

	private static class DetailViewAction extends Action {

		private final IWorkbenchPage m_page;

		private final String m_kind;

		DetailViewAction(IWorkbenchPage page, String kind) {
			m_page = page;
			m_kind = kind;
		}

		private DetailView getDetailView() {
			return (DetailView) m_page.findView(DETAIL_VIEW);
		}

		void update() {
			DetailView view = getDetailView();
			// The kind is compared by reference, which holds because the register methods pass the
			// constants themselves. Any other kind (print) is enabled while the view shows an
			// entry. Example: a view with three marks, standing at mark 2, disables next.
			setEnabled(view != null && (m_kind == NEXT_IN_DOCUMENT ? view.hasNextMark()
					: m_kind == PREVIOUS_IN_DOCUMENT ? view.hasPreviousMark() : view.hasEntry()));
		}

		public void run() {
			DetailView view = getDetailView();
			if (view == null) {
				return;
			}
			if (m_kind == NEXT_IN_DOCUMENT) {
				view.nextMark();
			} else if (m_kind == PREVIOUS_IN_DOCUMENT) {
				view.previousMark();
			} else {
				view.print();
			}
		}
	}
}
