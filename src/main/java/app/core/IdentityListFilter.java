/*
 * RecordParser base whose normalize returns the key list as given.
 */
package app.core;

import java.util.List;

public abstract class IdentityListFilter implements RecordParser {
    @Override
    public List<String> normalize(List<String> subjectKeys) {
        return subjectKeys;
    }
}
