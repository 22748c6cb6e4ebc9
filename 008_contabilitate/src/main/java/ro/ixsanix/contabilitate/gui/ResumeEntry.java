/*
 * One row of the financial summary report: an ordered list of cell strings read back by index,
 * plus flags marking the row as a header or total row.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

/**
 * Entry din resume
 *
 */


public class ResumeEntry {
  private Vector cells=new Vector();
  private boolean header;
  private boolean total;

  public boolean isHeader() {
    return header;
  }
  public void setHeader(boolean header) {
    this.header = header;
  }
  public boolean isTotal() {
    return total;
  }
  public void setTotal(boolean total) {
    this.total = total;
  }
  public void addCell(String content) {
    cells.add(content);
  }
  public String getCellContentAt(int cellCrt) {
    return (String) cells.get(cellCrt);
  }
  /**
   * Pads with single-space strings; for example addEmptyCell(3) appends three " " cells.
   */
  public void addEmptyCell(int colNumber) {
    for(int i=0;i<colNumber;i++) {
      addCell(" ");
    }
  }
}
