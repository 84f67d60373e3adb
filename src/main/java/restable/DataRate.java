/*
 * Lists the DataRate qualifier values: lowdr as id 4 and highdr as id 8.
 */
package restable;

public final class DataRate extends Qualifier {
	public static final DataRate[] VALUES = {
		new DataRate("lowdr" , 4),
		new DataRate("highdr", 8),
	};
	public DataRate(String name, int id) {
		super(name, id);
	}
}
