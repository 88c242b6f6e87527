/*
 * Creates signing objects for a fixed set of algorithm names, pairing each with a SignerEngine,
 * and checks the provider's operating status before every step. getInstance picks the engine,
 * records whether the calling thread holds the self-test lock, and runs checkMode. initSign,
 * update and sign each run checkMode again before handing the work to the engine. Callers must
 * call initSign before update or sign, because state starts as UNINITIALIZED.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;

public class SignatureService {
	private static final int UNINITIALIZED = 0;
	private static final int SIGN = 2;
	private SignerEngine engine;
	private int state;

	private boolean lockHeld;
	private String algorithm;

	private SignatureService(String algorithm) {
		state = UNINITIALIZED;
		lockHeld = false;
		this.algorithm = algorithm;
	}

	/**
	 * Names match case-insensitively, and both KCDSA names store "KCDSA", which is the value
	 * checkMode compares. A null or unknown name throws IllegalArgumentException before any mode
	 * check.
	 */
	public static SignatureService getInstance(String algorithm) {

		RsaCipherProvider.getInstance().initializeIfNeeded();
		SignatureService signature;
		boolean thisThreadHasLock;

		if (algorithm == null) {
			throw new IllegalArgumentException("algorithm is null");
		}

		if (algorithm.equalsIgnoreCase("MD5withRSA")) {
			signature = new SignatureService("MD5withRSA");
			signature.engine = new Md5AlgorithmIdentifier();

		} else if (algorithm.equalsIgnoreCase("SHA1withRSA")) {
			signature = new SignatureService("SHA1withRSA");
			signature.engine = new Sha1DigestInfo();

		} else if (algorithm.equalsIgnoreCase("SHA256withRSA")) {
			signature = new SignatureService("SHA256withRSA");
			signature.engine = new Sha256DigestInfo();

		} else if (algorithm.equalsIgnoreCase("SHA1withRSAandMGF1")) {
			signature = new SignatureService("SHA1withRSAandMGF1");
			signature.engine = new Sha1PssSigner();

		} else if (algorithm.equalsIgnoreCase("HAS160withKCDSA")) {
			signature = new SignatureService("KCDSA");
			signature.engine = new RsaSignatureSpi("kcdsa1WithHAS160");

		} else if (algorithm.equalsIgnoreCase("SHA1withKCDSA")) {
			signature = new SignatureService("KCDSA");
			signature.engine = new RsaSignatureSpi("kcdsa1WithSHA1");

		} else {
			throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
		}

		// Lock ownership is captured once here, so the POWER_UP_TEST_PROCESSING check depends on
		// whether the creating thread held SELF_TEST_LOCK, not on who makes later calls.
		thisThreadHasLock = (Thread.holdsLock(RsaCipherProvider.SELF_TEST_LOCK));
		signature.lockHeld = thisThreadHasLock;
		checkMode(signature);

		return signature;
	}

	// Verifies that the provider's current operating mode permits use of this signature.
	private static void checkMode(SignatureService signature) {
		RsaCipherProvider.getInstance().initializeIfNeeded();
		String algorithm = signature.algorithm;
		boolean lockHeldByTest = signature.lockHeld;
		int mode = RsaCipherProvider.getInstance().getStatus();

		switch (mode) {
		case 4: // GENERAL_MODE
			break;

		case 5: // APPROVED_MODE

			// In APPROVED_MODE only the stored names SHA1withRSA, SHA1withRSAandMGF1 and KCDSA
			// pass, so a service built for MD5withRSA or SHA256withRSA throws here.
			if (!algorithm.equals("SHA1withRSA") && !algorithm.equals("SHA1withRSAandMGF1")
					&& !algorithm.equals("KCDSA")) {
				throw new UncheckedAppException("APPROVED_MODE required");
			}

			break;

		case 2: // POWER_UP_TEST_PROCESSING

			if (!lockHeldByTest) {
				throw new UncheckedAppException("access denied on POWER_UP_TEST_PROCESSING");
			}

			break;

		case 9: // ON_ERROR
			throw new UncheckedAppException(
					"access denied on ON_ERROR, " + RsaCipherProvider.getInstance().getStatusMessage());

		default:
			throw new UncheckedAppException("GENERAL_MODE or APPROVED_MODE required");
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so new instances come only from getInstance.
		throw new CloneNotSupportedException();
	}

	public final void initSign(PrivateKey key) throws InvalidKeyException {
		// The status is checked again here because it can change after getInstance. state becomes
		// SIGN only if engine.init returns without throwing.
		checkMode(this);
		engine.init(key);
		state = SIGN;
	}

	public final void update(byte[] data) throws SignatureException {
		// A null array throws NullPointerException when data.length is read.
		update(data, 0, data.length);
	}

	public final void update(byte[] data, int offset, int length) throws SignatureException {
		checkMode(this);

		// update accepts SIGN or state 3, while sign accepts only SIGN.
		if ((state != SIGN) && (state != 3)) {
			throw new IllegalArgumentException("object not initialized for signing or verification");
		}

		engine.update(data, offset, length);
	}

	public final byte[] sign() throws SignatureException {
		checkMode(this);

		if (state != SIGN) {
			throw new IllegalArgumentException("object not initialized for signing");
		}

		// state stays SIGN after signing, so this class allows further update and sign calls
		// without another initSign.
		return engine.sign();
	}

}
