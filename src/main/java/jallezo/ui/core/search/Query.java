package jallezo.ui.core.search;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A search: index field names mapped to the values to look for. */
public class Query {
	private final Map<String, String> options = new LinkedHashMap<>();

	public void putQueryOption(String key, String value) {
		options.put(key, value);
	}

	public String getQueryOption(String key) {
		return options.get(key);
	}

	public Map<String, String> getQueryOptions() {
		return Collections.unmodifiableMap(options);
	}
}
