/*
 * Base for named qualifier values, where id is matched against raw config bits and toString gives
 * the name.
 */
package restable;

/**
 * A configuration value with its qualifier name.
 */
public abstract class Qualifier {
    public final String name;
    public final int id;

    public Qualifier(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
