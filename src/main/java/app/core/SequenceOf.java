package app.core;

import java.util.Vector;

/**
 * This class represents a DER Sequence Of. It stores the components as a
 * vector, and provides the basic methods to add components to the sequence.
 */
public class SequenceOf extends Asn1Object2 {

	/**
	 * The Vector that contains the components of this encoding.
	 */
	protected Vector components = new Vector();

	/**
	 * The Class to use in the decoding method
	 */
	private Class componentClass;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            String
	 */
	public SequenceOf(String text) {
		super(text);

		setTagClass((byte) 0x00);
		setTagging(0);
		setExplicitTag(0x10);

		setTagNumber(16);
		setConstructed(true);
	}

	/**
	 * Constructor
	 * 
	 * @param s
	 *            String
	 * @param o
	 *            Object
	 */
	public SequenceOf(String s, Object o) {
		super(s);

		setTagClass((byte) 0x00);
		setTagging(0);
		setExplicitTag(0x10);

		setTagNumber(16);
		setConstructed(true);

		if (o instanceof java.lang.Class) {
			componentClass = (Class) o;
		} else {
			componentClass = o.getClass();
		}
	}

	/**
	 * The string representation of the object.
	 * 
	 * @return Description of the returned value.
	 */
	@Override
	public String toString() {
		return new String(super.toString());
	}

	/**
	 * Sets the component objects for this sequence. It requires an subclass of
	 * Vector as parameter.
	 * 
	 * @param o
	 *            The new components value
	 */
	public void setComponents(Object o) {
		if (o instanceof Vector) {
			components = (Vector) o;
		}
	}

	/**
	 * Add a component to this sequence. The component's class must be the
	 * one supplied in the constructor. If not, it will not be added to the
	 * sequence.
	 * 
	 * @param obj
	 *            Asn1Codec
	 */
	public void addComponent(Asn1Codec obj) {
		if (obj.getClass().equals(componentClass)) {
			components.addElement(obj);
		}
	}

	/**
	 * Decode the data, and store them in the object elements.
	 * 
	 * @param data
	 *            byte[]
	 */
	@Override
	public void decode(byte[] data) {
		TagInfo tagInfo = readTag(data, 0);
		setTagClass(tagInfo.tagClass);
		setTagging(tagInfo.headerLength);
		setTagNumber(tagInfo.tagNumber);

		log("SequenceOf." + toText() + ".decode: " + toString());
		log("SequenceOf." + toText() + ".decode: tagInfo =\n"
				+ tagInfo.toString() + "\n");

		int index = tagInfo.contentIndex;
		int ii = 1;
		while (index < (tagInfo.contentIndex + tagInfo.contentLength)) {
			// create the component and set the text
			TagInfo subTagInfo = readTag(data, index);
			log("SequenceOf."
					+ toText()
					+ ".decode: decoding component specified by:\n"
					+ subTagInfo.toString());
			try {
				Asn1Codec obj = (Asn1Codec) componentClass.newInstance();
				obj.setText(toText() + "." + ii++);

				log("SequenceOf." + toText() + ".decode: added component "
						+ obj.toText());
				addComponent(obj);
				int objLength = (subTagInfo.contentIndex - subTagInfo.tagIndex)
						+ subTagInfo.contentLength;

				byte[] sub = new byte[objLength];
				System.arraycopy(data, subTagInfo.tagIndex, sub, 0, objLength);

				obj.decode(sub);
				log("SequenceOf." + toText() + ".decode: done: " + obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			index = subTagInfo.contentIndex + subTagInfo.contentLength;
		}

	}

	/**
	 * This method returns the contents of the object but in encoded form
	 * 
	 * @return byte[]
	 */
	@Override
	protected byte[] getContents() {
		Vector result = new Vector(components.size());
		int length = 0;
		if (components.size() == 0) {
			return null;
		}
		for (int i = 0; i < components.size(); i++) {
			byte[] component = ((Asn1Codec) components.elementAt(i)).encode();
			result.addElement(component);
			length += component.length;
		}

		int index = 0;
		byte[] res = new byte[length];
		for (int i = 0; i < result.size(); i++) {
			byte[] data = (byte[]) result.elementAt(i);
			System.arraycopy(data, 0, res, index, data.length);
			index += data.length;
		}

		return res;
	}

	/**
	 * Method getComponents
	 * 
	 * @return object
	 */
	public Object getComponents() {
		return components;
	}

	/**
	 * Callers name the component Vector the value.
	 */
	public Object getValue() {
		return getComponents();
	}
}
