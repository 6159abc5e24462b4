/*
 * Implements the program's own workbench actions, and the id picks the behaviour in both the
 * constructor and run. Ids containing "istory" bind to a named History, choose back or forward by
 * their "Back" suffix and follow its changes through a listener that dispose removes.
 * "externalEntries" is a drop-down whose menu lists two link actions, and "license" asks for a key
 * and checks it with a server. Any other id opens the address named by the message key id + ".url"
 * in the external browser. Text and tooltip come from the message key "Action." + id.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.utils.HistoryEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * The program's own actions that are not retargeted: history, links to
 * external addresses, licence activation and the external entries menu.
 */
class JalleZoAction extends Action implements IWorkbenchAction {

	private final IWorkbenchWindow m_window;

	/**
	 * Null unless the id is a history one; run uses that null check to tell history actions from
	 * the rest.
	 */
	private History m_history;

	/**
	 * Runs on each History index change, so the button is enabled only while a move in its
	 * direction is possible.
	 */
	private final Runnable m_updater = new Runnable() {
		public void run() {
			setEnabled(getId().endsWith("Back") ? m_history.hasBack() : m_history.hasForward()); //$NON-NLS-1$
		}
	};

	JalleZoAction(IWorkbenchWindow window, String id) {
		super(text(id), "externalEntries".equals(id) ? AS_DROP_DOWN_MENU : AS_PUSH_BUTTON); //$NON-NLS-1$
		setId(id);
		setToolTipText(text(id));
		m_window = window;
		// Matches historyBack, historyForward, searchHistoryBack and searchHistoryForward. The
		// search ones share the search history and the others the document history.
		if (id.contains("istory")) { //$NON-NLS-1$
			m_history = History.getInstance(id.startsWith("search") ? ActionUtil.SEARCH_HISTORY //$NON-NLS-1$
					: ActionUtil.DOCUMENT_HISTORY);
			m_history.addListener(m_updater);
			// Sets the first enablement, since the listener fires only on later changes.
			m_updater.run();
		} else if (getStyle() == AS_DROP_DOWN_MENU) {
			setMenuCreator(new IMenuCreator() {
				private Menu m_menu;

				public Menu getMenu(Control parent) {
					return fill(new Menu(parent));
				}

				public Menu getMenu(Menu parent) {
					return fill(new Menu(parent));
				}

				private Menu fill(Menu menu) {
					// Frees the menu built on the previous call before the new one replaces it, so
					// each opening builds fresh link actions.
					dispose();
					m_menu = menu;
					new ActionContributionItem(JalleZoActionFactory.LIBERIA_LINK.create(m_window)).fill(menu, -1);
					new ActionContributionItem(JalleZoActionFactory.DIZIONARI_ONLINE_LINK.create(m_window)).fill(menu, -1);
					return menu;
				}

				public void dispose() {
					if (m_menu != null) {
						m_menu.dispose();
					}
				}
			});
		}
	}

	static String text(String id) {
		return Messages.getString("Action." + id); //$NON-NLS-1$
	}

	public void run() {
		IWorkbenchPage page = m_window.getActivePage();
		String id = getId();
		if (m_history != null) {
			// Search history entries are HistoryEntry objects and go to the search view. Anything
			// else is shown as a document-history entry in the detail view. A null result (no
			// entry in that direction) does nothing.
			Object entry = id.endsWith("Back") ? m_history.back() : m_history.forward(); //$NON-NLS-1$
			if (entry instanceof HistoryEntry) {
				((ISearchView) page.findView(ActionUtil.SEARCH_VIEW)).setHistoryEntry((HistoryEntry) entry);
			} else if (entry != null) {
				((DetailView) page.findView(ActionUtil.DETAIL_VIEW)).showHistoryEntry(entry);
			}
		} else if (getStyle() == AS_DROP_DOWN_MENU) {
			// A click on the button body, not only on its arrow, opens the menu, here on the
			// shell.
			getMenuCreator().getMenu(m_window.getShell()).setVisible(true);
		} else if ("license".equals(id)) { //$NON-NLS-1$
			InputDialog dialog = new InputDialog(m_window.getShell(), getText(),
					Messages.getString("License.message"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
			if (dialog.open() == Window.OK) {
				String result;
				try {
					// An IOException, including an unset server setting, shows the unreachable
					// message instead of a refusal.
					result = checkLicense(dialog.getValue()) ? "License.accepted" : "License.refused"; //$NON-NLS-1$ //$NON-NLS-2$
				} catch (IOException e) {
					result = "License.unreachable"; //$NON-NLS-1$
				}
				MessageDialog.openInformation(m_window.getShell(), getText(), Messages.getString(result));
			}
		} else {
			try {
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
						.openURL(new URL(Messages.getString(id + ".url"))); //$NON-NLS-1$
			} catch (Exception e) {
				// A missing or malformed address, or a browser failure, is shown as an error with
				// the exception's message.
				MessageDialog.openError(m_window.getShell(), getText(), e.getMessage());
			}
		}
	}

	/**
	 * Hands the key to the licence server that the setting jallezo.license.url
	 * names; true only when the server answers that the key is valid.
	 */
	private static boolean checkLicense(String key) throws IOException {
		// A system property, so it is set at launch rather than in the preferences.
		String server = System.getProperty("jallezo.license.url"); //$NON-NLS-1$
		if (server == null) {
			throw new IOException("jallezo.license.url is not set"); //$NON-NLS-1$
		}
		HttpURLConnection connection = (HttpURLConnection) URI.create(server).toURL().openConnection();
		connection.setRequestMethod("POST"); //$NON-NLS-1$
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(key.getBytes(StandardCharsets.UTF_8));
		}
		// Any status but 200, or a body other than VALID after trimming, counts as refused.
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK
				&& "VALID".equals(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim()); //$NON-NLS-1$
	}

	public void dispose() {
		if (m_history != null) {
			m_history.removeListener(m_updater);
		}
	}
}
