package app.core;

import java.util.List;

/**
 * Parses certificate record strings
 */
public interface RecordParser {
	/**
	 * Parse a single record string
	 *
	 * @param certRec to parse
	 * @return parsed certificate record
	 */
	public CertRecord parseRecord( String certRec);

	/**
	 * Normalize a list of record strings
	 *
	 * @param certRecordList list of record strings
	 * @return normalized list of record strings
	 */
	public List< String > normalize( List< String > certRecordList);
}
