/*
 * Namespace node of type 5 that collects dependent elements and, when registering its string
 * indices, also registers those of its linked partner.
 */
package markup;

import java.util.HashSet;

public final class Container extends NamespaceNode
{
    public final HashSet watchers = new HashSet(), dependents = new HashSet();

    public Container() { super(5, 0); }

    @Override
    public final void registerAll()
    {
        super.registerAll();
        Node partner = (GroupNode) (this.partner);
        if(partner != null) partner.registerAll();
    }
}
