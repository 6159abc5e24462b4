/*
 * Holds one shared IndexSearcher over a Lucene index directory and reopens it when the configured
 * path changes; a command-line entry point builds such an index from a tab-separated UTF-8 file.
 * setPath only records the new path. The next getSearcher call compares it with openPath, opens
 * the new directory, and only after that succeeds closes the old reader and its directory. Every
 * instance method synchronizes on the single instance, so path, openPath, reader and searcher
 * change together.
 */
package de.jallezo.lucene;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/** Gives the searcher of the index at the current path and builds the index from a tab-separated file. */
public class LuceneFactory {
	private static final LuceneFactory INSTANCE = new LuceneFactory();
	/**
	 * Columns named here are indexed as one untokenized term so exact lookups match; every other
	 * column is tokenized by the analyzer.
	 */
	private static final Set<String> STRINGS = Set.of("ID", "LANGUAGE"); //$NON-NLS-1$ //$NON-NLS-2$
	private String path;
	/**
	 * The path the current reader was opened on; it differs from path after setPath until the next
	 * getSearcher call.
	 */
	private String openPath;
	private DirectoryReader reader;
	private IndexSearcher searcher;

	public static LuceneFactory getInstance() {
		return INSTANCE;
	}

	public synchronized String getPath() {
		return path;
	}

	public synchronized void setPath(String path) {
		this.path = path;
	}

	public synchronized IndexSearcher getSearcher() throws IOException {
		if (searcher == null || !Objects.equals(path, openPath)) {
			if (path == null)
				throw new IOException("no index path"); //$NON-NLS-1$
			Directory dir = FSDirectory.open(Path.of(path));
			DirectoryReader r;
			try {
				// If the reader cannot be opened, the new directory is closed and the previous
				// reader and searcher stay in use, because they are replaced only after success.
				r = DirectoryReader.open(dir);
			} catch (IOException e) {
				dir.close();
				throw e;
			}
			if (reader != null) {
				reader.close();
				// Closing a reader opened on a Directory does not close that Directory, so it is
				// closed separately.
				reader.directory().close();
			}
			reader = r;
			searcher = new IndexSearcher(r);
			openPath = path;
		}
		return searcher;
	}

	public static void main(String[] args) throws IOException {
		Path index = Files.createDirectories(Path.of(args[1]));
		// CREATE replaces any index already at the path instead of appending to it.
		IndexWriterConfig config = new IndexWriterConfig(new StandardAnalyzer()).setOpenMode(OpenMode.CREATE);
		try (BufferedReader in = Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8);
				Directory dir = FSDirectory.open(index);
				IndexWriter writer = new IndexWriter(dir, config)) {
			// The first line names the fields, one per tab-separated column.
			String[] header = in.readLine().split("\t"); //$NON-NLS-1$
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank())
					continue;
				String[] values = line.split("\t"); //$NON-NLS-1$
				Document doc = new Document();
				for (int i = 0; i < header.length; i++) {
					// Missing trailing values become empty fields: with header ID, TITLE,
					// FULL_TEXT the line "7\tFoo" gives FULL_TEXT "", and values past the header's
					// length are ignored.
					String value = i < values.length ? values[i] : ""; //$NON-NLS-1$
					doc.add(STRINGS.contains(header[i]) ? new StringField(header[i], value, Store.YES)
							: new TextField(header[i], value, Store.YES));
				}
				writer.addDocument(doc);
			}
		}
	}
}
