package ro.ixsanix.ecr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.SerialPort;

/**
 * Opened instance for port   <br>
 * <b>CONTRACT</b><br>
 * serial port,goes,name ALWAYS should be <b>NONULL</b>
 */
public final class SerialPortInstance
{
    /**Stores the port settings*/
    private SerialSettings settings;
    
    /**Streams for reading and writting*/
    private InputStream input;
    private OutputStream output;
    
    /**The port opened instance*/
    private SerialPort serialPort;
    
    /**The writer*/
    private SerialWriter writer;
    /**The reader*/
    private SerialReader reader;
    
    
    /**
     * New instance of a serialPort
     * @param in InputStream corresponding to this port
     * @param out OutputStream corresponding to this port
     * @param port the already opened port instance
     * @param settings the port configuration
     * @param ioBuilder Builder of reader/writers for that port
     */
    public SerialPortInstance(InputStream in,OutputStream out,SerialPort port,
                              SerialSettings settings,SerialIOBuilder ioBuilder)
    {
        // The ioBuilder may be null; then the writer and reader stay null.
        if(in == null || out == null || port == null || settings == null)
            throw new NullPointerException();
        input = in;
        output = out;
        serialPort = port;
        this.settings = settings;
        if(ioBuilder != null)
        {
	        writer = ioBuilder.buildWriter(port,out);
	        reader = ioBuilder.buildReader(port,in);
        }
    }
    
    /**
     * Returns the resprective writter
     * @return SerialWriter
     */
    public SerialWriter getWriter()
    {
        return writer;
    }
    
    /**
     * Returns the resprective reader
     * @return SerialReader
     */
    public SerialReader getReader()
    {
        return reader;
    }
    
    /**
     * Returns the port name
     * @return String name
     */
    public String getPort()
    {
        return settings.getName();
    }
    
    /**
     * Returns the Speed at which this instance was configured
     * @return int speed
     */
    public int getSpeed()
    {
        return settings.getSpeed();
    }
    
    /**
     * Returns the input stream corresponding to this instance
     * @return InputStream
     */
    public InputStream getInput()
    {
        return input;
    }
    
    /**
     * Returns the output stream corresponding to this instance
     * @return OutputStream
     */
    public OutputStream getOutput()
    {
        return output;
    }
    
    /**
     * Returns the opened port instance
     * @return SerialPort
     */
    public SerialPort getSerialPort()
    {
        return serialPort;
    }
    
    /**
     * Closes the instance of this port
     */
    public synchronized void close()
    {
        //close gently
    	ReentrantLock l = null;
        // The reader's lock is taken before the reader is dropped, so closeAll can coordinate with
        // a read still running on the stream.
        if(reader != null)
        {
            // Closing the reader first makes its loops see the closed flag before the streams go
            // away.
            reader.close();
            l = reader.getLock();
            reader = null;
        }
        if(writer!= null)
        {
            writer.close();
            writer = null;
        }
        //close roughly
        SerialUtils.closeAll(input,output,serialPort,l);
        // Fields are cleared so a second close only passes nulls to closeAll.
        input = null;
        output = null;
        serialPort = null;
    }
}
