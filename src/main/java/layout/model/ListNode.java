/*
 * Node exposing its items as a raw, untyped List.
 */
package layout.model;

import java.util.List;

public interface ListNode extends Node {
    List getItems();
}
