/*
 * Declares an abstract byte buffer that subclasses fill in: single and bulk writes, single reads,
 * reset, copying out to an array, and cloning.
 */
package app.core;

public abstract class ByteStream {
	protected abstract byte[] toByteArray();

	protected abstract int readByte();

	@Override
	public abstract Object clone() throws CloneNotSupportedException;

	protected abstract void reset();

	protected abstract void writeBytes(byte[] data, int offset, int length);

	protected abstract void writeByte(byte b);
}
