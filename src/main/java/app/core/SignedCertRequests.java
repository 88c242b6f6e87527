package app.core;

/**
 * CertReqMessages: SEQUENCE OF CertReqMsg.
 */
public class SignedCertRequests extends SequenceOf {

	public SignedCertRequests(String name) {
		super(name, new CertReqMessage("CertReqMsg"));
	}
}
