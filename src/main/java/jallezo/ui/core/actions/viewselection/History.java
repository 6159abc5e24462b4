package jallezo.ui.core.actions.viewselection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;

/**
 * A named history of what was shown (searches, documents) that can be walked
 * back and forward; a new entry after going back drops the entries ahead.
 */
public class History {

	private static final Map<String, History> s_instances = new HashMap<String, History>();

	private final List<Object> m_entries = new ArrayList<Object>();

	private final ListenerList<Runnable> m_listeners = new ListenerList<Runnable>();

	private int m_index = -1;

	public static synchronized History getInstance(String name) {
		History history = s_instances.get(name);
		if (history == null) {
			history = new History();
			s_instances.put(name, history);
		}
		return history;
	}

	public void addHistoryEntry(Object entry) {
		m_entries.subList(m_index + 1, m_entries.size()).clear();
		m_entries.add(entry);
		setIndex(m_entries.size() - 1);
	}

	public boolean hasBack() {
		return m_index > 0;
	}

	public boolean hasForward() {
		return m_index < m_entries.size() - 1;
	}

	/** Goes one entry back and gives it, or null at the first entry. */
	public Object back() {
		return hasBack() ? setIndex(m_index - 1) : null;
	}

	/** Goes one entry forward and gives it, or null at the last entry. */
	public Object forward() {
		return hasForward() ? setIndex(m_index + 1) : null;
	}

	/** Makes the entry at index the current one and gives it. */
	public Object setIndex(int index) {
		m_index = index;
		for (Runnable listener : m_listeners) {
			listener.run();
		}
		return m_entries.get(index);
	}

	public int getIndex() {
		return m_index;
	}

	public List<Object> getEntries() {
		return Collections.unmodifiableList(m_entries);
	}

	public void addListener(Runnable listener) {
		m_listeners.add(listener);
	}

	public void removeListener(Runnable listener) {
		m_listeners.remove(listener);
	}
}
