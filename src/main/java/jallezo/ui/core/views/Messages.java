/*
 * Looks up texts by key in a resource bundle that is fetched once from the BundleService through
 * the OSGi context and then cached.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.service.BundleService;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * The application's texts, got through the {@link BundleService}.
 */
public class Messages {

	private static final String BUNDLE_NAME = "jallezo.ui.core.views.messages"; //$NON-NLS-1$

	private static ResourceBundle s_bundle;

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return getBundle().getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, so "title" becomes "!title!"
			// and the gap shows in the UI instead of throwing.
			return '!' + key + '!';
		}
	}

	private static synchronized ResourceBundle getBundle() {
		// The bundle loads on first use under the class lock, so concurrent first calls fetch it
		// only once.
		if (s_bundle == null) {
			BundleContext context = FrameworkUtil.getBundle(Messages.class)
					.getBundleContext();
			s_bundle = context.getService(
					context.getServiceReference(BundleService.class))
					.getBundle(BUNDLE_NAME);
		}
		return s_bundle;
	}
}
