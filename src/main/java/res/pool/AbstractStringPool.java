/*
 * Models a string pool block made of a flag header, two offset tables, a string builder and a
 * style tree, plus a text-to-entries map for lookup by text. getOrCreate reuses the first item
 * stored for a text or appends a new one. onFinished rebuilds that map from the builder's children
 * and rebinds each style item and its spans to the string items they index. emitBody writes the
 * string and style counts and start positions into the header before output. The UTF-8 setting
 * lives in bit 0 of the flag item's first byte, and createBuilder, called from the constructor,
 * lets subclasses choose the builder.
 */
package res.pool;

import app.data.CountField;
import array.Builder;
import app.tree.PackedTable;
import array.StyleTree;

import apk.signing.SizedNode;

import ordering.NodeOrder;

import header.FlagHolder;

import item.FlagItem;
import item.IndexKey;
import item.IndexedListener;
import item.PoolItem;
import item.Ref;
import item.StyleItem;
import item.ValueFactory;

import java.util.HashMap;
import java.util.HashSet;

import visitors.Observer;

import wire.tree.Node;

public abstract class AbstractStringPool extends SizedNode implements Observer {
    public final Builder stringPool;
    public final StyleTree stylePool;

    /**
     * Maps each text to the items holding it, in insertion or child order. getOrCreate fills it,
     * and onFinished clears and rebuilds it.
     */
    public final HashMap<String, NodeOrder> entriesByName;
    public final Object lock = new Object();
    public final boolean strictMode;

    /**
     * createBuilder runs here, before any subclass field initializer, so a subclass must set
     * anything it reads before calling super. The four children are added in a fixed order, and
     * emitBody later takes start values from the builder's and style tree's positions in their
     * parent. setFlag gets false because the builder already received utf8.
     */
    public AbstractStringPool(boolean utf8, boolean strict){
        FlagHolder header = new FlagHolder();
        super(header, 4);
        PackedTable offsets = new PackedTable(0, 2);
        PackedTable styleOffsets = new PackedTable(0, 2);
        this.stringPool = this.createBuilder(
                offsets, header.stringCount, header.stringStart, utf8);
        this.stylePool = new StyleTree(styleOffsets,
                header.styleCount, header.styleStart);

        add(offsets);
        add(styleOffsets);
        add(stringPool);
        add(stylePool);
        setFlag(utf8, false);
        header.flags.next = this;

        this.entriesByName = new HashMap<>();
        this.strictMode = strict;
    }
    public abstract Builder createBuilder(PackedTable offsets,
                                             ValueFactory count, ValueFactory start, boolean utf8);

    /**
     * A null text is stored and looked up as the empty string. With no map entry, a new item is
     * appended to the builder and gets a new entry. With an entry whose item list is empty, the
     * new item is appended to that entry. Otherwise the first stored item is returned and nothing
     * is added, so repeated calls with one text return the same item.
     */
    public PoolItem getOrCreate(String text){
        if(text == null) {
            text = "";
        }
        HashMap<String, NodeOrder> entriesMap = this.entriesByName;
        NodeOrder reservedList = entriesMap.get(text);
        Builder stringPool = this.stringPool;
        if(reservedList == null){
            Node node = stringPool.newInstance();
            stringPool.add(node);
            PoolItem poolItem = (PoolItem) node;
            poolItem.setName(text);
            entriesMap.put(text, new NodeOrder(stringPool, text, poolItem));
            return poolItem;
        }
        Node[] items = reservedList.items;
        if((items == null ? 0 : items.length) == 0){
            Node node = stringPool.newInstance();
            stringPool.add(node);
            PoolItem poolItem = (PoolItem) node;
            poolItem.setName(text);
            reservedList.appendItem(poolItem);
            return poolItem;
        }
        return (PoolItem) ((items == null ? 0 : items.length) <= 0 ? null : items[0]);
    }

    @Override
    public final void emitBody() {
        Builder stringPool = this.stringPool;
        stringPool.countReference.setValue(stringPool.children.length);
        CountField offsetWriter = stringPool.startReference;
        if(stringPool.children.length == 0) {
            offsetWriter.setValue(0);
            stringPool.offsets.setSize(
                    0, false);
        }else {
            Node parent = stringPool.parent;
            if(parent != null) {
                offsetWriter.setValue(parent.indexOf(stringPool));
            }
        }
        StyleTree stylePool = this.stylePool;
        stylePool.countReference.setValue(stylePool.children.length);
        offsetWriter = stylePool.startReference;

        if(stylePool.children.length == 0) {
            offsetWriter.setValue(0);
            stylePool.offsets.setSize(
                    0, false);
            return;
        }
        Node parent = stylePool.parent;
        if(parent == null) {
            return;
        }
        offsetWriter.setValue(parent.indexOf(stylePool));
    }

    /**
     * Returns null for a null key or for an index with no item. Otherwise the key is passed to the
     * item's removeReference before the item is returned.
     */
    public PoolItem getByKey(IndexKey key) {
        if(key != null) {
            PoolItem item = getByIndex(key.get());
            if(item != null) {
                item.removeReference(key);
                return item;
            }
        }
        return null;
    }

    @Override
    public void onFinished() {
        HashMap<String, NodeOrder> entriesMap = this.entriesByName;
        entriesMap.clear();
        Builder stringPool = this.stringPool;

        // The cast needs the builder's children array to be a PoolItem array at runtime, or it
        // throws ClassCastException.
        PoolItem[] stringItems = (PoolItem[]) stringPool.children;
        int length = stringItems.length;
        if(length != 0){
            for(int i = 0; i < length; i++){

                PoolItem item = stringItems[i];
                if(item == null) {
                    continue;
                }
                String key = item.getName();
                if(key == null)continue;
                NodeOrder reservedList = entriesMap.get(key);
                if(reservedList == null){
                    entriesMap.put(key, new NodeOrder(stringPool, key, item));
                }else {
                    reservedList.appendItem(item);
                }
            }
        }

        StyleItem[] styleItems = (StyleItem[]) this.stylePool.children;
        if(styleItems == null){
            return;
        }

        int count = styleItems.length;

        for(int i = 0; i < count; i++){

            StyleItem styleItem = styleItems[i];

            // A style item binds to the string with the same index as itself, so style 3 styles
            // string 3.
            PoolItem poolItem = styleItem.getString(styleItem.index);
            // --- remove current binding
            PoolItem oldItem = styleItem.boundString;
            styleItem.boundString = null;
            Ref ref = styleItem.ref;
            // The old Ref is removed from the old string only when both exist, so that string
            // stops holding a reference to this style before the new binding is made.
            if(ref != null){

                styleItem.ref = null;

                if(oldItem != null){
                    oldItem.removeReference(ref);
                }
            }
            // --- Now bind new pool item
            if(poolItem != null){

                Ref styleRef = new Ref(styleItem);
                poolItem.addReference(styleRef);

                styleItem.ref = styleRef;
                styleItem.boundString = poolItem;
            }

            // size() is the span count, and span j reads values j*3 to j*3+2, so span 2 reads
            // values 6, 7 and 8.
            int size = styleItem.size();
            for(int j = 0; j < size; j++){
                // each span is three consecutive values, the first one is the string index
                int[] span;
                if(j >= 0 && j < styleItem.size()){
                    span = new int[3];
                    int offset = j * 3;
                    span[0] = styleItem.getIntAt(offset);
                    span[1] = styleItem.getIntAt(offset + 1);
                    span[2] = styleItem.getIntAt(offset + 2);
                }else {
                    span = null;
                }
                if(span == null){
                    continue;
                }

                // Spans whose string index has no item are skipped without touching spanKeys.
                PoolItem subPoolItem = styleItem.getString(span[0]);
                if(subPoolItem == null){
                    continue;
                }

                HashSet set = styleItem.spanKeys;

                IndexedListener indexedListener = new IndexedListener(styleItem, j);
                // Removing before adding keeps one listener per span in spanKeys. The removed one
                // is dropped from subPoolItem's references, as the old ref is from oldItem's above.
                boolean removed = set.remove(indexedListener);
                if(removed){
                    subPoolItem.removeReference(indexedListener);
                }
                // --- now create new binding
                indexedListener = new IndexedListener(styleItem, j);
                set.add(indexedListener);
                subPoolItem.addReference(indexedListener);
            }
        }
    }

    /**
     * The result is cast to PoolItem, so builder items must be PoolItem instances.
     */
    public final PoolItem getByIndex(int index) {
        return (PoolItem) stringPool.get(index);
    }
    @Override
    public final void onChildDispatched(Node node) {
        FlagItem flags = ((FlagHolder) body).flags;
        if(node != flags){
            return;
        }
        boolean utf8 = (flags.data[0] & 0x01) != 0;
        stringPool.setUtf8(utf8);
    }


    /**
     * Does nothing if the flag already matches. Otherwise the whole first byte is written as 1 or
     * 0, which clears its other bits. The builder's UTF-8 setting changes only when resetStrings
     * is true.
     */
    public final void setFlag(boolean utf8, boolean resetStrings){
        byte[] buf = ((FlagHolder) body).flags.data;
        boolean old = (buf[0] & 0x01) != 0;
        if(utf8 == old){
            return;
        }
        if(utf8){
            buf[0] = 1;
        }else {
            buf[0] = 0;
        }
        if(resetStrings){
            stringPool.setUtf8(utf8);
        }
    }

}
