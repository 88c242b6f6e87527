/*
 * Declares the single operation that turns a text line into a Calendar, throwing ParseException
 * when the line cannot be parsed.
 */
package app.core;

import java.text.ParseException;
import java.util.Calendar;

public abstract interface DateParser {

  Calendar parse(String target) throws ParseException;
}
