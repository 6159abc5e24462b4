package jalleZo.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Options > Help contents: the help system serves the program's help page on 127.0.0.1. */
public class HelpTest {

	/**
	 * This needs the running workbench started by TestApplication.
	 */
	@Test
	public void helpPageIsServedByTheHelpServer() throws Exception {
		// starts the help server (Jetty) if needed and gives the page's address on it
		URL url = PlatformUI.getWorkbench().getHelpSystem().resolve("/jalleZo.ui/help/index.html", true); //$NON-NLS-1$
		assertNotNull("no help system", url); //$NON-NLS-1$
		// The page must come from the loopback address, not from an outside host.
		assertEquals("127.0.0.1", url.getHost()); //$NON-NLS-1$
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(url.toURI()).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(url.toString(), 200, response.statusCode());
		String page = response.body();
		// The help page is in Italian and must hold both phrases. On failure the whole body is
		// printed.
		assertTrue(page, page.contains("Ricerca e tasti") && page.contains("Ctrl+P")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
