/*
 * Stores one boolean as text in a private app file and reads it back. The file name and the log
 * strings are rebuilt at run time by decode from a static step table. readFlag and writeFlag open
 * the same decoded name, so a value written by one is the value read by the other. readFlag
 * rethrows any failure unchecked, while writeFlag only logs its failure.
 */
package app.core;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FlagStorage {

	private Context context = null;
	/**
	 * Step table for decode, read in order from the start index that decode computes from its
	 * second argument.
	 */
	private static final short[] keys;
	private static int keyOffset;

	public FlagStorage(Context context) {
		super();
		this.context = context;
	}

	static {
		short[] arrayOfShort = new short[51];
		arrayOfShort[0] = 14;
		arrayOfShort[1] = 47;
		arrayOfShort[2] = 57;
		arrayOfShort[3] = -55;
		arrayOfShort[4] = 1693;
		arrayOfShort[5] = 1618;
		arrayOfShort[6] = 1650;
		arrayOfShort[7] = 1645;
		arrayOfShort[8] = 1668;
		arrayOfShort[9] = 1640;
		arrayOfShort[10] = 1694;
		arrayOfShort[11] = 1616;
		arrayOfShort[12] = 1661;
		arrayOfShort[13] = 1644;
		arrayOfShort[14] = 1744;
		arrayOfShort[15] = -12806;
		arrayOfShort[16] = 16497;
		arrayOfShort[17] = 4929;
		arrayOfShort[18] = -16497;
		arrayOfShort[19] = 1653;
		arrayOfShort[20] = 1653;
		arrayOfShort[21] = 1653;
		arrayOfShort[22] = 1661;
		arrayOfShort[23] = 1618;
		arrayOfShort[24] = 1650;
		arrayOfShort[25] = 1645;
		arrayOfShort[26] = 1668;
		arrayOfShort[27] = 1640;
		arrayOfShort[28] = 1699;
		arrayOfShort[29] = 1624;
		arrayOfShort[30] = 1634;
		arrayOfShort[31] = 1672;
		arrayOfShort[32] = 1684;
		arrayOfShort[33] = 1622;
		arrayOfShort[34] = 1635;
		arrayOfShort[35] = 1667;
		arrayOfShort[36] = 1722;
		arrayOfShort[37] = 1570;
		arrayOfShort[38] = 1667;
		arrayOfShort[39] = 1638;
		arrayOfShort[40] = 1699;
		arrayOfShort[41] = 1618;
		arrayOfShort[42] = 1650;
		arrayOfShort[43] = 1660;
		arrayOfShort[44] = 1668;
		arrayOfShort[45] = 1642;
		arrayOfShort[46] = 1642;
		arrayOfShort[47] = 1644;
		arrayOfShort[48] = 1669;
		arrayOfShort[49] = 1714;
		arrayOfShort[50] = 1652;
		keys = arrayOfShort;

		// writeFlag combines this value with a bit OR into decode's first argument when it builds
		// its log tag.
		keyOffset = 16;
	}

	public boolean readFlag() {
		FileInputStream readFromInternalFlagFile = null;
		String flag;
		try {
			readFromInternalFlagFile = context
					.openFileInput(decode(25545, 9, 2));
			// An empty file gives a zero-length buffer, the read loop stops at once, and the text
			// becomes "", which parses as false.
			byte[] tmp = new byte[readFromInternalFlagFile.available()];
			while (readFromInternalFlagFile.read(tmp) > 0)
				;
			readFromInternalFlagFile.close();
			flag = new String(tmp);
			// parseBoolean ignores case and gives false for anything other than "true".
			return Boolean.parseBoolean(flag);
		}

		catch (Throwable t) {
			// Lets a checked exception such as the one for a missing file leave a method that
			// declares none.
			throw sneakyThrow(t);
		}

		finally {
			// A second close after the one inside try does no harm, and it still closes the stream
			// when an exception skipped that close.
			if (readFromInternalFlagFile != null) {
				try {
					readFromInternalFlagFile.close();
				} catch (Exception ignored) {
				}
			}
		}

	}

	public void writeFlag(boolean state) {
		// Writes "true" or "false" in the default charset, which matches the String(byte[])
		// decoding in readFlag.
		byte[] stateBytes = new StringBuilder(String.valueOf(state))
				.toString().getBytes();

		FileOutputStream writeInternalFlagFile = null;
		try {
			// MODE_PRIVATE replaces the earlier content instead of appending to it, so the file
			// holds a single value.
			writeInternalFlagFile = context.openFileOutput(decode(25545, 9, 2),
					Context.MODE_PRIVATE);
			writeInternalFlagFile.write(stateBytes);
			writeInternalFlagFile.close();
		}

		catch (Exception e) {
			DebugLog3.logInfo(decode(keyOffset | 0x63c9, 0, 21), decode(0, 4, 0) + e);
		} 

		finally {
			if (writeInternalFlagFile != null) {
				try {
					writeInternalFlagFile.close();
				} catch (Exception ignored) {
				}
			}
		}

	}
	
	// Rebuilds an encoded string from the key table.
	private static String decode(int _d, int _m1, int _m2) {
		// The arguments pick a slice of keys: the start index is 22 - 2*_m1, the first char code
		// is 51200 - 2*_d, and the length is _m2 + 9. For example, _m2 = 2 gives 11 chars and
		// reads 10 keys.
		int _keyIndex = 22 + (_m1 * -2);
		int _charIndex = (51200 + (_d * -2));
		char[] _cTmps = new char[_m2 + 9];
		int _Iterator = 0, _Offset = (_cTmps.length - 1);

		while(true) {	
			_cTmps[_Iterator] = (char) _charIndex;	
			
			// The post-increment test exits after the last slot is filled, so a string of n chars
			// reads only n - 1 keys.
			if (_Iterator++ == _Offset) {
				break;
			}	
			// Each next char is the previous char plus 1653 minus the next key. A key of 1653
			// repeats the char, and a key of 1650 adds 3. The char cast keeps the low 16 bits.
			_charIndex += (1653 + -keys[_keyIndex++]);
		}
		
		return new String(_cTmps);
	}		

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast checks nothing and the original throwable is thrown as it is.
		// The RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
		// sees the branch end.
		throw (T) thrown;
	}

}
