package ro.ixsanix.clienti;

/**
 * Checks a CNP (personal numeric code); the implementation is chosen by the
 * clientCnpVerificationClass configuration key.
 */
public interface CnpVerificationInterface {

	/**
	 * @return null when the CNP is accepted, otherwise the message that explains why it is not
	 */
	String verifyCNP(String cnp);
}
