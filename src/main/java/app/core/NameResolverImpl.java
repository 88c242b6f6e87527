package app.core;

public class NameResolverImpl implements LoggerProvider {
    @Override
    public Logger2 getLogger2(String loggerName) {
        return NopLogger.INSTANCE;
    }
}
