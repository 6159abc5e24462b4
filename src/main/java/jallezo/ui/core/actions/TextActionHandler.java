/*
 * Registers cut, copy and paste handlers on a part's action bars and keeps the text fields added
 * later. Each handler acts on every added field that is not disposed and has the focus.
 */
package jallezo.ui.core.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Cut, copy and paste of a part for its text fields: each works on the field
 * that has the focus.
 */
public class TextActionHandler {

	private final List<Text> m_texts = new ArrayList<Text>();

	public TextActionHandler(IActionBars actionBars) {
		// The same three handlers serve every text added through addText, so texts can be added
		// after construction.
		actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), new TextAction(ActionFactory.CUT));
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), new TextAction(ActionFactory.COPY));
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), new TextAction(ActionFactory.PASTE));
		actionBars.updateActionBars();
	}

	public void addText(Text text) {
		m_texts.add(text);
	}

	private class TextAction extends Action {

		private final ActionFactory m_kind;

		TextAction(ActionFactory kind) {
			m_kind = kind;
		}

		public void run() {
			for (Text text : m_texts) {
				if (!text.isDisposed() && text.isFocusControl()) {
					if (m_kind == ActionFactory.CUT) {
						text.cut();
					} else if (m_kind == ActionFactory.COPY) {
						text.copy();
					} else {
						text.paste();
					}
				}
			}
		}
	}
}
