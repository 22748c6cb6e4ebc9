/*
 * Checks a sample sale line against a regular expression and prints whether the whole line
 * matches.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestReg {
	private final static Pattern PATTERN_PRODUCT= Pattern.compile("S,[0-9]*,.*;.*;[0-9]{1,10}[.]{0,1}[0-9]*;[0-9]{1,10}[.]{0,1}[0-9]*;[0-9]*;[0-9]*;[0-9]*;.*",Pattern.CASE_INSENSITIVE);
	private final static Pattern PATTERN_TOTAL= Pattern.compile("T,[0-9]*,.*;.*",Pattern.CASE_INSENSITIVE);
	private final static Pattern PATTERN_ADAOS= Pattern.compile("C,[0-9]*,.*;",Pattern.CASE_INSENSITIVE);
	private final static Pattern PATTERN_DISCOUNT= Pattern.compile("",Pattern.CASE_INSENSITIVE);

	public static void main(String[] args) {
		// For the sample, [0-9]{1,5} takes 2 and [^;]* takes ______,_,__, followed by APA PLATA,
		// price 9.00 and quantity 2.000; .* takes the rest, so it prints true.
		Pattern p = Pattern.compile("S,[0-9]{1,5},[^;]*;[^;]*;[0-9]{1,10}[.]?[0-9]*;[0-9]{1,10}[.]?[0-9]*;.*",Pattern.CASE_INSENSITIVE);
		Matcher initialMatcher = p.matcher("S,2,______,_,__;APA PLATA;9.00;2.000;1;1;1;1;1;");
		System.out.println(initialMatcher.matches());
		while(initialMatcher.find()) {
		}
	}

}
