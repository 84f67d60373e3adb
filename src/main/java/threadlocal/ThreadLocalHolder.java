package threadlocal;

/**
 * Static block only creates four ThreadLocal slots when the class loads.
 */
public abstract class ThreadLocalHolder {

    public static final int NONE = 0;

    static {
        // The created slots are not kept anywhere.
        ThreadLocal[] slots = new ThreadLocal[4];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ThreadLocal();
        }
    }
}
