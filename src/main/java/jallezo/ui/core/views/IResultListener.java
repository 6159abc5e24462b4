package jallezo.ui.core.views;

/**
 * A listener to the results of the search view.
 */
public interface IResultListener {
}
