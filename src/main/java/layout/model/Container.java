/*
 * Node that reports an int count and its LayoutSpec.
 */
package layout.model;

import layouts.LayoutSpec;

public interface Container extends Node {
    int getCount();
    LayoutSpec getLayout();
}
