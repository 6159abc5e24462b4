/*
 * Supplies a fixed pair of field names, TITLE and FULL_TEXT, as detail-view search fields.
 */
package jalleZo.ui.application;

import jallezo.ui.core.configuration.Configuration;

public class ConfigurationHP4C implements Configuration {

	private String[] detailViewSearchFields = { "TITLE",
			"FULL_TEXT" };

	public String[] getDetailViewSearchFields() {
		return detailViewSearchFields;
	}
}
