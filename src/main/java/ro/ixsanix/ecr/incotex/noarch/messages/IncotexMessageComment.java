/*
 * Message with command '6' whose payload is the given text in the default charset.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageComment extends IncotexMessage {

	public IncotexMessageComment( String comment )
	{
		command = '6';
		String s = comment;
		data = s.getBytes();		
	}
	
}
