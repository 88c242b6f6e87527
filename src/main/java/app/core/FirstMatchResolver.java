/*
 * Picks a record parser by trying each one in array order on a line until one returns a record.
 * After that it stays with the chosen parser for every later line, and a line that parser rejects
 * yields null without trying the others.
 */
package app.core;

public class FirstMatchResolver extends IdentityListFilter {
	private RecordParser selected = null;
	private final RecordParser[] resolvers;

	public FirstMatchResolver(RecordParser[] resolvers) {
		this.resolvers = resolvers;
	}

	@Override
	public CertRecord parseRecord(String line) {
		CertRecord record = null;
		if (selected == null) {
			// the first parser that matches is used for all later lines
			for (int i = 0; i < this.resolvers.length; i++) {
				RecordParser parser = this.resolvers[i];
				record = parser.parseRecord(line);
				// A null record means no match. If no parser matches, selected stays null and the
				// next line tries all of them again.
				if (record != null) {
					selected = parser;
					return record;
				}
			}
		} else
			return selected.parseRecord(line);

		return null;
	}
}
