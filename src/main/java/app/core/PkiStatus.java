package app.core;

public class PkiStatus extends AsnInteger {

	public PkiStatus() {
		super();
	}

	public PkiStatus(String faultCode) {
		super(faultCode);
	}
}
