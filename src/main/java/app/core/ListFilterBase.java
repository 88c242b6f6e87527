package app.core;

import java.util.List;

/**
 * Base of the list filters that take a FilterConfig and pass a list of result lines through.
 * This base keeps every line; a subclass that is enabled drops the ones it does not want.
 */
public abstract class ListFilterBase {
	protected FilterConfig config;

	public void configure(FilterConfig config) {
		this.config = config;
	}

	protected boolean isEnabled() {
		return false;
	}

	public List<String> filter(List<String> list) {
		return list;
	}
}
