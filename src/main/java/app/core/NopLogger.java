/*
 * Gives one shared logger that reports the NOP name, answers false to the error and warn checks,
 * and ignores every message passed to the methods overridden here.
 */
package app.core;

/**
 * No operation logger. All logging methods are empty and return {@code false} when is{@code X}Enabled.
 * Singleton.
 */
public class NopLogger extends NamedLogEntry {

	/**
	 * Shared instance. The constructor is protected, so subclasses and classes in this package can
	 * still create others.
	 */
	public static final NopLogger INSTANCE = new NopLogger();

	
	protected NopLogger() {}

	
	@Override
	public String getName() {
		return "NOP";
	}
	
	/**
	 * These overrides are final, so a subclass can change getName but cannot turn any of these
	 * levels back on.
	 */
	@Override
	public final boolean isErrorEnabled() {
		return false;
	}

	@Override
	public final void error(String msg) {}
	@Override
	public final void error(String msg, Object p0) {}
	@Override
	public final void error(String msg, Object p0, Object p1) {}
	@Override
	public final void error(String msg, Throwable e) {}

	@Override
	public final boolean isWarnEnabled() {
		return false;
	}

	@Override
	public final void warn(String msg) {}
	@Override
	public final void warn(String msg, Object p0) {}
	@Override
	public final void warn(String msg, Object p0, Object p1) {}
	@Override
	public final void warn(String msg, Throwable e) {}

	/**
	 * The info, debug and trace enabled checks, and their overloads with two parameters, are not
	 * overridden here; NamedLogEntry's versions stay in effect.
	 */
	@Override
	public final void info(String msg) {}
	@Override
	public final void info(String msg, Object p0) {}
	@Override
	public final void info(String msg, Throwable e) {}

	@Override
	public final void debug(String msg) {}
	@Override
	public final void debug(String msg, Object p0) {}
	@Override
	public final void debug(String msg, Throwable e) {}

	@Override
	public final void trace(String msg) {}
	@Override
	public final void trace(String msg, Object p0) {}
	@Override
	public final void trace(String msg, Throwable e) {}
}
