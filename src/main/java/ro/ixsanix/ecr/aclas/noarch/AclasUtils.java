/*
 * Holds static helpers for checking input strings, cutting or padding text to a fixed width,
 * scaling doubles to longs and printing bytes as hex.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.Utils;

public class AclasUtils {

	
	
	/**
	 * True for any non-null string with at least one character that trim keeps.
	 */
	public static boolean correctString( String toCheck )
	{
		if( toCheck != null && ! toCheck.trim().equals("") )
		{
			return true;
		}
		return false;
	}
	
	public static boolean correctInteger(String toCheck) 
	{
		if( correctString( toCheck ) )
		{
			try 
			{
				Integer.parseInt(toCheck);
				return true;
			}
			catch (NumberFormatException e) 
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Accepts whatever Utils.parseDouble parses without throwing NumberFormatException.
	 */
	public static boolean correctFloat(String toCheck) 
	{
		if( correctString( toCheck ) )
		{
			try 
			{
				 Utils.parseDouble(toCheck);
				return true;
			}
			catch (NumberFormatException e) 
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Cuts the text to its first totalDigits characters or pads it with fillChar, before or after,
	 * up to totalDigits; null text counts as empty, and a null fillChar leaves short text as it
	 * is. Example: (5, "12", '0', true) gives "00012".
	 */
	public static String getStringMaxSize( int totalDigits, String toConvert, Character fillChar, boolean before )
	{
		if( toConvert == null )
		{
			toConvert = "";
		}
		if( toConvert.length() > totalDigits )
		{
			return (toConvert.substring( 0, totalDigits ));			
		}
		else if( toConvert.length() < totalDigits )
		{
			String result = toConvert;
			if( fillChar != null )
			{
				for( int i = toConvert.length(); i < totalDigits; i++ )
				{
					if( before )
					{
						result = fillChar + result; 
					}
					else
					{
						result = result + fillChar; 											
					}
				}				
			}
			return result;
		}
		return ( toConvert );
	}
	
	/**
	 * Example: 19.99 with scale 2 gives 1999; rounding absorbs the binary error in the product.
	 */
	public static long convertToLong( double toConvert, int scale )
	{
		return Math.round( Math.pow( 10, scale ) * toConvert );
	}
	
	/**
	 * Negative bytes are shifted by 256 into 0..255; values below 0x10 print as one digit, so byte
	 * 5 gives "5", not "05".
	 */
	public static String getHexString(byte b[], boolean spaced) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			short b2 = b[i];
			if (b2 < 0) {
				b2 += 256;
			}
			buf.append(Integer.toHexString(b2));
			if (spaced) {
				buf.append(' ');
			}
		}
		return buf.toString().toUpperCase();
	}
	
	@SuppressWarnings("unchecked")
	public static Vector splitString( String toSplit,char separator)
	{
       	StringTokenizer token = new StringTokenizer(toSplit, "" + separator );
       	Vector result = new Vector<String>();
       	while( token.hasMoreTokens() )
       	{
       		String s = token.nextToken();
       		result.add( s );
       	}
       	return result;
	}
	
}
