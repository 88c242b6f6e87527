package app.core;

/**
 * Used by the decoding algorithm to get tag information of the object's
 * components.
 */
class TagInfo {

	protected int tagIndex = -1;
	protected int contentIndex = -1;
	protected int contentLength = -1;
	protected byte tagClass = (byte) 0xff;
	protected int tagNumber = -1;
	protected int headerLength = -1;
	protected int objectType = -1;

	/**
	 * Method toString
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return new String("tag index = " + tagIndex + "\ncontent index =\t"
				+ contentIndex + "\ncontent length = " + contentLength
				+ "\ntag number = " + tagNumber + "\nobject type = "
				+ objectType);
	}
}
