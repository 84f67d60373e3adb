/*
 * Immutable settings for an event store: a storage size cap, a load batch size, a critical-section
 * entry timeout, a clean-up age and a per-row blob size cap. DEFAULT holds the stock values.
 * equals, hashCode and toString are all value-based over the same five fields, so two configs
 * built from equal arguments are equal and hash alike.
 */
package store.event;

public final class EventStoreConfig {
  /**
   * 10485760 bytes is 10 MiB, 81920 bytes is 80 KiB, and the timeout is 10000 ms.
   */
  public static final EventStoreConfig DEFAULT =
      new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);

  public final long maxStorageSizeInBytes;

  public final int loadBatchSize;

  public final int criticalSectionEnterTimeoutMs;

  public final long eventCleanUpAge;

  public final int maxBlobByteSizePerRow;

  public EventStoreConfig(
      long maxStorageSizeInBytes,
      int loadBatchSize,
      int criticalSectionEnterTimeoutMs,
      long eventCleanUpAge,
      int maxBlobByteSizePerRow) {
    this.maxStorageSizeInBytes = maxStorageSizeInBytes;
    this.loadBatchSize = loadBatchSize;
    this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
    this.eventCleanUpAge = eventCleanUpAge;
    this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
  }

  @Override
  public final boolean equals(Object o) {
    // Fields are compared exactly. The class is final, so only other EventStoreConfig instances
    // can match.
    if (o == this) {
      return true;
    }
    if (o instanceof EventStoreConfig) {
      EventStoreConfig that = (EventStoreConfig) o;
      if (maxStorageSizeInBytes == that.maxStorageSizeInBytes
          && loadBatchSize == that.loadBatchSize
          && criticalSectionEnterTimeoutMs == that.criticalSectionEnterTimeoutMs
          && eventCleanUpAge == that.eventCleanUpAge
          && maxBlobByteSizePerRow == that.maxBlobByteSizePerRow) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each long is folded to an int by XOR of its high and low halves. The seed 0xf4243 equals
    // 1000003, and each field is mixed in by multiplying by 1000003 and XOR-ing.
    long size = this.maxStorageSizeInBytes;
    int h =
        ((((int) (size ^ size >>> 32) ^ 0xf4243) * 1000003 ^ loadBatchSize) * 1000003
                ^ criticalSectionEnterTimeoutMs)
            * 1000003;
    long age = this.eventCleanUpAge;
    return (h ^ (int) (age >>> 32 ^ age)) * 1000003 ^ maxBlobByteSizePerRow;
  }

  @Override
  public final String toString() {
    return new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=")
        .append(maxStorageSizeInBytes)
        .append(", loadBatchSize=")
        .append(loadBatchSize)
        .append(", criticalSectionEnterTimeoutMs=")
        .append(criticalSectionEnterTimeoutMs)
        .append(", eventCleanUpAge=")
        .append(eventCleanUpAge)
        .append(", maxBlobByteSizePerRow=")
        .append(maxBlobByteSizePerRow)
        .append("}")
        .toString();
  }
}
