package app.core;

import java.io.IOException;

public abstract class TaggedObject extends SerializedKey implements Codec {
  /**
   * Neither constructor here sets implicit, so it stays false unless set elsewhere.
   */
  boolean implicit = false;
  boolean explicit = true;
  KeyAlgorithm base = null;
  int tagNo;

  /**
   * This constructor always makes the tag explicit.
   */
  public TaggedObject(int tagNo, KeyAlgorithm base) {
    this.explicit = true;
    this.tagNo = tagNo;
    this.base = base;
  }

  public TaggedObject( final boolean explicit, final int tagNo, final KeyAlgorithm base) {
    // A base of ExplicitOnlyType forces explicit tagging whatever the argument says.
    if (base instanceof ExplicitOnlyType) {
      this.explicit = true;
    } else {
      this.explicit = explicit;
    }

    this.tagNo = tagNo;
    this.base = base;
  }

  @Override
  public int hashCode() {
    // With a null base the hash is just the tag number, so tag 3 hashes to 3.
    int code = this.tagNo;
    if (this.base != null) {
      code ^= this.base.hashCode();
    }

    return code;
  }

  @Override
  public String toString() {
    // String concatenation prints a null base as "null", for example "[5]null".
    return "[" + this.tagNo + "]" + this.base;
  }

  @Override
  public Asn1Primitive getLoadedObject() {
    return toPrimitive();
  }

  @Override
  abstract void writeTo(DerOutputStream out) throws IOException;

  /**
   * Verify if the contained objects are equal.
   *
   * @param object what to compare against.
   * @return true if equal, otherwise false.
   */
  @Override
  boolean valueEquals(Asn1Primitive object) {
    // Equal only if the tag number and both tagging flags match, and the bases compare equal in
    // primitive form.
    if (!(object instanceof TaggedObject)) {
      return false;
    }

    TaggedObject other = (TaggedObject) object;
    if ((this.tagNo != other.tagNo)
            || (this.implicit != other.implicit)
            || (this.explicit != other.explicit)) {
      return false;
    }

    if (this.base == null) {
      if (other.base != null) {
        return false;
      }
    } else if (other.base == null || !this.base.toPrimitive().equals(other.base.toPrimitive())) {
      return false;
    }

    return true;
  }

  /**
   * Return the tag attached to this object.
   * @return the tag no.
   */
  public int getTagNo() {
    return this.tagNo;
  }

  /**
   * Return whether the tag is marked explicit.
   * @return true if explicitly tagged
   */
  public boolean isExplicit() {
    return this.explicit;
  }

  /**
   * Return the base object from which this one is tagged
   * @return base object used in constructing this one
   */
  public Asn1Primitive getBaseObject() {
    // Returns null when there is no base object.
    if (this.base != null) {
      return this.base.toPrimitive();
    }

    return null;
  }
}
