/*
 * Unchecked exception carrying no message, cause or extra state.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public class NoMorePaperException extends RuntimeException {

}
