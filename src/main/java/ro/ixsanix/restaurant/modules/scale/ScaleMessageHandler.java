/*
 * Bridges the reader thread to the poll thread: an ACK or NACK is stored in the module's
 * ackMessage and a weight in contentMessage, then one thread waiting on the matching lock is
 * woken. eof marks the port closed so the poll thread reopens it.
 */
package ro.ixsanix.restaurant.modules.scale;

class ScaleMessageHandler implements ScaleMessageReadInternalInterface {
	final ScalePollThread pollThread;
	ScaleMessageHandler(ScalePollThread pollThread){
		this.pollThread=pollThread;
	}
	public void messageRead(ScaleMessage scaleMessage){
		if (scaleMessage instanceof ScaleAck || scaleMessage instanceof ScaleNack){
			synchronized(pollThread.module.ackLock){
				pollThread.module.ackMessage=scaleMessage;
				pollThread.module.ackLock.notify();
			}
		}
		if (scaleMessage instanceof ScaleContent){
			synchronized(pollThread.module.contentLock){
				pollThread.module.contentMessage=scaleMessage;
				pollThread.module.contentLock.notify();
			}
		}
	}
	
	public void eof(){
		pollThread.module.portOpen=false;
	}
}
