/*
 * Keeps the scale connection alive and polls it. While the port is closed it retries openPort and
 * starts a fresh MessageReader. While the port is open it sends ENQ, waits up to 5 s for an
 * acknowledgement, then sends DC1 and waits up to 5 s for a weight, passing positive weights to
 * every consumer. When the port closes it closes the serial port, stops the reader and waits 3 s
 * before retrying.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;

import ro.ixsanix.utils.Logger;

class ScalePollThread extends Thread {
	final String portName;
	final int speed,dataBits,stopBits,parity;
	final Module module;
	
	ScalePollThread(
		Module module,
		String portName,
		int speed,
		int dataBits,
		int stopBits,
		int parity){
			super();
			this.module=module;
			this.portName=portName;
			this.speed=speed;
			this.dataBits=dataBits;
			this.stopBits=stopBits;
			this.parity=parity;
	}
	
	public void run() {
		MessageReader reader=null;
		ScaleMessageHandler messageHandler=new ScaleMessageHandler(this);
		// True means the next openPort failure shows a dialog; it drops to false after a failure
		// and returns to true after a success.
		boolean errorDialogPopup=true;
		while(true){
			if (!module.portOpen){
				if (module.openPort(portName,speed,dataBits,stopBits,parity,errorDialogPopup)){
					module.portOpen=true;
					Logger.logDebug(this,"initializat port: "+portName);
					reader=new MessageReader(module.inputStream,messageHandler);
					reader.setName("ScaleMessageReader");
					reader.start();
					errorDialogPopup=true;
				} else {
					errorDialogPopup=false;
				}
			}
			while(module.portOpen){
				try {
					boolean poleu=false;
					// ENQ: ask the scale whether it is ready
					module.outputStream.write(5);
					module.outputStream.flush();
					
					// If the reply is stored before this wait starts, the notify finds no waiter
					// and the wait runs the full 5 s, but the stored reply is still read below.
					synchronized(module.ackLock){
						try {
							module.ackLock.wait(5*1000);
						} catch (InterruptedException e1) {}
					}
					if (module.ackMessage!=null && module.ackMessage instanceof ScaleAck){
						// DC1: request the weight
						module.outputStream.write(17);
						module.outputStream.flush();
						
						synchronized(module.contentLock){
							try {
								module.contentLock.wait(5*1000);
							} catch (InterruptedException e1) {}
						}
						
						if (module.contentMessage!=null && module.contentMessage instanceof ScaleContent){
							int i;
							ScaleContent scaleContent=(ScaleContent)module.contentMessage;
							// Zero and negative readings are not passed on and lead to the shorter
							// 500 ms pause.
							if (scaleContent.getValue()>0){
								Logger.logDebug(this,"<< Scale Content: "+scaleContent.getValue());
								poleu=true;
								for(i=0;i<module.consumers.size();i++){
									ScaleMessageConsumer cons=(ScaleMessageConsumer)module.consumers.elementAt(i);
									cons.readQuantity(scaleContent.getValue());
									Logger.logDebug(this,"Notifiying : "+cons.getClass().getName());
								}
							}
							
						}
						// Both replies are cleared each cycle so a late or old reply is not
						// mistaken for the next one.
						module.contentMessage=null;
					} else if (module.ackMessage instanceof ScaleNack) {
						Logger.logDebugVerbose(this,"<< NACK");
						poleu=false;
					}
					module.ackMessage=null;
					
					// After a delivered weight it waits 1 s before the next poll, otherwise 500
					// ms.
					if (poleu){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e){}
						continue;
					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e){}
						continue;
					}
						
				} catch (IOException e) {
					// A write failure marks the port closed, which ends this loop and leads to the
					// close and reopen below.
					Logger.logException(this,e);
					module.portOpen=false;
				}
			}
			if (module.serialPort!=null){
				module.serialPort.close();
			}
			if (reader!=null){
				reader.setRunning(false);
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e2) {}
		}
	}	
}
