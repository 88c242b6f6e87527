package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Removes entries of the form "name;version..." whose version number is lower
 * than the one of another entry with the same name.
 * <p/>
 * The pattern "(.*);([0-9]+)\\s*.*" splits an entry into the name (group 1)
 * and the version number (group 2).
 */
public class VersionDeduplicator extends ListFilterBase
{
    private final Pattern versionPattern;

    public VersionDeduplicator()
    {
        this(null);
    }

    /**
     * Creates an instance based on the given configuration.
     */
    public VersionDeduplicator(FilterConfig cfg)
    {
        configure(cfg);
        try
        {
            // Group 1 is greedy, so the name runs to the last ';' followed by digits: "lib;1;2 x"
            // gives name "lib;1" and version 2.
            versionPattern = Pattern.compile("(.*);([0-9]+)\\s*.*");
        }
        catch (PatternSyntaxException e)
        {
            throw new IllegalArgumentException("Unparseable regex supplied: " + " " + "(.*);([0-9]+)\\s*.*");
        }
    }

    /**
     * This filter is always enabled.
     */
    @Override
    protected boolean isEnabled()
    {
        return true;
    }

    /**
     * Removes multiple versions of the same item.
     * The versions must be the same string up to the last ";"
     * followed by a number and an optional string.
     *
     * @param list the list of results to filter.
     * @return the filtered list of results.
     */
    @Override
    public List<String> filter(List<String> list)
    {
        HashMap<String, Integer> versions = new HashMap<String, Integer>();
        ListIterator<String> lit = list.listIterator();
        // go forwards down the list removing out-of-date versions
        for (; lit.hasNext();)
        {
            // Entries are trimmed only for matching; kept entries stay as they were, and
            // non-matching ones are never removed.
            String line = lit.next().trim();
            Matcher matcher = versionPattern.matcher(line);
            if (!matcher.matches())
            {
                continue;
            }
            else
            {
                MatchResult result = matcher.toMatchResult();

                String name = result.group(1);
                // Digit runs beyond the int range throw NumberFormatException.
                Integer version = Integer.valueOf(result.group(2));
                Integer oldver = versions.get(name);
                // Equal versions both survive; only strictly lower ones are removed.
                if (oldver != null && version.intValue() < oldver.intValue())
                {
                    // this isn't the latest version of this software
                    lit.remove();
                }
                else
                {
                    // The map keeps the highest version seen so far for each name.
                    versions.put(name, version);
                }
            }
        }
        // go backwards up the list removing out-of-date versions
        for (; lit.hasPrevious();)
        {
            String line = lit.previous().trim();
            Matcher matcher = versionPattern.matcher(line);
            if (!matcher.matches())
            {
                continue;
            }
            else
            {
                MatchResult result = matcher.toMatchResult();

                String name = result.group(1);
                Integer version = Integer.valueOf(result.group(2));
                Integer oldver = versions.get(name);
                if (oldver != null && version.intValue() < oldver.intValue())
                {
                    // this isn't the latest version of this software
                    lit.remove();
                }
            }
        }
        // The list is changed in place through its iterator, so it must support remove.
        return list;
    }
}
