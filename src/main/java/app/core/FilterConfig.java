package app.core;

/**
 * The date formats a listing parser reads its entries with: the default one, and the one for
 * recent entries that leave the year out. Null means unset.
 */
public class FilterConfig {
	private String defaultDateFormat;
	private String recentDateFormat;

	public String getDefaultDateFormat() {
		return defaultDateFormat;
	}

	public void setDefaultDateFormat(String format) {
		this.defaultDateFormat = format;
	}

	public String getRecentDateFormat() {
		return recentDateFormat;
	}

	public void setRecentDateFormat(String format) {
		this.recentDateFormat = format;
	}
}
