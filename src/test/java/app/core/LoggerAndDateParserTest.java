package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggerAndDateParserTest {
	// "{}" filled, a last Throwable argument becomes the record's thrown, the caller becomes its source.
	@Test
	public void internedJulLoggerFormatsAndKeepsTheCause() {
		Logger2 log = InternTable.intern("app.core.logtest");
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Logger jul = Logger.getLogger("app.core.logtest");
		jul.setUseParentHandlers(false);
		jul.addHandler(new Handler() {
			@Override public void publish(LogRecord r) { records.add(r); }
			@Override public void flush() {}
			@Override public void close() {}
		});
		Exception cause = new Exception("boom");

		log.warn("user {} failed", "kim", cause);

		assertEquals("user kim failed", records.get(0).getMessage());
		assertSame(cause, records.get(0).getThrown());
		assertEquals(getClass().getName(), records.get(0).getSourceClassName());
	}

	// Unset formats are filled from the defaults; a line the recent format refuses is read with
	// the default one.
	@Test
	public void dateParserTakesMissingFormatsFromDefaults() throws Exception {
		AbstractDateParser parser = new AbstractDateParser("(.*)") {
			@Override public CertRecord parseRecord(String line) { return null; }
			@Override protected FilterConfig getDefaults() {
				FilterConfig c = new FilterConfig();
				c.setDefaultDateFormat("yyyy-MM-dd");
				c.setRecentDateFormat("MMM d HH:mm");
				return c;
			}
		};
		FilterConfig config = new FilterConfig();
		config.setDefaultDateFormat("yyyy.MM.dd");

		parser.onResult(config);

		assertEquals("MMM d HH:mm", config.getRecentDateFormat());
		Calendar day = parser.parse("2020.01.05");
		assertEquals(2020, day.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, day.get(Calendar.MONTH));
		assertEquals(5, day.get(Calendar.DAY_OF_MONTH));
	}
}
