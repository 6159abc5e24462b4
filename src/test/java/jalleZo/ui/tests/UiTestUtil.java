package jalleZo.ui.tests;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** What the workbench tests share: the window, commands, the event loop, dialogs. */
public class UiTestUtil {

	/**
	 * The tests assume a single workbench window.
	 */
	public static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	public static IWorkbenchPage page() {
		return window().getActivePage();
	}

	/** Runs a command as its key binding would. */
	public static void execute(String commandId) throws Exception {
		window().getService(IHandlerService.class).executeCommand(commandId, null);
	}

	/** Runs the event loop until the condition holds, at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// When no event is waiting, a 20 ms timer wakes sleep(), so the condition is checked
			// again even if nothing else arrives.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		// The condition is checked once more, so the result matches the state at the deadline.
		return condition.getAsBoolean();
	}

	/** The texts of the labels, buttons and fields in a control, one a line. */
	public static String texts(Control control) {
		String text = control instanceof Label ? ((Label) control).getText()
				: control instanceof CLabel ? ((CLabel) control).getText()
				: control instanceof Button ? ((Button) control).getText()
				: control instanceof Text ? ((Text) control).getText() : "";
		// Every control adds one line, even one without text. A Composite holding Label "A" gives
		// "\nA\n".
		StringBuilder all = new StringBuilder(text == null ? "" : text + "\n");
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				all.append(texts(child));
			}
		}
		return all.toString();
	}

	/** Hands the next dialog that opens, once it is up, to the answer. */
	public static void answerDialog(final Consumer<Shell> answer) {
		final Display display = Display.getCurrent();
		final Shell main = window().getShell();
		// This must be called before the code that opens the dialog, because a modal open blocks.
		// The check repeats every 100 ms until a shell other than the main one is active, and goes
		// on for ever if none appears.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				if (shell == null || shell == main) {
					display.timerExec(100, this);
				} else {
					answer.accept(shell);
				}
			}
		});
	}

	/** The first control of the type in the parent whose text (for buttons) is the label. */
	public static <T extends Control> T find(Composite parent, Class<T> type, String label) {
		for (Control child : parent.getChildren()) {
			// With a label given, each matching control is cast to Button, so a label only fits
			// type Button. The parent is checked before its children, depth first.
			if (type.isInstance(child) && (label == null || label.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type, label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the button with the label in the parent. */
	public static void press(Composite parent, String label) {
		// This sends Selection without changing the button's state. It throws NullPointerException
		// when no button has the label.
		find(parent, Button.class, label).notifyListeners(SWT.Selection, null);
	}
}
