package jallezo.ui.core.search;

/** A failed search; the key names the message text shown to the user. */
public class SearchException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String key;

	public SearchException(String key, Throwable cause) {
		super(key, cause);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
