package ro.ixsanix.vp_pda.v4.messages;

public class ReadDataReply extends AbstractMessage {
  private String xml;

  /**
   * The xml is held as one string and is not parsed here.
   */
  public ReadDataReply(String xml) {
    this.xml = xml;
  }

  public String getXml() {
    return xml;
  }
}
