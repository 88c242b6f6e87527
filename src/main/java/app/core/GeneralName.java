/*
 * Models a CHOICE of nine name forms, named GenName by default. Each form is registered with a
 * context-specific tag whose number follows declaration order, from 0 to 8. Only the rfc822Name
 * form has a setter, which also marks it chosen.
 */
package app.core;

public class GeneralName extends ChoiceValue {
	private TypeIdValueSequence otherName = new TypeIdValueSequence("otherName");

	private TextString rfc822Name = new TextString("rfc822Name");

	private HexPayload any = new HexPayload("any2");

	private AsnNamedField oRAddress = new AsnNamedField("oRAddress");

	private IssuerName directoryName = new IssuerName("directoryName");

	private PartyNameSequence ediPartyName = new PartyNameSequence("ediPartyName");

	private TextString uniformResourceIdentifier = new TextString("uniformResourceIdentifier");

	private OctetStringValue ipAddress = new OctetStringValue("iPAddress");

	private ObjectIdentifier registeredId = new ObjectIdentifier("registeredID");

	public GeneralName() {
		super("GenName");
		initFields();
	}

	public GeneralName(String name) {
		super(name);
		initFields();
	}

	/**
	 * Index 1 is rfc822Name's position in the order initFields adds the choices, so reordering the
	 * addChoice calls means updating this number.
	 */
	public void setRfc822Name(TextString name) {
		this.rfc822Name = name;
		setChosen(name);
		setSelectedIndex(1);
	}

	/**
	 * Each choice gets tagging mode 1 and tag class (byte)-128, the context-specific 0x80 class.
	 * Tag numbers follow the order of the addChoice calls, so on the wire a choice is identified
	 * by its number, and renumbering one changes the encoded form.
	 */
	protected void initFields() {
		super.addChoice(this.otherName);
		this.otherName.setTagging(1);
		this.otherName.setTagClass((byte)-128);
		this.otherName.setTagNumber(0);

		super.addChoice(this.rfc822Name);
		this.rfc822Name.setTagging(1);
		this.rfc822Name.setTagClass((byte)-128);
		this.rfc822Name.setTagNumber(1);

		// The HexPayload alternative is named any2 and is tagged [2].
		super.addChoice(this.any);
		this.any.setTagging(1);
		this.any.setTagClass((byte)-128);
		this.any.setTagNumber(2);

		super.addChoice(this.oRAddress);
		this.oRAddress.setTagging(1);
		this.oRAddress.setTagClass((byte)-128);
		this.oRAddress.setTagNumber(3);

		super.addChoice(this.directoryName);
		this.directoryName.setTagging(1);
		this.directoryName.setTagClass((byte)-128);
		this.directoryName.setTagNumber(4);

		super.addChoice(this.ediPartyName);
		this.ediPartyName.setTagging(1);
		this.ediPartyName.setTagClass((byte)-128);
		this.ediPartyName.setTagNumber(5);

		super.addChoice(this.uniformResourceIdentifier);
		this.uniformResourceIdentifier.setTagging(1);
		this.uniformResourceIdentifier.setTagClass((byte)-128);
		this.uniformResourceIdentifier.setTagNumber(6);

		super.addChoice(this.ipAddress);
		this.ipAddress.setTagging(1);
		this.ipAddress.setTagClass((byte)-128);
		this.ipAddress.setTagNumber(7);

		// registeredId is the last alternative, tagged [8].
		super.addChoice(this.registeredId);
		this.registeredId.setTagging(1);
		this.registeredId.setTagClass((byte)-128);
		this.registeredId.setTagNumber(8);
	}
}
