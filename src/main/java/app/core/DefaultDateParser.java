package app.core;

import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.parser.FTPTimestampParserImpl;

/**
 * The date parser of AbstractDateParser: commons-net's listing timestamp parser, which tries the
 * recent format (no year, the year is taken as this one) and then the default format.
 */
public class DefaultDateParser implements DateParser, ResultCallback {
	private final FTPTimestampParserImpl parser = new FTPTimestampParserImpl();

	@Override
	public Calendar parse(String target) throws ParseException {
		return parser.parseTimestamp(target);
	}

	@Override
	public void onResult(FilterConfig config) {
		FTPClientConfig c = new FTPClientConfig();
		c.setDefaultDateFormatStr(config.getDefaultDateFormat());
		c.setRecentDateFormatStr(config.getRecentDateFormat());
		parser.configure(c);
	}
}
