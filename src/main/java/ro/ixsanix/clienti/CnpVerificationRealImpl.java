package ro.ixsanix.clienti;

/**
 * Default CNP verification (loaded by name from the clientCnpVerificationClass key): 13 digits,
 * a valid sex/century digit and the control digit computed with the key 279146358279.
 */
public class CnpVerificationRealImpl implements CnpVerificationInterface {

	private static final String CONTROL_KEY = "279146358279";

	public String verifyCNP(String cnp) {
		if (cnp == null || cnp.length() != 13) {
			return "CNP-ul trebuie sa aiba 13 cifre";
		}
		for (int i = 0; i < cnp.length(); i++) {
			if (!Character.isDigit(cnp.charAt(i))) {
				return "CNP-ul trebuie sa contina doar cifre";
			}
		}
		if (cnp.charAt(0) == '0') {
			return "Prima cifra a CNP-ului este incorecta";
		}
		int month = Integer.parseInt(cnp.substring(3, 5));
		int day = Integer.parseInt(cnp.substring(5, 7));
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return "Data nasterii din CNP este incorecta";
		}
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			sum += (cnp.charAt(i) - '0') * (CONTROL_KEY.charAt(i) - '0');
		}
		int control = sum % 11;
		if (control == 10) {
			control = 1;
		}
		if (control != cnp.charAt(12) - '0') {
			return "Cifra de control a CNP-ului este incorecta";
		}
		return null;
	}
}
