/*
 * Carries out the SHA-512 compression step. Each 128-byte block is expanded into an 80-word
 * message schedule, and 80 rounds mix it into the eight 64-bit chaining words in state. Subclasses
 * supply the starting chaining values through initState, which reset calls, and writeDigest passes
 * state and the output buffer to the subclass's processBlock(long[], byte[], int). Copies made
 * with the copy constructor get their own arrays.
 */
package app.core;

public abstract class Sha512Digest2 extends DigestBase {
	/**
	 * Eight chaining words, which each block updates in place.
	 */
	private final long[] state;
	/**
	 * Scratch schedule that every processBlock call overwrites in full before reading it.
	 */
	private final long[] schedule;
	/**
	 * Round constants, one added in each round as K[t]. The round loop reads indexes 0 to 79.
	 */
	private final static long[] K = { 4794697086780616226L, 8158064640168781261L,
			-5349999486874862801L, -1606136188198331460L,
			4131703408338449720L, 6480981068601479193L,
			-7908458776815382629L, -6116909921290321640L,
			-2880145864133508542L, 1334009975649890238L, 2608012711638119052L,
			6128411473006802146L, 8268148722764581231L, -9160688886553864527L,
			-7215885187991268811L, -4495734319001033068L,
			-1973867731355612462L, -1171420211273849373L,
			1135362057144423861L, 2597628984639134821L, 3308224258029322869L,
			5365058923640841347L, 6679025012923562964L, 8573033837759648693L,
			-7476448914759557205L, -6327057829258317296L,
			-5763719355590565569L, -4658551843659510044L,
			-4116276920077217854L, -3051310485924567259L, 489312712824947311L,
			1452737877330783856L, 2861767655752347644L, 3322285676063803686L,
			5560940570517711597L, 5996557281743188959L, 7280758554555802590L,
			8532644243296465576L, -9096487096722542874L,
			-7894198246740708037L, -6719396339535248540L,
			-6333637450476146687L, -4446306890439682159L,
			-4076793802049405392L, -3345356375505022440L,
			-2983346525034927856L, -860691631967231958L, 1182934255886127544L,
			1847814050463011016L, 2177327727835720531L, 2830643537854262169L,
			3796741975233480872L, 4115178125766777443L, 5681478168544905931L,
			6601373596472566643L, 7507060721942968483L, 8399075790359081724L,
			8693463985226723168L, -8878714635349349518L,
			-8302665154208450068L, -8016688836872298968L,
			-6606660893046293015L, -4685533653050689259L,
			-4147400797238176981L, -3880063495543823972L,
			-3348786107499101689L, -1523767162380948706L, -757361751448694408L,
			500013540394364858L, 748580250866718886L, 1242879168328830382L,
			1977374033974150939L, 2944078676154940804L, 3659926193048069267L,
			4368137639120453308L, 4836135668995329356L, 5532061633213252278L,
			6448918945643986474L, 6902733635092675308L, 7801388544844847127L };

	public Sha512Digest2(int digestLength) {
		// The 128 matches the bytes that processBlock reads per block: 16 words of 8 bytes each.
		super(128, digestLength, 1);
		state = new long[8];
		schedule = new long[80];

		// Both arrays must exist before this call, because reset passes state to initState. The
		// subclass's initState runs before that subclass's own constructor body.
		reset();
	}

	protected Sha512Digest2(Sha512Digest2 original) {
		super(original);
		// Cloning lets the copy and the original go on hashing without affecting each other.
		state = original.state.clone();
		schedule = original.schedule.clone();
	}

	private final long shiftRight(int shift, long value) {
		return (value >>> shift);
	}

	private final long bigSigma0(long value) {
		return (rotateRight(28, value) ^ rotateRight(34, value) ^ rotateRight(
				39, value));
	}

	
	private final long choose(long x, long y, long z) {
		// Each result bit takes y where x is 1 and takes z where x is 0.
		return (x & y) ^ (~x & z);
	}

	private final long rotateRight(int distance, long value) {
		// Correct for distances 1 to 63, and every caller here passes a fixed distance in that
		// range.
		return (value >>> distance) | (value << (64 - distance));
	}

	private final long bigSigma1(long value) {
		return (rotateRight(14, value) ^ rotateRight(18, value) ^ rotateRight(
				41, value));
	}

	private final long majority(long x, long y, long z) {
		// Each result bit is the value held by at least two of x, y and z.
		return (x & y) ^ (x & z) ^ (y & z);
	}

	private final long smallSigma0(long value) {
		return (rotateRight(1, value) ^ rotateRight(8, value) ^ shiftRight(7,
				value));
	}

	private final long smallSigma1(long value) {
		return (rotateRight(19, value) ^ rotateRight(61, value) ^ shiftRight(6,
				value));
	}

	@Override
	protected void writeDigest(byte[] inputBuffer, int inputOffset) {
		processBlock(state, inputBuffer, inputOffset);
	}

	abstract protected void initState(long[] state);

	abstract protected void processBlock(long[] state, byte[] inputBuffer,
			int inputOffset);

	@Override
	protected void processBlock(byte[] inputBuffer, int inputOffset) {
		long a;
		long b;
		long c;
		long d;
		long e;
		long f;
		long g;
		long h;
		long tempT1;
		long tempT2;
		int t, blockBoundary;

		// Define schedule array containing 16 64-bit words.
		for (t = 0, blockBoundary = inputOffset; t < 16; t++) {
			// Words are read big-endian. The top byte needs no 0xff mask because shifting by 56
			// drops its sign-extended bits: byte 0x80 (-128) becomes 0x8000000000000000. The lower
			// bytes must be masked, or a negative byte would set every bit above it.
			schedule[t] = (((long) inputBuffer[blockBoundary++]) << 56)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 48)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 40)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 32)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 24)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 16)
					| ((((long) inputBuffer[blockBoundary++]) & 0xff) << 8)
					| (((long) inputBuffer[blockBoundary++]) & 0xff);
		}
		// Expands 16 words to 80, each built from the words 2, 7, 15 and 16 places earlier.
		for (t = 16; t < 80; t++) {
			schedule[t] = smallSigma1(schedule[t - 2]) + schedule[t - 7]
					+ smallSigma0(schedule[t - 15]) + schedule[t - 16];
		}
		a = state[0];
		b = state[1];
		c = state[2];
		d = state[3];
		e = state[4];
		f = state[5];
		g = state[6];
		h = state[7];
		// Long additions wrap modulo 2^64, which is the arithmetic the rounds need.
		for (t = 0; t < 80; t++) {
			tempT1 = h + bigSigma1(e) + choose(e, f, g) + K[t] + schedule[t];
			tempT2 = bigSigma0(a) + majority(a, b, c);
			h = g;
			g = f;
			f = e;
			e = d + tempT1;
			d = c;
			c = b;
			b = a;
			a = tempT1 + tempT2;
		}
		// Adds the round results to the chaining values, which carries this block's effect into
		// the next block.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
		state[4] += e;
		state[5] += f;
		state[6] += g;
		state[7] += h;
	}

	@Override
	protected void reset() {
		super.reset();
		// After the superclass reset, this reloads the subclass's starting chaining values.
		initState(state);
	}

}
