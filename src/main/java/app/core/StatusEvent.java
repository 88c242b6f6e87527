package app.core;

import java.util.EventObject;

/**
 * A status is identified either by name or by code. usesName says which one; name events carry
 * code 0 and code events carry a null name.
 */
public class StatusEvent extends EventObject {
	private final int code;
	private final String message;
	private final boolean usesName;
	private final String name;

	public StatusEvent(Object src, String name, String msg) {
		super(src);
		this.code = 0;
		this.message = msg;
		this.usesName = true;
		this.name = name;
	}

	public StatusEvent(Object src, int code, String msg) {
		super(src);
		this.code = code;
		this.message = msg;
		this.usesName = false;
		this.name = null;
	}
}
