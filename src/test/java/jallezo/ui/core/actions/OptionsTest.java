/*
 * Drives two option actions through the running workbench window and checks what each visibly
 * causes: the link action must write its address to the file named by the JALLEZO_BROWSER_LOG
 * variable, and the licence action must end in a message dialog whose text nested dialog handlers
 * capture.
 */
package jallezo.ui.core.actions;

import static org.junit.Assert.assertTrue;

import jalleZo.ui.tests.UiTestUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class OptionsTest {

	@Test
	public void linkHandsItsAddressToTheBrowser() throws Exception {
		Path log = Path.of(System.getenv("JALLEZO_BROWSER_LOG"));
		// Deleting the log first means the wait can only succeed on a write made during this run.
		Files.deleteIfExists(log);
		JalleZoActionFactory.ELEXICO_LINK.create(UiTestUtil.window()).run();
		assertTrue(UiTestUtil.waitFor(() -> {
			try {
				// Any read failure, such as the file not existing yet, counts as not written, so
				// the wait keeps polling.
				return Files.readString(log).equals("https://www.elexico.com/\n");
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void licenceServerRefusesTheKey() {
		// The one-element array lets the lambda hand the captured message text out to the
		// assertion.
		final String[] answer = new String[1];
		// Handlers are registered before the action runs, and the inner one answers the message
		// dialog that follows the OK on the key dialog.
		UiTestUtil.answerDialog(dialog -> {
			UiTestUtil.find(dialog, Text.class, null).setText("JZ-1234-5678");
			UiTestUtil.press(dialog, "OK");
			UiTestUtil.answerDialog(message -> {
				answer[0] = UiTestUtil.texts(message);
				UiTestUtil.press(message, "OK");
			});
		});
		JalleZoActionFactory.LICENSE.create(UiTestUtil.window()).run();
		assertTrue(answer[0], answer[0].contains("La chiave di licenza è stata rifiutata."));
	}
}
