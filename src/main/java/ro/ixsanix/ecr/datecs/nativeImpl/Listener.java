/*
 * Callback for a received message, an ACK or a NACK.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public interface Listener {
	public void message(Message message);
	public void ack();
	public void nack();
}
