/*
 * Callbacks for a received Message, an acknowledgement and a negative acknowledgement.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import ro.ixsanix.ecr_online_native.newecr.online.Message;

public interface Listener
{

  void message(Message message);

  void ack();

  void nack();
}
