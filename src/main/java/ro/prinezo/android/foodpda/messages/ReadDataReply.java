/*
 * Carries one string, named xml, set in the constructor and returned unchanged by getXml.
 */
package ro.prinezo.android.foodpda.messages;

public class ReadDataReply extends AbstractMessage {
  private static final long serialVersionUID = 3741895658653306303L;
  private String xml;

  public ReadDataReply(String xml) {
    this.xml = xml;
  }

  public String getXml() {
    return xml;
  }
}
