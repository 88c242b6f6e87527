package app.core;

public class ErrorInfo {

	public static ErrorInfo EMPTY = new ErrorInfo(null);

	private String message;

	private Object[] arguments;

	private Throwable cause;

	public ErrorInfo(String message) {
		this(message, null, null);
	}

	public ErrorInfo(String message, Object[] arguments, Throwable cause) {
		super();
		this.message = message;
		this.cause = cause;
		// With a cause, the last argument is taken to be that throwable and dropped.
		if (cause == null) {
			this.arguments = arguments;
		}
		else {
			this.arguments = trimArguments(arguments);
		}
	}

	/**
	 * Removes the last argument, which holds the throwable when a cause is
	 * given.
	 */
	static Object[] trimArguments(Object[] arguments) {
		// A cause with no arguments throws here. Example: [a, b, ex] becomes [a, b].
		if ((arguments == null) || (arguments.length == 0)) {
			throw new IllegalStateException("non-sensical empty or null argument array");
		}
		// trim off that last throwable from arguments
		Object[] trimArgs = new Object[arguments.length - 1];
		System.arraycopy(arguments, 0, trimArgs, 0, trimArgs.length);
		return trimArgs;
	}

	/**
	 * Warning: may return null string
	 */
	public String getMessage() {
		return message;
	}

	public Throwable getCause() {
		return cause;
	}

}
