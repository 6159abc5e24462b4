package jalleZo.ui.application;

import jallezo.ui.core.actions.JalleZoActionFactory;
import jallezo.ui.core.views.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Builds the window's actions and its Options and Activation menus. Menu and toolbar variants of a
 * command are separate action instances.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction exitAction;

	private IWorkbenchAction aboutAction;

	private IWorkbenchAction helpAction;

	private IWorkbenchAction resetPerspectiveAction;

	private IWorkbenchAction menuHistoryForwardAction;
	private IWorkbenchAction toolbarHistoryForwardAction;
	private IWorkbenchAction menuHistoryBackAction;
	private IWorkbenchAction toolbarHistoryBackAction;

	private IWorkbenchAction menuNextDocumentAction;
	private IWorkbenchAction menuPreviousDocumentAction;	
	private IWorkbenchAction toolbarNextDocumentAction;
	private IWorkbenchAction toolbarPreviousDocumentAction;	
	private IWorkbenchAction menuNextInDocumentAction;
	private IWorkbenchAction toolbarNextInDocumentAction;
	private IWorkbenchAction menuPreviousInDocumentAction;
	private IWorkbenchAction toolbarPreviousInDocumentAction;

	private IWorkbenchAction menuSearchHistoryBackAction;
	private IWorkbenchAction toolbarSearchHistoryBackAction;
	private IWorkbenchAction menuSearchHistoryForwardAction;
	private IWorkbenchAction toolbarSearchHistoryForwardAction;

	private IWorkbenchAction hoepliEditoreLinkAction;
	private IWorkbenchAction liberiaLinkAction;
	private IWorkbenchAction elexicoLinkAction;
	private IWorkbenchAction dizionariOnlineLinkAction;
	private IWorkbenchAction licenseAction;

	private IWorkbenchAction toolbarExternalEntriesAction;
	private IWorkbenchAction privacyLinkAction;
	private IWorkbenchAction licenseLinkAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * The workbench calls this before fillMenuBar, so every field used there is set by then. Each
	 * action goes through register so the advisor keeps it and disposes it when the window closes.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

		helpAction = ActionFactory.HELP_CONTENTS.create(window);
		register(helpAction);

		resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE
				.create(window);
		register(resetPerspectiveAction);

		menuHistoryBackAction = JalleZoActionFactory.MENU_HISTORY_BACK
				.create(window);
		register(menuHistoryBackAction);

		toolbarHistoryBackAction = JalleZoActionFactory.TOOLBAR_HISTORY_BACK
				.create(window);
		register(toolbarHistoryBackAction);

		menuHistoryForwardAction = JalleZoActionFactory.MENU_HISTORY_FORWARD
				.create(window);
		register(menuHistoryForwardAction);

		toolbarHistoryForwardAction = JalleZoActionFactory.TOOLBAR_HISTORY_FORWARD
				.create(window);
		register(toolbarHistoryForwardAction);

		menuNextDocumentAction = JalleZoActionFactory.MENU_NEXT_DOCUMENT
				.create(window);
		register(menuNextDocumentAction);

		toolbarNextDocumentAction = JalleZoActionFactory.TOOLBAR_NEXT_DOCUMENT
				.create(window);
		register(toolbarNextDocumentAction);
		
		menuPreviousDocumentAction = JalleZoActionFactory.MENU_PREVIOUS_DOCUMENT
				.create(window);
		register(menuPreviousDocumentAction);

		toolbarPreviousDocumentAction = JalleZoActionFactory.TOOLBAR_PREVIOUS_DOCUMENT
				.create(window);
		register(toolbarPreviousDocumentAction);

		menuNextInDocumentAction = JalleZoActionFactory.MENU_NEXT_IN_DOCUMENT
				.create(window);
		register(menuNextInDocumentAction);

		toolbarNextInDocumentAction = JalleZoActionFactory.TOOLBAR_NEXT_IN_DOCUMENT
				.create(window);
		register(toolbarNextInDocumentAction);
		
		menuPreviousInDocumentAction = JalleZoActionFactory.MENU_PREVIOUS_IN_DOCUMENT
				.create(window);
		register(menuPreviousInDocumentAction);

		toolbarPreviousInDocumentAction = JalleZoActionFactory.TOOLBAR_PREVIOUS_IN_DOCUMENT
				.create(window);
		register(toolbarPreviousInDocumentAction);

		licenseLinkAction = JalleZoActionFactory.LICENSE_LINK.create(window);
		register(licenseLinkAction);

		// Copy, cut and paste are kept in no field. They are reachable only through the
		// configurer's global action registration and the advisor's own list.
		registerAsGlobal(ActionFactory.COPY.create(window));
		registerAsGlobal(ActionFactory.CUT.create(window));
		registerAsGlobal(ActionFactory.PASTE.create(window));

		menuSearchHistoryBackAction = JalleZoActionFactory.MENU_SEARCHHISTORY_BACK
				.create(window);
		register(menuSearchHistoryBackAction);

		toolbarSearchHistoryBackAction = JalleZoActionFactory.TOOLBAR_SEARCHHISTORY_BACK
				.create(window);
		register(toolbarSearchHistoryBackAction);

		menuSearchHistoryForwardAction = JalleZoActionFactory.MENU_SEARCHHISTORY_FORWARD
				.create(window);
		register(menuSearchHistoryForwardAction);

		toolbarSearchHistoryForwardAction = JalleZoActionFactory.TOOLBAR_SEARCHHISTORY_FORWARD
				.create(window);
		register(toolbarSearchHistoryForwardAction);

		elexicoLinkAction = JalleZoActionFactory.ELEXICO_LINK.create(window);
		register(elexicoLinkAction);
		
		hoepliEditoreLinkAction = JalleZoActionFactory.HOEPLI_EDITORE_LINK
				.create(window);
		register(hoepliEditoreLinkAction);

		liberiaLinkAction = JalleZoActionFactory.LIBERIA_LINK.create(window);
		register(liberiaLinkAction);

		dizionariOnlineLinkAction = JalleZoActionFactory.DIZIONARI_ONLINE_LINK
				.create(window);
		register(dizionariOnlineLinkAction);

		licenseAction = JalleZoActionFactory.LICENSE.create(window);
		register(licenseAction);

		privacyLinkAction = JalleZoActionFactory.PRIVACY_LINK.create(window);
		register(privacyLinkAction);

		toolbarExternalEntriesAction = JalleZoActionFactory.TOOLBAR_EXTERNAL_ENTRIES
				.create(window);
		register(toolbarExternalEntriesAction);
	}

	/**
	 * registerGlobalAction makes the action a window-wide handler. register still adds it to the
	 * advisor so it is disposed with the window.
	 */
	private void registerAsGlobal(IAction action) {
		getActionBarConfigurer().registerGlobalAction(action);
		register(action);
	}

	/**
	 * Entries appear in the order they are added, and each Separator starts a new group. The menu
	 * ids "options" and "activation" let other contributions find these menus. Labels come from
	 * Messages.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager optionsMenu = new MenuManager(Messages.getString("Menu.options"), "options"); //$NON-NLS-1$ //$NON-NLS-2$
		optionsMenu.add(helpAction);
		optionsMenu.add(new Separator());
		optionsMenu.add(resetPerspectiveAction);
		optionsMenu.add(new Separator());
		optionsMenu.add(elexicoLinkAction);
		optionsMenu.add(hoepliEditoreLinkAction);
		
		optionsMenu.add(new Separator());
		optionsMenu.add(privacyLinkAction);
		optionsMenu.add(licenseLinkAction);

		optionsMenu.add(new Separator());
		optionsMenu.add(aboutAction);

		// This menu holds only the license action.
		MenuManager activationMenu = new MenuManager(Messages.getString("Menu.activation"), "activation");
		activationMenu.add(licenseAction);

		// Options comes before Activation in the menu bar because it is added first.
		menuBar.add(optionsMenu);
		menuBar.add(activationMenu);
	}

	/**
	 * Left empty, so this advisor adds nothing to the cool bar. The toolbar actions made above are
	 * registered but not placed here.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
	}
}
