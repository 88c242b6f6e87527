package app.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * One shared logger per name: a java.util.logging Logger of that name behind JulLoggerAdapter.
 */
final class InternTable {
	private static final ConcurrentMap<String, Logger2> loggers = new ConcurrentHashMap<String, Logger2>();

	private InternTable() {}

	static Logger2 intern(String name) {
		Logger2 logger = loggers.get(name);
		if (logger == null) {
			Logger2 created = new JulLoggerAdapter(java.util.logging.Logger.getLogger(name));
			logger = loggers.putIfAbsent(name, created);
			if (logger == null)
				logger = created;
		}
		return logger;
	}
}
