/*
 * Payload that holds a byte array and returns it, uncopied, from getData.
 */
package app.core;

public class BinaryPayload implements Payload{

	private byte[] data;

	public byte[] getData() {
		return data;
	}
	
}
