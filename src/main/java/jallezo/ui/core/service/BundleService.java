package jallezo.ui.core.service;

import java.util.ResourceBundle;

/**
 * Gives the core the application's texts; registered as an OSGi service by
 * the application's plug-in.
 */
public interface BundleService {

	ResourceBundle getBundle(String bundleName);
}
