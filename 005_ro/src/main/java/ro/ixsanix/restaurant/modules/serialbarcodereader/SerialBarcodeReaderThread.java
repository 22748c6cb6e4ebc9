/*
 * Reads bytes from a named serial port and replays each one as a key press and release through
 * java.awt.Robot. run loops forever: it scans the port identifiers for a name match, opens the
 * port, stores its input stream in the module, applies the line settings, then polls the stream.
 * Bytes listed in ignoredKeys are skipped; others are mapped by toKeyCode. When reading fails the
 * port is closed and, after two seconds, the whole scan and open start again. An unmatched port
 * name shows an error and ends the thread.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.restaurant.modules.serialbarcodereader.Module;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class SerialBarcodeReaderThread extends Thread {
  private String portName;
  private int baudRate;
  private int dataBits;
  private int stopBits;
  private int parity;
  /**
   * Holds byte values as decimal strings, matched against String.valueOf of each byte read, so
   * "13" skips carriage return.
   */
  private Vector ignoredKeys;
  
  private Module module;
  
  public SerialBarcodeReaderThread(Module module, String portName, int baudRate, int dataBits, int stopBits, int parity, Vector ignoredKeys) {
    this.module = module;
    this.portName = portName;
    this.baudRate = baudRate;
    this.dataBits = dataBits;
    this.stopBits = stopBits;
    this.parity = parity;
    this.ignoredKeys = ignoredKeys;
  }
  
  /**
   * Lowercase letters become their uppercase code, as 'b' 98 gives 98 - 32 = 66, the code for B.
   * Control characters, space, digits and uppercase letters are returned as they are, since their
   * key codes equal their character values. Other characters use the extended key code, or the raw
   * value when none exists.
   */
  private static int toKeyCode(int c) {
    if (c >= 'a' && c <= 'z') {
      return c - ('a' - 'A');
    }
    if (c <= ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
      return c;
    }
    int keyCode = KeyEvent.getExtendedKeyCodeForChar(c);
    return keyCode != KeyEvent.VK_UNDEFINED ? keyCode : c;
  }
  
  @Override
  public final void run() {
    // If Robot construction fails, robot stays null and each keyPress then throws, which the
    // per-key catch prints before polling goes on.
    Robot robot = null;
    SerialPort port = null;
    
    try {
      robot = new Robot();  
    } catch (AWTException e) {
      Logger.logException(this, e);
    }
 
    // When portName fails Validators.correctString, run returns at once without opening anything.
    if (Validators.correctString(portName)) {
      while (true) {
        boolean foundPort = false;
        CommPortIdentifier portId = null;        
        Logger.logDebug(this, "initializing port: " + portName);
        
        // scanam mereu serialele
        Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
      
        while (ePorts.hasMoreElements()) {
          portId = (CommPortIdentifier) ePorts.nextElement();
          // Lets "/dev/ttyUSB0" also match an identifier named "ttyUSB0".
          String electronicNmb = portName.replace("/dev/", "");
          String portIdStr = portId.getName();

          if (portIdStr.equalsIgnoreCase(portName) || portIdStr.equalsIgnoreCase(electronicNmb)) {
            Logger.logDebug(this, "Found port: " + portName);
            foundPort = true;
            break;
          }
        }
      
        if (!foundPort) {
          Logger.logDebug(this, "Port incorect: " + portName);
          UiMessages.showMessage(MessageType.ERROR, "SerialBarCodeReader: port incorect : \""
                    + portName + "\"", MessageConstants.nuPotContinua);
          // A missing port ends the thread; only failures after the port is found lead to a retry.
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
        
          // Waits up to 2000 ms for the port; if it is held elsewhere, PortInUseException reaches
          // the "port ocupat" handler.
          port = (SerialPort)portId.open("SerialBarCodeReader", 2000);
          // The loop below reads through Module.getInputStream, so the stream must be stored here
          // before polling begins.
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
        
          
          boolean sleep;
          int charCounter = 0;
          
          try {
            while (true) {
              // se asteapta doar daca nu s-a trimis nicio tasta
              sleep = true;
              // available() does not block, so the loop can sleep between polls instead of waiting
              // in read.
              if (Module.getInputStream(module).available() > 0) {
                // The raw byte value, 0 to 255, is mapped to a key code before it is sent.
                charCounter = Module.getInputStream(module).read();
                Logger.logDebug(this, "Am citit: \"" + (char)charCounter + "\" keycode: \"" + charCounter + "\"");
              
                if (ignoredKeys.contains(String.valueOf(charCounter))) {
                  Logger.logDebug(this, "Am ignorat: \"" + (char)charCounter 
                                    + "\" keycode: \"" + charCounter + "\"");
                } else {
                  try {
                    int keyCode = toKeyCode(charCounter);
                    robot.keyPress(keyCode);
                    robot.keyRelease(keyCode);
                    sleep = false;
                    Logger.logDebug(this, "RobotSend: \"" + (char)charCounter
                                      + "\" keycode: \"" + charCounter + "\"");
                  } catch (java.lang.Exception e1) {
                    e1.printStackTrace();
                  }
                }
              }
           
              // Sleeps only when no key was sent in this pass, so a burst of scanned bytes is
              // replayed without delay, one byte per pass.
              if (sleep) {
                Thread.sleep(200);
              }
            }
          } catch (java.io.IOException ioe) {
            // A read failure ends the polling loop and falls through to the finally block, which
            // closes the port.
            Logger.logException(this, ioe);
          } catch (Throwable tr) {
            Logger.logError(this, tr);
          }
        } catch (PortInUseException piue) {
          UiMessages.showMessage(MessageType.ERROR, "SerialBarCodeReader: port ocupat : \"" + portName + "\"", MessageConstants.nuPotContinua);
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
        // An interrupt during this wait is swallowed, so the loop keeps retrying.
        try {
          // asteapta 2 secunde si reincearca
          Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }
      }
    }
  }  
}
