// Stand-in for the Play services API's client builder (not served): only the type is used.
package apiclient;

/**
 * Abstract with no members, so only subclasses can be instantiated.
 */
public abstract class ServiceClientBuilder {
}
