/*
 * Reads text lines from a named serial port, removes separator matches and reports each non-empty
 * result to the module's object listeners under code 701. Each pass looks the port up by full or
 * "/dev/"-stripped name and opens it. It hands the input stream to the module, applies the line
 * settings and reads lines until the stream ends or fails. A port missing from the list shows an
 * error dialog and ends the thread. After the other failures handled here, and at end of stream,
 * the port is closed and the thread retries after two seconds. Nothing runs unless portName passes
 * Validators.correctString.
 */
package ro.ixsanix.restaurant.modules.serialcardreader;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.restaurant.modules.serialcardreader.Module;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class SerialCardReaderThread extends Thread {
  private String portName;
  private int baudRate;
  private int dataBits;
  private int stopBits;
  private int parity;
  /**
   * The entries are joined with '|' and used as a regular expression by replaceAll, so each is
   * read as regex syntax.
   */
  private Vector separators;
  
  private Module module;
  
  public SerialCardReaderThread(Module module, String portName, int baudRate, int dataBits, int stopBits, int parity, Vector separators) {
    this.module = module;
    this.portName = portName;
    this.baudRate = baudRate;
    this.dataBits = dataBits;
    this.stopBits = stopBits;
    this.parity = parity;
    this.separators = separators;
  }
  
  @Override
  public final void run() {    
    SerialPort port = null;
 
    if (Validators.correctString(portName)) {
      while (true) {
        boolean foundPort = false;
        CommPortIdentifier portId = null;        
        Logger.logDebug(this, "initializing port: " + portName);
        
        // scanam mereu serialele
        Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
      
        while (ePorts.hasMoreElements()) {
          portId = (CommPortIdentifier) ePorts.nextElement();
          String electronicNmb = portName.replace("/dev/", "");
          String portIdStr = portId.getName();

          // Matching ignores case and accepts the name with or without a "/dev/" prefix.
          if (portIdStr.equalsIgnoreCase(portName) || portIdStr.equalsIgnoreCase(electronicNmb)) {
            Logger.logDebug(this, "Found port: " + portName);
            foundPort = true;
            break;
          }
        }
      
        // A missing port ends the thread instead of retrying.
        if (!foundPort) {
          Logger.logDebug(this, "Port incorect: " + portName);
          UiMessages.showMessage(MessageType.ERROR, "serialcardreader: port incorect : \""
                    + portName + "\"", MessageConstants.nuPotContinua);
          return ;
        }
      
        try {
          SerialParams params = new SerialParams();
          params.port = portName;
          params.baudRate = baudRate;
          params.setDataBits(dataBits);
          params.setStopBits(stopBits);
          params.setParity(parity);
          Logger.logInfo(StringUtils.class.getName(), ">>>>> Opening port: " + portName);
        
          // Opens under the owner name "serialcardreader" and waits up to 2000 ms for the port.
          port = (SerialPort)portId.open("serialcardreader", 2000);
          // The stream is stored on the module, and the reader below gets it back through
          // Module.getInputStream.
          Module.setInputStream(module, port.getInputStream());
          port.setSerialPortParams(
                                    params.baudRate, 
                                    params.getDataBits(), 
                                    params.getStopBits(), 
                                    params.getParity());
          
          Logger.logInfo(this, "Setari port serial DUPA setParams :" + 
                                  " baudRate=" + port.getBaudRate() + 
                                  " dataBits=" + port.getDataBits() + 
                                  " stopBits=" + port.getStopBits() + 
                                  " parity=" + port.getParity());
          
          // InputStreamReader decodes with the platform default charset.
          LineNumberReader lnr = new LineNumberReader(new InputStreamReader(Module.getInputStream(module)));
          String currLine;
          String parsedLine;
          String parsedSeparators = StringUtils.join(separators, false, '|');
          
          // readLine blocks until a line ends with '\n', '\r' or "\r\n"; a null at end of stream
          // leaves the loop, and the port is then closed and reopened.
          while ((currLine = lnr.readLine()) != null) {
            // Every match of any separator is removed, and a line left invalid by
            // Validators.correctString is not reported.
            parsedLine = currLine.replaceAll(parsedSeparators, "");
            if (Validators.correctString(parsedLine)) {
              System.out.println("echo: " + parsedLine);
              Logger.logDebug(this, "Am citit : " + parsedLine);
              // Listeners receive the cleaned line with code 701.
              module.notifyObjectListeners(701, parsedLine);
            }
          }          
          
        } catch (PortInUseException piue) {
          // A busy port shows a message and is retried after the pause.
          UiMessages.showMessage(MessageType.ERROR, "serialcardreader: port ocupat : \"" + portName + "\"", MessageConstants.nuPotContinua);          
        } catch (Exception e) {
          Logger.logException(this, e);
        } catch (Throwable tr) {
          Logger.logError(this, tr);
        } finally {
          if (port != null) {
            port.close();
          }
          Logger.logDebug(this, "Am inchis portul: " + portName);
        }
        // The pause applies after every close, whether the stream ended or an error occurred.
        try {
          // asteapta 2 secunde si reincearca
          Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }
      }
    }
  }  
}
