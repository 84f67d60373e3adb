/*
 * Maps one Object to another through a single apply method.
 */
package store.event;

public interface Transformer {
  Object apply(Object input);
}
