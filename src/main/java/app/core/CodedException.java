package app.core;

/**
 * The code is -1 unless a constructor takes it explicitly.
 */
public class CodedException extends Exception {
	private int code;

	public CodedException() {
		super();
		code = -1;
	}

	public CodedException(String msg) {
		super(msg);
		code = -1;
	}

	public CodedException(Throwable ex) {
		super(ex);
		code = -1;
	}

	public CodedException(String msg, Throwable ex) {
		super(msg, ex);
		code = -1;
	}

	public CodedException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public CodedException(String msg, Throwable ex, int code) {
		super(msg, ex);
		this.code = code;
	}
}
