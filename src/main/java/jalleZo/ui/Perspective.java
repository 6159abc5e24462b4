package jalleZo.ui;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	/**
	 * The top folder gets 1 - 2/(1 + sqrt 5) ≈ 1 - 0.618 = 0.382 of the editor area's height. The
	 * field is static, so once the Carbon branch sets 0.45 it stays 0.45 for every later layout in
	 * this JVM.
	 */
	private static float ratio = (float) (1.0 - 2.0 / (1.0 + Math.sqrt(5.0)));

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);

		// Für Mac Ratio anpassen
		if (Platform.getWS().equals(Platform.WS_CARBON))
			ratio = 0.45f;

		// 1 Navigation oben
		IFolderLayout searchFolder = layout.createFolder("navigation",
				IPageLayout.TOP, ratio, editorArea);
		searchFolder.addView("jalleZo.ui.views.search");
		searchFolder.addView("jalleZo.ui.views.history");

		// 2 Details unten
		layout.addStandaloneView("jalleZo.ui.views.detail", true,
				IPageLayout.BOTTOM, 0.5f, editorArea);

		
		layout.getViewLayout("jalleZo.ui.views.search").setCloseable(false);
		layout.getViewLayout("jalleZo.ui.views.history").setCloseable(false);
		layout.getViewLayout("jalleZo.ui.views.detail").setCloseable(false);
	}

}
