/*
 * Parses the header of a dex image held in a byte array and exposes the id-table sizes and
 * offsets, plus section views that other readers use to resolve strings, types, protos, fields,
 * methods and classes. The constructor builds the section views and two buffers over the same
 * bytes. It then reads the format version from a compact or standard header to pick an opcode
 * table, reads the header's size/offset pairs, and finally searches the map list for the
 * hidden-API section. findMapItem reads mapOffset through dataBuffer, so it can only run after
 * both are set.
 */
package app.core;

import com.android.tools.smali.dexlib2.dexbacked.raw.ItemType;

public class DexFile implements archive.DexData {
    public final DexBuffer dataBuffer;
    public final int hiddenApiOffset;
    public final opcodes.OpcodeTable dexLayout;
    public final ItemSection fieldSection;
    public final int fieldIdsOffset;
    public final int fieldIdsSize;
    public final DexBuffer headerBuffer;
    public final ItemSection methodSection;
    public final int methodIdsOffset;
    public final int methodIdsSize;
    public final int protoIdsOffset;
    public final ItemSection protoSection;
    public final int protoIdsSize;
    public final int stringIdsOffset;
    public final IdSection stringSection;
    public final int stringIdsSize;
    public final ItemSection classSection;
    public final ItemSection annotationSection;
    public final ItemSection debugSection;
    public final int typeIdsOffset;
    public final int typeIdsSize;
    public final IdSection typeSection;
    public final int classDefsSize;
    public final int classDefsOffset;
    public final int mapOffset;

    public DexFile(opcodes.OpcodeTable dexLayout, byte[] bytes, int offset, boolean compact) {
        this.stringSection = new IdSection(this, 0);
        this.typeSection = new IdSection(this, 1);

        this.methodSection = new ItemSection(this, 3);
        this.fieldSection = new ItemSection(this, 4);

        this.protoSection = new ItemSection(this, 5);
        this.classSection = new ItemSection(this, 0);

        this.annotationSection = new ItemSection(this, 1);
        this.debugSection = new ItemSection(this, 2);


        // Header reads are relative to offset, so the fixed positions below index from the start
        // of the image.
        this.headerBuffer = new DexBuffer(bytes, offset);
        // headerSize() is 0 here, so both buffers start at offset; an override shifts where data
        // reads begin.
        this.dataBuffer = new DexBuffer(bytes, headerSize() + offset);
        int version = readVersion(bytes, offset, compact);
        // A caller-supplied table takes precedence; only a null argument derives one from the
        // version, and that path throws for unsupported versions.
        if (dexLayout == null) {
            this.dexLayout = dexLayoutForVersion(version);
        } else {
            this.dexLayout = dexLayout;
        }

        // Each id table is stored as a size followed by its offset at fixed header positions, and
        // the map list offset comes from position 52; these must be read before findMapItem runs.
        this.stringIdsSize = this.headerBuffer.readInt(56);
        this.stringIdsOffset = this.headerBuffer.readInt(60);
        this.typeIdsSize = this.headerBuffer.readInt(64);
        this.typeIdsOffset = this.headerBuffer.readInt(68);
        this.protoIdsSize = this.headerBuffer.readInt(72);
        this.protoIdsOffset = this.headerBuffer.readInt(76);
        this.fieldIdsSize = this.headerBuffer.readInt(80);
        this.fieldIdsOffset = this.headerBuffer.readInt(84);
        this.methodIdsSize = this.headerBuffer.readInt(88);
        this.methodIdsOffset = this.headerBuffer.readInt(92);
        this.classDefsSize = this.headerBuffer.readInt(96);
        this.classDefsOffset = this.headerBuffer.readInt(100);
        this.mapOffset = this.headerBuffer.readInt(52);
        // A map item's int at +8 is the section offset. hiddenApiOffset is 0 when no item of this
        // type exists.
        dexformat.MapItem mapItem = findMapItem(ItemType.HIDDENAPI_CLASS_DATA_ITEM);
        if (mapItem != null) {
            this.hiddenApiOffset = mapItem.dexFile.dataBuffer.readInt(mapItem.offset + 8);
        } else {
            this.hiddenApiOffset = 0;
        }
    }


    public int readVersion(byte[] bArr, int i, boolean z) {
        if (z) {
            return apk.CompactHeader.readVersion(i, bArr);
        }
        return dexformat.HeaderReader.readVersion(i, bArr);
    }

    public ClassEntry createCodeItem(DexFile dexFile, MethodEntry method, int offset) {
        return new ClassEntry(dexFile, method, offset);
    }

    /**
     * Maps a version number to a table layout. For example, version 38 yields new OpcodeTable(27,
     * -1), while an unlisted version such as 36 falls to -1 and throws a RuntimeException that
     * names the version.
     */
    public opcodes.OpcodeTable dexLayoutForVersion(int i) {
        int layout;
        switch (i) {
            case 35:
                layout = 23;
                break;
            case 37:
                layout = 25;
                break;
            case 38:
                layout = 27;
                break;
            case 39:
                layout = 28;
                break;
            default:
                layout = -1;
                break;
        }
        if (layout != -1) {
            return new opcodes.OpcodeTable(layout, -1);
        }
        throw new RuntimeException(androidx.activity.result.StringJoins.withNumber(i, "Unsupported dex version "));
    }

    public int headerSize() {
        return 0;
    }

    /**
     * Scans the map list, whose first int is the item count, and returns the first item whose
     * leading ushort equals the requested type. It returns null when nothing matches, including
     * when the map is empty.
     */
    public final dexformat.MapItem findMapItem(int i) {
        int mapSize = this.dataBuffer.readInt(this.mapOffset);
        for (dexformat.MapItem item : (Iterable<dexformat.MapItem>) new iteration.OffsetList(this, mapSize, 1)) {
            if (item.dexFile.dataBuffer.readUshort(item.offset) == i) {
                return item;
            }
        }
        return null;
    }
}
