/*
 * Each constant describes one action: an id, an image-key prefix and whether it is the toolbar
 * (large) variant. create builds a fresh action for a window from these. Ids ending in "Document"
 * become RetargetAction objects that listen to the window's part changes, so they run the handler
 * the active part registered under the same id through ActionUtil. All other ids become
 * JalleZoAction objects. Images come from the application plug-in's image registry, and small
 * navigation actions also get a command id so that key bindings reach them.
 */
package jallezo.ui.core.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * The program's own workbench actions. MENU_ actions carry the command whose
 * key binding runs them, TOOLBAR_ actions the large images. The document
 * actions are retargeted to the handlers that the active part sets through
 * {@link ActionUtil}.
 */
public class JalleZoActionFactory {

	public static final JalleZoActionFactory MENU_HISTORY_BACK = navigation("historyBack", false);
	public static final JalleZoActionFactory TOOLBAR_HISTORY_BACK = navigation("historyBack", true);
	public static final JalleZoActionFactory MENU_HISTORY_FORWARD = navigation("historyForward", false);
	public static final JalleZoActionFactory TOOLBAR_HISTORY_FORWARD = navigation("historyForward", true);
	public static final JalleZoActionFactory MENU_NEXT_DOCUMENT = navigation("nextDocument", false);
	public static final JalleZoActionFactory TOOLBAR_NEXT_DOCUMENT = navigation("nextDocument", true);
	public static final JalleZoActionFactory MENU_PREVIOUS_DOCUMENT = navigation("previousDocument", false);
	public static final JalleZoActionFactory TOOLBAR_PREVIOUS_DOCUMENT = navigation("previousDocument", true);
	public static final JalleZoActionFactory MENU_NEXT_IN_DOCUMENT = navigation("nextInDocument", false);
	public static final JalleZoActionFactory TOOLBAR_NEXT_IN_DOCUMENT = navigation("nextInDocument", true);
	public static final JalleZoActionFactory MENU_PREVIOUS_IN_DOCUMENT = navigation("previousInDocument", false);
	public static final JalleZoActionFactory TOOLBAR_PREVIOUS_IN_DOCUMENT = navigation("previousInDocument", true);
	public static final JalleZoActionFactory MENU_SEARCHHISTORY_BACK = navigation("searchHistoryBack", false);
	public static final JalleZoActionFactory TOOLBAR_SEARCHHISTORY_BACK = navigation("searchHistoryBack", true);
	public static final JalleZoActionFactory MENU_SEARCHHISTORY_FORWARD = navigation("searchHistoryForward", false);
	public static final JalleZoActionFactory TOOLBAR_SEARCHHISTORY_FORWARD = navigation("searchHistoryForward", true);
	public static final JalleZoActionFactory LICENSE_LINK = new JalleZoActionFactory("licenseLink", "externalLink.license", false);
	public static final JalleZoActionFactory ELEXICO_LINK = new JalleZoActionFactory("elexicoLink", "externalLink.elexico", false);
	public static final JalleZoActionFactory HOEPLI_EDITORE_LINK = new JalleZoActionFactory("hoepliEditoreLink", "externalLink.hoepliEditore", false);
	public static final JalleZoActionFactory LIBERIA_LINK = new JalleZoActionFactory("liberiaLink", "externalLink.liberia", false);
	public static final JalleZoActionFactory DIZIONARI_ONLINE_LINK = new JalleZoActionFactory("dizionariOnlineLink", "externalLink.dizionariOnline", false);
	public static final JalleZoActionFactory PRIVACY_LINK = new JalleZoActionFactory("privacyLink", "externalLink.privacy", false);
	public static final JalleZoActionFactory LICENSE = new JalleZoActionFactory("license", "activate", false);
	public static final JalleZoActionFactory TOOLBAR_EXTERNAL_ENTRIES = new JalleZoActionFactory("externalEntries", "external", true);

	private final String m_id;

	private final String m_imageKey;

	private final boolean m_large;

	private JalleZoActionFactory(String id, String imageKey, boolean large) {
		m_id = id;
		// Example: navigation("historyBack", true) gives "actions.navigation.historyback.large.",
		// to which create appends "enabled" or "disabled". LICENSE gives
		// "actions.activate.small.".
		m_imageKey = "actions." + imageKey + (large ? ".large." : ".small."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_large = large;
	}

	private static JalleZoActionFactory navigation(String id, boolean large) {
		// The id is lower-cased only in the image key; the action id keeps its case.
		return new JalleZoActionFactory(id, "navigation." + id.toLowerCase(), large); //$NON-NLS-1$
	}

	public IWorkbenchAction create(IWorkbenchWindow window) {
		IWorkbenchAction action;
		// Also catches nextInDocument and previousInDocument, so the mark moves are retargeted
		// too.
		if (m_id.endsWith("Document")) { //$NON-NLS-1$
			RetargetAction retarget = new RetargetAction(m_id, JalleZoAction.text(m_id));
			// Without this listener the retarget action would never see the active part's handler
			// and would stay disabled.
			window.getPartService().addPartListener(retarget);
			action = retarget;
		} else {
			action = new JalleZoAction(window, m_id);
		}
		action.setImageDescriptor(getImage(m_imageKey + "enabled")); //$NON-NLS-1$
		action.setDisabledImageDescriptor(getImage(m_imageKey + "disabled")); //$NON-NLS-1$
		// Only menu navigation actions qualify. Links, license and externalEntries have no
		// ".navigation." in their key, and toolbar variants get no command. Example:
		// MENU_NEXT_DOCUMENT gets "jalleZo.ui.nextDocument".
		if (!m_large && (m_imageKey.contains(".navigation."))) { //$NON-NLS-1$
			action.setActionDefinitionId("jalleZo.ui." + m_id); //$NON-NLS-1$
		}
		return action;
	}

	/** The image that the application's plug-in registered under the key. */
	static ImageDescriptor getImage(String key) {
		// Finds the plug-in through an OSGi service registered under the class name
		// jalleZo.ui.application.UiPlugin, and the cast requires that service to be an
		// AbstractUIPlugin.
		BundleContext context = FrameworkUtil.getBundle(JalleZoActionFactory.class).getBundleContext();
		AbstractUIPlugin plugin = (AbstractUIPlugin) context.getService(context
				.getServiceReference("jalleZo.ui.application.UiPlugin")); //$NON-NLS-1$
		return plugin.getImageRegistry().getDescriptor(key);
	}
}
