/*
 * Lists the KeyMode qualifier values: nokeys, qwerty and 12key, with ids 1, 2 and 3 in that order.
 */
package restable;

public final class KeyMode extends Qualifier {
	public static final KeyMode[] VALUES = {
		new KeyMode("nokeys", 1),
		new KeyMode("qwerty", 2),
		new KeyMode("12key" , 3),
	};
	public KeyMode(String name, int id) {
		super(name, id);
	}
}
