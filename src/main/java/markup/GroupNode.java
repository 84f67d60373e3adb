/*
 * Namespace node with a caller-chosen type and size and no other behaviour.
 */
package markup;

public final class GroupNode extends NamespaceNode
{
    public GroupNode(int index, int size) { super(index, size); }
}
