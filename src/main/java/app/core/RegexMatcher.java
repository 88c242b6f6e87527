package app.core;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Abstracted regular expression matching logic.
 *
 */
public abstract class RegexMatcher extends IdentityListFilter {

	private Pattern pattern = null;
	private MatchResult matchResult = null;
	protected Matcher matcher = null;

	/**
	 * Compiles eagerly, so a bad pattern fails at construction with IllegalArgumentException.
	 */
	public RegexMatcher(String pattern) {
		compile(pattern);
	}

	/**
	 * Requires a whole-string match, not a search. The previous result is cleared first, so group
	 * returns null after a failed match.
	 */
	public boolean matches(String target) {
		matchResult = null;
		matcher = pattern.matcher(target);
		if (matcher.matches())
			matchResult = matcher.toMatchResult();
		return (matchResult != null);
	}

	/**
	 * Retrieve a match result; populated via the <code>matches</code> method.
	 */
	public String group(int index) {
		if (matchResult == null)
			return null;
		else
			return matchResult.group(index);
	}

	/**
	 * Compile the specified pattern (for use with the <code>matches</code>
	 * method).
	 */
	public boolean compile(String pattern) {
		try {
			this.pattern = Pattern.compile(pattern);
		} catch (PatternSyntaxException e) {
			throw new IllegalArgumentException(
					"Unparseable regex supplied: " + pattern);
		}
		// Always true when reached, since a failed compile throws.
		return (this.pattern != null);
	}

}
