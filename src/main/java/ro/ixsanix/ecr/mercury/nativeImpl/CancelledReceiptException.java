/*
 * An unchecked exception type that adds no members to RuntimeException.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public class CancelledReceiptException extends RuntimeException
{
}
