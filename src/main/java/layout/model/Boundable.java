/*
 * Extends LongNode with an int priority accessor; declares no behavior.
 */
package layout.model;

public interface Boundable extends LongNode {
    int getPriority();
}
