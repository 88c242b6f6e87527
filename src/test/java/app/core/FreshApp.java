package app.core;

/**
 * Robolectric gives each test a new application (files, preferences, activities) while the app's
 * singletons live on in the class loader: forget what they hold and start the app again, as a fresh start would.
 */
public final class FreshApp {

	public static void reset() {
		ActivityStack.getInstance().finishAll();
		MorpheusConfig config = MorpheusConfig.getInstance();
		config.manifest = null;
		config.externalRoot = null;
		config.htmlUrl = null;
		MorpheusConfig.sharedValues.clear();
		EngineUpdater.engineLoaded = false;
		try {
			for (Class<?> c : new Class<?>[] {AppGuardManager.class, ServiceConnector.class, ServiceController.class}) {
				java.lang.reflect.Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			// A launcher of an earlier test may still wait on the agent; its answer is for no screen of this one.
			java.lang.reflect.Field reply = AgentManager.class.getDeclaredField("replyHandler");
			reply.setAccessible(true);
			reply.set(AgentManager.getInstance(), null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		org.robolectric.RuntimeEnvironment.getApplication().onCreate();
	}
}
