/*
 * Abstract predicate base that adds no members of its own.
 */
package ordering;

import java.util.function.Predicate;

public abstract class Filter implements Predicate { }
