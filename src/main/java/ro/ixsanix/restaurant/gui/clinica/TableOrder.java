/*
 * Mutable holder for one table order, with integer counts, an integer status and free-text fields,
 * all filled through setters; StatusCellRenderer reads only getStatus to pick a row colour.
 */
package ro.ixsanix.restaurant.gui.clinica;

public class TableOrder {
  private int tableNumber;
  private int recordId;
  private int personCount;
  private int seatCount;
  /**
   * StatusCellRenderer shows only the value 6 in yellow; no range is enforced here.
   */
  private int status;

  /**
   * No setter checks its text, so any of these stays null until it is set.
   */
  private String detail, description, operator, remarks;
  private String label;

  public void setTableNumber(int tableNumber) {
    this.recordId = tableNumber;
  }

  public int getSeatCount() {
    return seatCount;
  }

  public void setSeatCount(int seatCount) {
    this.seatCount = seatCount;
  }

  public int getRecordId() {
    return tableNumber;
  }

  public void setRecordId(int tableId) {
    this.tableNumber = tableId;
  }

  public void setPersonCount(int personCount) {
    this.personCount = personCount;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public String getOperator() {
    return operator;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
