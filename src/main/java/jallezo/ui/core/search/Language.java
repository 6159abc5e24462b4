package jallezo.ui.core.search;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.FrameworkUtil;

/** A language of the texts, identified by the code stored in the index. */
public final class Language {
	private final String name;
	private final String code;
	private Image image;

	public Language(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Image getImage() {
		if (image == null)
			image = ImageDescriptor.createFromURL(FrameworkUtil.getBundle(Language.class)
					.getEntry("icons/lang_" + code + ".gif")).createImage(); //$NON-NLS-1$ //$NON-NLS-2$
		return image;
	}
}
