/*
 * ObjectInputStream that resolves only four classes: ArrayList, Arrays$ArrayList, String and
 * String[]. Any other named class in the stream fails with ClassNotFoundException before it is
 * loaded.
 */
package firebase.sessions.store;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

import util.Utils;

public final class SafeObjectInputStream extends ObjectInputStream {
    public SafeObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override // java.io.ObjectInputStream
    public final Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Set permittedClasses = Utils.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        // A null descriptor or name skips the check and goes straight to the default resolution.
        String name = desc != null ? desc.getName() : null;
        if (name != null && !permittedClasses.contains(name)) {
            throw new ClassNotFoundException(desc.getName());
        }
        return super.resolveClass(desc);
    }
}
