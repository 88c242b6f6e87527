/*
 * Single shared INSTANCE whose createComponent returns a new ThreadContext, typed as
 * PreferenceStore, on every call.
 */
package app.core;

public class AppComponentFactory {

    public static final AppComponentFactory INSTANCE = new AppComponentFactory();

    private AppComponentFactory() {
    }

    public PreferenceStore createComponent() {
        return new ThreadContext();
    }
}
