/*
 * Maps each NamedLogEntry level onto a java.util.logging Level: error to SEVERE, warn to WARNING,
 * info to INFO, debug to FINE and trace to FINEST. Parameterized calls pass through
 * MessageFormatter, whose ErrorInfo supplies both the text and any Throwable. Every public logging
 * call ends in the private log method, which builds the LogRecord and then lets fillCallerData
 * walk the current stack to set the source class and method.
 */
package app.core;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Forwards NamedLogEntry logging calls to a java.util.logging Logger. Each method checks isLoggable
 * at the level it then logs at, so messages are formatted only when they will be recorded.
 */
public final class JulLoggerAdapter extends NamedLogEntry implements Asn1Value {
	/**
	 * All level checks and all publishing go through this JUL logger.
	 */
	final Logger logger;
	
	/**
	 * fillCallerData treats frames from this class or from adapterClassName as logging frames to
	 * skip when looking for the caller.
	 */
	static String ownClassName = JulLoggerAdapter.class.getName();
	
	static String adapterClassName = NamedLogEntry.class.getName();
	
	JulLoggerAdapter(Logger logger) {
		this.logger = logger;
		// The inherited name field takes the JUL logger's name, and log sets that name on each
		// LogRecord.
		this.name = logger.getName();
	}
	
	@Override
	public void error(String msg) {
		if (logger.isLoggable(Level.SEVERE)) {
			log(ownClassName, Level.SEVERE, msg, null);
		}
	}
	
	@Override
	public void error(String format, Object arg) {
		if (logger.isLoggable(Level.SEVERE)) {
			// The formatter's result supplies both the message text and the Throwable passed to
			// log as the cause.
			ErrorInfo tp = MessageFormatter.format(format, arg);
			log(ownClassName, Level.SEVERE, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void error(String format, Object arg1, Object arg2) {
		if (logger.isLoggable(Level.SEVERE)) {
			ErrorInfo tp = MessageFormatter.format(format, arg1, arg2);
			log(ownClassName, Level.SEVERE, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void error(String msg, Throwable t) {
		if (logger.isLoggable(Level.SEVERE)) {
			log(ownClassName, Level.SEVERE, msg, t);
		}
	}
	
	@Override
	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}
	
	@Override
	public void warn(String msg) {
		if (logger.isLoggable(Level.WARNING)) {
			log(ownClassName, Level.WARNING, msg, null);
		}
	}
	
	@Override
	public void warn(String format, Object arg) {
		if (logger.isLoggable(Level.WARNING)) {
			ErrorInfo tp = MessageFormatter.format(format, arg);
			log(ownClassName, Level.WARNING, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void warn(String format, Object arg1, Object arg2) {
		if (logger.isLoggable(Level.WARNING)) {
			ErrorInfo tp = MessageFormatter.format(format, arg1, arg2);
			log(ownClassName, Level.WARNING, tp.getMessage(), tp.getCause());
		}
	}

	@Override
	public void warn(String msg, Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			log(ownClassName, Level.WARNING, msg, t);
		}
	}

	@Override
	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	@Override
	public void info(String msg) {
		if (logger.isLoggable(Level.INFO)) {
			log(ownClassName, Level.INFO, msg, null);
		}
	}

	@Override
	public void info(String format, Object arg) {
		if (logger.isLoggable(Level.INFO)) {
			ErrorInfo tp = MessageFormatter.format(format, arg);
			log(ownClassName, Level.INFO, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void info(String msg, Throwable t) {
		if (logger.isLoggable(Level.INFO)) {
			log(ownClassName, Level.INFO, msg, t);
		}
	}

	@Override
	public void debug(String msg) {
		if (logger.isLoggable(Level.FINE)) {
			log(ownClassName, Level.FINE, msg, null);
		}
	}

	@Override
	public void debug(String format, Object arg) {
		if (logger.isLoggable(Level.FINE)) {
			ErrorInfo tp = MessageFormatter.format(format, arg);
			log(ownClassName, Level.FINE, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void debug(String msg, Throwable t) {
		if (logger.isLoggable(Level.FINE)) {
			log(ownClassName, Level.FINE, msg, t);
		}
	}

	@Override
	public void trace(String msg) {
		if (logger.isLoggable(Level.FINEST)) {
			log(ownClassName, Level.FINEST, msg, null);
		}
	}

	@Override
	public void trace(String format, Object arg) {
		if (logger.isLoggable(Level.FINEST)) {
			ErrorInfo tp = MessageFormatter.format(format, arg);
			log(ownClassName, Level.FINEST, tp.getMessage(), tp.getCause());
		}
	}
	
	@Override
	public void trace(String msg, Throwable t) {
		if (logger.isLoggable(Level.FINEST)) {
			log(ownClassName, Level.FINEST, msg, t);
		}
	}
	
	/**
	 * The LogRecord is built here instead of passing level and text to the logger, so the source
	 * fields can be set before logger.log publishes it.
	 */
	private void log(String callerFQCN, Level level, String message, Throwable t) {
		LogRecord record = new LogRecord(level, message);
		record.setLoggerName(getName());
		record.setThrown(t);
		fillCallerData(callerFQCN, record);
		logger.log(record);
	}

	// finds the first stack frame outside the logging classes and records it as the source
	private final void fillCallerData(String fqcn, LogRecord record) {
		// Frame 0 is fillCallerData itself. From error(msg), frames 0 to 2 are fillCallerData, log
		// and error, all in this class, so the first loop stops at 0 and the second loop stops at
		// frame 3, the caller.
		StackTraceElement[] stackDump = new Throwable().getStackTrace();
		// If no logging frame is found, i stays -1, and the increment makes the second search
		// start at frame 0.
		int i = -1;
		for (int j = 0; j < stackDump.length; j++) {
			String className = stackDump[j].getClassName();
			if (className.equals(fqcn) || className.equals(adapterClassName)) {
				i = j;
				break;
			}
		}
		i++;
		int callerFound = -1;
		for (int j = i; j < stackDump.length; j++) {
			String className = stackDump[j].getClassName();
			if (!(className.equals(fqcn) || className.equals(adapterClassName))) {
				callerFound = j;
				break;
			}
		}
		// If every remaining frame belongs to the logging classes, the record keeps no source
		// class or method.
		if (callerFound != -1) {
			StackTraceElement caller = stackDump[callerFound];
			record.setSourceClassName(caller.getClassName());
			record.setSourceMethodName(caller.getMethodName());
		}
	}
}
