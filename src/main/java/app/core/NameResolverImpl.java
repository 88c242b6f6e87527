/*
 * Hands out the same shared no-op logger for every name.
 */
package app.core;

public class NameResolverImpl implements LoggerFactory {
    @Override
    public Logger2 getLogger(String loggerName) {
        return NopLogger.INSTANCE;
    }
}
