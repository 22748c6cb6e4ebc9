package ro.ixsanix.restaurant.modules.serialcardreader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module extends AccesInterface implements ro.ixsanix.utils.Module{
	private InputStream inS;

	public String getModuleName(){
		return "serialcardreader";
	}
		
	public Collection getViews(){
		return null;
	}

	/**
	 * The serial reader grants no access itself: card codes only go to the listeners (event 701).
	 */
	public boolean getResponse(short[] message){
		return false;
	}

	/**
	 * No filtering by subscription type for this reader.
	 */
	public void setTipAbonamente(Vector<String> nume){
	}

	public void init(String[] cmdArgs)throws ModuleInstantiationException{
		String params = Utils.getCmdlineValue("-serialcardparams", cmdArgs, "/dev/ttyUSB0=9600=8=1=0");
		
		params=params.replace("/dev/", "");						
		
		Vector<String> skipedChars = new Vector<String>();
		skipedChars.add("\u0002");
		skipedChars.add("\u0003");
		
		Logger.logDebug(this,"serialcardparams : "+params);		
		
		System.out.println("serialcardparams : "+params);
		
		Vector parts = Utils.splitString(params, '=');
		final String portName = (String)parts.get(0);
		final String speedS = (String)parts.get(1);
		final int speed = Integer.parseInt(speedS);
		final String dataBitsS = (String)parts.get(2);
		final int dataBits = Integer.parseInt(dataBitsS);
		
		String stopBitsS = (String)parts.get(3);
		final int stopBits = Integer.parseInt(stopBitsS);
		
		String parityS = (String)parts.get(4);
		final int parity = Integer.parseInt(parityS);		
		
		RestLogic.getInstance().setAccesInterface(this);
		
		Thread th = new Thread(){
			public void run(){
				SerialPort serialPort = null;
				
				if(Validators.correctString(portName)){
					while(true){
						boolean portFound = false;
						
						PortSettingsPureJava settings = null;
						CommPortIdentifier portId = null;

						Logger.logDebug(this,"initializing port: "+portName);
												
						Enumeration portList = CommPortIdentifier.getPortIdentifiers();
						
			        	// iterate through the ports
			        	while(portList.hasMoreElements()){
			        		portId = (CommPortIdentifier) portList.nextElement();
			        		String shortPortName = portName.replace("/dev/", "");
			        		String curentElementPortName = portId.getName();
			        		if(curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)){
			        			Logger.logDebug(this,"Found port: "+portName);
			        			portFound = true;
			        			break;
			        		}			        			
			        	}
			        	
			        	// daca nu am gasit portul iesim
			        	if(!portFound){
				 			Logger.logDebug(this,"Port incorect: "+portName);
			        		DialogUtils.errorDialog(GuiUtils.currentFrame, "serialcardreader: port incorect : \""+portName+"\"",LangRoAll.nuPotContinua);
				 			return;			        		
			        	}

						try{
							settings =	new PortSettingsPureJava();
							settings.setName(portName);
							settings.setSpeed(speed);
							settings.setDataBits(dataBits);
							settings.setStopBits(stopBits);
							settings.setPariry(parity);
							
							Logger.logInfo(Utils.class.getName(),">>>>> Opening port: "+portName+"");
							serialPort = (SerialPort)portId.open("serialcardreader", 2000);
							
							inS=serialPort.getInputStream();								
						    serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(), settings.getPariry());
						    Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits()+ " stopBits="+ serialPort.getStopBits()+ " parity="+ serialPort.getParity());
						    
							LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(inS));
							String userInput;
							String replaceAsString = Utils.getSqlInSequence(skipedChars, false, '|');
							
							while((userInput = lineNumberReader.readLine()) != null){
								String stripped = userInput.replaceAll(replaceAsString, "");
								if(Validators.correctString(stripped)){
									System.out.println("echo: "+stripped);
									Logger.logDebug(this,"Am citit : "+stripped);
									
									notifyObjectListeners(701, stripped);
								}
							}								
						}catch(PortInUseException ex){
							DialogUtils.errorDialog(GuiUtils.currentFrame, "serialcardreader: port ocupat : \""+portName+"\"", LangRoAll.nuPotContinua);
						}catch(Exception ex){
							Logger.logException(this, ex);
						}catch(Throwable th){
							Logger.logError(this, th);
						}finally{
							if(serialPort != null){
								serialPort.close();
							}
				 			Logger.logDebug(this,"Am inchis portul: "+portName);
						}
						
						try{
							Thread.sleep(2000);
						}catch(InterruptedException iex){
							
						}
					}
				}
			}
		};
		th.setName("serialcardreaderThread");
		th.start();
	}
}
