/*
 * Encodes and decodes an ASN.1 SET OF whose members all share one runtime class, fixed in the
 * constructor from a Class or an example instance. decode walks the content bytes and creates one
 * member per nested tag-length-value with the class's no-argument constructor, decoding each from
 * its own slice. getContents encodes each member and joins the encodings in ascending unsigned
 * byte order, using compare as the ordering. Members live in one Vector that addComponent,
 * setComponents and decode all add to, and that getComponents hands out directly.
 */
package app.core;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * ASN.1 SET OF：编解码同一类型组件的集合
 *
 */
public class SetOf extends Asn1Object2 implements Comparator {
     private Vector components = new Vector();
     private Class  componentClass;

     /**
     * Creates a new Set object.
     *
     * @param obj the component class, or an instance of it
     */
    public SetOf(String st, Object obj) {
         super(st);
         // universal class, tag 17 (SET), constructed
         setTagClass((byte) 0);
         setTagging(0);
         setExplicitTag(17);
         setTagNumber(17);
         setConstructed(true);
        
         // An instance argument only supplies its class; the instance itself is not kept as a
         // member.
         if (obj instanceof Class) {
              componentClass = (Class) obj;
         } else {
              componentClass = obj.getClass();
         }
    }

    @Override
    public int compare(Object o1, Object o2) {
        int x;
        int returnValue;

        byte[] b1 = (byte[]) o1;
        byte[] b2 = (byte[]) o2;

        if (b1.length < b2.length) {
            x = b1.length;
        } else {
            x = b2.length;
        }

        for (int i = 0; i < x; i++) {
            if ((b1[i] & 0xFF) < (b2[i] & 0xFF)) {
                return -1;
            } else if ((b1[i] & 0xFF) > (b2[i] & 0xFF)) {
                return 1;
            }
        }

        returnValue = 0;

        if (b1.length < b2.length) {
            returnValue = -1;
        } else if (b1.length > b2.length) {
            returnValue = 1;
        }

        return (returnValue);
    }

    /**
     * 测试两组件是否等同
     */
    @Override
    public boolean equals(Object obj) {
        boolean  retVal=false;
       if(obj instanceof TlvSet){
         retVal=true; 
       }
       return retVal;
    }

    @Override
    public String toString() {
         String st;
         st = new String(super.toString());

         return st;
    }

    public void setComponents(Object obj) {
         if (obj instanceof Vector) {
              components = (Vector) obj;
         }
    }

    /**
     * Adds the component if it is of the component class.
     */
    public void addComponent(Asn1Codec a) {
         // The check is exact class equality, so instances of other classes, subclasses included,
         // are dropped without notice.
         if (a.getClass().equals(componentClass)) {
              components.addElement(a);
         }
    }

    @Override
    public void decode(byte[] buf) {
          int cnt=1;
          int start;
          TagInfo info = readTag(buf, 0);
          setTagClass(info.tagClass);
          setTagging(info.headerLength);
          setTagNumber(info.tagNumber);
          log("Set.decode: " + toString());
          log("Set.decode: tagInfo =\n" + info.toString() + "\n");

          // Each pass reads one member's tag at start; the loop ends once start reaches the end of
          // the set's content.
          for (start = info.contentIndex; start < info.contentIndex + info.contentLength;) {
               TagInfo compInfo = readTag(buf, start);

               log("SequenceOf.decode: " + toText() + " decoding " +
                    "component specified by:\n" + compInfo.toString());

               try {
                    // newInstance needs an accessible no-argument constructor; a failure here or
                    // in the member's decode becomes an IllegalArgumentException.
                    Asn1Codec comp = 
                         (Asn1Codec) componentClass.newInstance();

                    // Members are named after the set's text with a counter from 1, e.g. text.1,
                    // text.2.
                    comp.setText(toText()+"." + (cnt++));
                   
                    log("SequenceOf.decode: added component " + comp.toText());
                                        
                    // The member joins the list before decoding, so a decode failure leaves it in
                    // the list when the exception is thrown.
                    addComponent(comp);

                    // The slice spans header plus content, so the member's decode finds its own
                    // tag at offset 0; a tag at 10 with content at 12 of length 5 copies 7 bytes
                    // starting at 10.
                    byte[] b = new byte[compInfo.contentLength+(compInfo.contentIndex-compInfo.tagIndex)];
                    System.arraycopy(buf, compInfo.tagIndex, b, 0,compInfo.contentLength+(compInfo.contentIndex-compInfo.tagIndex));
                    comp.decode(b);

                    log("SequenceOf.decode: done: " + comp.toString());
               } catch (Exception e) {
                    e.printStackTrace();

                    throw new IllegalArgumentException("SetOf.decode: component decoding failed", e);
               }

               // The next member's tag starts right after this member's content.
               start = compInfo.contentIndex + compInfo.contentLength;
          }
      
    }

    /**
     * 按排序后的顺序拼接各组件的编码
     *
     * @return byte[]
     */
    @Override
    protected byte[] getContents() {
          byte[] b2;
          int maxLength = 0;
          Vector sortedComps = new Vector(components.size());
          
          // Each encoding is placed into sortedComps by insertion before the final sort.
          for (int i = 0; i < components.size(); i++) {
               b2 = ((Asn1Codec) components.elementAt(i)).encode();

               boolean compFound = false;

               for (int ix = 0; ix < i; ix++) {
                    byte[] b3 =          (byte[]) sortedComps.elementAt(ix);
                    int maxBits = 0;
                    boolean breakFromLoop = false;

                    if (b2.length < b3.length) {
                         maxBits = b2.length;
                    } else {
                         maxBits = b3.length;
                    }

                    for (int k = 0; k < maxBits; k++) {
                         if ((b2[k] & 0xFF) < (b3[k] & 0xFF)) {
                              sortedComps.insertElementAt(b2, 
                                   ix);
                              compFound = true;
                              breakFromLoop = true;

                              break;
                         } else if ((b2[k] & 0xFF) > (b3[k] & 0xFF)) {
                              breakFromLoop = true;

                              break;
                         }
                    }

                    if (compFound) {
                         break;
                    }

                    if (!compFound && !breakFromLoop && 
                         (b2.length < b3.length)) {
                         compFound = true;
                         sortedComps.insertElementAt(b2, ix);

                         break;
                    }
               }

               if (!compFound) {
                    sortedComps.addElement(b2);
               }

               maxLength += b2.length;
          }

          byte[] retBuf = new byte[maxLength];
          maxLength = 0;
          // This sort with compare settles the final order, whatever order the insertion pass
          // left.
          Collections.sort(sortedComps, this);

          for (int i = 0; i < sortedComps.size(); i++) {
               b2 = (byte[]) sortedComps.elementAt(i);
               System.arraycopy(b2, 0, retBuf, maxLength, b2.length);
               maxLength += b2.length;
          }

          return (retBuf);
    }

     public Object getComponents() {
          return (components);
     }

     /** Without components the set counts as empty, so an optional one is left out. */
     @Override
     public boolean isEmpty() {
          return components.isEmpty();
     }

     /** Callers name the component Vector the value. */
     public Object getValue() {
          return getComponents();
     }
}
