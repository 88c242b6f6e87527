package app.core;

/**
 * A strategy interface for producing loggers.
 */
public interface LoggerFactory {

	/**
	 * Produce a logger for the provided category.
	 */
	Logger2 getLogger(String category);
}
