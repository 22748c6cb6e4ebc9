/*
 * Runs as a thread that reads the scale's byte stream and turns it into messages for a listener. A
 * byte 6 becomes an acknowledgement, 21 a negative acknowledgement, and 1 starts a 15-byte weight
 * frame whose digits are parsed into a float. Any other leading byte is ignored. End of stream or
 * an I/O error stops the loop and calls the listener's eof.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Logger;

public class MessageReader extends Thread {
	InputStream input;
	/**
	 * Cleared by setRunning from the poll thread or here on end of stream; the loop checks it only
	 * between reads.
	 */
	boolean running=true;
	ScaleMessageReadInternalInterface listener;
	
	public MessageReader(InputStream input, ScaleMessageReadInternalInterface listener) {
		super();
		this.input = input;
		this.listener = listener;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
		
	private String formatBytes(byte[] b,int length){
		String result="";
		for (int i=0;i<length;i++){
			byte bt=b[i];
			result+="["+bt+"] ";
		}
		return result;
	}

	public void run() {
		byte b[]=new byte[65536];
		
		while(running){
			try {
				// Reads one byte at a time; a result of zero means no data yet and leads to a 100
				// ms sleep.
				int read=input.read(b,0,1);
				if (read==1){
					switch(b[0]){
					case 6 : //ACK
						listener.messageRead(new ScaleAck());
						break;
					case 21 : //NACK
						listener.messageRead(new ScaleNack());
						break;
					case 01 : //content
						// the content message is 15 bytes long; read the rest byte by byte
						while(read<15){
							int r1=input.read(b,read,1);
							if (r1<0){
								running=false;
								listener.eof();
								return;
							}
							if (r1>0){
								read++;	
							} else {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e1) {}								
							}
						}
						Logger.logDebug(this,formatBytes(b,read));
						
						// Digits at offsets 4, 5, 7, 8 and 9 (offset 6 is skipped) form a
						// five-digit count of thousandths; e.g. ASCII 0,1,2,3,4 gives 1234/1000 =
						// 1.234.
						float floatValue=(
							toDigit(b[4])*10000+
							toDigit(b[5])*1000+
							toDigit(b[7])*100+
							toDigit(b[8])*10+
							toDigit(b[9])
						)/1000.f;
						Logger.logDebug(this," Adica : "+floatValue+"");
						listener.messageRead(new ScaleContent(floatValue));
						break;
					default :
						break;
					}
				} else if (read==0){
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {}
					
				} else { //eof
					running=false;
					listener.eof();
				}
				
			} catch (IOException e) {
				Logger.logException(this,e);
				running=false;
				listener.eof();
			}
		}
	}
	
	private int toDigit(byte b){
		Logger.logDebug(this,"Initial byte : "+b);
		// A byte from 48 up returns its offset from ASCII '0'; lower bytes, such as spaces, count
		// as 0.
		if (b>=48){
			return b-48;
		} else {
			return 0;
		}
	}
}
