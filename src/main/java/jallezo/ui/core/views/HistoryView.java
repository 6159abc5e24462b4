/*
 * Shows the shared document history as a single-selection list and keeps it current by registering
 * a refresher with the history. Picking a different entry moves the history index and passes the
 * chosen entry to the detail view.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.viewselection.History;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the documents shown in the detail view; a click on one shows it
 * again.
 */
public class HistoryView extends ViewPart {

	protected List m_list;

	protected final History m_history = History.getInstance(ActionUtil.DOCUMENT_HISTORY);

	private final Runnable m_refresher = new Runnable() {
		public void run() {
			if (m_list.isDisposed()) {
				return;
			}
			m_list.removeAll();
			for (Object entry : m_history.getEntries()) {
				m_list.add(entry.toString());
			}
			m_list.select(m_history.getIndex());
		}
	};

	public void createPartControl(Composite parent) {
		m_list = new List(parent, SWT.SINGLE | SWT.V_SCROLL);
		m_list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = m_list.getSelectionIndex();
				// A cleared selection gives -1, and a click on the current entry would change
				// nothing, so only a real move reaches the detail view.
				if (index >= 0 && index != m_history.getIndex()) {
					((DetailView) getSite().getPage().findView(ActionUtil.DETAIL_VIEW))
							.showHistoryEntry(m_history.setIndex(index));
				}
			}
		});
		m_history.addListener(m_refresher);
		// Fills the list now instead of waiting for the history's first change.
		m_refresher.run();
	}

	public void setFocus() {
		m_list.setFocus();
	}

	public void dispose() {
		// Unregisters so the history stops calling this view's refresher.
		m_history.removeListener(m_refresher);
		super.dispose();
	}
}
