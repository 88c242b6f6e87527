/*
 * Serializable record of a certificate's status: subject, issuer, alias, description, text, a
 * date, a 3x3 grid of key-usage flags and a revocation state with reason and time. Callers fill it
 * through setters, and isGood and isRevoked compare the stored int against private state codes.
 */
package app.core;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Holds a certificate's status information
 */
public class CertRecord implements Serializable {
	/**
	 * A new record starts as EMPTY, so isGood and isRevoked both return false until setState is
	 * called.
	 */
	private final static int GOOD = 0;

	private final static int REVOKED = 1;

	private final static int EMPTY = 3;

	private String alias;

	private String description = "";

	private boolean[][] keyUsage = new boolean[3][3];

	private String subjectName = null;

	private int state = EMPTY;

	private int reason = 0;

	private long revocationTime = -1;

	private String issuer = "";

	private Calendar date = null;

	private String text = null;

	public CertRecord() {
	}

	public void setSubjectName(final String subjName) {
		this.subjectName = subjName;
	}

	public String getSubjectName() {
		return this.subjectName;
	}

	public boolean isRevoked() {
		return (this.state == REVOKED);
	}

	public boolean isGood() {
		return (this.state == GOOD);
	}

	/**
	 * Any int is stored; values other than 0 and 1 make both status checks false.
	 */
	public void setState( final int state) {
		this.state = state;
	}

	public void setText(final String val) {
		this.text = val;
	}

	public String getText() {
		return this.text;
	}

	public void setRevocationTime(final long time) {
		this.revocationTime = time;
	}

	public long getRevocationTime() {
		return this.revocationTime;
	}

	public void setReason(final int reason) {
		this.reason = reason;
	}

	public void setDescription(final String descr) {
		this.description = descr;
	}

	public void setIssuer(final String issuer) {
		this.issuer = issuer;
	}

	public void setAlias(final String alias) {
		this.alias = alias;
	}

	public void setDate(final Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return this.date;
	}

	/**
	 * i and j must each be 0 to 2, or the array access throws.
	 */
	public void setKeyUsage(final int i, final int j, final boolean value) {
		this.keyUsage[i][j] = value;
	}

	@Override
	public String toString() {
		// Returns null until setSubjectName is called.
		return getSubjectName();
	}

}
