package app.capture;

import com.codename1.io.CSVParser;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * CSV parser that turns escaped "\n" sequences into real line breaks.
 */
public class MultiLineParser extends CSVParser {
		/**
		 * Expand newlines.
		 *
		 * @param matches the fields to expand in place
		 * @return the same array
		 */
		private String[] expandNewlines(String[] matches) {
			for (int i = 0; i < matches.length; i++) {
				String x = matches[i];
				// Blank fields are left as they are.
				if (!Platform.isBlank(x)) {
					// Each two-char backslash-n becomes one newline; "a\\nb" gives "a", a line
					// break, "b". The search restarts each time.
					int in = x.indexOf("\\n");
					while (in != -1) {
						x = x.substring(0, in) + '\n' + x.substring(in + 2);
						in = x.indexOf("\\n");
					}
					matches[i] = x;
				}
			}

			return matches;
		}
		
		/**
		 * Gets the matches.
		 *
		 * @param str the text to parse
		 * @return the fields of the first row, or null on error
		 */
		public String[] getMatches(String str) {
			String[] firstMatch = null;
			try {
				// getBytes uses the platform default charset.
				ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes());
				String[][] matches = parse(is);
				is.close();

				// Only the first parsed row is kept; later rows are dropped. An IOException
				// returns null.
				firstMatch = matches[0];
				
				firstMatch = expandNewlines(firstMatch);
				
			} catch (IOException e) {
				AppLog.logException(e);
			}

			return firstMatch;
		}		
}
