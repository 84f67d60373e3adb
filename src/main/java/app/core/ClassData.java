/*
 * Reads one class_def entry of a DEX image and decodes the four counts at the head of its
 * class_data. The counts are kept as running totals: fieldCount includes the static fields and
 * methodCount includes the direct methods, so they also serve as index offsets. fields and methods
 * hand the walk to iterables. methods needs fieldsEndOffset, which the field walk records, so it
 * walks the fields first when that has not happened yet. Hidden API flags are found per class, and
 * the method walk skips past the fields' flags.
 */
package app.core;

import cursor.ReadCursor;
import entries.MessageFieldDescriptor;
import entries.SetDescriptor;

/**
 * One class_def item and the counts at the head of its class_data item. Static fields come before
 * instance fields, and direct methods before virtual ones; each list numbers its first entry
 * from 0.
 */
public final class ClassData {
    public final DexFile dexFile;
    public final int index;
    public final int offset;
    public final int staticFieldCount;
    public final int fieldCount;
    public final int directMethodCount;
    public final int methodCount;
    public final int fieldsOffset;
    public int fieldsEndOffset;
    public int methodsEndOffset;

    public ClassData(DexFile dexFile, int index) {
        this.dexFile = dexFile;
        this.index = index;
        // Each class_def item is 32 bytes, so index 3 starts at classDefsOffset + 96.
        this.offset = dexFile.classDefsOffset + index * 32;
        // class_data_off sits at +24. A value of 0 means the class has no class data, and all
        // counts are then 0.
        int classDataOffset = dexFile.headerBuffer.readInt(this.offset + 24);
        if (classDataOffset == 0) {
            this.staticFieldCount = this.fieldCount = this.directMethodCount = this.methodCount = 0;
            this.fieldsOffset = 0;
            return;
        }
        ReadCursor reader = new ReadCursor(dexFile.dataBuffer, classDataOffset, 3);
        this.staticFieldCount = reader.readUleb(false);
        // For example, 2 static and 3 instance fields give staticFieldCount 2 and fieldCount 5.
        this.fieldCount = this.staticFieldCount + reader.readUleb(false);
        this.directMethodCount = reader.readUleb(false);
        this.methodCount = this.directMethodCount + reader.readUleb(false);
        // The first encoded_field follows right after the four ULEB128 counts.
        this.fieldsOffset = reader.position;
    }

    public String getType() {
        // class_idx at +0 is a type index.
        return this.dexFile.typeSection.getString(this.dexFile.headerBuffer.readInt(this.offset));
    }

    /** The class's annotations directory, or the empty one when it has none. */
    public SetDescriptor descriptor() {
        // annotations_off sits at +20.
        int directoryOffset = this.dexFile.headerBuffer.readInt(this.offset + 20);
        return directoryOffset == 0 ? SetDescriptor.EMPTY : new MessageFieldDescriptor(this.dexFile, directoryOffset);
    }

    /** Static then instance fields; static fields take their values from static_values_off. */
    public ClassDataIterable fields() {
        // static_values_off sits at +28. Fields take their flags from the start of the class's
        // list, with a skip of 0.
        return new ClassDataIterable(this, descriptor(), this.dexFile.headerBuffer.readInt(this.offset + 28),
                this.fieldsOffset, flags(0));
    }

    /** Direct then virtual methods, which start where the fields end. */
    public MethodDataIterable methods() {
        if (this.fieldsEndOffset == 0) {
            // Walking the fields records where they end.
            for (Object field : fields()) {
            }
        }
        // The flag list runs over the fields and then the methods, one value per member, so
        // methods skip fieldCount values.
        return new MethodDataIterable(this, descriptor(), this.fieldsEndOffset, flags(this.fieldCount));
    }

    /**
     * The hidden API flags of the class's fields then methods, after the first skip of them; null
     * when the file or the class has none.
     */
    private FlagIterator flags(int skip) {
        int sectionOffset = this.dexFile.hiddenApiOffset;
        // An offset of 0 means the file has no hidden API section.
        if (sectionOffset == 0) {
            return null;
        }
        // After the section's 4-byte size comes one 4-byte offset per class, counted from the
        // section start. For example, class 2 reads sectionOffset + 12.
        int flagsOffset = this.dexFile.dataBuffer.readInt(sectionOffset + 4 + this.index * 4);
        return flagsOffset == 0 ? null : new FlagIterator(this.dexFile, sectionOffset + flagsOffset, skip);
    }
}
