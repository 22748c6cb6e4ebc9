/*
 * Holds one message text and the phone numbers it goes to, appended in order with duplicates kept.
 */
package ro.ixsanix.sms.notifier;

import java.util.Vector;

public class NotifierMessage {
	private String text;
	private Vector numbers;
	
	
	public NotifierMessage() {
		numbers = new Vector();
	}
	
	
	public String getText() {
		return text;
	}
	
	
	public void setText(String text) {
		this.text = text;
	}
	
	
	public Vector getNumbers() {
		return numbers;
	}
	
	
	public void addNumber(String number) {
		numbers.add(number);
	}
	
	
	/**
	 * Gives the text, a colon, then each number followed by a semicolon, e.g. "Hi:a;b;".
	 */
	public String toString() {
		String cumul = text + ":";
		
		for (int i=0; i<numbers.size(); i++) {
			String nextNumber = (String)numbers.elementAt(i);
			
			cumul += nextNumber + ";";
		}
		
		return cumul;
	}
}
