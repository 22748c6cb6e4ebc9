package ro.ixsanix.clienti;

/**
 * Used when the configured verification class cannot be loaded: every CNP is accepted.
 */
public class CnpVerificationDummyImpl implements CnpVerificationInterface {

	public String verifyCNP(String cnp) {
		return null;
	}
}
