/*
 * Message with no fields, whose toString returns a fixed label matching the class name.
 */
package ro.prinezo.android.foodpda.messages;

public class ReadDataMessage extends AbstractMessage {
  private static final long serialVersionUID = 1789208449054355648L;

  public String toString() {
    return "ReadDataMessage";
  }
}
