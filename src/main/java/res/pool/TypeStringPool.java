/*
 * Holds type names in a string pool whose builder is a TypeFactory, created non-UTF-8 and
 * non-strict. Text alone can only look up existing entries: getOrCreate returns the first item
 * already mapped for the text and throws IllegalArgumentException when there is none. Entries must
 * therefore already exist in the map before a text lookup succeeds.
 */
package res.pool;

import array.Builder;
import app.tree.PackedTable;
import app.tree.TypeFactory;

import ordering.NodeOrder;

import item.PoolItem;
import item.TypeItem;
import item.ValueFactory;

import wire.tree.Node;

public final class TypeStringPool extends AbstractStringPool{

    public final ValueFactory nameSupplier;

    public TypeStringPool(ValueFactory nameSupplier){
        super(false, false);
        this.nameSupplier = nameSupplier;
    }

    @Override
    public final PoolItem getOrCreate(String text){
        // A null text is looked up as is, not turned into the empty string, so it misses and
        // throws.
        NodeOrder reservedList = entriesByName.get(text);
        if(reservedList != null){
            Node[] items = reservedList.items;
            if((items == null ? 0 : items.length) != 0){
                // The cast requires the stored item to be a TypeItem.
                return (TypeItem) ((items == null ? 0 : items.length) <= 0 ? null : items[0]);
            }
        }
        throw new IllegalArgumentException("Can not create TypeString (" + text
                + ") without type id. use getOrCreate(typeId, typeName)");
    }

    @Override
    public final Builder createBuilder(PackedTable offsets,
                                    ValueFactory count, ValueFactory start, boolean utf8) {
        return new TypeFactory(offsets, count, start, utf8);
    }
}
