package jallezo.ui.core.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Tests {@link LabelsTreeDialog} on a real display, and {@link TypeEntries}. */
public class LabelsTreeDialogTest {
	private static final String LEGGE = "Legge"; //$NON-NLS-1$
	private static final String DPR = "Decreto del Presidente della Repubblica"; //$NON-NLS-1$
	private final TypeEntries entries = TypeEntries.getInstance();
	private final LabelsTreeDialog dialog = new LabelsTreeDialog(null, entries, "Tipi", "Scegliere i tipi", 1); //$NON-NLS-1$ //$NON-NLS-2$
	private boolean expanded;

	@Test
	public void okGivesTickedLabelsInTreeOrder() {
		assertEquals(Window.OK, openTickAndPress(IDialogConstants.OK_ID));
		assertTrue(expanded);
		String[] selected = dialog.getSelectedEntries();
		assertArrayEquals(new String[] { LEGGE, DPR }, selected);
		assertEquals("LEGGE, DPR", Arrays.stream(selected).map(entries::encodeKey).collect(Collectors.joining(", "))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void cancelGivesNull() {
		assertEquals(Window.CANCEL, openTickAndPress(IDialogConstants.CANCEL_ID));
		assertNull(dialog.getSelectedEntries());
	}

	@Test
	public void encodeKey() {
		assertEquals("DLGS", entries.encodeKey("Decreto legislativo")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("DL", entries.encodeKey("DL")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Opens the dialog, ticks DPR then Legge in it and presses the button of the given id. */
	private int openTickAndPress(int buttonId) {
		Display display = Display.getDefault();
		Throwable[] failure = new Throwable[1];
		display.asyncExec(() -> {
			try {
				Tree tree = find(dialog.getShell(), Tree.class, null);
				expanded = tree.getItem(0).getExpanded();
				for (TreeItem group : tree.getItems())
					for (TreeItem item : group.getItems())
						item.setChecked(item.getText().equals(DPR) || item.getText().equals(LEGGE));
				find(dialog.getShell(), Button.class, buttonId).notifyListeners(SWT.Selection, new Event());
			} catch (Throwable t) {
				failure[0] = t;
				dialog.close();
			}
		});
		Runnable timeout = dialog::close;
		display.timerExec(10000, timeout);
		int code = dialog.open();
		display.timerExec(-1, timeout);
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		return code;
	}

	private static <T extends Control> T find(Control control, Class<T> type, Integer data) {
		if (type.isInstance(control) && (data == null || data.equals(control.getData())))
			return type.cast(control);
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren()) {
				T found = find(child, type, data);
				if (found != null)
					return found;
			}
		return null;
	}
}
