package ro.ixsanix.ecr;

import java.io.InputStream;
import java.io.OutputStream;

import purejavacomm.SerialPort;

/**
 * Interface for determining the reader/writer of a 
 * specified protocol 
 */
public interface SerialIOBuilder
{
    /**
     * Returns the serial writter depending
     * on the protocol of the driver
     * @param serial port for port properties (editable stuff)
     * @param streams the output stream that was already created
     * @return SerialWriter for writting to serial
     */
    public  SerialWriter buildWriter(SerialPort serial,OutputStream streams);
    
    /**
     * Returns the serial reader depending
     * on the protocol of the driver
     * @param serial port for port properties (editable stuff)
     * @param streams the inputStream that was already created
     * @return SerialReader for reading from serial
     */
    public  SerialReader buildReader(SerialPort serial,InputStream streams);
}
