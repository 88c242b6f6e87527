package app.core;

/**
 * This class specifies the ASN.1 structure for PkiHeader in CMP.
 */
public class PkiHeader extends DerSequence
{
    /** When true, transactionID follows pvno and sender and recipient are optional */
    boolean cmp2000 = false;
    /** Holds onto current version number */
    AsnInteger pvno = new AsnInteger("pvno");
    /** Holds onto the GeneralName of Sender */
    GeneralName sender = new GeneralName("sender");
    /** Holds onto the GeneralName of Recipient */
    GeneralName recipient = new GeneralName("recipient");
    /** Holds onto the Generalized Time */
    GeneralizedTime messageTime = new GeneralizedTime("messageTime");
    /** Holds onto the protection algorithm used */
    AlgorithmIdentifier protectionAlg = new AlgorithmIdentifier("protectionAlg");
    /** Holds onto the sender's Key identifier */
    NamedElement senderKID = new NamedElement("senderKID");
    /** Holds onto the request's Key identifier */
    NamedElement recipKID = new NamedElement("recipKID");
    /** Holds onto the transaction's identifier */
    OctetStringValue transactionID = new OctetStringValue("transactionID");
    /** Holds onto the sender's generated nonce */
    OctetStringValue senderNonce = new OctetStringValue("senderNonce");
    /** Holds onto the receiver's generated nonce */
    OctetStringValue recipNonce = new OctetStringValue("recipNonce");
    /** Holds onto the free Text of PkiText */
    Utf8StringType freeText = new Utf8StringType("freeText");
    /** Holds onto the general info */
    SequenceOf generalInfo = new SequenceOf("generalInfo");

    /**
     * Constructs a <CODE>PkiHeader</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * PkiHeader ::= SEQUENCE
     * {
     *     pvno							INTEGER,
     *     sender						GeneralName,
     *     recipient				 GeneralName,
     *     messageTime					GeneralizedTime*,
     *     protectionAlg				AlgorithmIdentifier*,
     *     senderKID                    OCTET STRING*,
     *     recipKID                     OCTET STRING*,
     *     transactionID                OCTET STRING*,
     *     senderNonce                  OCTET STRING*,
     *     recipNonce                   OCTET STRING*,
     *     freeText                     PKIFreeText*,
     *     generalInfo                  InfoTypeAndValue*
     * }
     * </B><BR>
     *
     * and the construction of PkiHeader object follows
     * PkiHeader pkiHeader = new PkiHeader("PkiHeader");
     *
     * @param fieldname represents the PkiHeader ASN.1 structure.
     */
    public PkiHeader(String fieldname)
    {
        // Builds without cmp2000.
        super(fieldname);
        buildFields();
    }

    /**
     * Constructs a <CODE>PkiHeader</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE> and depends on the
     * <CODE>cmp2000</CODE> flag<BR><BR>
     * <B>
     * given,
     * PkiHeader ::= SEQUENCE
     * {
     *     pvno							INTEGER,
     *     sender						GeneralName,
     *     recipient				 GeneralName,
     *     messageTime					GeneralizedTime*,
     *     protectionAlg				AlgorithmIdentifier*,
     *     senderKID                    OCTET STRING*,
     *     recipKID                     OCTET STRING*,
     *     transactionID                OCTET STRING*,
     *     senderNonce                  OCTET STRING*,
     *     recipNonce                   OCTET STRING*,
     *     freeText                     PKIFreeText*,
     *     generalInfo                  InfoTypeAndValue*
     * }
     * </B><BR>
     *
     * and construction of PkiHeader object follows, when <CODE>cmp2000</CODE>
     * is set to <CODE>true</CODE>
     * PkiHeader pkiHeader = new PkiHeader("PkiHeader",cmp2000);
     * @param fieldname represents the PkiHeader ASN.1 structure.
     * @param cmp2000 if set to <CODE>true</CODE>, transactionID is placed right after
     * pvno and sender and recipient are optional, otherwise transactionID follows recipKID.
     */
    public PkiHeader(String fieldname,boolean cmp2000)
    {
        super(fieldname);
        this.cmp2000 = cmp2000;
        buildFields();
    }

    /**
     * Setter method to set the recipient's generated nonce.
     * @param msgln				the recipient's generated nonce
     */
    public void setRecipNonce(OctetStringValue msgln)
    {
        recipNonce = msgln;
    }

    /** Getter method to get the recipient's generated nonce. */
    public OctetStringValue getRecipNonce()
    {
        // Returns the live field object, so changes to it show up in the next encode().
        return recipNonce;
    }

    /**
     * Setter method to set the PkiText value
     * @param text PkiText value
     */
    public void setFreeText(Utf8StringType text)
    {
        freeText = text;
    }

    /** Getter method to get the PkiText value */
    public Utf8StringType getFreeText()
    {
        return freeText;
    }

    /** Setter method to set the transactionID for certificate request transaction */
    public void setTransactionID(OctetStringValue transactionID)
    {
        this.transactionID = transactionID;
    }

    /** Setter method to set the current version number of CMPv2 */
    public void setPvno(AsnInteger pvno)
    {
        this.pvno = pvno;
    }

    /** Setter method to set the GeneralizedTime of certificate request */
    public void setMessageTime(GeneralizedTime messageTime)
    {
        this.messageTime = messageTime;
    }

    /** Setter method to set the Key identifier of sender entity */
    public void setSenderKID(NamedElement senderKID)
    {
        this.senderKID = senderKID;
    }

    /**
     * Setter method to set the GeneralName of sender entity
     * @param sender GeneralName of sender
     * @param radioButton tag number of the GeneralName
     */
    public void setSender( GeneralName sender, int radioButton)
    {
        this.sender = sender;
        // The caller's GeneralName is changed in place: context class 0x80, primitive form, and
        // radioButton as the tag number, so 2 gives tag [2].
        this.sender.setTagging(1);
        this.sender.setTagClass((byte)0x80);
        this.sender.setConstructed(false);
        this.sender.setTagNumber(radioButton);

    }

    /**
     * Setter method to set the protection alogoritm used for the signature of
     * PKI message
     */
    public void setProtectionAlg(AlgorithmIdentifier protectionAlg)
    {
        this.protectionAlg = protectionAlg;
    }

    /**
     * Setter method to set the generated nonce of sender entity
     * @param msgln the sender's generated nonce
     */
    public void setSenderNonce(OctetStringValue msgln)
    {
        senderNonce = msgln;
    }

    /**
     * Getter method to get the generated nonce of sender entity
     */
    public OctetStringValue getSenderNonce()
    {
        return senderNonce;
    }

    /** Setter method to set the Key identifier of recipient entity */
    public void setRecipKID(NamedElement recipKID)
    {
        this.recipKID = recipKID;
    }

    /** Setter method to set the GeneralName of recipient entity with the given tag number */
    public void setRecipient(GeneralName recipient,int tag)
    {
        this.recipient =  recipient;
        // This tags the passed object in place, in the same way as setSender.
        this.recipient.setTagging(1);
        this.recipient.setTagClass((byte)0x80);
        this.recipient.setConstructed(false);
        this.recipient.setTagNumber(tag);
    }

    /**
     * This function will return ASN.1 encoded byte array for the
     * filed elements of <CODE>PkiHeader</CODE> object
     * present in the specific structure of <CODE>PkiHeader</CODE>.
     *
     * @return ASN.1 encoded byte array of <CODE>PkiHeader</CODE> object fields.
     */
    @Override
    public byte[] encode()
    {
        // Clearing before rebuilding applies setter replacements and the current cmp2000 value,
        // and keeps components from being added twice.
        super.clearComponents();
        buildFields();
        return super.encode();
    }

    /**
     * This function will add <CODE>pvno</CODE>, <CODE>sender</CODE>
     * and <CODE>recipient</CODE> <CODE>messageTime</CODE>, <CODE>proctectionAlg</CODE>
     * <CODE>senderKID</CODE>,<CODE>recipKID</CODE>, <CODE>transactionID</CODE>
     * <CODE>senderNonce</CODE>,<CODE>recipNonce</CODE>, <CODE>freeText</CODE>
     * and <CODE>generalInfo</CODE> as fields for <CODE>PkiHeader</CODE> object.
     */
    protected void buildFields()
    {
        // Components are added in DER order. The optional fields carry context tags [0] to [8] in
        // ascending order, so they can be told apart when some are absent.
        super.addComponent(pvno);
        if(cmp2000)
        {
            // With cmp2000, transactionID moves to right after pvno but keeps tag [4]. Only its
            // position changes.
            super.addComponent(transactionID);
            transactionID.setOptional(true);
            transactionID.setTagging(2);
            transactionID.setTagClass((byte)0x80);
            transactionID.setTagNumber(4);
        }
        super.addComponent(sender);
        if(cmp2000)
            sender.setOptional(true);
        super.addComponent(recipient);
        if(cmp2000)
            recipient.setOptional(true);
        super.addComponent(messageTime);
        // Tag settings follow addComponent and run again on every build, so objects swapped in by
        // the setters get them at encode time.
        messageTime.setOptional(true);
        messageTime.setTagging(2);
        messageTime.setTagClass((byte)0x80);
        messageTime.setTagNumber(0);
        super.addComponent(protectionAlg);
        protectionAlg.setOptional(true);
        protectionAlg.setTagging(2);
        protectionAlg.setTagClass((byte)0x80);
        protectionAlg.setTagNumber(1);
        super.addComponent(senderKID);
        senderKID.setOptional(true);
        senderKID.setTagging(2);
        senderKID.setTagClass((byte)0x80);
        senderKID.setTagNumber(2);
        super.addComponent(recipKID);
        recipKID.setOptional(true);
        recipKID.setTagging(2);
        recipKID.setTagClass((byte)0x80);
        recipKID.setTagNumber(3);
        // Without cmp2000, transactionID sits between recipKID [3] and senderNonce [5], in tag
        // order.
        if(!cmp2000)
        {
            super.addComponent(transactionID);
            transactionID.setOptional(true);
            transactionID.setTagging(2);
            transactionID.setTagClass((byte)0x80);
            transactionID.setTagNumber(4);
        }
        super.addComponent(senderNonce);
        senderNonce.setOptional(true);
        senderNonce.setTagging(2);
        senderNonce.setTagClass((byte)0x80);
        senderNonce.setTagNumber(5);
        super.addComponent(recipNonce);
        recipNonce.setOptional(true);
        recipNonce.setTagging(2);
        recipNonce.setTagClass((byte)0x80);
        recipNonce.setTagNumber(6);
        super.addComponent(freeText);
        freeText.setOptional(true);
        freeText.setTagging(2);
        freeText.setTagClass((byte)0x80);
        freeText.setTagNumber(7);
        super.addComponent(generalInfo);
        generalInfo.setOptional(true);
        generalInfo.setTagging(2);
        generalInfo.setTagClass((byte)0x80);
        generalInfo.setTagNumber(8);
    }
}
