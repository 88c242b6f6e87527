/*
 * Builds an IssuerName from a comma-separated DN string or from single attributes, and turns an
 * IssuerName back into a DN string. parseDn sorts the tokens into the fields below and then
 * appends one single-attribute RDN per value, always in the order C, O, ST, L, OUs, CNs. The
 * static methods read each RDN attribute, keep six known OIDs as short labels, and join them.
 */
package app.core;

import java.util.StringTokenizer;
import java.util.Vector;

public class DistinguishedName2 {
	IssuerName name;
	/**
	 * Parsed OU and CN values are in input order; parseDn creates these arrays anew on each call
	 * and grows them when they are full.
	 */
	String[] organizationalUnits;
	String[] commonNames;
	String country;
	String organization;
	String state; // 시,도, 광역시
	String locality;
	/**
	 * Set by addUtf8Attribute, so it holds the last CN added.
	 */
	String commonName;

	public DistinguishedName2() {
		this("undefiend");
	}
	
	public DistinguishedName2(String name) {
		this.name = new IssuerName(name);
	}

	public static String toDnString(IssuerName name, boolean reverse) {
		return toDnStringFormatted(name, reverse, false);
	}

	/**
	 * Joins the labels in collection order when the first label is a CN, and otherwise from last
	 * to first. For example, collected "c=AA", "o=X", "cn=Y" gives "cn=Y,o=X,c=AA". At least one
	 * recognised attribute is needed, since elementAt(0) throws on an empty vector.
	 */
	public static String toDnStringFormatted(IssuerName name, boolean reverse, boolean formatting) {
		Vector vString = collectAttributes(name, reverse);		
		String cn = (String)vString.elementAt(0);
		// The check is lower-cased, so upper-case "CN=" from reverse mode also takes the first
		// branch.
		cn = cn.toLowerCase();
		
		StringBuffer sb = new StringBuffer();
		int total = vString.size() -1;
		if (cn.startsWith("cn=")) {
			int last = total;
			for (int i=0; i<last; i++) {
				sb.append((String)vString.elementAt(i));
				if (formatting) {
					sb.append(", ");
				} else {
					sb.append(",");
				}
			}
			sb.append((String)vString.elementAt(last));
		} else {
			for (int i=total; i>0; i--) {
				sb.append((String)vString.elementAt(i));
				if (formatting) {
					sb.append(", ");
				} else {
					sb.append(",");
				}
			}
			sb.append((String)vString.elementAt(0));
		}
		
		return sb.toString();
	}
	
	/**
	 * The reverse flag only picks upper- or lower-case labels here. Attributes with other OIDs are
	 * dropped.
	 */
	private static Vector collectAttributes(IssuerName name, boolean reverse) {
		Vector RDNs = (Vector)name.getRdns();
		Vector result = new Vector();
		for (int i=0; i<RDNs.size(); i++) {
			RelativeDistinguishedName rdn = (RelativeDistinguishedName)RDNs.elementAt(i);

			Vector attributes = (Vector)rdn.getComponents();
			for (int k=0; k<attributes.size(); k++) {
				AttributeTypeAndValue2 av = (AttributeTypeAndValue2)attributes.elementAt(k);

				String oid = (String)av.getAttributeType().getValue();
				byte[] encoding = (byte[])av.getAttributeValue().getValue(); // ASN.1 encoded byte[] of ANY
				// Each value is read by decoding its ANY bytes through Utf8StringValue.
				Utf8StringValue utf8 = new Utf8StringValue("utf8str");
				utf8.decode((byte[])av.getAttributeValue().getValue());
				String value = escapeValue((String)utf8.getValue());

				String part = null;
				if (oid.equalsIgnoreCase("2.5.4.3")) {
					if (reverse) {
						part = "CN="+value;
					} else {
						part = "cn="+value;
					}
				} else if (oid.equalsIgnoreCase("2.5.4.11")) {
					if (reverse) {
						part = "OU="+value;
					} else {
						part = "ou="+value;
					}
				} else if (oid.equalsIgnoreCase("2.5.4.10")) {
					if (reverse) {
						part = "O="+value;
					} else {
						part = "o="+value;
					}
				} else if (oid.equalsIgnoreCase("2.5.4.7")) {
					if (reverse) {
						part = "L="+value;
					} else {
						part = "l="+value;
					}
				} else if (oid.equalsIgnoreCase("2.5.4.8")) {
					if (reverse) {
						part = "ST="+value;
					} else {
						part = "st="+value;
					}
				} else if (oid.equalsIgnoreCase("2.5.4.6")) {
					if (reverse) {
						part = "C="+value;
					} else {
						part = "c="+value;
					}
				}

				if (part != null) {
					result.addElement(part);
				}
			}
		}

		return result;
	}

	/**
	 * A value that holds any listed character is wrapped in single quotes with nothing escaped
	 * inside. For example, "A,B" becomes "'A,B'".
	 */
	private static String escapeValue(String value) {
		if (value.indexOf(",") != -1 || value.indexOf("+") != -1 ||
				value.indexOf("=") != -1 || value.indexOf("\"") != -1 ||
				value.indexOf("\r") != -1 || value.indexOf("<") != -1 ||
				value.indexOf(">") != -1 || value.indexOf("#") != -1 ||
				value.indexOf(";") != -1
			) {
			return "'"+value+"'";
		} else {
			return value;
		}
	}
	
	public IssuerName getName() {
		return name;
	}
	
	public void parse(String dn) {
		parseDn(dn, false);
	}
	
	/**
	 * Hangul values are stored as UTF8String and all others as PrintableString. Each call appends
	 * a new one-attribute RDN, so the order of calls sets the RDN order.
	 */
	public void addAttribute(String attr, String value) {
		AttributeTypeAndValue2 av = null;

		AttributeType oidInType = new AttributeType("at");
		oidInType.setValue((Object) attr);

		AttributeValue oidValue = new AttributeValue("av");
		if (containsHangul(value)) {
			Utf8StringValue utf8value = new Utf8StringValue("utf8str");
			utf8value.setValue((Object) value);
			oidValue.setValue(utf8value); // ANY
		} else {
			PrintableStringValue printstr = new PrintableStringValue("utf8str");
			printstr.setValue((Object) value);
			oidValue.setValue(printstr); // ANY
		}

		av = new AttributeTypeAndValue2("c");
		av.setAttributeType(oidInType);
		av.setAttributeValue(oidValue);
		
		RelativeDistinguishedName rdn = new RelativeDistinguishedName("rdn");
		rdn.addComponent(av);
		name.addRdn(rdn);
	}
	
    /**
     * Each call adds RDNs to the existing name. Country, organization, state and locality are not
     * cleared between calls.
     */
    public void parseDn(String dn, boolean reverse) {
    	StringTokenizer st = new StringTokenizer(dn, ",");
    	String token = "";

    	organizationalUnits = new String[5];
    	commonNames = new String[2];
        int ouIndex = 0, cnIndex = 0;
        for(; st.hasMoreTokens(); ) {
            // A token ending in a backslash is joined with the next token, and the comma that
            // split them is put back. For example, "CN=a\,b,O=x" gives "CN=a\,b" and then "O=x".
            token += st.nextToken();
            if(token.charAt(token.length() - 1) == '\\') {
            	//commas escaped, continue building token
                token += ",";
                continue;
            }

            // token complete, process
            int equalPos = token.indexOf("=");
            // A token with no '=' gives a position of -1, and substring throws.
            String type = token.substring(0, equalPos);
            String val = token.substring(equalPos + 1);
            // Only backslash-comma pairs are unescaped, so "a\,b" becomes "a,b". Other backslashes
            // stay.
            val = val.replaceAll("\\\\,", ",");

            // Types match by substring, so the order matters: CN before C, OU before O. Only L must
            // match whole, as EMAILADDRESS and SERIALNUMBER hold an L. Values are not trimmed.
            String upType = type.toUpperCase();
            if (upType.indexOf("CN") != -1) {
            	// When full, the array grows by two slots for CNs and by five for OUs, keeping the
            	// values already stored.
            	if (commonNames.length <= cnIndex) {
            		String[] newArr = new String[commonNames.length + 2];
            		System.arraycopy(commonNames, 0, newArr, 0, commonNames.length);
            		commonNames = newArr;
            	}
            	commonNames[cnIndex] = val;
            	cnIndex++;
            } else if (upType.indexOf("OU") != -1) {
            	if (organizationalUnits.length <= ouIndex) {
            		String[] newArr = new String[organizationalUnits.length + 5];
            		System.arraycopy(organizationalUnits, 0, newArr, 0, organizationalUnits.length);
            		organizationalUnits = newArr;
            	}
            	organizationalUnits[ouIndex] = val;
            	ouIndex++;
            } else if (upType.trim().equals("L")) {
            	locality = val;
            } else if (upType.indexOf("ST") != -1) {
            	state = val;
            } else if (upType.indexOf("O") != -1) {
            	organization = val;
            } else if (upType.indexOf("C") != -1) {
            	country = val;
            }
            token = "";
        }
        
        // These fields are appended whatever their position in the input.
        if (country != null) {
        	addAttribute("2.5.4.6", country);
        }
        if (organization != null) {
        	addAttribute("2.5.4.10", organization);
        }
        if (state != null) {
        	addAttribute("2.5.4.8", state);
        }
        if (locality != null) {
        	addAttribute("2.5.4.7", locality);
        }

        // Without reverse, OUs are appended from the last parsed to the first. For example,
        // "OU=a,OU=b" adds b and then a.
        if (reverse == false) {
	        for (int i=(ouIndex-1); i>=0; i--) {
	        	addAttribute("2.5.4.11", organizationalUnits[i]);
	        }
        } else {
	        for (int i=0; i<ouIndex; i++) {
	        	addAttribute("2.5.4.11", organizationalUnits[i]);
	        }
        }
        
        
        // CNs go the other way from OUs: input order without reverse.
        if (reverse == false) {
	        for (int i=0; i<cnIndex; i++) {
	        	addUtf8Attribute("2.5.4.3", commonNames[i]);
	        }
        } else {
	        for (int i=(cnIndex-1); i>=0; i--) {
	        	addUtf8Attribute("2.5.4.3", commonNames[i]);
	        }
        }
    }

	/**
	 * Unlike addAttribute, this always stores a UTF8String, even for ASCII text.
	 */
	public void addUtf8Attribute(String attr, String value) {
		AttributeTypeAndValue2 av = null;

		if (attr.equals("2.5.4.3")) {
			commonName = value;
		}
		
		AttributeType oidInType = new AttributeType("at");
		oidInType.setValue((Object) attr);

		AttributeValue oidValue = new AttributeValue("av");
		Utf8StringValue utf8value = new Utf8StringValue("utf8str");
		utf8value.setValue((Object) value);
		oidValue.setValue(utf8value); // ANY

		av = new AttributeTypeAndValue2("cn");
		av.setAttributeType(oidInType);
		av.setAttributeValue(oidValue);
		
		RelativeDistinguishedName rdn = new RelativeDistinguishedName("rdn");
		rdn.addComponent(av);
		name.addRdn(rdn);
	}
	
	/**
	 * Checks each UTF-16 char and stops at the first one in a Hangul syllable or jamo block. An
	 * empty string gives false.
	 */
	public boolean containsHangul(String value) {
		boolean result = false;
		for(int i=0; i<value.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(value.charAt(i));
			if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(ub) 
					|| Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(ub)
					|| Character.UnicodeBlock.HANGUL_JAMO.equals(ub)
					) {
				result = true;
				break;
			} 
		}
		
		return result;
	}
}
