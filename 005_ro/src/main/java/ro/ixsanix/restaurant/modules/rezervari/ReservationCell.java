/*
 * Holds one grid cell's reservation state: status code, ids, time span, client, colours, details
 * and display text.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.sql.Timestamp;

import ro.ixsanix.utils.Client;

public final class ReservationCell {

  public int status;
  /**
   * groupId, seatId and sex start at -1 until set, while personId starts at 0, which the renderer
   * treats as an empty cell.
   */
  public int groupId = -1;
  public int personId;
  public int seatId = -1;
  public int sex = -1;

  public Timestamp startTime;
  public Timestamp stopTime;

  public Client client;
  public Color background;
  Color foreground;

  public ReservationDetails details;

  String label;

  String notes;

  public ReservationCell() {
  }
}
