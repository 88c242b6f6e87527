package app.core;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Universal constructed tag 17, the ASN.1 SET. Elements are matched to children on decode and
 * sorted on encode.
 */
public class TlvSet extends Asn1Object2
  implements Comparator {
  private Vector elements = new Vector();

  public TlvSet()
  {
    setTagClass((byte)0);
    setTagging(0);
    setExplicitTag(17);
    setTagNumber(17);
    setConstructed(true);
  }

  /**
   * Compares only the first byte, as a signed value, so 0xA0 (-96) sorts before 0x30. Equal first
   * bytes keep their order because the sort is stable.
   */
  @Override
  public int compare(Object first, Object second)
  {
    byte[] firstBytes = (byte[])first;
    int i = firstBytes[0];
    byte[] secondBytes = (byte[])second;
    int j = secondBytes[0];
    if (i < j) return -1;
    if (i == j) return 0;
    return 1;
  }

  @Override
  public boolean equals(Object other)
  {
    return other instanceof TlvSet;
  }

  @Override
  public String toString() {
    return new String(super.toString());
  }

  @Override
  public void decode(byte[] data)
  {
    TagInfo tagInfo = readTag(data, 0);
    setTagClass(tagInfo.tagClass);
    setTagging(tagInfo.headerLength);
    setTagNumber(tagInfo.tagNumber);
    log("Set.decode: " + toString());
    log("Set.decode: tagInfo =\n" + tagInfo.toString() + "\n");

    TagInfo childInfo;
    // Walks the children in sequence. Each next offset is the end of the previous child's content.
    for (int j = tagInfo.contentIndex; j < tagInfo.contentIndex + tagInfo.contentLength; j = childInfo.contentIndex + childInfo.contentLength)
    {
      childInfo = readTag(data, j);
      log("Set.decode: x =\n" + childInfo.toString());
      int i = 0;
      while (i < this.elements.size()) {
        Asn1Codec codec = (Asn1Codec)this.elements.elementAt(i);
        log("Set.decode: checking for\tmatch: " + codec.toText());
        // An element with length 0 matches any child. Otherwise its tag must equal the child's tag
        // class and its length the child's tag number. Each child goes to the first match, and
        // unmatched children are skipped.
        if ((codec.getTagNumber() != 0) && ((codec.getTagClass() != childInfo.tagClass) || (codec.getTagNumber() != childInfo.tagNumber))) {
          i++;
          continue;
        }
        log("Set.decode: setting the value of " + codec.toText() + "\n");

        // copy the whole child element, header included
        int length = childInfo.contentLength + (childInfo.contentIndex - childInfo.tagIndex);
        // The copy starts at tagIndex so the element decodes its own header. For example, a 2-byte
        // header and 5 content bytes copy 7 bytes.
        byte[] element = new byte[length];
        System.arraycopy(data, childInfo.tagIndex, element, 0, length);
        codec.decode(element);
        break;
      }
    }
  }

  @Override
  protected byte[] getContents()
  {
    Vector encodings = new Vector(this.elements.size());
    int j = 0;
    for (int i = 0; i < this.elements.size(); i++) {
      Asn1Codec codec = (Asn1Codec)this.elements.elementAt(i);
      // Constructed elements that are empty are left out of the encoding.
      if ((codec.isOptional()) && (codec.isEmpty())) {
        log("Set.getContentEncoding: " + codec.toText() + " is optional and has default value, not included in the encoding");
      }
      else
      {
        byte[] encoded = codec.encode();
        // A null encoding is skipped only for constructed elements.
        if ((encoded == null) && (codec.isOptional())) {
          log("Set." + toText() + ".getContentEncoding: " + codec.toText() + " is optional and has no value, not included in the encoding");
        } else {
          encodings.addElement(encoded);
          j += encoded.length;
        }
      }
    }
    byte[] result = new byte[j];
    int k = 0;
    // Members are ordered by first byte before they are concatenated, as DER orders SET members by
    // tag.
    Collections.sort(encodings, this);
    for (int i = 0; i < encodings.size(); i++) {
      byte[] encoded = (byte[])encodings.elementAt(i);
      System.arraycopy(encoded, 0, result, k, encoded.length);
      k += encoded.length;
    }
    return result;
  }
}
