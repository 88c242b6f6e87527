/*
 * DER sequence of five context-tagged fields: version, hash algorithm, encryption algorithm,
 * certificate id and encrypted value. Setters swap in new field objects, and encode rebuilds the
 * component list from the current fields and re-applies their tags before encoding.
 */
package app.core;

public class VidRequestMessage extends DerSequence {

  private AsnInteger versionAttribute = new AsnInteger("version");
  private HexPayload vidHashAlgAttribute = new HexPayload("vidHashAlg");
  private HexPayload vidEncAlgAttribute = new HexPayload("vidEncAlg");
  private HexPayload certIdAttribute = new HexPayload("certID");
  private OctetStringValue encryptedVidAttribute = new OctetStringValue("encryptedVID");

  public VidRequestMessage(String objName) {
    super(objName);
    initAttributes();
  }

  /**
   * A replacement object gets its tag settings only when encode next calls initAttributes.
   */
  public void setEncryptedVid(OctetStringValue vid) {
    encryptedVidAttribute = vid;
  }

  public void setVidHashAlg(HexPayload input) {
    vidHashAlgAttribute = input;
  }
  
  public void setVidEncAlg(HexPayload input){
    vidEncAlgAttribute = input;
  }

  @Override
  public byte[] encode() {
    // Clearing is needed because the constructor already added the initial field objects. Without
    // it, encode would add the fields a second time and keep objects that setters have since
    // replaced.
    this.clearComponents();
    initAttributes();
    return super.encode();
  }

  /**
   * Tag class -128 is 0x80, the ASN.1 context-specific class, and tag numbers run from 0 to 4 in
   * field order. The encrypted value uses tagging mode 2; the other four use mode 1.
   */
  protected void initAttributes() {
    super.addComponent(versionAttribute);
    versionAttribute.setTagging(1);
    versionAttribute.setTagClass((byte) -128);
    versionAttribute.setTagNumber(0x0);
    
    // Only version and the hash algorithm are marked optional here.
    versionAttribute.setOptional(true);

    super.addComponent(vidHashAlgAttribute);
    vidHashAlgAttribute.setOptional(true);
    vidHashAlgAttribute.setTagging(1);
    vidHashAlgAttribute.setTagClass((byte) -128);
    vidHashAlgAttribute.setTagNumber(0x01);

    super.addComponent(vidEncAlgAttribute);
    vidEncAlgAttribute.setTagging(1);
    vidEncAlgAttribute.setTagClass((byte) -128);
    vidEncAlgAttribute.setTagNumber(0x02);

    super.addComponent(certIdAttribute);
    certIdAttribute.setTagging(1);
    certIdAttribute.setTagClass((byte) -128);
    certIdAttribute.setTagNumber(0x03);

    super.addComponent(encryptedVidAttribute);
    encryptedVidAttribute.setTagging(2);
    encryptedVidAttribute.setTagClass((byte) -128);
    encryptedVidAttribute.setTagNumber(0x04);
  }

  public void setCertId(HexPayload id) {
    certIdAttribute = id;
  }

}
