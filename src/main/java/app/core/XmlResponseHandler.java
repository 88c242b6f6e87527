package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes the parsed document back out as XML text, read by getXml.
 */
public class XmlResponseHandler extends DefaultHandler {
	private StringBuilder xml = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		xml.append('<').append(qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			xml.append(' ').append(attributes.getQName(i)).append("=\"")
					.append(escape(attributes.getValue(i))).append('"');
		}
		xml.append('>');
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		xml.append("</").append(qName).append('>');
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		xml.append(escape(new String(ch, start, length)));
	}

	public String getXml() {
		return xml.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
