package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * 암호화/복호화용 클래스<br>
 * 알고리즘 명칭에 따라 암/복호화 엔진을 선택한다.<br>
 *
 */
public class CipherWrapper {
  private AbstractCipherSpi engine;
  private int opMode = 0;
  private boolean lockHeld = false;
  private String algorithm;

  private CipherWrapper(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * Cipher 객체 생성<br>
   * 알고리즘 명칭은 다음 이름 중 하나로 시작해야 한다.<br>
   * <pre>
   *   SEED, ARIA, AES, TRIPLEDES / DES-EDE / DESEDE, DES, RC2, RC4, RSA-OAEP, RSA
   * </pre>
   * "알고리즘/모드/패딩" 형식으로 모드와 패딩을 함께 지정할 수 있다.
   * 
   * @param algorithm 알고리즘 명칭 (대/소문자 구분 없음)
   * @return 생성된 Cipher 객체
   * @exception IllegalArgumentException algorithm 이 null이거나 지원하지 않는 타입, 잘못된 변환 형식일때 발생
   * @exception UncheckedAppException 허용되지 않은 모드에서 호출시
   */
  public static CipherWrapper getInstance(String algorithm) {
    // Initialization runs before the null check, so even a null or unknown name triggers it.
    RsaCipherProvider.getInstance().initializeIfNeeded();

    if(algorithm == null) {
        throw new IllegalArgumentException("algorithm is null");
    }

    // Only engine selection ignores case; mode and padding below are taken from the original
    // string exactly as written.
    String algorithm0 = algorithm.toUpperCase();
    CipherWrapper cipher;
    if (algorithm0.startsWith("SEED")) {
      cipher = new CipherWrapper("SEED");
      cipher.engine = new SeedCipher();
    } else if (algorithm0.startsWith("ARIA")) {
      cipher = new CipherWrapper("ARIA");
      cipher.engine = new AriaCipher();
    } else if (algorithm0.startsWith("AES")) {
      cipher = new CipherWrapper("AES");
      cipher.engine = new AesEngine();
    } else if (algorithm0.startsWith("TRIPLEDES") || algorithm0.startsWith("DES-EDE") || algorithm0.startsWith("DESEDE")) {
    	cipher = new CipherWrapper("DES-EDE");
    	cipher.engine = new TripleDesEngine();
    } else if (algorithm0.startsWith("DES")) {
      cipher = new CipherWrapper("DES");
      cipher.engine = new DesEngine();
    } else if (algorithm0.startsWith("RC2")) {
    	cipher = new CipherWrapper("RC2");
    	cipher.engine = new RC2Cipher();
  	} else if (algorithm0.startsWith("RC4")) {
      cipher = new CipherWrapper("RC4");
      cipher.engine = new Rc4Engine();
    } else if (algorithm0.startsWith("RSA-OAEP")) {
      cipher = new CipherWrapper("RSA-OAEP");
      cipher.engine = new OaepCipher();
    } else if (algorithm0.startsWith("RSA")) {
      cipher = new CipherWrapper("RSA");
      cipher.engine = new RSACipher();
    } else
      throw new IllegalArgumentException("algorithm is invalid: " + algorithm);


    // A transformation needs two slashes. For example, "aes/CBC/PKCS5Padding" gives mode "CBC" and
    // padding "PKCS5Padding". "AES/CBC" is rejected, and everything after the second slash,
    // including further slashes, becomes the padding.
    int i = algorithm.indexOf("/");
    if (i >= 0) {
      int j = algorithm.indexOf("/", i + 1);
      if (j < 0) {
        throw new IllegalArgumentException("algorithm-transformation is invalid: " + algorithm);
			}

      try {
        String mode = algorithm.substring(i + 1, j);
        String padding = algorithm.substring(j + 1);
        cipher.engine.setMode(mode);
        cipher.engine.setPadding(padding);
	      } catch (Exception e) {
        throw new IllegalArgumentException("algorithm-transformation is invalid: " + algorithm + "\n<caused> "
                + ThrowableFormatter.getStackTrace(e));
			}
		}

    // Lock ownership is recorded once, on the creating thread. Later calls from other threads
    // reuse this value.
    cipher.lockHeld = Thread.holdsLock(RsaCipherProvider.SELF_TEST_LOCK);
    checkMode(cipher);
		
    return cipher;
	}

  /**
   * 각 알고리즘에 대한 엔진 상태 확인하여 알고리즘 사용 가능 여부 검사
   */
	private static void checkMode(CipherWrapper co) {
    RsaCipherProvider.getInstance().initializeIfNeeded();
    int status = RsaCipherProvider.getInstance().getStatus();
	String algorithm = co.algorithm;
    boolean lockHeld = co.lockHeld;

    switch (status) {
		case 4:
			// 제한 없이 사용 가능
			break;
		case 5:
			if (!algorithm.equals("SEED") && !algorithm.equals("ARIA") && !algorithm.equals("RSA-OAEP"))
				throw new UncheckedAppException("APPROVED_MODE required");
			break;
		case 2:
			if (!lockHeld)
				throw new UncheckedAppException("access denied on POWER_UP_TEST_PROCESSING");
			break;
		case 9:
			throw new UncheckedAppException("access denied on ON_ERROR, " + RsaCipherProvider.getInstance().getStatusMessage());
		default:
			throw new UncheckedAppException("GENERAL_MODE or APPROVED_MODE required");
		}
	}

	/**
	 * Cloning is refused, so the engine's key state and the lock flag are never shared between
	 * copies.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

  /**
   * 암호화 또는 복호화 작업에 대한 Mode-of-Operation 및 키 설정
   * @param opmode 작업 모드 (WRAP/UNWRAP 모드는 ENCRYPT/DECRYPT 모드로 처리)
   * @param key 키
   */
  public final void init(int opmode, Key key) throws InvalidKeyException {
    checkMode(this);

    // WRAP and UNWRAP are accepted only in this overload, mapped to ENCRYPT and DECRYPT. The
    // parameterized init rejects them.
    if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.DECRYPT_MODE && opmode != Cipher.WRAP_MODE && opmode != Cipher.UNWRAP_MODE)
			throw new IllegalArgumentException("invalid opMode : " + opmode);
		
    if (opmode == Cipher.WRAP_MODE) {
      opmode = Cipher.ENCRYPT_MODE;
    } else if (opmode == Cipher.UNWRAP_MODE) {
      opmode = Cipher.DECRYPT_MODE;
		}
		
    engine.initKey(opmode, key, null);
    // opMode is set only after the engine accepts the key, so a failed init leaves the previous
    // value.
    this.opMode = opmode;
  }

  /**
   * 암호화 또는 복호화 작업에 대한 Mode-of-Operation 및 키, 파라미터 설정
   * @param opmode 작업 모드 (ENCRYPT 또는 DECRYPT)
   * @param key 키
   * @param params 알고리즘 파라미터
   */
  public final void init(int opmode, Key key, AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException,
          InvalidKeyException {
    checkMode(this);

    if (opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.DECRYPT_MODE) {
			// ok
    } else {
      throw new IllegalArgumentException("invalid opMode : " + opmode);
		}
		
    engine.initKeyWithParams(opmode, key, params, null);
    this.opMode = opmode;
	}

  /**
   * 암호화 또는 복호화 작업 시작
   * @param input 입력 데이터
   * @return 암/복호화 된 결과 데이터
   */
  public final byte[] doFinal(byte[] input) throws BadPaddingException, IllegalBlockSizeException {
    checkMode(this);
    // opMode starts at 0, which matches neither ENCRYPT_MODE (1) nor DECRYPT_MODE (2), so doFinal
    // before a successful init throws.
    if ((opMode != Cipher.ENCRYPT_MODE) && (opMode != Cipher.DECRYPT_MODE))
        throw new IllegalArgumentException("object not initialized");

    return engine.decryptBlock(input, 0, input.length);
	}
}
