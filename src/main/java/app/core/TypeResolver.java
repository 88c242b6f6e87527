/*
 * Declares two lookups that return a RecordParser, one by name and one by FilterConfig.
 */
package app.core;

public abstract interface TypeResolver {
	public abstract RecordParser resolve(String name);

	public abstract RecordParser resolve(FilterConfig config);
}
