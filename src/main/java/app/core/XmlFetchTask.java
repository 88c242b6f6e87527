package app.core;

import android.os.AsyncTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Returns an XML string for the URL you provide.
 */
public class XmlFetchTask extends AsyncTask {

	/**
	 * Key table read only by unscramble. The calls below pass fixed indices into it, so reordering
	 * or resizing it changes every decoded log label.
	 */
	private static final byte[] encodedBytes = {86, -6, 82, -21, -15, 34, -41, 40, -35, -6, -12, 0, -15, -1, -10, 3, 6, 64, -73, -23, 17, -6, -15, -8, 7, -10, -3, 74, -34, -4, 26, -15, 34, -41, 40, -35, -6, -12, 0, -15, -1, -10, 3, 6, 64, -73, -13, 6, 64, -34, -4, 26, 4, 1, -54, -10, 7, 7, 11, -17, -22, 4, 71};
	private String result;
	/**
	 * 60 * 1000 * 5 = 300000 ms. It is handed to StreamDownloader before the stream is opened.
	 */
	private int timeoutMillis = 60 * 1000 * 5; // default 5 min

	/**
	 * This method MUST be run separately from the UI thread.
	 * 
	 * params[0]: String - The URL for the XML doc to get
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds only when the params array itself is a String[]. Only its first
		// element is used.
		return fetchXml((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportProgress((Integer[]) values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * Returns "" when no URL is given or when opening, reading or parsing fails.
	 */
	protected String fetchXml(String... urls) {
		String result = "";
		// Download URL: params[0]
		if (urls.length == 0) return result;
		String url = urls[0];
		try {

			// Get an XML Reader from the JAXP Factory.
			SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
			org.xml.sax.XMLReader x = saxParser.getXMLReader();
			// External entities are not resolved.
			try {
				x.setFeature("http://xml.org/sax/features/external-general-entities", false);
				x.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// The parser keeps its defaults.
			}
			XmlResponseHandler xmlParser = new XmlResponseHandler();
			x.setContentHandler(xmlParser);

			StreamDownloader urlInputStream = new StreamDownloader();
			urlInputStream.setTimeout(timeoutMillis);

			// parse drives the XmlResponseHandler callbacks, so getXml below is read only after
			// the whole document has been consumed.
			x.parse(new InputSource(urlInputStream.openStream(url)));

			// Put the raw XML in result
			setResult(xmlParser.getXml());
			result = xmlParser.getXml().toString();

		} catch (Exception e) {
			DebugLog.log(unscramble(-encodedBytes[23], -encodedBytes[23] | 39, encodedBytes[53]), unscramble(encodedBytes[11], encodedBytes[13], encodedBytes[11]) + e);
			setResult(""); // Discards the response on any failure
		}

		// Logged on both paths. After a failure the logged and returned result is "".
		DebugLog.log(unscramble(-encodedBytes[23], -encodedBytes[23] | 39, encodedBytes[53]), unscramble(encodedBytes[15], encodedBytes[30], encodedBytes[11]) + result);
		return result;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Yields 28 - 2 * lengthOffset chars; lengthOffset 5 gives 18. A negative length throws
	 * NegativeArraySizeException.
	 */
	private static String unscramble(int lengthOffset, int startIndex, int charSeed) {
		int index = 0;
		int length = 28 - lengthOffset * 2;
		int keyIndex = startIndex + 4;
		int decodedChar = 100 - charSeed * 22;
		byte[] result = new byte[length];
		while(true) {
			keyIndex++;
			result[index++] = (byte)decodedChar;
			if(index == length) {
				return new String(result, 0);
			}
			// Each byte is the previous one minus encodedBytes[keyIndex] minus 4. Reads start at
			// startIndex + 5.
			decodedChar = decodedChar - encodedBytes[keyIndex] - 4;
		}
	}
	
}
