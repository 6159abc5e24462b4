/*
 * Activates the UI bundle. On start it points the shared LuceneFactory at an index directory found
 * inside the lucene bundle, then publishes three OSGi services through the BundleContext it keeps:
 * the plugin itself, a resource-bundle loader and the detail-view configuration. stop withdraws
 * the same three registrations and clears the static instance, so getDefault is non-null only
 * between construction and stop. The JFace image registry is filled on demand with icon
 * descriptors keyed by action name, each icon path resolved against this bundle's root by getUrl.
 * start must store the context before registerServices runs, since registerServices reads it.
 */
package jalleZo.ui.application;

import de.jallezo.lucene.LuceneFactory;

import jallezo.ui.core.configuration.Configuration;
import jallezo.ui.core.service.BundleService;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class UiPlugin extends AbstractUIPlugin {

	/**
	 * Set in the constructor rather than in start, so getDefault already works once the framework
	 * has created the activator; cleared in stop.
	 */
	private static UiPlugin plugin;

	/**
	 * Kept from start so registerServices can publish services; null again after stop.
	 */
	private BundleContext context;
	/**
	 * Each registration handle is held so stop can unregister exactly what registerServices
	 * published.
	 */
	private ServiceRegistration pluginServiceRegistration;
	private ServiceRegistration resourceBundleServiceRegistration;
	private ServiceRegistration configurationServiceRegistration;

	public UiPlugin() {
		super();
		plugin = this;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		// Must be assigned before registerServices is called below, because that method registers
		// through this field.
		context = bundleContext;
		
		// locate the Lucene index shipped in the lucene bundle
		Enumeration<URL> en = Platform.getBundle("jalleZo.lucene")
				.findEntries("/", "index", false);
		// findEntries with recurse false looks only at the bundle root for an entry named index.
		// Null or an empty enumeration means there is no such entry; then the path is left unset,
		// only a stack trace is printed, and startup continues.
		if (en != null && en.hasMoreElements()) {
			// Only the first match is used.
			URL url = en.nextElement();
			if (url != null) {
				// resolve turns the bundle-internal URL into one the platform can read directly,
				// typically file: for an unpacked bundle or jar: for a packed one.
				url = FileLocator.resolve(url);

				// Only a file: URL yields a directory path; for any other protocol the factory
				// path is left unchanged and nothing is reported.
				if (url.getProtocol().equals("file")) {
					File path = new File(url.getPath());

					LuceneFactory.getInstance().setPath(
							path.getAbsolutePath());
				}
			} else {
				// The exception is only created to print a trace and is never thrown, so start
				// still completes.
				new FileNotFoundException("Lucene index not found in Feature")
						.printStackTrace();
			}
		} else {
			new FileNotFoundException("Lucene index Feature not found")
					.printStackTrace();
		}

		// Runs whether or not the index was found, so the services are always published once start
		// gets this far.
		registerServices();
	}

	/**
	 * Publishes three services with no properties; consumers look them up by the class or
	 * interface name given as the first argument.
	 */
	private void registerServices() {

		// plugin
		pluginServiceRegistration = context.registerService(
				UiPlugin.class.getName(), plugin, null);

		// BundleService
		BundleService bundleService = new BundleService() {
			// Tries the JVM default locale first. The Italian locale is tried only if that lookup
			// throws MissingResourceException, which can find a bundle that exists only as an _it
			// variant. For example, for name messages with only messages_it.properties present,
			// the first call fails and the second succeeds. If both fail, the inner catch swallows
			// the error and null is returned, so callers must handle null. The lookup uses the
			// class loader of this anonymous class, so only resources visible to this plugin are
			// found.
			public ResourceBundle getBundle(String bundleName) {
				ResourceBundle bundle = null;
				try {
					bundle = ResourceBundle.getBundle(bundleName);
				} catch (MissingResourceException e) {
					try {
						bundle = ResourceBundle.getBundle(bundleName,
								Locale.ITALIAN);
					} catch (Exception ed) {
					}
				}
				return bundle;
			}
		};

		resourceBundleServiceRegistration = context.registerService(
				BundleService.class.getName(), bundleService, null);

		// Configuration
		configurationServiceRegistration = context.registerService(
				Configuration.class.getName(), new ConfigurationHP4C(), null);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Withdraws the three services published in registerServices, then clears the static
		// instance and context so getDefault returns null afterwards.
		super.stop(bundleContext);
		pluginServiceRegistration.unregister();
		resourceBundleServiceRegistration.unregister();
		configurationServiceRegistration.unregister();
		plugin = null;
		context = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static UiPlugin getDefault() {
		return plugin;
	}

	/**
	 * AbstractUIPlugin calls this the first time the image registry is requested. Keys follow
	 * actions.<group>.<name>.<size>.<state>: a 16_16 file maps to small, 32_32 to large, and a
	 * _dis suffix to disabled. For example, icons/up_32_32_dis.gif is stored under
	 * actions.navigation.previousdocument.large.disabled, while down icons map to nextdocument.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		super.initializeImageRegistry(reg);
		// The root entry ends in a slash, so the relative paths passed to getUrl resolve inside
		// this bundle instead of replacing a last path segment.
		URL root = getBundle().getEntry("/");
		URL url = null;
		ImageDescriptor image = null;

		String s = "icons/history_back_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyback.small.enabled", image);

		s = "icons/history_back_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyback.small.disabled", image);

		s = "icons/history_back_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyback.large.enabled", image);

		s = "icons/history_back_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyback.large.disabled", image);

		s = "icons/history_forward_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyforward.small.enabled", image);

		s = "icons/history_forward_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyforward.small.disabled", image);

		s = "icons/history_forward_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyforward.large.enabled", image);

		s = "icons/history_forward_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.historyforward.large.disabled", image);

		s = "icons/down_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextdocument.small.enabled", image);

		s = "icons/down_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextdocument.small.disabled", image);

		s = "icons/down_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextdocument.large.enabled", image);

		s = "icons/down_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextdocument.large.disabled", image);

		s = "icons/up_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousdocument.small.enabled", image);

		s = "icons/up_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousdocument.small.disabled", image);

		s = "icons/up_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousdocument.large.enabled", image);

		s = "icons/up_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousdocument.large.disabled", image);

		s = "icons/next_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextindocument.small.enabled", image);

		s = "icons/next_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextindocument.small.disabled", image);

		s = "icons/next_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextindocument.large.enabled", image);

		s = "icons/next_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.nextindocument.large.disabled", image);

		s = "icons/previous_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousindocument.small.enabled", image);

		s = "icons/previous_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousindocument.small.disabled", image);

		s = "icons/previous_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousindocument.large.enabled", image);

		s = "icons/previous_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.previousindocument.large.disabled", image);

		s = "icons/magnifier_forward_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryforward.small.enabled", image);

		s = "icons/magnifier_forward_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryforward.small.disabled", image);

		s = "icons/magnifier_forward_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryforward.large.enabled", image);

		s = "icons/magnifier_forward_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryforward.large.disabled", image);

		s = "icons/magnifier_back_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryback.small.enabled", image);

		s = "icons/magnifier_back_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryback.small.disabled", image);

		s = "icons/magnifier_back_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryback.large.enabled", image);

		s = "icons/magnifier_back_32_32_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.navigation.searchhistoryback.large.disabled", image);

		// The same generic 16x16 icon serves both the enabled and the disabled key of several
		// external-link actions, so these show no visual change when disabled.
		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.hoepliEditore.small.enabled", image);

		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.hoepliEditore.small.disabled", image);

		s = "icons/export_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.export.small.enabled", image);

		s = "icons/export_16_16_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.export.small.disabled", image);

		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.liberia.small.enabled", image);

		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.liberia.small.disabled", image);

		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.dizionariOnline.small.enabled", image);

		s = "icons/icon_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.dizionariOnline.small.disabled", image);

		s = "icons/activate.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.activate.small.enabled", image);

		s = "icons/activate_dis.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.activate.small.disabled", image);

		// The remaining keys get only an enabled variant; asking the registry for a matching
		// disabled key returns null.
		s = "icons/external_32_32.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.external.large.enabled", image);
		
		s = "icons/elexico.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.elexico.small.enabled", image);
		
		s = "icons/info_16_16.gif";
		url = getUrl(root, s);
		image = ImageDescriptor.createFromURL(url);
		reg.put("actions.externalLink.privacy.small.enabled", image);

	}

	/**
	 * Resolves s relative to root. On MalformedURLException the error is swallowed and null is
	 * returned, and that null is passed straight on to ImageDescriptor.createFromURL by the
	 * caller.
	 */
	private URL getUrl(URL root, String s) {
		URL retVal = null;
		try {
			retVal = new URL(root, s);
		} catch (MalformedURLException e) {

		}
		return retVal;
	}
}
