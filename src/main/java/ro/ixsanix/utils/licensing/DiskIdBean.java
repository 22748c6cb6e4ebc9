/*
 * Carries a model string and a serial string as a mutable bean with no validation.
 */
package ro.ixsanix.utils.licensing;

public class DiskIdBean {
  /**
   * Both fields stay null until their setters run.
   */
  private String model;
  private String serial;
  
  public String getModel() {
    return model;
  }
  
  public void setModel(String model) {
    this.model = model;
  }
  
  public String getSerial() {
    return serial;
  }
  
  public void setSerial(String serial) {
    this.serial = serial;
  }
  
}
