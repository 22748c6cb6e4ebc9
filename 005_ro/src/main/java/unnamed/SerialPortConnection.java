/*
 * Opens a serial port from a config string whose '='-separated fields give port name, baud, data
 * bits, stop bits and parity. It finds the port among listed identifiers by full or
 * "/dev/"-stripped name, opens it and applies the settings. Then it keeps the port's streams for
 * getInputStream and getOutputStream. open returns true only after all of these steps succeed;
 * before that, both streams are null. close closes the port if one was opened.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class SerialPortConnection implements DeviceConnection {
  private SerialPort port = null;
  private InputStream inputStream;
  private OutputStream outputStream;

  @Override
  public final boolean open(String config, boolean alertOnError) {
    Vector<String> configParts;
    String portStr;

    // For "COM3=9600=8=1=0", index 0 is the port, 1 the baud, 2 the data bits, 3 the stop bits and
    // 4 the parity.
    configParts = ConfigUtils.split(config, '=');
    // Parametri: String port, int baud, int dataBits, int stopBits, int parity
    
    portStr = configParts.elementAt(0);
    if (!Validators.correctString(portStr)) {
      Logger.logError(this, "Port serial incorect!!");
      ConfigUtils.exitOnFatalError();
    }
    // These parses run outside the try, so a non-numeric field or a config with fewer than five
    // parts throws to the caller instead of returning false.
    int baud = Integer.parseInt(configParts.elementAt(1));
    int dataBits = Integer.parseInt(configParts.elementAt(2));
    int stopBits = Integer.parseInt(configParts.elementAt(3));
    int parity = Integer.parseInt(configParts.elementAt(4));
    CommPortIdentifier portId = null;

    try {
      Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
      boolean foundPort = false;

      while (ePorts.hasMoreElements()) {
        portId = (CommPortIdentifier) ePorts.nextElement();
        String electronicNmb = portStr.replace("/dev/", "");
        String portIdStr = portId.getName();

        // Matching ignores case and accepts the name with or without a "/dev/" prefix.
        if (portIdStr.equalsIgnoreCase(portStr) || portIdStr.equalsIgnoreCase(electronicNmb)) {
          Logger.logDebug(this, "Found port: " + portStr);
          foundPort = true;
          break;
        }
      }

      if (!foundPort) {
        // alertOnError controls only the dialog; the debug log and the false result happen either
        // way.
        if (alertOnError) {
          UiMessages.showMessage(MessageType.ERROR, "Scale: port incorect : \""
              + portStr + "\"", MessageConstants.nuPotContinua);
        }
        Logger.logDebug(this, "Port incorect: " + portStr);
        return false;
      }

      SerialParams params = new SerialParams();
      params.port = portStr;
      params.baudRate = baud;
      params.setDataBits(dataBits);
      params.setStopBits(stopBits);
      params.setParity(parity);
      Logger.logInfo(StringUtils.class.getName(), ">>>>> Opening port: " + portStr);
      // Opens under the owner name "Scale" and waits up to 2000 ms for the port.
      port = (SerialPort) portId.open("Scale", 2000);

      // try to set the serial port parameters
      port.setSerialPortParams(params.baudRate, params.getDataBits(), params.getStopBits(), params.getParity());

      Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + port.getBaudRate() + " dataBits="
          + port.getDataBits() + " stopBits=" + port.getStopBits() + " parity=" + port.getParity());

      // The streams are taken only after the settings are applied, so a failure before this point
      // leaves them null.
      inputStream = port.getInputStream();
      outputStream = port.getOutputStream();
      Logger.logDebug(this, "initializat port: " + portStr);
      return true;
    } catch (PortInUseException piue) {
      // A busy port is only logged, and open returns false.
      Logger.logError(this, "Scale: port ocupat : \"" + portStr + "\"");
    } catch (Exception e) {
      Logger.logException(this, e);
    }
    return false;
  }

  @Override
  public final void close() {
    // Only the port is closed; the stored stream fields keep their references.
    if (port != null) {
      port.close();
    }
  }

  @Override
  public final OutputStream getOutputStream() {
    return outputStream;
  }

  @Override
  public final InputStream getInputStream() {
    return inputStream;
  }
}
