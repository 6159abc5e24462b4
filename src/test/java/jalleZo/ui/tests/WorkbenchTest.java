/*
 * Checks, inside the running workbench, that startup wired everything up: the initial perspective,
 * the search and history views sharing one stack with the detail view outside it, the two
 * top-level menus, the three OSGi services, and the index path handed to LuceneFactory.
 */
package jalleZo.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jalleZo.ui.application.UiPlugin;
import jalleZo.ui.views.SearchView;
import jallezo.ui.core.configuration.Configuration;
import jallezo.ui.core.service.BundleService;
import jallezo.ui.core.views.DetailView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import de.jallezo.lucene.LuceneFactory;

public class WorkbenchTest {

	@Test
	public void windowHoldsTheViewsMenusAndServices() {
		IWorkbenchPage page = UiTestUtil.page();
		assertEquals("jalleZo.ui.perspective", page.getPerspective().getId());
		IViewPart search = page.findView("jalleZo.ui.views.search");
		assertTrue(search instanceof SearchView);
		// getViewStack gives the views that share the search view's stack, so this checks the
		// perspective's layout and not just that the views exist.
		List<IViewPart> top = Arrays.asList(page.getViewStack(search));
		assertTrue(top.contains(page.findView("jalleZo.ui.views.history")));
		IViewPart detail = page.findView("jalleZo.ui.views.detail");
		assertTrue(detail instanceof DetailView);
		assertTrue(!top.contains(detail));

		MenuItem[] menus = UiTestUtil.window().getShell().getMenuBar().getItems();
		assertEquals("Opzioni", menus[0].getText());
		assertEquals("Attivazione", menus[1].getText());

		BundleContext context = FrameworkUtil.getBundle(UiPlugin.class).getBundleContext();
		assertNotNull(context.getServiceReference(UiPlugin.class));
		assertNotNull(context.getServiceReference(BundleService.class));
		assertNotNull(context.getServiceReference(Configuration.class));
		// The expected path is resolved against the working directory the tests run in, and the
		// configured path must match it in absolute form.
		assertEquals(new File("target/bundles/jalleZo.lucene/index").getAbsolutePath(),
				LuceneFactory.getInstance().getPath());
	}
}
