/*
 * Matches Flushable nodes whose name equals the expected name after removing everything up to its
 * last colon and trimming spaces; "a:label" matches a node named "label", and an empty remainder
 * matches nothing.
 */
package markup;

import java.util.function.Predicate;

public final class NameMatcher implements Predicate
{
    public final String expectedName;

    public NameMatcher(String name) { this.expectedName = name; }

    @Override
    public final boolean test(Object obj)
    {
        Flushable node = (Flushable) obj;
        String input = node.getName(), name = this.expectedName;
        int colon = name.lastIndexOf(':');
        String strippedName = (colon >= 0 ? name.substring(colon + 1) : name).trim();
        return strippedName.length() != 0 && strippedName.equals(input);
    }
}
