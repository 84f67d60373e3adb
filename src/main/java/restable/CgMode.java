/*
 * Lists the CgMode qualifier values: nowidecg as id 1 and widecg as id 2.
 */
package restable;

public final class CgMode extends Qualifier {
	public static final CgMode[] VALUES = {
		new CgMode("nowidecg", 1),
		new CgMode("widecg"  , 2),
	};
	public CgMode(String name, int id) {
		super(name, id);
	}
}
