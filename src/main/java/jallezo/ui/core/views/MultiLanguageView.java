package jallezo.ui.core.views;

import jallezo.ui.core.search.Language;

/**
 * A view that shows entries of the languages that are switched on.
 */
public interface MultiLanguageView {

	Language LANGUAGE_1 = new Language("Italiano", "it"); //$NON-NLS-1$ //$NON-NLS-2$

	Language LANGUAGE_2 = new Language("Deutsch", "de"); //$NON-NLS-1$ //$NON-NLS-2$

	void setVisible(Language language);

	void setInvisible(Language language);
}
