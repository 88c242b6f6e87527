package app.core;

public class AppException2 extends AsnInteger {

	public AppException2() {
		super();
	}

	public AppException2(String faultCode) {
		super(faultCode);
	}
}
