/*
 * Abstract base for element attributes whose names are read and set as text.
 */
package markup;

import wire.tree.ContainerNode;

/**
 * An attribute of an XML element, named by a pool string.
 */
public abstract class Attribute extends ContainerNode {
    public abstract String getName();

    public abstract void setName(String name);
}
