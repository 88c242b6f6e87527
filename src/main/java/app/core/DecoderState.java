/*
 * Mutable state for one decoded element: tag number and class, encoded bytes, header and content
 * lengths, stream positions, nesting depth, children and flags such as constructed, indefinite and
 * critical. Most fields have a getter and a setter. Input bytes, indefinite, handler and finished
 * can only be written, since no getter is declared for them. No method checks its value, so
 * keeping lengths and positions consistent is left to the caller.
 */
package app.core;

import java.util.ArrayList;

public class DecoderState {
	private int tagNumber;
	private int tagClass;
	private byte[] encoded;
	private int contentLength;
	private int headerLength;
	private long start = 0;
	private long offset;
	private long end = 0;
	private int depth;
	private String label;
	private long timestamp;
	/**
	 * Stays -1 until setMark is called.
	 */
	private int mark = -1;
	private char[] chars;
	private byte[] inputBytes;
	/**
	 * Raw ArrayList: the element type is not enforced, so callers must cast what getChildren
	 * returns.
	 */
	private ArrayList children;
	private RecordInfo typeInfo;
	private boolean finished = false;
	private boolean indefinite;
	private boolean critical;
	private boolean constructed;
	private TimeRecord handler;
	private int padding;

	public int getTagNumber() {
		return tagNumber;
	} 
	public void setTagNumber(int tagNumber) {
		this.tagNumber = tagNumber;
	} 

	public int getTagClass() {
		return tagClass;
	} 
	public void setTagClass(int tagClass) {
		this.tagClass = tagClass;
	} 

	public byte[] getEncoded() {
		return encoded;
	} 
	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to it show through
	 * getEncoded.
	 */
	public void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	} 

	public int getContentLength() {
		return contentLength;
	} 
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	} 

	public int getHeaderLength() {
		return headerLength;
	} 
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	} 

	public long getStart() {
		return start;
	} 
	public void setStart(long start) {
		this.start = start;
	} 

	public long getOffset() {
		return offset;
	} 
	public void setOffset(long offset) {
		this.offset = offset;
	} 

	public long getEnd() {
		return end;
	} 
	public void setEnd(long end) {
		this.end = end;
	} 

	public int getPadding() {
		return padding;
	} 
	public void setPadding(int padding) {
		this.padding = padding;
	} 

	public int getDepth() {
		return depth;
	} 
	public void setDepth(int depth) {
		this.depth = depth;
	} 

	public String getLabel() {
		return label;
	} 
	public void setLabel(String label) {
		this.label = label;
	} 

	public long getTimestamp() {
		return timestamp;
	} 
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	} 

	public boolean isCritical() {
		return critical;
	} 
	public void setCritical(boolean critical) {
		this.critical = critical;
	} 

	public int getMark() {
		return mark;
	} 
	public void setMark(int mark) {
		this.mark = mark;
	} 

	public void setInputBytes( final byte[] bytes) {
		this.inputBytes = bytes;
	}

	public char[] getChars() {
		return chars;
	}
	public void setChars(char[] chars) {
		this.chars = chars;
	}

	public ArrayList getChildren() {
		return children;
	}
	/**
	 * Stores the given list reference as is; null is accepted and returned by getChildren.
	 */
	public void setChildren( ArrayList children1) {
		this.children = children1;
	}

	public void setIndefinite( final boolean indefinite) {
		this.indefinite = indefinite;
	}

	public void setHandler( final TimeRecord handler) {
		this.handler = handler;
	}

	public RecordInfo getTypeInfo() {
		return typeInfo;
	} 
	public void setTypeInfo(RecordInfo typeInfo) {
		this.typeInfo = typeInfo;
	} 

	public void setFinished( final boolean finished) {
		this.finished = finished;
	}

	public boolean isConstructed() {
		return constructed;
	}
	public void setConstructed( final boolean constructed) {
		this.constructed = constructed;
	}

}
