/*
 * Message with command 69 ('E') and payload "2". IncotexMessageZReport uses the same command with
 * payload "0".
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageXReport extends IncotexMessage {

	public IncotexMessageXReport(){
		command = 69;
		data = "2".getBytes();
	}
}
