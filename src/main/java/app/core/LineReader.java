/*
 * Splits a byte stream into text lines, lets the RecordParser normalize the whole list, and then
 * parses lines into CertRecord objects each time entries are requested, keeping the ones a Filter
 * accepts. load must run before getEntries, and each load replaces the previous lines. Each line
 * is decoded as UTF-8 and decoded again as EUC-KR when the UTF-8 result contains a replacement
 * character.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class LineReader {

    private List<String> lines = new LinkedList<String>();

    /**
     * reset rebuilds this after each load, because an iterator over the old list would not see the
     * new one.
     */
    private ListIterator<String> iterator = lines.listIterator();

    int bufferSize = 4096;

    private final RecordParser parser;

    public LineReader(RecordParser parser) {
        this.parser = parser;
    }


    public void load(InputStream inputStream, String encoding) throws IOException {
        // A new list is created rather than clearing the old one, so the previous lines are left
        // untouched.
        lines = new LinkedList<String>();
        readLines(inputStream, encoding);
        parser.normalize(lines);
        reset();
    }

    private void readLines(InputStream inputStream, String encoding) throws IOException {
        byte[] buff = new byte[bufferSize];
        byte[] remain = null;
        int remainSize = 0;

        for (int c; (c = inputStream.read(buff)) > -1; ) {
            // Index in temp where the current, not yet emitted line starts.
            int lastSeperatorPos = 0;
            // 이전 라인에서 못분석된 값을 붙여처리해준다.
            byte[] temp = new byte[c + remainSize];
            // remain holds the bytes after the last separator of the previous chunk, so a line
            // split across two reads is joined here.
            if (remainSize != 0) {
                System.arraycopy(remain, 0, temp, 0, remainSize);
            }
            // 이번에 읽은 값들을 붙여준다.
            System.arraycopy(buff, 0, temp, remainSize, c);

            // Splitting on raw 0x0A and 0x0D bytes is sound for both UTF-8 and EUC-KR, since
            // neither uses those bytes inside multibyte characters.
            for (int i = 0; i < temp.length; i++) {
                switch (temp[i]) {
                    // An LF right at the start of a line is skipped rather than emitted, while a
                    // CR always emits a line, even an empty one. For "a\r\n\r\nb" this gives "a",
                    // "" and then "b" from the tail. For "a\n\nb" it gives only "a" and "b".
                    case '\n':
                        if (i == lastSeperatorPos) {
                            lastSeperatorPos += 1;
                        } else {
                            String line = new String(temp, lastSeperatorPos, i - lastSeperatorPos, "utf-8");
                            if (line.contains("\uFFFD")) {
                                line = new String(temp, lastSeperatorPos, i - lastSeperatorPos, "euc-kr");
                            }
                            lines.add(line);
                            lastSeperatorPos = i + 1;

                        }
                        break;
                    case '\r':
                        String line = new String(temp, lastSeperatorPos, i - lastSeperatorPos, "utf-8");
                        if (line.contains("\uFFFD")) {
                            line = new String(temp, lastSeperatorPos, i - lastSeperatorPos, "euc-kr");
                        }
                        lines.add(line);
                        lastSeperatorPos = i + 1;
                        break;
                }

            }

            // The bytes after the last separator are carried into the next chunk. After the final
            // read they are the last line, which has no terminator.
            remainSize = temp.length - lastSeperatorPos;
            remain = new byte[remainSize];
            System.arraycopy(temp, lastSeperatorPos, remain, 0, remainSize);
        }
        // A final line without a trailing CR or LF is still added.
        if (remainSize > 0) {
            String line = new String(remain, 0, remainSize, "utf-8");
            if (line.contains("\uFFFD")) {
                line = new String(remain, 0, remainSize, "euc-kr");
            }
            lines.add(line);
        }

    }

    public CertRecord[] getEntries() {
        // NOT_NULL drops lines the parser could not turn into a record.
        return getEntries(EntryFilters.NOT_NULL);
    }

    /**
     * Every call parses all lines again, and results keep the line order.
     */
    public CertRecord[] getEntries(Filter filter) {
        List<CertRecord> result = new ArrayList<CertRecord>();
        for (String line : lines) {
            CertRecord entry = parser.parseRecord(line);

            if (filter.matches(entry)) {
                result.add(entry);
            }
        }

        return result.toArray(new CertRecord[result.size()]);
    }

    public void reset() {
        iterator = lines.listIterator();
    }
}
