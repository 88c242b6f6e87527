/*
 * Models the CHOICE of twenty-four message bodies, registered with context-specific tags 0 through
 * 23, and records the body in use as bodyType. setContent derives the type from the content's own
 * tag or class, marks the content chosen and tags the body with mode 2 and that number. decode
 * reads the type back from the input's first tag. encode writes fixed bytes for type 19 and
 * otherwise defers to ChoiceValue.
 */
package app.core;

public class PkiBody extends ChoiceValue {
	private SignedCertRequests initRequest = new SignedCertRequests("ir");

	private CertRequestMessage initResponse = new CertRequestMessage("ip");

	private SignedCertRequests certRequest = new SignedCertRequests("cr");

	private CertRequestMessage certResponse = new CertRequestMessage("cp");

	private CertificationRequest p10CertRequest = new CertificationRequest("p10cr");

	private PopChallengeContent popDecChallenge = new PopChallengeContent("popdecc");

	private IntegerHolder popDecResponse = new IntegerHolder("popdecr");

	private SignedCertRequests keyUpdateRequest = new SignedCertRequests("kur");

	private CertRequestMessage keyUpdateResponse = new CertRequestMessage("kup");

	private SignedCertRequests keyRecoveryRequest = new SignedCertRequests("krr");

	private CertificateResponse keyRecoveryResponse = new CertificateResponse("krp");

	private RevocationDetailsSeq revocationRequest = new RevocationDetailsSeq("rr");

	private RevRepContent revocationResponse = new RevRepContent("rp");

	private SignedCertRequests crossCertRequest = new SignedCertRequests("ccr");

	private CertRequestMessage crossCertResponse = new CertRequestMessage("ccp");

	private CertificateRenewal caKeyUpdateAnnouncement = new CertificateRenewal("ckuann");

	private PlainAsnString certAnnouncement = new PlainAsnString("cann");

	private RevokedStatus revocationAnnouncement = new RevokedStatus("rann");

	private CrlSequence crlAnnouncement = new CrlSequence("crlann");

	private NamedAlgorithm confirm = new NamedAlgorithm("conf");

	private OctetContent nestedMessage = new OctetContent("nested");

	private InfoTypeAndValueName genMessage = new InfoTypeAndValueName("genm");

	private InfoTypeAndValueSequence genResponse = new InfoTypeAndValueSequence("genp");

	private ErrorMessageContent error = new ErrorMessageContent("error");

	/**
	 * The choices are registered here so that getChoice and setContent can find them. bodyType
	 * stays -1 until setContent or decode sets it.
	 */
	public PkiBody(String name) {
		super(name);
		initFields();
	}

	/**
	 * Field initializers run before the rest of the constructor body wherever they appear in the
	 * source, so bodyType is already -1 when construction finishes.
	 */
	private int bodyType = -1;

	/** The body type: the context tag number of the chosen content, -1 before one is set. */
	public int getType() {
		return bodyType;
	}

	/** The choice registered for a body type, holding the decoded content of that type. */
	public Asn1Codec getContent(int type) {
		return getChoice(type);
	}

	/**
	 * Chooses the content. A content with a context tag gives the body type by its number (ir,
	 * cr, kur, krr and ccr share one class); otherwise the type is that of the first choice of the
	 * content's class. The body is written as [type] EXPLICIT around the content's SEQUENCE, the
	 * form decode reads.
	 */
	public void setContent(Asn1Codec content) {
		// (byte)0x80 equals (byte)-128, the class every choice gets in initFields. For example, a
		// content tagged [7] gives bodyType 7 and skips the loop. A content of any other class
		// leaves -1, so the loop searches.
		bodyType = content.getTagClass() == (byte) 0x80 ? content.getTagNumber() : -1;
		// The loop runs only while no type is known and covers indexes 0 to 23. The first choice
		// with the same runtime class wins, so an untagged SignedCertRequests becomes 0 and an
		// untagged CertRequestMessage becomes 1. If no class matches, bodyType stays -1 and
		// setTagNumber receives -1.
		for (int i = 0; bodyType < 0 && i < 24; i++) {
			if (getChoice(i).getClass() == content.getClass())
				bodyType = i;
		}
		setChosen(content);
		setTagging(2);
		setTagClass((byte) -128);
		setTagNumber(bodyType);
	}

	@Override
	public void decode(byte[] input) {
		super.decode(input);
		// The type comes only from the outer tag at offset 0, so after decode getType reflects the
		// input rather than any earlier setContent.
		bodyType = readTag(input, 0).tagNumber;
	}

	@Override
	public byte[] encode() {
		// the confirm choice has a fixed encoding
		if (bodyType == 19) {
			// In hex the array holds B3 02 05, and its fourth element keeps Java's default 0.
			byte[] b = new byte[4];
			b[0] = -77;
			b[1] = 2;
			b[2] = 5;
			return b;
		}
		// Every other type goes through ChoiceValue, including -1 when no content was ever set.
		return super.encode();
	}

	/**
	 * The n-th addChoice call gets tag number n, from initRequest at 0 to error at 23. Each choice
	 * also gets tagging mode 1 and class (byte)-128.
	 */
	protected void initFields() {
		super.addChoice(this.initRequest);
		this.initRequest.setTagging(1);
		this.initRequest.setTagClass((byte)-128);
		this.initRequest.setTagNumber(0);

		super.addChoice(this.initResponse);
		this.initResponse.setTagging(1);
		this.initResponse.setTagClass((byte)-128);
		this.initResponse.setTagNumber(1);

		// certRequest shares the SignedCertRequests class with types 0, 7, 9 and 13. setContent
		// tells these apart only by a context tag on the content, and an untagged one falls back
		// to 0.
		super.addChoice(this.certRequest);
		this.certRequest.setTagging(1);
		this.certRequest.setTagClass((byte)-128);
		this.certRequest.setTagNumber(2);

		// certResponse shares CertRequestMessage with types 1, 8 and 14, so an untagged content of
		// that class resolves to 1.
		super.addChoice(this.certResponse);
		this.certResponse.setTagging(1);
		this.certResponse.setTagClass((byte)-128);
		this.certResponse.setTagNumber(3);

		super.addChoice(this.p10CertRequest);
		this.p10CertRequest.setTagging(1);
		this.p10CertRequest.setTagClass((byte)-128);
		this.p10CertRequest.setTagNumber(4);

		super.addChoice(this.popDecChallenge);
		this.popDecChallenge.setTagging(1);
		this.popDecChallenge.setTagClass((byte)-128);
		this.popDecChallenge.setTagNumber(5);

		super.addChoice(this.popDecResponse);
		this.popDecResponse.setTagging(1);
		this.popDecResponse.setTagClass((byte)-128);
		this.popDecResponse.setTagNumber(6);

		super.addChoice(this.keyUpdateRequest);
		this.keyUpdateRequest.setTagging(1);
		this.keyUpdateRequest.setTagClass((byte)-128);
		this.keyUpdateRequest.setTagNumber(7);

		super.addChoice(this.keyUpdateResponse);
		this.keyUpdateResponse.setTagging(1);
		this.keyUpdateResponse.setTagClass((byte)-128);
		this.keyUpdateResponse.setTagNumber(8);

		super.addChoice(this.keyRecoveryRequest);
		this.keyRecoveryRequest.setTagging(1);
		this.keyRecoveryRequest.setTagClass((byte)-128);
		this.keyRecoveryRequest.setTagNumber(9);

		super.addChoice(this.keyRecoveryResponse);
		this.keyRecoveryResponse.setTagging(1);
		this.keyRecoveryResponse.setTagClass((byte)-128);
		this.keyRecoveryResponse.setTagNumber(10);

		super.addChoice(this.revocationRequest);
		this.revocationRequest.setTagging(1);
		this.revocationRequest.setTagClass((byte)-128);
		this.revocationRequest.setTagNumber(11);

		super.addChoice(this.revocationResponse);
		this.revocationResponse.setTagging(1);
		this.revocationResponse.setTagClass((byte)-128);
		this.revocationResponse.setTagNumber(12);

		super.addChoice(this.crossCertRequest);
		this.crossCertRequest.setTagging(1);
		this.crossCertRequest.setTagClass((byte)-128);
		this.crossCertRequest.setTagNumber(13);

		super.addChoice(this.crossCertResponse);
		this.crossCertResponse.setTagging(1);
		this.crossCertResponse.setTagClass((byte)-128);
		this.crossCertResponse.setTagNumber(14);

		super.addChoice(this.caKeyUpdateAnnouncement);
		this.caKeyUpdateAnnouncement.setTagging(1);
		this.caKeyUpdateAnnouncement.setTagClass((byte)-128);
		this.caKeyUpdateAnnouncement.setTagNumber(15);

		super.addChoice(this.certAnnouncement);
		this.certAnnouncement.setTagging(1);
		this.certAnnouncement.setTagClass((byte)-128);
		this.certAnnouncement.setTagNumber(16);

		super.addChoice(this.revocationAnnouncement);
		this.revocationAnnouncement.setTagging(1);
		this.revocationAnnouncement.setTagClass((byte)-128);
		this.revocationAnnouncement.setTagNumber(17);

		super.addChoice(this.crlAnnouncement);
		this.crlAnnouncement.setTagging(1);
		this.crlAnnouncement.setTagClass((byte)-128);
		this.crlAnnouncement.setTagNumber(18);

		// Type 19 is the one encode replaces with fixed bytes instead of encoding this object.
		super.addChoice(this.confirm);
		this.confirm.setTagging(1);
		this.confirm.setTagClass((byte)-128);
		this.confirm.setTagNumber(19);

		super.addChoice(this.nestedMessage);
		this.nestedMessage.setTagging(1);
		this.nestedMessage.setTagClass((byte)-128);
		this.nestedMessage.setTagNumber(20);

		super.addChoice(this.genMessage);
		this.genMessage.setTagging(1);
		this.genMessage.setTagClass((byte)-128);
		this.genMessage.setTagNumber(21);

		super.addChoice(this.genResponse);
		this.genResponse.setTagging(1);
		this.genResponse.setTagClass((byte)-128);
		this.genResponse.setTagNumber(22);

		// error is the last choice, at 23, which matches the bound of 24 in setContent's search.
		super.addChoice(this.error);
		this.error.setTagging(1);
		this.error.setTagClass((byte)-128);
		this.error.setTagNumber(23);
	}
}
