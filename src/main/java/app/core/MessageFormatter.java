package app.core;

import org.slf4j.helpers.FormattingTuple;

/**
 * Fills "{}" anchors of a log message, through slf4j's MessageFormatter; a last argument that is
 * a Throwable becomes the cause of the returned ErrorInfo.
 */
final class MessageFormatter {
	private MessageFormatter() {}

	static ErrorInfo format(String pattern, Object arg) {
		return wrap(org.slf4j.helpers.MessageFormatter.format(pattern, arg), new Object[] { arg });
	}

	static ErrorInfo format(String pattern, Object arg1, Object arg2) {
		return wrap(org.slf4j.helpers.MessageFormatter.format(pattern, arg1, arg2), new Object[] { arg1, arg2 });
	}

	private static ErrorInfo wrap(FormattingTuple tuple, Object[] args) {
		return new ErrorInfo(tuple.getMessage(), args, tuple.getThrowable());
	}
}
