/*
 * Builds and runs a workbench search view: five text fields make up a query, and a virtual table
 * lists the entries the query finds in the visible languages. Pressing Search turns the field
 * texts into a Query, and setQuery passes it to updateLanguages. updateLanguages records a history
 * entry, asks EntryProviderFactory for a new SearchEntryProvider, reports the hit count in the
 * status line and rebuilds the result table around that provider. Selecting a row, directly or
 * through next/previous document navigation, sends the matching IndexEntry to the detail view and
 * refreshes whether the navigation actions are enabled. The shared state is m_query,
 * m_visibleLanguages and m_searchEntryProvider, and the table always reads its rows from the
 * current provider.
 */
package jalleZo.ui.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.TextActionHandler;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.dialogs.LabelsTreeDialog;
import jallezo.ui.core.dialogs.TypeEntries;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.IResultListener;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.ISearchViewProvider;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;
import jallezo.ui.core.views.utils.HistoryEntry;
import jallezo.ui.core.widget.BackgroundComposite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;

public class SearchView extends ViewPart implements MultiLanguageView,
        ISearchViewProvider, DocumentNavigateable, ISearchView {

    /**
     * Goes between the encoded type keys that the type-label dialog appends to m_typeLabels, for
     * example "A, B".
     */
    protected static final String LABEL_SEPARATOR = ", ";

    /**
     * Languages that searches cover; both default languages are added in the constructor, and the
     * list is handed to the provider factory and the history as an array.
     */
    protected List<Language> m_visibleLanguages = new ArrayList<Language>();

    protected Text m_headwords;

    protected Text m_fullText;

    protected Text m_title;

    protected Text m_typeLabels;

    protected Text m_number;

    protected Text m_article;

    protected Button m_searchButton;

    protected Table m_resultTable;

    /**
     * Query behind the current result list; updateLanguages reads it both for the history entry
     * and for the provider request, so it must be set before that method runs.
     */
    protected Query m_query;

    protected IViewSite m_viewSite;

    protected IAction m_language1Action;

    protected IAction m_language2Action;

    protected Label m_itemCountLabel;

    protected Composite m_resultArea;

    protected TableColumn m_resultColumn;

    protected DetailView m_detailView;

    /**
     * Text field that last gained focus; the focus listeners set it, and the same listeners give
     * it the highlight colour.
     */
    protected Text m_activeInputField;

    protected FormToolkit m_toolkit;

    protected NextDocumentAction m_nextDocumentAction;

    protected PreviousDocumentAction m_previousDocumentAction;

    protected Button m_previousDocumentButton;

    protected Button m_nextDocumentButton;

    protected TextActionHandler m_textActionHandler;

    /**
     * Registry for IResultListener instances; addResultListener and removeResultListener are the
     * only code here that touches it.
     */
    protected ListenerList listeners = new ListenerList();

    // The EntryProvider providing the displayed data for the List
    protected SearchEntryProvider m_searchEntryProvider;

    // Zeichen für leeren Eintrag (Textfeld)
    protected String blank = "\uFFFD";

    public SearchView() {
        // Fetches a provider with no languages and no query, so the table has something to size
        // itself from before the first search; if a SearchException is thrown, the field stays
        // null.
        try {
            m_searchEntryProvider = EntryProviderFactory.getInstance()
                    .getSearchEntryProvider(null, null);
        } catch (SearchException e) {
            // no exception should be thrown here
        }
        // Both default languages start visible, so the first search covers both.
        m_visibleLanguages.add(MultiLanguageView.LANGUAGE_1);
        m_visibleLanguages.add(MultiLanguageView.LANGUAGE_2);
    }

    @Override
    public void createPartControl(Composite parentComposite) {
        m_viewSite.getPage().findView("jalleZo.ui.views.history");
        // Must run before the input areas are built, because it creates m_textActionHandler, which
        // every text field is registered with.
        createActions();

        // Get color settings
        IThemeManager themeManager = getViewSite().getWorkbenchWindow()
                .getWorkbench().getThemeManager();

        // The two gradient colours come from the current theme's registry and paint the
        // BackgroundComposite behind the form.
        Color backgroundStart = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.VIEW_BACKGROUND_START");
        Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry()
                .get("jalleZo.ui.VIEW_BACKGROUND_END");
        Color componentColor = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.VIEW_CONTENTBACKGROUND");
        Color contentColor = themeManager.getCurrentTheme().getColorRegistry()
                .get("jalleZo.ui.VIEW_CONTENTCOLOR");

        // Layout this
        parentComposite.setLayout(new FillLayout());
        BackgroundComposite background = new BackgroundComposite(
                parentComposite, SWT.NONE, backgroundStart, backgroundEnd);
        background.setLayout(new GridLayout(1, true));

        // Use a form toolkit for this part
        m_toolkit = new FormToolkit(parentComposite.getDisplay());
        m_toolkit.setBackground(componentColor);
        m_toolkit.setBorderStyle(SWT.BORDER);

        // Use a form for this view
        final Form parent = m_toolkit.createForm(background);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridLayout layout = new GridLayout(1, true);
        // Moves the default vertical margin to the top only, so the form body keeps a gap above
        // the inputs but none below the result area.
        layout.marginTop = layout.marginHeight;
        layout.marginHeight = 0;
        parent.getBody().setLayout(layout);

        // A two-column row puts the left input block (title, number, article) next to the right
        // one (full text, type labels, buttons), each taking an equal share of the width.
        Composite inputArea = m_toolkit.createComposite(parent.getBody());
        inputArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        layout = new GridLayout(2, false);
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        inputArea.setLayout(layout);
        inputArea.setBackground(componentColor);

        Composite leftInputArea = m_toolkit.createComposite(inputArea);
        leftInputArea
                .setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        createLeftInputArea(componentColor, contentColor, leftInputArea);

        Composite rightInputArea = m_toolkit.createComposite(inputArea);
        rightInputArea
                .setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        createRightInputArea(componentColor, contentColor, rightInputArea);

        // The result table lives in its own composite so updateLanguages can dispose of the table
        // and rebuild it without touching the inputs.
        m_resultArea = m_toolkit.createComposite(parent.getBody());
        m_resultArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createResultTable(componentColor, contentColor, m_resultArea);
    }

    /**
     * Builds the title, number and article fields with bold labels in a six-column grid: the title
     * text spans five columns beside its label, and number and article sit as label/text pairs on
     * the next row.
     */
    private void createLeftInputArea(final Color componentColor,
            final Color contentColor, Composite parent) {
        IThemeManager themeManager = getViewSite().getWorkbenchWindow()
                .getWorkbench().getThemeManager();
        // Read separately from the caller's colours because only the focus listener below needs
        // the highlight and label colours.
        final Color activeInputColor = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.ACTIVE_INPUT_BACKGROUND");
        final Color foreground = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.LABEL_FOREGROUND");

        GridLayout layout = new GridLayout(6, false);
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 4;
        parent.setLayout(layout);
        parent.setBackground(componentColor);

        GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
        textGridData.horizontalSpan = 5;
        GridData smallTextGridData = new GridData(GridData.FILL_HORIZONTAL);
        smallTextGridData.horizontalSpan = 1;

        // One listener is shared by the three fields: on focus it records the field and highlights
        // it, and on focus loss it restores the normal content colour.
        final FocusListener focusListener = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                SearchView.this.m_activeInputField = (Text) e.getSource();
                SearchView.this.m_activeInputField
                        .setBackground(activeInputColor);
                // GTK takes the default button away when it loses the focus
                m_viewSite.getShell().setDefaultButton(m_searchButton);
            }

            @Override
            public void focusLost(FocusEvent e) {
                ((Text) e.getSource()).setBackground(contentColor);
            }
        };

        Label label = m_toolkit.createLabel(parent, Messages
                .getString("SearchView.title"));
        label.setToolTipText(Messages.getString("SearchView.title.tooltip"));
        GridData data = new GridData();
        // The minimum width is measured with the label's font at this point, which is before the
        // bold font below is set on it.
        data.minimumWidth = getMinWidth(label);
        label.setLayoutData(data);
        label.setForeground(foreground);
        // Copies the first FontData of the label's font, adds the bold bit to its style and
        // creates a new Font from it for the label.
        FontData fd = label.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD);
        Font font = new Font(label.getDisplay(), fd);
        label.setFont(font);
        m_title = m_toolkit.createText(parent, ""); //$NON-NLS-1$
        m_title.setLayoutData(textGridData);
        m_title.addFocusListener(focusListener);
        m_title.setBackground(contentColor);
        // Registering with the text action handler lets the view's global edit actions act on this
        // field.
        m_textActionHandler.addText(m_title);

        label = m_toolkit.createLabel(parent, Messages
                .getString("SearchView.number"));
        label.setToolTipText(Messages.getString("SearchView.number.tooltip"));
        data = new GridData();
        data.minimumWidth = getMinWidth(label);
        label.setLayoutData(data);
        label.setForeground(foreground);
        fd = label.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD);
        font = new Font(label.getDisplay(), fd);
        label.setFont(font);
        m_number = m_toolkit.createText(parent, ""); //$NON-NLS-1$
        m_number.setLayoutData(smallTextGridData);
        m_number.addFocusListener(focusListener);
        m_number.setBackground(contentColor);
        m_textActionHandler.addText(m_number);

        label = m_toolkit.createLabel(parent, Messages
                .getString("SearchView.article"));
        label.setToolTipText(Messages.getString("SearchView.article.tooltip"));
        data = new GridData();
        data.minimumWidth = getMinWidth(label);
        label.setLayoutData(data);
        label.setForeground(foreground);
        fd = label.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD);
        font = new Font(label.getDisplay(), fd);
        label.setFont(font);
        m_article = m_toolkit.createText(parent, ""); //$NON-NLS-1$
        m_article.setLayoutData(smallTextGridData);
        m_article.addFocusListener(focusListener);
        m_article.setBackground(contentColor);
        m_textActionHandler.addText(m_article);
    }

    /**
     * Builds the full-text and type-label fields plus the dialog, Search and Clear buttons in a
     * six-column grid, and defines how the field texts become a Query.
     */
    private void createRightInputArea(final Color componentColor,
            final Color contentColor, Composite parent) {
        IThemeManager themeManager = getViewSite().getWorkbenchWindow()
                .getWorkbench().getThemeManager();
        final Color activeInputColor = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.ACTIVE_INPUT_BACKGROUND");
        final Color foreground = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.LABEL_FOREGROUND");

        GridLayout layout = new GridLayout(6, false);
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 2;
        parent.setLayout(layout);
        parent.setBackground(componentColor);

        GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
        textGridData.horizontalSpan = 5;
        GridData smallTextGridData = new GridData(GridData.FILL_HORIZONTAL);
        smallTextGridData.horizontalSpan = 1;

        final FocusListener focusListener = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                SearchView.this.m_activeInputField = (Text) e.getSource();
                SearchView.this.m_activeInputField
                        .setBackground(activeInputColor);
                // GTK takes the default button away when it loses the focus
                m_viewSite.getShell().setDefaultButton(m_searchButton);
            }

            @Override
            public void focusLost(FocusEvent e) {
                ((Text) e.getSource()).setBackground(contentColor);
            }
        };

        Label label = m_toolkit.createLabel(parent, Messages
                .getString("SearchView.fullText"));
        label.setToolTipText(Messages.getString("SearchView.fullText.tooltip"));
        GridData data = new GridData();
        data.minimumWidth = getMinWidth(label);
        label.setLayoutData(data);
        label.setForeground(foreground);
        FontData fd = label.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD);
        Font font = new Font(label.getDisplay(), fd);
        label.setFont(font);
        m_fullText = m_toolkit.createText(parent, ""); //$NON-NLS-1$
        m_fullText.setLayoutData(textGridData);
        m_fullText.addFocusListener(focusListener);
        m_fullText.setBackground(contentColor);
        m_textActionHandler.addText(m_fullText);

        label = m_toolkit.createLabel(parent, Messages
                .getString("SearchView.typeLabels"));
        label.setToolTipText(Messages
                .getString("SearchView.typeLabels.tooltip"));
        data = new GridData();
        data.minimumWidth = getMinWidth(label);
        label.setLayoutData(data);
        label.setForeground(foreground);
        // Reuses the bold font made for the full-text label just above rather than deriving a new
        // one.
        label.setFont(font);
        m_typeLabels = m_toolkit.createText(parent, ""); //$NON-NLS-1$
        m_typeLabels.setLayoutData(smallTextGridData);
        m_typeLabels.addFocusListener(focusListener);
        m_typeLabels.setBackground(contentColor);
        m_textActionHandler.addText(m_typeLabels);

        Button button = new Button(parent, SWT.PUSH);
        button.setText(Messages
                .getString("SearchView.typeLabels.openDialog.label"));
        button.setToolTipText(Messages
                .getString("SearchView.typeLabels.openDialog.tooltip"));
        button.setLayoutData(new GridData());
        button.setBackground(componentColor);
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Opens the labels tree dialog over TypeEntries; the Window.OK check below ensures
                // the field changes only when the user confirms.
                LabelsTreeDialog ld = new LabelsTreeDialog(getSite().getShell(),
                        TypeEntries.getInstance(), Messages
                                .getString("SearchView.TypeLabelsDialog.title"), //$NON-NLS-1$
                        Messages
                                .getString("SearchView.TypeLabelsDialog.defaultMessage"), //$NON-NLS-1$
                        1);
                if (ld.open() == Window.OK) {
                    String[] entries = ld.getSelectedEntries();
                    if (entries != null) {
                        // Each selected entry is encoded through TypeEntries and appended, with a
                        // separator only when the field already has text: with "A" present and
                        // entries x, y selected, the result is "A, " followed by x's key, ", " and
                        // y's key.
                        for (int i = 0; i < entries.length; i++) {
                            if (SearchView.this.m_typeLabels.getText().length() > 0) {
                                SearchView.this.m_typeLabels
                                        .append(SearchView.LABEL_SEPARATOR);
                            }
                            SearchView.this.m_typeLabels
                                    .append(TypeEntries.getInstance()
                                            .encodeKey(entries[i]));
                        }
                    }
                }

            }
        });

        m_searchButton = new Button(parent, SWT.PUSH);
        m_searchButton.setText(Messages.getString("SearchView.search")); //$NON-NLS-1$
        m_searchButton.setToolTipText(Messages
                .getString("SearchView.search.tooltip"));
        m_searchButton.setBackground(componentColor);
        m_searchButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Reads all five fields into a new Query and hands it to setQuery, which re-runs the
            // search and selects the first hit.
            public void widgetSelected(SelectionEvent e) {
                Query query = new Query();
                query.putQueryOption("TITLE", SearchView.this.m_title
                        .getText());
                query.putQueryOption("FULL_TEXT",
                        SearchView.this.m_fullText.getText());
                query.putQueryOption("TYPE",
                        SearchView.this.m_typeLabels.getText());
                // When title, full text and article are all empty but number or type labels has
                // text, ARTICLE is forced to "0"; for example number "12" alone gives ARTICLE=0,
                // while any title text sends the article field's own, possibly empty, value.
                if ((SearchView.this.m_title.getText().length() == 0)
                        && (SearchView.this.m_fullText.getText().length() == 0)
                        && (SearchView.this.m_article.getText().length() == 0)
                        && ((SearchView.this.m_number.getText().length() > 0) || (SearchView.this.m_typeLabels
                                .getText().length() > 0))) {
                    query.putQueryOption("ARTICLE", "0");
                } else {
                    query.putQueryOption("ARTICLE",
                            SearchView.this.m_article.getText());
                }

                // A slash in the number field is read as a conjunction: "12/3" is sent as NUMBER
                // "12 && 3", and a value without a slash is sent unchanged.
                if ((SearchView.this.m_number.getText().length() != 0)
                        && (SearchView.this.m_number.getText().contains("/"))) {
                    String codeNumber = SearchView.this.m_number.getText();
                    codeNumber = codeNumber.replaceAll("/", " && ");
                    query.putQueryOption("NUMBER", codeNumber);
                } else {
                    query.putQueryOption("NUMBER",
                            SearchView.this.m_number.getText());
                }
                // setQuery also writes the query back into the fields, which leaves them showing
                // the same values.
                setQuery(query);
            }
        });

        Button clearButton = new Button(parent, SWT.PUSH);
        clearButton.setText(Messages.getString("SearchView.clear")); //$NON-NLS-1$
        clearButton.setToolTipText(Messages
                .getString("SearchView.clear.tooltip"));
        clearButton.setBackground(componentColor);
        clearButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Empties the five fields only; the current query and the result table stay as they
            // are until the next search.
            public void widgetSelected(SelectionEvent e) {
                SearchView.this.m_title.setText("");
                SearchView.this.m_fullText.setText("");
                SearchView.this.m_typeLabels.setText("");
                SearchView.this.m_number.setText("");
                SearchView.this.m_article.setText("");
            }
        });
    }

    /**
     * Estimates the label's width as average character width times character count; for example 7
     * pixels times 5 characters gives 35. The GC is disposed before returning because it holds a
     * native resource.
     */
    private int getMinWidth(Label label) {
        int result = 0;
        GC gc = new GC(label);
        gc.setFont(label.getFont());
        FontMetrics fm = gc.getFontMetrics();
        result = fm.getAverageCharWidth() * label.getText().length();
        gc.dispose();
        return result;
    }

    /**
     * Overload used when the table is rebuilt; it reads the same two theme colours
     * createPartControl passes in, then calls the full variant.
     */
    private void createResultTable(Composite parent) {
        // Get color settings
        IThemeManager themeManager = getViewSite().getWorkbenchWindow()
                .getWorkbench().getThemeManager();
        Color componentColor = themeManager.getCurrentTheme()
                .getColorRegistry().get(
                        "jalleZo.ui.VIEW_CONTENTBACKGROUND");
        Color contentColor = themeManager.getCurrentTheme().getColorRegistry()
                .get("jalleZo.ui.VIEW_CONTENTCOLOR");

        createResultTable(componentColor, contentColor, parent);
    }

    /**
     * Creates a single-column virtual table whose row count is the current provider's size, so
     * rows are produced only as SetData requests them.
     */
    private void createResultTable(Color componentColor, Color contentColor,
            Composite parent) {
        // Get font settings
        IThemeManager themeManager = getViewSite().getWorkbenchWindow()
                .getWorkbench().getThemeManager();
        // The list font size is a theme setting; only the size is replaced, while the default
        // font's name and style are kept.
        int listFontSize = themeManager.getCurrentTheme().getInt(
                "jalleZo.ui.VIEW_LIST_FONTSIZE");

        GridLayout layout = new GridLayout(1, true);
        layout.marginTop = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setLayout(layout);

        m_resultTable = m_toolkit.createTable(parent, SWT.VIRTUAL | SWT.BORDER
                | SWT.SINGLE | SWT.FULL_SELECTION);
        m_resultTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_resultTable.setBackground(contentColor);
        m_resultTable.setHeaderVisible(false);
        FontData[] fd = m_resultTable.getFont().getFontData();
        FontData fd1 = new FontData(fd[0].getName(), listFontSize, fd[0]
                .getStyle());
        // The font is created per table and disposed with it, because updateLanguages disposes and
        // rebuilds the table on each search and would otherwise leave the previous font allocated.
        final Font listFont = new Font(Display.getCurrent(), fd1);
        m_resultTable.setFont(listFont);
        m_resultTable.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                listFont.dispose();
            }
        });
        m_resultColumn = new TableColumn(m_resultTable, SWT.LEFT);
        // The single column is kept as wide as the table's client area, both here and on every
        // resize below, so text fills the full width.
        m_resultColumn.setWidth(getResultWidth());

        m_resultTable.addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent e) {
            }

            public void controlResized(ControlEvent e) {
                SearchView.this.m_resultColumn.setWidth(getResultWidth());
            }
        });

        // fills the virtual table items on demand
        m_resultTable.addListener(SWT.SetData, new Listener() {
            // For a virtual table SWT asks for each row's content on demand; the row index maps
            // straight to the provider index, so row 3 shows provider entry 3 with the icon of
            // that entry's language.
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                int tableIndex = SearchView.this.m_resultTable.indexOf(item);
                item.setImage(0, SearchView.this.m_searchEntryProvider.get(
                        tableIndex).getLanguage().getImage());
                item.setText(0, SearchView.this.m_searchEntryProvider.get(
                        tableIndex).getText());
            }
        });

        m_resultTable.addSelectionListener(new SelectionListener() {
            // Works from the table's current selection rather than the event's item, so the
            // synthetic events fired by navigation and setQuery, whose item is the table itself,
            // are handled the same way.
            public void widgetSelected(SelectionEvent e) {
                Table source = (Table) e.getSource();
                TableItem[] selection = source.getSelection();
                // An empty selection, for example after select(0) on an empty table, sends nothing
                // to the detail view.
                if (selection != null && selection.length > 0) {
                    IndexEntry entry = SearchView.this.m_searchEntryProvider
                            .get(source.indexOf(selection[0]));
                    fireIndexSelectionChangedEvent(entry);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        // Setting the item count last makes SWT start sending SetData requests for visible rows
        // against the provider now in m_searchEntryProvider.
        m_resultTable.setItemCount(m_searchEntryProvider.getSize());
    }

    /**
     * Client-area width excludes borders and scroll bars, which keeps the single column inside the
     * visible area.
     */
    private int getResultWidth() {
        return m_resultTable.getClientArea().width;
    }

    /**
     * Pushes the selected entry into the detail view, with this view as the second argument, and
     * then re-evaluates the next/previous document actions for the new position.
     */
    private void fireIndexSelectionChangedEvent(IndexEntry newSelection) {
        getDetailView().setEntry(newSelection, this);
        updateDocumentNavigationEnablement();
    }

    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        // Kept for access to the page, shell and action bars, which the later methods rely on.
        m_viewSite = site;

        // register a part listener for deactivation of this view
        site.getPage().addPartListener(new IPartListener() {
            public void partActivated(IWorkbenchPart part) {
            }

            public void partBroughtToTop(IWorkbenchPart part) {
            }

            public void partClosed(IWorkbenchPart part) {
            }

            public void partDeactivated(IWorkbenchPart part) {
                // Any SearchView being deactivated clears the status line error, so a search error
                // does not stay visible after leaving the view.
                if (part instanceof SearchView) {
                    IStatusLineManager statusLineManager = SearchView.this
                            .getViewSite().getActionBars()
                            .getStatusLineManager();
                    statusLineManager.setErrorMessage(null);
                }
            }

            public void partOpened(IWorkbenchPart part) {
            }
        });
    }

    /**
     * Finds the two language toolbar actions by the end of their ids; an item that is not an
     * ActionContributionItem is skipped, and without a match the field stays null.
     */
    private void initActions() {
        IContributionItem[] items = m_viewSite.getActionBars()
                .getToolBarManager().getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ActionContributionItem) {
                ActionContributionItem aci = (ActionContributionItem) items[i];
                IAction action = aci.getAction();
                if (action.getId().endsWith("language1")) {
                    m_language1Action = action;
                } else if (action.getId().endsWith("language2")) {
                    m_language2Action = action;
                }
            }
        }
    }

    /**
     * The detail view is looked up by id once and then cached; if the page has no view with that
     * id, it returns null.
     */
    private DetailView getDetailView() {
        if (m_detailView == null) {
            m_detailView = (DetailView) m_viewSite.getPage().findView(
                    "jalleZo.ui.views.detail");
        }
        return m_detailView;
    }

    /**
     * Registers print, next and previous with the view through ActionUtil, and creates the handler
     * that routes global text actions to the registered input fields.
     */
    private void createActions() {
        ActionUtil.registerGlobalPrintAction(this);
        ActionUtil.registerNextAction(this);
        ActionUtil.registerPreviousAction(this);

        m_textActionHandler = new TextActionHandler(getViewSite()
                .getActionBars());
    }

    /**
     * Each focus makes the search button the shell default, so Enter in any field runs the search,
     * then registers the document navigation actions and syncs their enablement with the current
     * selection.
     */
    public void setFocus() {
        // set one searchField to focus
        m_title.setFocus();
        m_viewSite.getShell().setDefaultButton(m_searchButton);
        m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
        m_previousDocumentAction = ActionUtil
                .registerPreviousDocumentAction(this);
        updateDocumentNavigationEnablement();
    }

    /**
     * Ignores a language that is already visible; otherwise it adds it and re-runs the search,
     * which also records a history entry.
     */
    public void setVisible(Language language) {
        if (!m_visibleLanguages.contains(language)) {
            m_visibleLanguages.add(language);
            System.out.println("Language " + language.getName()
                    + " now visible in IndexView");
            updateLanguages();
        }
    }

    /**
     * List.remove returns false when the language was not visible, in which case nothing is
     * re-run.
     */
    public void setInvisible(Language language) {
        if (m_visibleLanguages.remove(language)) {
            System.out.println("Language " + language.getName()
                    + " now invisible in IndexView");
            updateLanguages();
        }
    }

    // Updates the visible languages
    private void updateLanguages() {
        // A normal update records a history entry.
        updateLanguages(false);
    }

    // Updates the visible languages
    private void updateLanguages(boolean isFromHistory) {
        // History replays pass true so that restoring an entry does not push it onto the history
        // again.
        if (!isFromHistory) {
            History.getInstance("SearchHistory").addHistoryEntry(
                    new HistoryEntry(
                            this.m_query,
                            m_visibleLanguages
                                    .toArray(new Language[m_visibleLanguages
                                            .size()])));
        }
        // Kept so that a failed provider request leaves the previous results in place rather than
        // no provider at all.
        SearchEntryProvider previousProvider = this.m_searchEntryProvider;
        IStatusLineManager statusLineManager = getViewSite().getActionBars()
                .getStatusLineManager();
        try {
            statusLineManager.setErrorMessage(null);
            this.m_searchEntryProvider = EntryProviderFactory.getInstance()
                    .getSearchEntryProvider(
                            m_visibleLanguages
                                    .toArray(new Language[m_visibleLanguages
                                            .size()]), this.m_query);
        } catch (SearchException e) {
            this.m_searchEntryProvider = previousProvider;
            // The exception carries a message key, which is resolved through Messages and shown as
            // the status line error.
            statusLineManager.setErrorMessage(Messages.getString(e.getKey()));
        }

        // The status line reports the count with a text before and after it; for example 12 hits
        // show the first message, " 12 ", then the second message.
        if (this.m_searchEntryProvider.getSize() == 0) {
            statusLineManager.setMessage(Messages
                    .getString("SearchView.noEntrysFound")); //$NON-NLS-1$
        } else {
            statusLineManager.setMessage(Messages
                    .getString("SearchView.entrysFound1") //$NON-NLS-1$
                    + " " //$NON-NLS-1$
                    + this.m_searchEntryProvider.getSize()
                    + " " //$NON-NLS-1$
                    + Messages.getString("SearchView.entrysFound2")); //$NON-NLS-1$
        }
        if (m_resultTable != null) {
            // The old table is disposed and a new one created, because the new provider may have a
            // different size and the table's listeners read the provider stored in the field.
            Control[] children = m_resultArea.getChildren();
            for (int i = 0; i < children.length; i++) {
                children[i].dispose();
            }
            createResultTable(m_resultArea);
            m_resultArea.layout(true);
            m_resultArea.redraw();
        }
        m_resultTable.setFocus();

        // After the rebuild nothing is selected, so the actions are re-evaluated for the new
        // table.
        updateDocumentNavigationEnablement();
    }

    /**
     * With no selection in a non-empty table this returns true, because nextDocument would then
     * select row 0; with 5 rows and row 4 selected it returns false.
     */
    public boolean hasNextDocument() {
        if (m_resultTable.getItemCount() <= 0) {
            return false;
        }
        TableItem[] selection = m_resultTable.getSelection();
        TableItem currentSelection = selection == null
                || selection.length == 0 ? null : selection[0];
        if (currentSelection == null) {
            return true;
        }
        if (m_resultTable.indexOf(currentSelection) >= (m_resultTable
                .getItemCount() - 1)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors hasNextDocument: no selection means true, because previousDocument then selects row
     * 0, and a selection at row 0 gives false.
     */
    public boolean hasPreviousDocument() {
        if (m_resultTable.getItemCount() <= 0) {
            return false;
        }

        TableItem[] selection = m_resultTable.getSelection();
        TableItem currentSelection = selection == null
                || selection.length == 0 ? null : selection[0];
        if (currentSelection == null) {
            return true;
        }
        if (m_resultTable.indexOf(currentSelection) <= 0) {
            return false;
        }
        return true;
    }

    /*
     * From DocumentNavigateable: selects the item after the current one in
     * the table
     */
    public void nextDocument() {
        TableItem[] selection = m_resultTable.getSelection();
        TableItem currentSelection = selection == null
                || selection.length == 0 ? null : selection[0];
        // Focus moves to the table first so the new selection is shown as the active one.
        m_resultTable.setFocus();
        if (currentSelection == null) {
            m_resultTable.setSelection(0);
        } else {
            if (m_resultTable.indexOf(currentSelection) == m_resultTable
                    .getItemCount() - 1) {
                // already at the last item
                return;
            }
            m_resultTable
                    .setSelection(m_resultTable.indexOf(currentSelection) + 1);
        }
        // setSelection alone sends no selection event, so one is fired by hand to make the detail
        // view and the navigation enablement follow the new row.
        Event event = new Event();
        event.item = m_resultTable;
        event.widget = m_resultTable;
        m_resultTable.notifyListeners(SWT.Selection, event);
    }

    /**
     * With no selection it starts at row 0, as nextDocument does, and at row 0 it returns without
     * firing any event.
     */
    public void previousDocument() {
        TableItem[] selection = m_resultTable.getSelection();
        TableItem currentSelection = selection == null
                || selection.length == 0 ? null : selection[0];
        m_resultTable.setFocus();
        if (currentSelection == null) {
            m_resultTable.setSelection(0);
        } else {
            if (m_resultTable.indexOf(currentSelection) <= 0) {
                return;
            }
            m_resultTable
                    .setSelection(m_resultTable.indexOf(currentSelection) - 1);
        }
        Event event = new Event();
        event.item = m_resultTable;
        event.widget = m_resultTable;
        m_resultTable.notifyListeners(SWT.Selection, event);
    }

    // Sets the input to the given historyEntry, an interface of the History
    public void setHistoryEntry(HistoryEntry entry) {
        m_query = entry.getQuery();
        setInputValues(m_query);

        // Builds a new list instead of filling the current one, so the view's list is separate
        // from the array the history entry returned.
        m_visibleLanguages = new ArrayList<Language>();
        m_visibleLanguages.addAll(Arrays.asList(entry.getLanguages()));
        updateLanguages(true);
    }

    // Sets the textfields to the values of query
    // If query is null, all textfields will be blank
    private void setInputValues(Query query) {
        // A null query clears all five fields, which happens when a history entry or setQuery
        // carries no query.
        if (query == null) {
            m_fullText.setText("");
            m_title.setText("");
            m_typeLabels.setText("");
            m_number.setText("");
            m_article.setText("");
            return;
        }
        // Each option is read under the same key the Search button writes it with, and a missing
        // option shows as an empty field.
        String value;
        value = query.getQueryOption("TITLE");
        m_title.setText(value == null ? "" : value);
        value = query.getQueryOption("FULL_TEXT");
        m_fullText.setText(value == null ? "" : value);
        value = query.getQueryOption("TYPE");
        m_typeLabels.setText(value == null ? "" : value);
        value = query.getQueryOption("NUMBER");
        m_number.setText(value == null ? "" : value);
        value = query.getQueryOption("ARTICLE");
        m_article.setText(value == null ? "" : value);
    }

    /**
     * Looks up the toolbar actions only when first requested and keeps the result; it calls
     * initActions again while nothing matching has been found.
     */
    private IAction getLanguage1Action() {
        if (m_language1Action == null) {
            initActions();
        }
        return m_language1Action;
    }

    private IAction getLanguage2Action() {
        if (m_language2Action == null) {
            initActions();
        }
        return m_language2Action;
    }

    /**
     * Equivalent to setQuery(query, true): the first result is selected and shown in the detail
     * view.
     */
    public void setQuery(Query query) {
        setQuery(query, true);
    }

    /**
     * Sets used query to `query`.
     * 
     * @param query
     *            The new query.
     * @param selectFirst
     *            If <code>true</code> select the first entry in the result table.
     */
    public void setQuery(Query query, boolean selectFirst) {
        // Assigned before updateLanguages, which reads m_query for both the history entry and the
        // provider request.
        this.m_query = query;

        setInputValues(query);
        updateLanguages();
        if (selectFirst) {
            // select does not fire a selection event itself, so one is sent by hand; on an empty
            // table nothing is selected and the listener sends nothing to the detail view.
            m_resultTable.select(0);
            Event event = new Event();
            event.item = m_resultTable;
            event.widget = m_resultTable;
            m_resultTable.notifyListeners(SWT.Selection, event);
        }
    }

    private void updateDocumentNavigationEnablement() {
        // The actions exist only after setFocus has run once, so before that there is nothing to
        // enable or disable.
        if (this.m_nextDocumentAction == null
                || this.m_previousDocumentAction == null) {
            return;
        }

        // The XOR is true only when the action's state and the computed state differ, so
        // setEnabled is called only on an actual change.
        if (m_nextDocumentAction.isEnabled() ^ this.hasNextDocument()) {
            m_nextDocumentAction.setEnabled(this.hasNextDocument());
        }

        if (m_previousDocumentAction.isEnabled() ^ this.hasPreviousDocument()) {
            m_previousDocumentAction.setEnabled(this.hasPreviousDocument());
        }
    }

    public void addResultListener(IResultListener listener) {
        listeners.add(listener);
    }

    public void removeResultListener(IResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Builds a query over both default languages that matches field=word when both are given and
     * always excludes the given entry itself; for example field "TITLE", word "Haus" and entry id
     * 42 give TITLE=Haus and ID=!42. The entry must not be null, since its id is always read.
     */
    protected SearchEntryProvider getSearchEntryProvider(String field,
            String word, IndexEntry entry) throws SearchException {
        // search in both languages
        Language[] lang = { MultiLanguageView.LANGUAGE_1,
                MultiLanguageView.LANGUAGE_2 };

        // query data for field and word of searched entry:
        Query query = new Query();
        if (field != null && word != null)
            query.putQueryOption(field, word);

        // at last get entries whose IDs are different from entry's
        query.putQueryOption("ID", "!" + entry.getId());
        return EntryProviderFactory.getInstance().getSearchEntryProvider(lang,
                query);

    }

    /**
     * Returns the provider behind the current table rows, which is replaced on each search.
     */
    public SearchEntryProvider getSearchEntryProvider() {
        return m_searchEntryProvider;
    }

    @Override
    public void dispose() {

        super.dispose();
    }

}
