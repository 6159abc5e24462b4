package jallezo.ui.core.views;

/**
 * A part whose documents can be walked through one after the other.
 */
public interface DocumentNavigateable {

	boolean hasNextDocument();

	boolean hasPreviousDocument();

	void nextDocument();

	void previousDocument();
}
