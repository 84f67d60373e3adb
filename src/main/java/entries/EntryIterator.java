/*
 * Walks three parallel sources in step, building one NamedFieldInfo per text element from that
 * text, the matching set and the matching name. The text list alone decides how many results there
 * are: a shorter set list falls back to Sets.EMPTY and a shorter name iterator to null. Removal is
 * refused.
 */
package entries;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import common.Sets;

public final class EntryIterator implements Iterator
{
    public final Iterator textIter, setIter, nameIter;

    @SuppressWarnings("rawtypes")
    public EntryIterator(List textList, List setList, Iterator nameIter)
    {
        this.textIter = textList.iterator();
        this.setIter = setList.iterator();
        this.nameIter = nameIter;
    }

    @Override
    public final boolean hasNext() { return this.textIter.hasNext(); }

    @Override
    public final Object next()
    {
        // Each text element may be any CharSequence and is turned into a String.
        String text = ((CharSequence) this.textIter.next()).toString();
        Iterator setIter = this.setIter;
        Set set;
        if(setIter.hasNext()) set = (Set) setIter.next();
        else
        {
            set = Sets.EMPTY;
        }
        Iterator nameIter = this.nameIter;
        String name = nameIter.hasNext() ? (String) nameIter.next() : null;
        return new NamedFieldInfo(name, text, set);
    }

    @Override
    public final void remove() { throw new UnsupportedOperationException(); }
}
