package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr_online_native.newecr.ECR;
import ro.ixsanix.ecr_online_native.newecr.online.Constants;
import ro.ixsanix.ecr_online_native.newecr.online.Message;
import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.ecr_online_native.newecr.online_event.Listener;
import ro.ixsanix.ecr_online_native.newecr.online_event.MessageData;
import ro.ixsanix.ecr_online_native.newecr.online_event.Reader;
import ro.ixsanix.ecr_online_native.newecr.online_event.ReaderImpl;
import ro.ixsanix.ecr_online_native.newecr.online_event.Wrapper;
import ro.ixsanix.ecr_online_native.newecr.online_event.Writer;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

/**
 * Implementare a metodei de detectat automat seria unui ECR
 * prin trimiterea unui mesaj si citirea raspunsului
 * (vezi Constants.TAKE_MESSAGE si Constants.ACK_MESSAGE).
 * <p>
 * Folosirea:
 * <pre>
 * MP55Detector detDetector = new MP55Detector(port_name, speed);
 * if (detDetector.detect()) {
 * ...
 * }
 * </pre>
 */
public class MP55Detector extends ECR {
	
	/**
	 * <code>true</code> daca inca ruleaza, <code>false</code> altfel.
	 */
	private boolean running;
	
	private String seria;
	
	public MP55Detector(String portName, int speed) throws Exception {
		super(portName, speed);
		running = true;
		super.start();
	}
	
	public synchronized void closeAll() {
		//metoda asta de oprire o mai chem cand opresc stream-urile la port si 
		//oprirea la thread nu se face
		//asa ca acest flag..
		running = false;
		super.closeAll();
	}
	
	protected void startThread(final InputStream in, final OutputStream out, SerialPort port) {		
		final Writer writer = new Writer(out);
		final Reader reader = new ReaderImpl(in, port);
		reader.setListener(new Listener() {

			private Writer writer = new Writer(out);
			
			private Wrapper wrapper = new Wrapper();
			
			public void message(Message message) {
				//trimit raspuns
				writer.writetoport_NOFLUSH(Constants.ACK_MESSAGE);
				writer.flush();
				
				byte[] data = message.getData();
				//extragem informatiile cu seria ecr-ului
				MessageData mdata = wrapper.getMessageData(data, data.length);
				seria = mdata.getSeria();
				
				closeAll();
			}
			
			public void ack() {
				//do nothing
			}

			public void nack() {
				//do nothing
			}
		});
		
		Thread thread = new Thread() {
			public void run() {
				Thread.yield();
				
				while (running) {					
					//trimit take message
					writer.writetoport(Constants.TAKE_MESSAGE);

					//citesc
					try {
						reader.read(50);
					} catch (IOException e) {
						Logger.logException(this, e);
					}
				}
			}
		};
		thread.start();		
	}
	
	public String getSerial() {
		return seria;
	}
	
	/**
	 * @return <code>true</code> daca exita un ECR pe acel port care raspunde la mesajul TAKE_MESSAGE.
	 */
	public boolean detect() {
		long toWait = 2000;
		long start = System.currentTimeMillis();
		while ((System.currentTimeMillis()-start) <= toWait) {
			if (!running) {
				break;
			}
			Utils.sleep(10);
		}
		
		closeAll();
		
		if (Validators.correctString(seria)) {
			return true;
		}
				
		return false;
	}

}
