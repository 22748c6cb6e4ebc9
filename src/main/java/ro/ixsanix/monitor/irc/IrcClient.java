/*
 * Runs an IRC bot on PircBot that writes each channel message into a Swing styled document as a
 * timestamped, sender-prefixed line and keeps the text pane scrolled to the end. Messages are
 * written in two inserts, first the prefix and then the text, each with its own style from
 * SupportTextStyles. Join events, and channel-list entries with more than 50 users, go only to
 * standard output.
 */
package ro.ixsanix.monitor.irc;

import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import org.jibble.pircbot.PircBot;

import ro.ixsanix.monitor.util.SupportTextStyles;
import ro.ixsanix.utils.Formatters;

public class IrcClient extends PircBot{
    
    private StyledDocument document;
    private JTextPane textPane;
    
    /**
     * The document is expected to be the text pane's own document, because the caret is moved to
     * this document's length after every insert.
     */
    public IrcClient(String userName, StyledDocument document, JTextPane textPane) {
        this.document = document;
        this.textPane = textPane;
        this.setName(userName);
    }
  
  
    /**
     * Both inserts take the document's current length as the offset, so they append. The prefix
     * starts with a newline, which puts each message on its own line after a bracketed time and
     * the sender in angle brackets.
     */
    public void onMessage(String channel, String sender,String login, String hostname, String message) {
      appendTextToDocument(document,
                           document.getLength(),
                           "\n[" + Formatters.TIME_FORMAT.format(new Date()) +']'+ "<"+sender +"> ",
                           SupportTextStyles.styleOfAntherName);

      appendTextToDocument(document,
                           document.getLength(),
                           message,
                           SupportTextStyles.styleOfAnotherText);

    }

  protected void onJoin(String channel, String sender,String login,String hostname){
      System.out.println("onJoin():"+channel+" "+sender+" "+login+" "+hostname);
  }
    /**
     * A channel is printed only when its user count is above 50; any smaller channel is ignored.
     */
    protected void onChannelInfo(String channel,int user, String topic){
        if(user > 50){
            System.out.println("channel name = " +channel+ ", userCount = " +user+", topic = " + topic);
        }

    }

    /**
     * A BadLocationException is printed and swallowed, so the text is lost and the caret is left
     * where it was.
     */
    private void appendTextToDocument(StyledDocument document,int offset, String text, Style style){

        try {
            document.insertString(offset, text, style);
            textPane.setCaretPosition(document.getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }    

    }


  public static void main(String[] args) throws Exception
  {
  }
}
