package jallezo.ui.core.dialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The document type labels, in groups, and their search keys, read once from
 * the UTF-8 resource {@code types.txt}: a group line, then its types indented
 * by a tab as {@code Label=KEY}.
 */
public final class TypeEntries {
	private static TypeEntries instance;
	private final Map<String, List<String>> groups = new LinkedHashMap<>();
	private final Map<String, String> keys = new HashMap<>();

	private TypeEntries() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				TypeEntries.class.getResourceAsStream("types.txt"), StandardCharsets.UTF_8))) { //$NON-NLS-1$
			List<String> labels = null;
			for (String line; (line = reader.readLine()) != null;) {
				String[] parts = line.strip().split("="); //$NON-NLS-1$
				if (parts.length == 1)
					groups.put(parts[0], labels = new ArrayList<>());
				else {
					labels.add(parts[0]);
					keys.put(parts[0], parts[1]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized TypeEntries getInstance() {
		if (instance == null)
			instance = new TypeEntries();
		return instance;
	}

	/** @return the group names, in file order */
	public String[] getGroups() {
		return groups.keySet().toArray(new String[0]);
	}

	/** @return the type labels of a group, in file order */
	public String[] getLabels(String group) {
		return groups.get(group).toArray(new String[0]);
	}

	/** @return the key of a known label, else the label itself (a user may type a key) */
	public String encodeKey(String label) {
		return keys.getOrDefault(label, label);
	}
}
