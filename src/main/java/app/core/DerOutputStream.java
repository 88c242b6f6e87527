package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines all the write functions required when encoding an ASN.1 value into
 * bytes.  
 */

public class DerOutputStream extends FilterOutputStream
{
  /** 
   * Constructs a DerOutputStream stream for writing the ASN.1 bytes to 
   * out (an output stream).
   */
  public DerOutputStream(OutputStream out)
  {
    super(out);
  }

  
  private void writeLength(int len) throws IOException
  {
    if (len > 127) {
      int size = 1;
      int i = len;

      while ((i >>>= 8) != 0)
	size++;
      write((byte)(size | 0x80));
      for (i = (size - 1) * 8; i >= 0; i -= 8)
	write((byte)(len >> i));
    } else {
      write((byte)len);
    }
  }
  
  /**
   * Writes all bytes in the byte array to the stream.
   */
  @Override
  public void write(byte []b) throws IOException { out.write(b, 0, b.length); }
  
  /**
   * Writes bytes to the stream. 
   */
  @Override
  public void write(byte []b, int off, int len) throws IOException
  {
    out.write(b, off, len);
  }

  /**
   * Writes a null object to the stream.
   */
  protected void writeNull() throws IOException
  {
    write(5);
    write(0);
  }
  
  /**
   * Writes an ASN.1 tag to the byte stream.  
   */
  void writeTag(int tagClass, int tag) throws IOException
  {
    if (tag < 31) {
      write(tagClass | tag);
    } else {
      write(tagClass | 0x1F);
      
      if (tag < 128) {
	write(tag);
      } else {
	byte buf[] = new byte[5];
	int i = buf.length - 1;
	buf[i] = (byte) (tag & 0x7f);
	
	do {
	  tag >>= 7;
	  buf[--i] = (byte) ((tag & 0x7f) | 0x80);
	} while (tag > 127);
	
	write(buf, i, buf.length - i);
      }
    }
  }
  
  /**
   * Writes a tagged data block.  
   * 
   * @param tagClass The tag class
   * @param tag The tag
   * @param val the byte array to wrap inside an ASN tagged structure
   */
  void writeTagged(int tagClass, int tag, byte[] val) 
    throws IOException
  {
    writeTag(tagClass, tag);
    writeLength(val.length);
    write(val);
  }
  
  /**
   * Writes a tagged data block.  
   */
  void writeTaggedBytes(int tag, byte[] b)
    throws IOException
  {
    write(tag);
    writeLength(b.length);
    write(b);
  }    

  /**
   * Writes the object to the ASN1 stream. 
   */
  public void writeObject(Object obj)
    throws IOException
  {
    if (obj == null)
      writeNull();
    else if (obj instanceof Asn1Primitive)
      ((Asn1Primitive) obj).writeTo(this);
    else if (obj instanceof KeyAlgorithm)
      ((KeyAlgorithm) obj).getPrimitive().writeTo(this);
    else
      throw new IOException("object not DEREncodable");
  }

}
