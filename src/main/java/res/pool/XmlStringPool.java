/*
 * Holds the strings of an XML document and ties their indexes to the table of an ancestor
 * PoolOwner's package holder. When such a holder exists, new strings go at or past the table's
 * length, so lower slots stay matched with table entries. getByKey removes an unreferenced item if
 * it lies past the table, and otherwise blanks its name. Styles are not expected: onFinished
 * prints a warning the first time any pool of this class has them. The builder is always a
 * FlaggedBuilder with last argument 0.
 */
package res.pool;

import array.Builder;
import array.FlaggedBuilder;
import app.tree.PackedTable;
import array.TableArray;

import ordering.NodeOrder;

import holder.PackageHolder;

import item.IndexKey;
import item.PoolItem;
import item.ValueFactory;
import item.XmlString;

import iter.ArrayIterator;
import iterators.EmptyIterator;

import owner.PoolOwner;

import wire.tree.Node;

import java.util.HashMap;
import java.util.Iterator;

public final class XmlStringPool extends AbstractStringPool{

    public XmlStringPool(boolean utf8, boolean strict) {
        super(utf8, strict);
    }

    @Override
    public final PoolItem getOrCreate(String text){
        // Text lookups take the holder-aware path below, which falls back to the base behaviour
        // only when no holder is found.
        return getOrCreateString(text);
    }
    @Override
    public final void onFinished() {
        super.onFinished();
        Node[] styles = stylePool.children;
        if(styles.length > 0){
            int styleCount = styles.length;
            // stylesWarned is static, so the message prints once for all instances, not once per
            // pool.
            if (!stylesWarned){
                System.err.println("Not expecting ResXmlStringPool to have styles count="
                        + styleCount
                        +",\n please create issue along with this apk/file on https://git.example/ARSCLib");
                stylesWarned = true;
            }
        }
    }

    /**
     * An existing entry with this text is reused only if its index is at or past the table's
     * length, or both are 0. Otherwise a new slot is used. Example: with table length 5 and 3
     * strings, max is 5, so the pool grows to 6 and the item goes at index 5. With 8 strings it
     * goes at index 8.
     */
    public final XmlString getOrCreateString(String text){
        PoolOwner holderOwner = (PoolOwner) this.findAncestorInstance(PoolOwner.class);
        PackageHolder holder = holderOwner != null
                ? holderOwner.holder
                : null;
        if(holder == null){
            // With no holder this is the base lookup, and the cast requires the builder's items to
            // be XmlString.
            return (XmlString) super.getOrCreate(text);
        }
        int maxIndex = ((TableArray) holder.table).items.length;
        if(maxIndex < 0){
            maxIndex = 0;
        }
        // -------------- search reserved ----------
        NodeOrder reservedList = entriesByName.get(text);
        if(reservedList != null){
            Node[] reserved = reservedList.items;
            Iterator itr;
            if((reserved != null ? reserved.length : 0) == 0){
                itr = EmptyIterator.INSTANCE;
            }else {
                itr = new ArrayIterator(reserved, null);
            }
            while (itr.hasNext()){
                XmlString item = (XmlString) itr.next();
                int itemIndex = item.index;
                // Reserved items are scanned in stored order, and the first one that qualifies is
                // returned.
                if(itemIndex >= maxIndex || maxIndex == 0 && maxIndex == itemIndex){
                    return item;
                }
            }
        }
        // -------------- create new ----------------
        Builder stringPool = this.stringPool;
        Node[] items = stringPool.children;
        int max = Math.max(maxIndex, items.length);
        int size = max + 1;
        if(size > items.length){
            stringPool.setSize(size);
        }
        XmlString item = (XmlString) stringPool.get(max);
        item.setName(text);
        // The name is read back after setName, and a null result is keyed as the empty string.
        String name = item.getName();
        if(name == null){
            name = "";
        }
        HashMap<String, NodeOrder> entriesMap = this.entriesByName;
        reservedList = entriesMap.get(name);
        if(reservedList == null){
            entriesMap.put(name, new NodeOrder(this.stringPool, name, item));
        }else {
            reservedList.appendItem(item);
        }
        return item;
    }
    @Override
    public final XmlString getByKey(IndexKey key) {
        PackageHolder holder = null;
        if(key == null){
            return null;
        }
        XmlString item = (XmlString) super.getByKey(key);
        if(item == null){
            return null;
        }
        if(item.references.size() > 0){
            return item;
        }
        PoolOwner holderOwner = (PoolOwner) this.findAncestorInstance(PoolOwner.class);
        if(holderOwner != null){
            holder = holderOwner.holder;
        }
        int maxIndex = holder != null ? ((TableArray) holder.table).items.length - 1 : -1;
        if(holder != null && item.index > maxIndex){
            stringPool.remove(item, true);
            return item;
        }
        item.setName("");
        return item;
    }

    @Override
    public final Builder createBuilder(PackedTable offsets, ValueFactory count,
                                    ValueFactory start, boolean utf8) {
        return new FlaggedBuilder(offsets, count, start, utf8, 0);
    }

    /**
     * Shared by all instances and never reset by the shown code.
     */
    public static boolean stylesWarned;
}
