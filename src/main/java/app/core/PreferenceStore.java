package app.core;

import java.util.Map;

public interface PreferenceStore {

	/**
	 * Returns a map of varName->value mappings.
	 * 
	 * @return A map of varName->value mappings
	 */
	Map asMap();

	/**
	 * Saves the specified variable name and value.
	 * 
	 * @param varName
	 *            The variable name
	 * @param value
	 *            The variable's value
	 */
	void put(String varName, String value);

	/**
	 * Returns the value for the specified variable name.
	 * 
	 * @param varName
	 *            The variable name
	 * @return The value for the specified variable name
	 */
	String get(String varName);

	/**
	 * Removes the specified variable name from the store.
	 * 
	 * @param _key
	 *            The variable name
	 */
	void remove(String _key);

}
