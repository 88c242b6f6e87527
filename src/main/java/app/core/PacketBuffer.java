/*
 * Wraps a MINA IoBuffer to write and read fixed-width packet fields: raw bytes, shorts, ints and
 * strings padded to a set width. Writes and reads share one position. The constructors that take
 * data leave the position at the end, so call rewind before reading field by field. readAll and
 * toString rewind on their own. The charset field, UTF-8 unless given, is used by putString,
 * getString and readAllDefault.
 */
package app.core;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

public class PacketBuffer implements Cloneable, Serializable {
	
	private String charset;
	private IoBuffer buffer;
	private int offset;
	private byte padByte;
	
	public PacketBuffer(int size){
		charset = "UTF-8";
		buffer = null;
		offset = 0;
		padByte = 0x20;
		// A size of zero or less leaves buffer null. The put and get methods then need setBytes
		// with a non-empty array first.
		if(size > 0){
			buffer = IoBuffer.allocate(size);
		}		
	}
	
	public PacketBuffer(int size, String charset){
		this.charset = "UTF-8";
		buffer = null;
		offset = 0;
		padByte = 0x20;
		if(size > 0){
			buffer = IoBuffer.allocate(size);
		}
		this.charset = charset;
	}
	
	public PacketBuffer(String data){
		charset = "UTF-8";
		buffer = null;
		offset = 0;
		padByte = 0x20;
		// The size comes from the same default-encoding bytes that setString writes, so the new
		// buffer holds them exactly.
		int size = data.getBytes().length;
		if(size > 0){
			buffer = IoBuffer.allocate(size);
		}
		setString(data);
	}
	
	public PacketBuffer(JSONObject data){
		charset = "UTF-8";
		buffer = null;
		offset = 0;
		padByte = 0x20;
		int size = data.toString().getBytes().length;
		if(size > 0){
			buffer = IoBuffer.allocate(size);
		}
		setString(data.toString());
	}
	
	public PacketBuffer(byte[] data){
		charset = "UTF-8";
		buffer = null;
		offset = 0;
		padByte = 0x20;
		int size = data.length;
		if(size > 0){
			buffer = IoBuffer.allocate(size);
		}
		setBytes(data);
	}
	
	/**
	 * Replaces the buffer with a new one sized to the array and writes the array into it, leaving
	 * the position at the end. An empty array leaves the old buffer as it was.
	 */
	public void setBytes(byte[] array){
		int length = array.length;
		if(length > 0){
			if(buffer != null){
				buffer = null;
			}
			buffer = IoBuffer.allocate(length);
			buffer.put(array);
		}
	}
	
	public void putByte(byte b){
		buffer.put(b);
	}
	
	public void putBytes(byte[] data){
		buffer.put(data);
	}
	
	public byte getByte(){
		// Returns 0 instead of throwing once nothing remains, so a stored 0 byte and the end of
		// data give the same result.
		if(!buffer.hasRemaining()) return 0;
		return buffer.get();
	}
	
	public byte[] getBytes2(int count){
		byte[] temp = new byte[count];
		// Returns null when nothing remains. If some bytes remain but fewer than count, the
		// buffer's get throws.
		if(!buffer.hasRemaining()) return null;
		buffer.get(temp);
		return temp;
	}
	
	public byte[] getArray(){
		return buffer.array();
	}
	
	/**
	 * Reads by absolute index from the backing array, so the position does not move.
	 */
	public byte[] copyBytes(int offset, int length){
		byte[] temp = new byte[length];
		System.arraycopy(buffer.array(), offset, temp, 0, length);		
		return temp;
	}
	
	public void putShort(short data){
		buffer.putShort(data);
	}
	
	public short getShort(){
		return buffer.getShort();
	}
	
	public void putInt(int data){
		buffer.putInt(data);
	}
	
	public int getInt(){
		return buffer.getInt();
	}
	
	public void setPadByte(byte b){
		padByte = b;
	}
	
	public void putString(String data, int size){
		putPaddedString(data, size, charset, padByte);
	}
	
	public void putString(String data, int size, String charset){
		putPaddedString(data, size, charset, padByte);
	}
	
	/**
	 * Writes exactly size bytes: the encoded string cut to size, or followed by pad bytes. For
	 * example, "AB" with size 4 and pad 0x20 writes 41 42 20 20. An unknown charset is logged and
	 * nothing is written.
	 */
	public void putPaddedString(String data, int size, String charset, byte pad){
		try{
			byte[] temp = data.getBytes(charset);
			for (int i = 0; i < size; i++) {
				if(i < temp.length){
					buffer.put(temp[i]);
				}else{
					buffer.put(pad);
				}
			}
		}catch(Exception e){
			Log2.logException(e);
		}
	}
	
	/**
	 * Clears the buffer and writes from position 0. The bytes must fit in the buffer's capacity.
	 */
	public void setString(String str){
		byte[] bytes = str.getBytes();
		if(bytes.length > 0){
			if(buffer != null){
				buffer.clear();
			}
			buffer.put(bytes);
		}
	}
	
	public String getString(int size){
		return getString(size, charset);
	}
	
	public String getString(int size, String charset){
		byte[] bytes = null;
		// Reads size bytes, or everything that remains if less is left. With 3 bytes remaining and
		// size 5, a 3-byte string comes back.
		if(buffer.remaining() >= size){
			bytes = new byte[size];
		}else{
			if(size > 0){
				bytes = new byte[buffer.remaining()];
			}
		}
		buffer.get(bytes);
		String reply = "";
		try {
			reply = new String(bytes, charset);
		} catch (Exception e) {
			Log2.logException(e);
		}
		return reply;
	}
	
	public String readAllDefault(){
		return readAll(charset);
	}

	public String readAll(String charset){
		// Reads from index 0 up to the limit, whatever the position was, and leaves the position
		// at the limit.
		byte[] bytes = new byte[buffer.limit()];
		buffer.rewind();
		buffer.get(bytes);
		String reply = "";
		try {
			reply = new String(bytes, charset);
		} catch (Exception e) {
			Log2.logException(e);
		}
		return reply;
	}
	
	public String readRemaining(String charset){
		String reply = "";
		if(!buffer.hasRemaining()){
			return reply;
		}else{
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			try {
				reply = new String(bytes, charset);
			} catch (Exception e) {
				Log2.logException(e);
			}	
		}
		return reply;
	}
	
	public int limit(){
		return buffer.limit();
	}
	
	public int remaining(){
		return buffer.remaining();
	}
	
	public int position(){
		return buffer.position();
	}
	
	public void rewind(){
		buffer.rewind();
	}
	
	public void skip(int skipBy){
		// A skip past the limit is ignored instead of being clamped. With position 8, limit 10 and
		// skipBy 3, nothing happens.
		if(((buffer.position() + skipBy) > buffer.limit())){
			return;
		}
		buffer.skip(skipBy);
	}
	
	@Override
	public String toString(){
		// Moves the position to the limit as a side effect, so do not call this in the middle of
		// reading fields.
		return readAllDefault();
	}

}
