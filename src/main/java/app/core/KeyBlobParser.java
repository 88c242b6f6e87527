package app.core;

public class KeyBlobParser extends DerReader2 {

    /**
     * 
     * @param data the encoded data to read
     * @return an array holding the third element read and the last 20 bytes of the
     *         fourth element (null if the fourth element could not be read).
     * @throws IllegalArgumentException if the data cannot be parsed
     */
	public static Object[] parse(byte[] data) {
		DerReader2 keyReader2 = new DerReader2(data);
		try {
			keyReader2.skip();
			keyReader2.readBytes();
			keyReader2.readBytes();
			byte[] Ve = keyReader2.readBytes();

			byte[] RFCTD = null;
			try {
				byte[] packageType_P = keyReader2.readBytes();
				RFCTD = new byte[0x14];
				System.arraycopy(packageType_P, packageType_P.length - RFCTD.length, RFCTD, 0, RFCTD.length);
			} catch (Exception e) {
				// nop
			}
			
			return new Object[]{ Ve, RFCTD };
		} catch (Exception ex) {
			throw new IllegalArgumentException("" + ex);
		}
	}

	protected KeyBlobParser() {
		super(null);
	}
}
