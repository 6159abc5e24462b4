package jallezo.ui.core.configuration;

/**
 * The settings of an application built on the core, registered as an OSGi
 * service by the application's plug-in.
 */
public interface Configuration {

	/** The query options whose words the detail view marks. */
	String[] getDetailViewSearchFields();
}
