package keys;

/** The owner a layout node reports. */
public interface KeyValue {
}
