package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries no data; its type alone asks for the data.
 */
public class ReadDataMessage extends AbstractMessage {

  public String toString() {
    return "ReadDataMessage";
  }
}
