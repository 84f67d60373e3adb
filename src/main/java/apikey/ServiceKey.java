// Stand-in for the Play services API's client key (not served): only the type is used.
package apikey;

/**
 * Final and without members; its instances hold no state.
 */
public final class ServiceKey {
}
