/*
 * Parses CSV text into a JSONArray with one JSONObject per data row, keyed by the column names in
 * the header row. The header is split on commas and unquoted first. The body is then scanned one
 * character at a time by a small state machine: ROW_START opens a new row object, COL_START opens
 * a new column buffer, and IN_COLUMN collects characters until an unquoted comma or newline. Quote
 * state carries across commas and newlines, so a quoted cell may hold both.
 */
package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsvParser {

	private enum ParseState {
		IN_COLUMN,
		ROW_START,
		COL_START,
	}

	public static JSONArray parse(String data) throws JSONException {
		JSONArray result = new JSONArray();
		// Windows line endings are folded to "\n" so that only one row terminator needs handling.
		data = data.replaceAll("\r\n", "\n");
		
		List<String> rowHeaders = new ArrayList<String>();
		
		int firstRowEnd = data.indexOf("\n");
		// If there is no newline, or nothing after the first one, there are no data rows and the
		// empty array is returned.
		if (firstRowEnd == -1 || data.length() <= firstRowEnd + 1) return result;
		
		String rowHeaderLine = data.substring(0, firstRowEnd);
		String[] parts = rowHeaderLine.split(",");
		for (String part : parts) {
			part = part.trim();
			if (part.startsWith("\"")) part = part.substring(1);
			if (part.endsWith("\"")) part = part.substring(0, part.length() - 1);
			part = part.replaceAll("\"\"", "\"");
			rowHeaders.add(part);
		}
		
		String text = data.substring(firstRowEnd + 1);
		// The added newline makes the last row end like every other row, so it is stored even when
		// the input has no trailing newline.
		text += "\n";
		JSONObject currentRow = null;
		char ch;
		
		ParseState state = ParseState.ROW_START;
		
		boolean isInQuote = false;
		
		StringBuffer colBuffer = null;
		int colNumber = 0;
		int c = 0;
		boolean isCommentRow = false;
		StringBuffer quoteBuffer = new StringBuffer();
		String cleanPreviousRow = null;
		
		while (c < text.length()) {
			ch = text.charAt(c);
			char peekAhead = ' ';
			if (c + 1 < text.length()) {
				peekAhead = text.charAt(c + 1);
			}
			
			// Set on the first character of a row, so an empty line adds no row
			boolean isFirstCharOfRow = false;
			if (state == ParseState.ROW_START) {
				// Rows starting with '#' are comments and are skipped
				isCommentRow = ch == '#';
				currentRow = new JSONObject();
				colNumber = 0;
				isFirstCharOfRow = true;
				state = ParseState.COL_START;
			}
			if (state == ParseState.COL_START) {
				colBuffer = new StringBuffer();
				state = ParseState.IN_COLUMN;
			}
			if (state == ParseState.IN_COLUMN) {
				if (ch == '"') {
					// A doubled quote is one literal quote: it is appended once and the second is
					// skipped, so "a""b" yields a"b.
					if (peekAhead == '"') {
						colBuffer.append(ch);
						quoteBuffer.append(ch);
						c++;
					} else {
						isInQuote = !isInQuote;
						if (isInQuote) {
							quoteBuffer = new StringBuffer();
						}
					}
				} else if ((ch == ',' || ch == '\n') && !isInQuote) {
					// Cells past the header count are dropped, and a row with fewer cells simply
					// lacks the later keys.
					if (colNumber < rowHeaders.size()) {
						currentRow.put(rowHeaders.get(colNumber), colBuffer.toString());
					}
					if (ch == ',') {
						colNumber++;
						state = ParseState.COL_START;
					} else {
						if (!isCommentRow && !isFirstCharOfRow) {
							result.put(currentRow);
							cleanPreviousRow = currentRow.toString(2);
						}
						state = ParseState.ROW_START;
					}
				} else {
					colBuffer.append(ch);
					quoteBuffer.append(ch);
				}
			}
			c++;
		}
		
		// A quote is still open at the end of the input. quoteBuffer holds the text since the last
		// opening quote and cleanPreviousRow holds the last stored row, which helps locate where
		// it began.
		if (isInQuote) {
			throw new JSONException("Mismatched quotes in the string; last quote: [" + quoteBuffer + "], last added row:\n" + cleanPreviousRow);
		}
		
		return result;
	}
}
