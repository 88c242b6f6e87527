/*
 * Creates SecureRandom instances backed by one of four named random engines, with use gated by the
 * provider's status. getInstance maps a case-insensitive name to its engine, records whether the
 * creating thread holds the self-test lock, and checks access. getAlgorithm, clone, nextBytes and
 * setSeed each check access again, so a status change after creation is seen on the next call.
 */
package app.core;

import java.security.SecureRandom;

public class SecureRandomFactory
	extends SecureRandom
{
	public static SecureRandomFactory getInstance(final String algorithm)
	{
		// ensure initialization
		RsaCipherProvider.getInstance().initializeIfNeeded();

		SecureRandomFactory random = null;

		// A null name is rejected only after provider initialization has run.
		if (algorithm == null)
			throw new IllegalArgumentException("algorithm is null");

		if (algorithm.equalsIgnoreCase("DSA-RNG-SHA1") == true) {
			random = new SecureRandomFactory("DSA-RNG-SHA1");
			random.engine = new Sha1Random();
		}
		else if (algorithm.equalsIgnoreCase("DSA-RNG-ARIA") == true) {
			random = new SecureRandomFactory("DSA-RNG-ARIA");
			random.engine = new AriaRandom();
		}
		else if (algorithm.equalsIgnoreCase("DSA-RNG-SEED") == true) {
			random = new SecureRandomFactory("DSA-RNG-SEED");
			random.engine = new SeedRandom();
		}
		else
		if (algorithm.equalsIgnoreCase("KCDSA-RNG-HAS160") == true) {
			random = new SecureRandomFactory("KCDSA-RNG-HAS160");
			random.engine = new Has160Random();
		}
		else
			throw new IllegalArgumentException("algorithm is invalid: " + algorithm);

		// The lock state is captured once here. Later checks use this stored flag, not the lock
		// state of whichever thread is calling.
		random.lockHeld = Thread.holdsLock(RsaCipherProvider.SELF_TEST_LOCK);
		checkAccess(random);

		return random;
	}

	private static void checkAccess(final SecureRandomFactory random)
	{
		String algorithm;
		int status;
		boolean lockHeld;

		// ensure initialization
		RsaCipherProvider.getInstance().initializeIfNeeded();

		status = RsaCipherProvider.getInstance().getStatus();
		algorithm = random.algorithm;
		lockHeld = random.lockHeld;

		// Status 9 always denies and status 2 allows only instances created under the self-test
		// lock. Status 4 allows any instance, and status 5 allows the four listed names. Any other
		// status falls through to the final throw.
		switch (status) {
		case 9: // ON_ERROR
			throw new UncheckedAppException("access denied on ON_ERROR, " + 
					RsaCipherProvider.getInstance().getStatusMessage());
					
		case 2: // POWER_UP_TEST_PROCESSING
			if (lockHeld == false)
				throw new UncheckedAppException("access denied on POWER_UP_TEST_PROCESSING");
			return;

		case 4: // GENERAL_MODE
			return;

		case 5: // APPROVED_MODE
			// These are the same four names getInstance accepts, so every instance passes this
			// check.
			if (algorithm.equals("DSA-RNG-SHA1") == true )
				return;
			if (algorithm.equals("DSA-RNG-ARIA") == true )
				return;
			if (algorithm.equals("DSA-RNG-SEED") == true )
				return;
			if (algorithm.equals("KCDSA-RNG-HAS160") == true )
				return;
			throw new UncheckedAppException("APPROVED_MODE required");

		}

		throw new UncheckedAppException("GENERAL_MODE or APPROVED_MODE required");
	}

	private String algorithm;
	private RandomEngine engine = null;
	private boolean lockHeld = false;

	private boolean initialized = false;

	private SecureRandomFactory(final String algorithm)
	{
		this.algorithm = algorithm;
	}

	@Override
	public Object clone()
	{
		checkAccess(this);
		SecureRandomFactory result = new SecureRandomFactory(algorithm);

		// The engine reference is copied, so the clone and the original draw from one shared
		// generator state.
		result.engine = this.engine;
		result.algorithm = new String(this.algorithm);
		result.lockHeld = this.lockHeld;

		return result;
	}

	@Override
	public final String getAlgorithm()
	{
		checkAccess(this);
		return algorithm;
	}

	/**
	 * Synchronized so concurrent calls on one instance do not interleave inside the engine.
	 */
	@Override
	public synchronized void nextBytes(final byte[] bytes)
	{
		// check access
		checkAccess(this);
		engine.nextBytes(bytes);
	}

	@Override
	public synchronized void setSeed(final byte[] seed)
	{
		// check access
		checkAccess(this);

		engine.setSeed(seed);
	}
}
