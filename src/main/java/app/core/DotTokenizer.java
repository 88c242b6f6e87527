package app.core;

/**
 * Splits a string on '.' and keeps empty tokens: "a..b." yields "a", "", "b", "". An empty input
 * yields one empty token.
 */
public class DotTokenizer {

	private String input;
	private int position;

	public DotTokenizer(String input) {
		this.input = input;
		this.position = 0;
	}

	/**
	 * Returns the next token, or null at end.
	 */
	public String next() {
		if (position == -1)
			return null;
		int next = input.indexOf('.', position);
		if (next == -1) {
			String part = input.substring(position);
			// -1 marks that the final token has been returned.
			position = -1;
			return part;
		}
		String part = input.substring(position, next);
		position = next+1;
		return part;
	}

	/**
	 * Returns true if there are more tokens.
	 */
	public boolean hasMore() {
		return (position != -1);
	}
}
