/*
 * Message with no fields, whose toString returns a fixed label matching the class name.
 */
package ro.prinezo.android.foodpda.messages;

public class RefreshTableMessage extends AbstractMessage {
  private static final long serialVersionUID = 9040721711099058886L;

  public String toString() {
    return "RefreshTableMessage";
  }
}
