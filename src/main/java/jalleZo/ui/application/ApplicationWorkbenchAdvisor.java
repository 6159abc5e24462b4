/*
 * Tells the workbench to open its first window in the perspective with id jalleZo.ui.perspective
 * and to set up each window through ApplicationWorkbenchWindowAdvisor.
 */
package jalleZo.ui.application;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return "jalleZo.ui.perspective"; //$NON-NLS-1$
	}
}
