/*
 * Starts the workbench with the program's advisors, runs the JUnit classes found in its own bundle
 * on the UI thread once startup is done, and then closes the workbench. The result leaves the
 * callback through a one-element array, which is read after createAndRunWorkbench returns. Exit
 * code 0 is returned only when a run took place and nothing failed.
 */
package jalleZo.ui.tests;

import jalleZo.ui.application.ApplicationWorkbenchAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the real workbench with the program's advisors and runs every *Test
 * class of the test fragment in its UI thread, then closes it.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		final Result[] result = new Result[1];
		PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
			public void postStartup() {
				// asyncExec defers the run until postStartup has returned and the event loop is
				// running, so the tests see a fully opened window.
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							JUnitCore junit = new JUnitCore();
							junit.addListener(new TextListener(System.out));
							result[0] = junit.run(testClasses());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The workbench is closed even when collecting the classes threw, which
						// lets createAndRunWorkbench return.
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
		display.dispose();
		Result r = result[0];
		// A null result means the tests never ran, for example because a class could not be
		// loaded, and it counts as one failure so the exit code is 1.
		int failed = r == null ? 1 : r.getFailureCount();
		System.out.println((r == null ? 0 : r.getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	private static Class<?>[] testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (URL url : Collections.list((Enumeration<URL>) bundle.findEntries("/", "*Test.class", true))) { //$NON-NLS-1$ //$NON-NLS-2$
			String path = url.getPath();
			// An entry path such as /jalleZo/ui/tests/HelpTest.class loses its leading slash and
			// the six characters of ".class", giving jalleZo.ui.tests.HelpTest.
			classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
		}
		return classes.toArray(new Class<?>[classes.size()]);
	}

	public void stop() {
	}
}
