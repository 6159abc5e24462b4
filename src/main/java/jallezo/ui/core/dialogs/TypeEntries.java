package jallezo.ui.core.dialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
 * by a tab as {@code Label=KEY}; blank lines and lines starting with # are
 * skipped.
 */
public final class TypeEntries {
	private static TypeEntries instance;
	private final Map<String, List<String>> groups = new LinkedHashMap<>();
	private final Map<String, String> keys = new HashMap<>();

	private TypeEntries() {
		try (InputStream in = TypeEntries.class.getResourceAsStream("types.txt")) { //$NON-NLS-1$
			if (in == null)
				throw new IllegalStateException("types.txt not found"); //$NON-NLS-1$
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			List<String> labels = null;
			for (String line; (line = reader.readLine()) != null;) {
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#")) //$NON-NLS-1$
					continue;
				int eq = line.indexOf('=');
				if (eq < 0)
					groups.put(line, labels = new ArrayList<>());
				else if (labels != null) {
					String label = line.substring(0, eq).strip();
					labels.add(label);
					keys.put(label, line.substring(eq + 1).strip());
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

	/** @return the type labels of a group, in file order; empty for an unknown group */
	public String[] getLabels(String group) {
		return groups.getOrDefault(group, List.of()).toArray(new String[0]);
	}

	/** @return the key of a known label, else the label itself (a user may type a key) */
	public String encodeKey(String label) {
		return keys.getOrDefault(label, label);
	}
}
