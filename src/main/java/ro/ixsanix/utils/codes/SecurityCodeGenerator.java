/*
 * Produces random numeric codes and checks answers derived from codes passed back in: verifyCode0
 * counts the digits that share the first digit's parity, while verifyCode1 and verifyCode2 count
 * one letter, picked from a code's last digit, in an entity name.
 */
package ro.ixsanix.utils.codes;

import java.security.SecureRandom;
import java.util.Random;

public class SecurityCodeGenerator {
	private static Random r = new SecureRandom();
	public final static String generateCode() {
		StringBuffer sb = new StringBuffer();
		int minDigits = 10;
		int gen = Math.abs(r.nextInt());
		// For non-negative gen, gen % 5 is 0 to 4, so the code gets 10 to 14 digits.
		int digits = (gen % 5) + minDigits;
		for (int i=0;i<digits;i++){
			int d = Math.abs(r.nextInt());
			d %= 10;
			sb.append(d+"");
		}
		return sb.toString();
	}
	
	public final static boolean verifyCode0(String originalCode, int input){
		int result = 0;
		String t = originalCode.substring(0,1);
		int type = Integer.parseInt(t);
		// Starts at index 1 so the first digit only sets the parity; for "4123" the digits 1, 2, 3
		// hold one even digit, so only input 1 passes.
		for (int i=1;i<originalCode.length();i++){
			String t1 = originalCode.substring(i,i+1);
			int type1 = Integer.parseInt(t1);
			if (type%2 == 0)
			{
				if (type1%2 == 0)
					result ++;
			}
			else
			{
				if (type1%2 == 1)
					result ++;
			}
		}
		
		return input == result;
	}

	public final static boolean verifyCode1(String entityName, int generatedCode, int input){
		return verifyCodeN(entityName, generatedCode, input, 1);		
	}

	public final static boolean verifyCode2(String entityName, int generatedCode, int input){
		return verifyCodeN(entityName, generatedCode, input, 2);
	}

	// Counts how often the letter chosen by the code's last digit (plus offset) occurs in the entity name
	private final static boolean verifyCodeN(String entityName, int generatedCode, int input, int offset) {
		entityName = entityName.trim().toLowerCase();
		int mod = generatedCode % 10;
		int search = 'a';
		// For generatedCode 47 and offset 2, mod is 7 and search is 'a' + 8, that is 'i'.
		search += mod + offset -1;
		
		int expected = 0;
		for (int i=0;i<entityName.length();i++){
			String s = entityName.substring(i,i+1);
			if (s.indexOf(search) >= 0){
				expected++;
			}
		}
		boolean result = expected == input;
		return result;
	}

	
}
