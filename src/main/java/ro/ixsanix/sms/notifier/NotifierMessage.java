/*
 * Holds one SMS text and the numbers it goes to. getNumbers returns the internal Vector itself, so
 * callers see later additions.
 */
package ro.ixsanix.sms.notifier;

import java.util.Vector;

public class NotifierMessage
{
	private Vector numbers;
	private String text;
	public NotifierMessage()
	{
		numbers = new Vector();
	}
	public String getText()
	{
		return text;
	}
	public void setText( String text )
	{
		this.text = text;
	}
	public Vector getNumbers()
	{
		return numbers;
	}
	public void addNumber( String number )
	{
		numbers.add( number );
	}
	/**
	 * Formats as "text:n1;n2;" with a trailing semicolon; a text never set prints as "null".
	 */
	public String toString() 
	{
		String result = text + ":";
		for (int i = 0; i < numbers.size(); i++) 
		{
			String s = (String) numbers.elementAt( i );
			result += s + ";";
		}
		return result;
	}
}
