/*
 * Models a DER sequence of a request id, a certificate template and optional controls, and caches
 * its encoding. Bytes given to decode are kept and returned by encode until a setter clears them;
 * otherwise encode rebuilds the component list from the current fields and encodes it.
 */
package app.core;

public class CertRequest extends DerSequence {
	private AsnInteger certReqId = new AsnInteger("certReqId");
	private CertTemplate certTemplate = new CertTemplate("certTemplate");
	private NamedAttributeField controls = new NamedAttributeField("controls");

	private byte[] encoded;
	
	public CertRequest(String name) {
		super(name);
		reset();
	}
	
	public void setCertReqId(AsnInteger certReqId) {
		this.certReqId = certReqId;
		encoded = null;
	}
	public void setCertTemplate(CertTemplate certTemplate) {
		this.certTemplate = certTemplate;
		encoded = null;
	}
	public void setControls(NamedAttributeField controls) {
		this.controls = controls;
		encoded = null;
	}

	@Override
	public void decode(byte[] bytes) {
		super.decode(bytes);
		encoded = bytes;
	}

	@Override
	public byte[] encode() {
		if (encoded != null) {
			return encoded;
		}

		// Clearing first lets reset add the three fields again, in this order, without doubling
		// the ones the constructor added.
		super.clearComponents();
		reset();
		encoded = super.encode();

		return super.encode();
	}
	
	protected void reset() {
		super.addComponent(certReqId);
		super.addComponent(certTemplate);
		super.addComponent(controls);
		controls.setOptional(true);
		
		encoded = null;
	}
}
