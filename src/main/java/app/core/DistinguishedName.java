/*
 * Builds an issuer name from a comma-separated DN line. parseDn splits the line and sorts each
 * tag=value field into common name, organizational units, organization or country by substring
 * match on the lowercased tag. It then calls addRdn in a fixed order: country, organization, the
 * OUs in reverse, and finally the common name. addRdn wraps each OID and value in type, value and
 * RDN elements and appends the result to the IssuerName made by the constructor.
 */
package app.core;

import java.util.StringTokenizer;

public class DistinguishedName {

	IssuerName name;

	String commonName;

	String[] orgUnits;

	String organization;

	String country;

	public DistinguishedName() {
		this("undefined");
	}

	public DistinguishedName(final String desc) {
		this.name = new IssuerName(desc);
	}

	public IssuerName getName() {
		return this.name;
	}

	public void parseDn(final String dnLine) {
		final StringTokenizer tokenizer = new StringTokenizer(dnLine, ",");
		int idx = 0;

		// Holds at least five OU values, and one slot for each field on the line.
		this.orgUnits = new String[Math.max(5, tokenizer.countTokens())];

		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();

			// A field with no '=' gives -1 here, so substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			final int atIdx = token.indexOf("=");
			final String tag = token.substring(0, atIdx);
			final String tagVal = token.substring(atIdx + 1);

			final String tagLower = tag.toLowerCase();
			// Matches are substring-based and ordered: a tag containing 'ou' is taken before 'o',
			// and 'dc' falls through to the country branch.
			if (tagLower.indexOf("cn") != -1) {
				this.commonName = tagVal;
			}
			else if (tagLower.indexOf("ou") != -1) {
				this.orgUnits[idx] = tagVal;
				idx++;
			}
			else if (tagLower.indexOf("o") != -1) {
				this.organization = tagVal;
			}
			else if (tagLower.indexOf("c") != -1) {
				this.country = tagVal;
			}
		}

		// take name and build it into the object
		addRdn("2.5.4.6", this.country);
		addRdn("2.5.4.10", this.organization);

		// need to traverse this in reverse order
		for (int i = idx - 1; i >= 0; i--) {
			addRdn("2.5.4.11", this.orgUnits[i]);
		}

		addRdn("2.5.4.3", this.commonName);
	}

	public void addRdn(final String oid, final String value) {
		final AttributeType atElem =
				new AttributeType("at");
		atElem.setValue((Object) oid);

		final AttributeValue av = new AttributeValue("av");

		final PrintableStringValue value1 =
				new PrintableStringValue("printableStr");
		value1.setValue((Object) value);
		av.setContent(value1);

		final AttributeTypeAndValue2 avType =
				new AttributeTypeAndValue2("c");
		avType.setAttributeType(atElem);
		avType.setAttributeValue(av);

		final RelativeDistinguishedName rdn =
				new RelativeDistinguishedName("rdn");
		rdn.addComponent(avType);

		this.name.addRdn(rdn);
	}
}
