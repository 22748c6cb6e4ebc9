/*
 * Connects a serial scale: init parses port settings from the -scaleparams option, starts a
 * ScalePollThread and registers RestLogic as a consumer of weights. The poll thread calls
 * openPort, which finds the named port, opens it and stores its streams in the fields here. These
 * fields are shared between threads: the poll thread writes requests and waits on ackLock and
 * contentLock, while the reader's handler stores ackMessage or contentMessage and notifies.
 */
package ro.ixsanix.restaurant.modules.scale;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {
	InputStream inputStream;
	OutputStream outputStream;
    SerialPort serialPort = null;
    
    /**
     * Set by the poll thread after a successful openPort and cleared on read end of stream or a
     * write failure; the poll thread reopens the port whenever it is false.
     */
    boolean portOpen=false;
    /**
     * The poll thread waits on these monitors; ScaleMessageHandler notifies them after storing the
     * matching message field.
     */
    Object ackLock=new Object(),contentLock=new Object();
    ScaleMessage ackMessage,contentMessage;
    
    /**
     * Objects told of each positive weight; the poll thread casts every element to
     * ScaleMessageConsumer.
     */
    Vector consumers=new Vector();
    
	public String getModuleName() {
		return "scale";
	}
	
	public Collection getViews() {
		return null;
	}
	
	public void init(String[] args) throws ModuleInstantiationException {
		String portScale=Utils.getCmdlineValue("-scaleparams",args,"/dev/ttyS0=9600=8=1=0");
		Logger.logDebug(this,"scaleparams : "+portScale);
		System.out.println("scaleparams : "+portScale);		
		
		// Fields are positional: name, speed, data bits, stop bits, parity; e.g. the default
		// /dev/ttyS0=9600=8=1=0 gives 9600 baud, 8 data bits, 1 stop bit, parity 0.
		Vector vector=Utils.splitString(portScale,'=');
		
		String portName=(String)vector.get(0);
		if (!Validators.correctString(portName)){
			Logger.logError(this,"Port serial incorect!!");
			Utils.systemExit();
		}
		int portSpeed=Integer.parseInt((String)vector.get(1));
		int dataBits=Integer.parseInt((String)vector.get(2));	
		int stopBits=Integer.parseInt((String)vector.get(3));	
		int parity=Integer.parseInt((String)vector.get(4));
		
		Thread t=new ScalePollThread(this,portName,portSpeed,dataBits,stopBits,parity);
		t.setName("ScaleThread");
		t.start();
		
		// RestLogic is added after the thread starts; Vector's methods are synchronized, so this
		// add and the poll thread's reads do not interleave inside the list.
		consumers.add(RestLogic.getInstance());
	}
	
	final boolean openPort(String portName,int portSpeed,int dataBits,int stopBits,int parity,boolean showError){
		try {
			boolean found=false;
			CommPortIdentifier port=null;
			// Scans every known port and matches by name ignoring case; port holds the last one
			// seen, so only found tells whether it is the match.
			Enumeration enumeration = CommPortIdentifier.getPortIdentifiers();
			while (enumeration.hasMoreElements()) {
				port = (CommPortIdentifier) enumeration.nextElement();
				if (port.getName().equalsIgnoreCase(portName))	{
					Logger.logDebug(this, "Found port: " + portName);
					found=true;
					break;
				}
			}
			if (!found){
				// The poll thread passes false after a failed attempt, so a run of failures shows
				// this dialog once.
				if (showError){
					DialogUtils.errorDialog(
						GuiUtils.currentFrame,
						"Scale: port incorect : \""+portName+"\"",
						LangRoAll.nuPotContinua
					);
				}

				Logger.logDebug(this,"Port incorect: "+portName);
				return false;
			}
			
			PortSettings portSettings=new PortSettings();
			portSettings.setName(portName);
			portSettings.setSpeed(portSpeed);
			portSettings.setDataBits(dataBits);
			portSettings.setStopBits(stopBits);
			portSettings.setPariry(parity);
			Logger.logInfo(Utils.class.getName(),">>>>> Opening port: "+portName+"");
			// Waits up to 2000 ms if another owner holds the port; a PortInUseException lands in
			// the first catch.
			serialPort = (SerialPort) port.open("Scale",2000);
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();					
			serialPort.setSerialPortParams(
				portSettings.getSpeed(), 
				portSettings.getDataBits(), 
				portSettings.getStopBits(),
				portSettings.getPariry()
			);
			Logger.logInfo(this,"Setari port serial DUPA setParams : " +
				"baudRate="+serialPort.getBaudRate()+" " +
				"dataBits="+serialPort.getDataBits()+" " +
				"stopBits="+serialPort.getStopBits()+" " +
				"parity="+serialPort.getParity());
			return true;
		} catch (PortInUseException e1){
			Logger.logError(this, "Scale: port ocupat : \"" + portName + "\"");
		} catch (Exception e1){
			Logger.logException(this, e1);
		}
		return false;
	}
}
