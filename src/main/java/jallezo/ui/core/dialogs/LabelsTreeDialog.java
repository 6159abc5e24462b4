package jallezo.ui.core.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Dialog showing the type labels of {@link TypeEntries} as a tree of groups
 * with check boxes; {@link #getSelectedEntries()} gives the ticked labels.
 */
public class LabelsTreeDialog extends TitleAreaDialog {
	private final TypeEntries entries;
	private final String title;
	private final String message;
	private final int expandLevel;
	private Tree tree;
	private String[] selected;

	/** @param expandLevel items at a depth below it are expanded (1: the groups) */
	public LabelsTreeDialog(Shell parent, TypeEntries entries, String title, String message, int expandLevel) {
		super(parent);
		this.entries = entries;
		this.title = title;
		this.message = message;
		this.expandLevel = expandLevel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(title);
		setMessage(message);
		selected = null;
		tree = new Tree(area, SWT.CHECK | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		tree.setLayoutData(data);
		for (String group : entries.getGroups()) {
			TreeItem item = new TreeItem(tree, SWT.NONE);
			item.setText(group);
			for (String label : entries.getLabels(group))
				new TreeItem(item, SWT.NONE).setText(label);
			item.setExpanded(expandLevel > 0);
		}
		tree.addListener(SWT.Selection, e -> {
			if (e.detail == SWT.CHECK)
				for (TreeItem child : ((TreeItem) e.item).getItems())
					child.setChecked(((TreeItem) e.item).getChecked());
		});
		return area;
	}

	@Override
	protected void okPressed() {
		List<String> labels = new ArrayList<>();
		for (TreeItem group : tree.getItems())
			for (TreeItem item : group.getItems())
				if (item.getChecked())
					labels.add(item.getText());
		selected = labels.toArray(new String[0]);
		super.okPressed();
	}

	/** @return the ticked type labels in tree order, or null unless closed with OK */
	public String[] getSelectedEntries() {
		return selected;
	}
}
