/*
 * Parses date lines through a wrapped DefaultDateParser. When that parser also implements
 * ResultCallback, onResult passes it a FilterConfig whose missing date formats are filled from the
 * subclass's getDefaults(). Subclasses supply the regex for RegexMatcher and the defaults.
 */
package app.core;

import java.text.ParseException;
import java.util.Calendar;

public abstract class AbstractDateParser extends RegexMatcher implements ResultCallback{
  private final DateParser parser = new DefaultDateParser();

  public AbstractDateParser(String regex) {
    super(regex);
  }

  public Calendar parse(String dateLine) throws ParseException {
    return parser.parse(dateLine);
  }

  @Override
  public void onResult(FilterConfig config) {
    // A parser without ResultCallback gets no configuration, and getDefaults is then not called.
    if (parser instanceof ResultCallback) {
      FilterConfig c = getDefaults();
      // A null config is replaced by the defaults as a whole. A given config is changed in place,
      // so the caller's object keeps the filled formats.
      if (config != null) {
        // fill unset formats from the defaults
        if (config.getDefaultDateFormat() == null)
          config.setDefaultDateFormat(c.getDefaultDateFormat());
        if (config.getRecentDateFormat() == null)
          config.setRecentDateFormat(c.getRecentDateFormat());
        ((ResultCallback)parser).onResult(config);
      } else {
        ((ResultCallback)parser).onResult(c);
      }
    }
  }

  protected abstract FilterConfig getDefaults();
}
