/*
 * Displays one IndexEntry in a read-only styled text, with the title in bold, and highlights the
 * query's words. The found ranges are kept as marks that the next and previous actions step
 * through. setEntry records each new entry in the document history before showing it, while the
 * history's back and forward call showHistoryEntry directly. After every change the view asks
 * ActionUtil to refresh print and mark enablement.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.configuration.Configuration;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Shows the entry chosen in the search view: its title and its text, with the
 * words of the query marked.
 */
public class DetailView extends ViewPart {

	protected StyledText m_text;

	protected Shown m_shown;

	/**
	 * Start and end offsets of each highlighted word, in text order.
	 */
	protected List<int[]> m_marks = new ArrayList<int[]>();

	/**
	 * -1 means no mark is selected, as after each new entry, so the first next move selects mark
	 * 0.
	 */
	protected int m_currentMark = -1;

	public void createPartControl(Composite parent) {
		m_text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		m_text.setMargins(8, 8, 8, 8);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), new Action() {
			public void run() {
				m_text.copy();
			}
		});
		ActionUtil.registerGlobalPrintAction(this);
		ActionUtil.registerNextAction(this);
		ActionUtil.registerPreviousAction(this);
	}

	/** Shows the entry and adds it to the document history. */
	public void setEntry(IndexEntry entry, ISearchViewProvider provider) {
		// Only titles are compared, so an entry with the same title as the current one adds no
		// history entry.
		Shown shown = new Shown(entry, provider.getSearchEntryProvider().getQuery());
		History history = History.getInstance(ActionUtil.DOCUMENT_HISTORY);
		if (m_shown == null || !m_shown.toString().equals(shown.toString())) {
			history.addHistoryEntry(shown);
		}
		showHistoryEntry(shown);
	}

	/** Shows an entry of the document history. */
	public void showHistoryEntry(Object historyEntry) {
		m_shown = (Shown) historyEntry;
		String title = m_shown.m_entry.getText();
		m_text.setText(title + "\n\n" + m_shown.m_entry.getFullText()); //$NON-NLS-1$
		// The title is styled first. Highlights inside it are given bold again below, since a new
		// style range replaces the old one over its span.
		m_text.setStyleRange(new StyleRange(0, title.length(), null, null, SWT.BOLD));
		m_marks.clear();
		m_currentMark = -1;
		Pattern pattern = getMarkPattern(m_shown.m_query);
		if (pattern != null) {
			Matcher matcher = pattern.matcher(m_text.getText());
			while (matcher.find()) {
				m_marks.add(new int[] { matcher.start(), matcher.end() });
				m_text.setStyleRange(new StyleRange(matcher.start(), matcher.end() - matcher.start(), null,
						m_text.getDisplay().getSystemColor(SWT.COLOR_YELLOW),
						matcher.start() < title.length() ? SWT.BOLD : SWT.NORMAL));
			}
		}
		ActionUtil.updateDetailViewActions();
	}

	/** The words of the query options that the configuration names, or null. */
	private Pattern getMarkPattern(Query query) {
		if (query == null) {
			return null;
		}
		BundleContext context = FrameworkUtil.getBundle(DetailView.class).getBundleContext();
		Configuration configuration = context.getService(context.getServiceReference(Configuration.class));
		StringBuilder words = new StringBuilder();
		// Only the fields that the Configuration service lists are marked, and the service is
		// fetched through OSGi on each call.
		for (String field : configuration.getDetailViewSearchFields()) {
			String value = query.getQueryOption(field);
			// Example: "casa AND rossa" splits into casa, AND and rossa. The uppercase operator
			// word is dropped, which gives the pattern \b(\Qcasa\E|\Qrossa\E)\b.
			for (String word : value == null ? new String[0] : value.split("[^\\p{L}\\p{N}]+")) { //$NON-NLS-1$
				if (!word.isEmpty() && !word.matches("AND|OR|NOT")) { //$NON-NLS-1$
					words.append(words.length() == 0 ? "" : "|").append(Pattern.quote(word)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return words.length() == 0 ? null : Pattern.compile("\\b(" + words + ")\\b", //$NON-NLS-1$ //$NON-NLS-2$
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS);
	}

	public boolean hasEntry() {
		return m_shown != null;
	}

	public boolean hasNextMark() {
		// With marks 0 to 2 this is true at -1, 0 and 1, and false at 2 or when there are no
		// marks.
		return m_currentMark < m_marks.size() - 1;
	}

	public boolean hasPreviousMark() {
		// False at mark 0 and at -1, so there is no move back before a first next.
		return m_currentMark > 0;
	}

	public void nextMark() {
		if (hasNextMark()) {
			selectMark(m_currentMark + 1);
		}
	}

	public void previousMark() {
		if (hasPreviousMark()) {
			selectMark(m_currentMark - 1);
		}
	}

	private void selectMark(int index) {
		m_currentMark = index;
		m_text.setSelection(m_marks.get(index)[0], m_marks.get(index)[1]);
		ActionUtil.updateDetailViewActions();
	}

	/** Prints the shown entry on the printer chosen in the print dialog. */
	public void print() {
		// Without an entry no dialog opens. A cancelled dialog returns null, and then nothing
		// prints.
		PrinterData data = m_shown == null ? null : new PrintDialog(getSite().getShell()).open();
		if (data != null) {
			Printer printer = new Printer(data);
			// The print job runs on this thread, so the printer is disposed only after it
			// finishes.
			m_text.print(printer).run();
			printer.dispose();
		}
	}

	public void setFocus() {
		m_text.setFocus();
	}

	/** An entry shown, with the query whose words are marked in it. */
	protected static class Shown {

		final IndexEntry m_entry;

		final Query m_query;

		Shown(IndexEntry entry, Query query) {
			m_entry = entry;
			m_query = query;
		}

		/**
		 * The title serves as the history's label and as the identity test in setEntry.
		 */
		public String toString() {
			return m_entry.getText();
		}
	}
}
