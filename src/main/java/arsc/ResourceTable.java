/*
 * Reads and writes resources.arsc as a header with a package count, one global string pool and a
 * list of package chunks. Reading dispatches each child chunk by type: 0x0001 fills the pool,
 * 0x0200 appends a new PackageChunk, and other types go to the base reader. Writing recomputes the
 * package count from the children. Lookups split a resource id into package, type and entry parts
 * and scan the type's configurations in order.
 */
package arsc;

import apk.ApkPackage;
import apk.signing.SizedNode;
import app.data.IntField;
import app.header.Header;
import chunk.TypeSection;
import markup.AndroidManifest;
import pkg.TypeGroup;
import res.PackageChunk;
import res.TypeChunk;
import res.pool.TypedStringPool;
import resources.ResourceContainer;
import restable.LeafBody;
import restable.Slot;
import visitors.Visitor;
import wire.tree.Node;

/**
 * resources.arsc: the global string pool and the packages. The version it gives is the integer
 * that the manifest's versionCode refers to, when the manifest holds a reference.
 */
public final class ResourceTable extends SizedNode implements ResourceContainer {
    public final IntField packageCount = new IntField(4);
    public final TypedStringPool strings = new TypedStringPool(1, false, false);
    /** The APK this table belongs to. */
    public ApkPackage apkPackage;

    public ResourceTable() {
        super(new Header(0x0002, 12), 2);
        body.addField(packageCount);
        add(strings);
    }

    @Override
    public void readBody(Visitor visitor) {
        readChunks(visitor);
    }

    @Override
    public void readChunk(Visitor visitor, int type) {
        switch (type) {
            case 0x0001 -> strings.dispatch(visitor);
            case 0x0200 -> {
                PackageChunk pkg = new PackageChunk();
                add(pkg);
                pkg.dispatch(visitor);
            }
            default -> super.readChunk(visitor, type);
        }
    }

    @Override
    public void emitBody() {
        // The count is taken from the package children at write time, so adding or removing a
        // package needs no manual update.
        int packages = 0;
        for (Node node : getChildren()) {
            if (node instanceof PackageChunk) {
                packages++;
            }
        }
        packageCount.setValue(packages);
    }

    public PackageChunk getMainPackage() {
        // The main package is the first package child, or null when there is none.
        for (Node node : getChildren()) {
            if (node instanceof PackageChunk pkg) {
                return pkg;
            }
        }
        return null;
    }

    public PackageChunk getPackage(int id) {
        for (Node node : getChildren()) {
            if (node instanceof PackageChunk pkg && pkg.getId() == id) {
                return pkg;
            }
        }
        return null;
    }

    /** The integer value of a resource in its first configuration that has one, or null. */
    public Integer getInteger(int resourceId) {
        // 0x7f010002 splits into package 0x7f, type 0x01 and entry 0x0002.
        PackageChunk pkg = getPackage(resourceId >>> 24);
        TypeGroup group = pkg == null ? null : pkg.getGroup((resourceId >> 16) & 0xff);
        if (group == null) {
            return null;
        }
        for (TypeChunk type : group.types) {
            TypeSection section = type.section;
            Slot slot = section.slotOf(resourceId & 0xffff);
            // Skips empty (dirty) slots and non-leaf entries. Data types 0x10 to 0x1f are the
            // integer forms, such as decimal, hex and boolean.
            if (slot != null && !slot.isDirty() && slot.child.body instanceof LeafBody value
                    && value.dataType() >= 0x10 && value.dataType() <= 0x1f) {
                return value.value();
            }
        }
        return null;
    }

    private Integer versionValue() {
        AndroidManifest manifest = apkPackage == null || !apkPackage.hasManifest() ? null : apkPackage.getManifest();
        int reference = manifest == null ? 0 : manifest.getReferenceAttribute(android.R.attr.versionCode);
        // A reference of 0 means there is no manifest or no reference, and gives null.
        return reference == 0 ? null : getInteger(reference);
    }

    public boolean hasVersionInfo() {
        return versionValue() != null;
    }

    public int getVersionCode() {
        Integer value = versionValue();
        // 0 stands for no version; hasVersionInfo tells it apart from a real 0.
        return value == null ? 0 : value;
    }
}
