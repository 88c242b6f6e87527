package app.core;

/**
 * A minimal interface for components that can be started and stopped.
 */
public interface Lifecycle {
	/**
	 * Start this component.
	 */
	void start();

	/**
	 * Stop this component.
	 */
	void stop();
}
