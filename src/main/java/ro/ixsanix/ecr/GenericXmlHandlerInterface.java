/*
 * Declares a lookup from a payment type string to an ECR payment code.
 */
package ro.ixsanix.ecr;

public interface GenericXmlHandlerInterface {
	public String getEcrPaymentCode(String type);
}
