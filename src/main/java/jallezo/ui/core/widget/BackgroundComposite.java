package jallezo.ui.core.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite whose background runs from one colour at the top to another at
 * the bottom.
 */
public class BackgroundComposite extends Composite {

	public BackgroundComposite(Composite parent, int style, final Color start,
			final Color end) {
		super(parent, style);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle area = getClientArea();
				e.gc.setForeground(start);
				e.gc.setBackground(end);
				e.gc.fillGradientRectangle(area.x, area.y, area.width,
						area.height, true);
			}
		});
	}
}
