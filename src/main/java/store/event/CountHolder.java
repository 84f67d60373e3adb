/*
 * Immutable holder for a single int count set at construction.
 */
package store.event;

public final class CountHolder{
    public final int count;

    public CountHolder(int value){
        this.count = value;
    }
}
