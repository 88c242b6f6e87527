package app.core;

/**
 * State update and key byte follow traditional PKZIP stream encryption, using a standard CRC-32
 * table.
 */
public class Crc32Checksum {
	private final int[] state;
	private static final int[] CRC_TABLE = new int[256];

	public Crc32Checksum() {
		super();
		state = new int[3];
	}

	public void updateFromChars(char[] input) {
		// Every call restarts from the fixed initial keys, so earlier input has no effect.
		state[0] = 0x12345678;
		state[1] = 0x23456789;
		state[2] = 0x34567890;
		int i = 0;
		while (i < input.length) {
			// Only the low 8 bits of each char are used, so chars above 0xFF collide with lower
			// ones.
			this.updateByte((byte) (input[i] & 0xFF));
			++i;
		}
	}

	public void updateByte(byte n) {
		this.state[0] = crcStep(this.state[0], n);
		this.state[1] = this.state[1] + (this.state[0] & 0xFF);
		this.state[1] = this.state[1] * 134775813 + 1;

		this.state[2] = crcStep(this.state[2], (byte) (this.state[1] >> 24));
	}

	private int crcStep(int prev_value, byte n) {
		int combined_value = prev_value ^ n;
		int crc_value = prev_value >>> 8;
		combined_value = combined_value & 0xFF;
		crc_value ^= CRC_TABLE[combined_value];
		return crc_value;
	}

	public byte nextKeyByte() {
		int key = state[2] | 2;
		key = (key ^ 1) * key;

		byte ret = (byte) (key >>> 8);
		return ret;
	}

	static {
		int cr = 0;
		int i = 0;
		while (i < 256) {
			cr = i;
			int j = 0;
			while (j < 8) {
				// -306674912 is 0xEDB88320, the reflected CRC-32 polynomial.
				cr = (cr & 1) == 1 ? -306674912 ^ (cr >>> 1)
						: (cr >>> 1);
				++j;
			}
			CRC_TABLE[i] = cr;
			++i;
		}
	}
}
