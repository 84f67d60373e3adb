/*
 * Stores one dependency object, fixed at construction, for factories to read.
 */
package dependency;

/**
 * Holds one dependency for the factories that read it.
 */
public final class DependencyHolder {
    public final Object value;

    public DependencyHolder(Object value) {
        this.value = value;
    }
}
