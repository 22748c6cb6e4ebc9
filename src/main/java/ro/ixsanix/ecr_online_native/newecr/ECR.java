package ro.ixsanix.ecr_online_native.newecr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.ecr_online_native.newecr.base.PortSettings;
import ro.ixsanix.utils.Logger;

/**
 * Clasa care incapsuleaza interactiunea cu echipamentul - casa de marcat.
 */
public abstract class ECR {
    protected PortSettings portSettings = new PortSettings();
    protected SerialPort serialPort;

    /**
     * The input stream from the port
     */
    protected InputStream input;
    /**
     * The output stream to the port
     */
    protected OutputStream output;

    
    public ECR(String portName, int speed) throws
            PortInUseException, IOException, UnsupportedCommOperationException, NoSuchPortException {
        portSettings.setName(portName);
        portSettings.setSpeed(speed);
        initialize();
    }

    private void initialize() throws
            PortInUseException, IOException, UnsupportedCommOperationException, NoSuchPortException {
        String portName = portSettings.getName();
        Logger.logInfo(this, "requesting port: " + portSettings.getName() + ", speed = " + portSettings.getSpeed());
        if ( portName == null ) {
            throw new NullPointerException();
        }

        Enumeration portList = CommPortIdentifier.getPortIdentifiers();

        CommPortIdentifier portId;
        while ( portList.hasMoreElements() ) {
            portId = (CommPortIdentifier)portList.nextElement();
            if ( portId.getPortType() == portSettings.getPortType() &&
                    portId.getName().equals(portName) ) {
                Logger.logInfo(this, "Found port: " + portName);
                serialPort = (SerialPort)portId.open("CasaDeMarkatReader", 2000);
                serialPort.setRTS(portSettings.isRTS());
                input = serialPort.getInputStream();
                output = serialPort.getOutputStream();
                serialPort.setSerialPortParams(portSettings.getSpeed(), 
                        portSettings.getDataBits(), portSettings.getStopBits(), portSettings.getPariry());
                Logger.logInfo(this, "Initializare port corecta");
                return;
            }
        }
        Logger.logError(this, "port indisponibil");
        throw new NoSuchPortException();
    }

    public void start(){
        startThread(input, output, serialPort);
    }

    public void closeAll(){
        try{
            if ( input != null ){
                input.close();
            }
        }catch(Throwable e){
            Logger.logError(this, e);
        }
        input = null;
        try{
            if ( output != null ){
                output.close();
            }
        }catch(Throwable e){
            Logger.logError(this, e);
        }
        output = null;

        try{
            if ( serialPort != null ) {
                serialPort.close();
            }
        }catch(Throwable e){
            Logger.logError(this, e);
        }
        serialPort = null;
    }

    public void stop(){
        closeAll();
    }

    abstract protected void startThread(InputStream input, OutputStream output, SerialPort serialPort);
    
    
}
