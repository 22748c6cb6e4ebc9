/*
 * Runs an IRC support chat inside the monitor: a read-only styled transcript, a connect/disconnect
 * toggle button, and a text field with a Send button. Pressing connect opens a login dialog. Only
 * a user that UsersLogic returns and that belongs to "group_bo_users" gets connected: an IrcClient
 * is created, connected to the host and port from Config, joined to "#suport", and six
 * configuration values are posted to the channel. The fields bot and channel are the shared
 * session state that the send path reads. Every transcript write goes through
 * appendTextToDocument.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.jibble.pircbot.IrcException;

import ro.ixsanix.monitor.irc.IrcClient;
import ro.ixsanix.monitor.util.SupportTextStyles;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;

/**
 * The connect button's label doubles as the connection state, and the send controls stay disabled
 * while no session exists.
 */
public class SupportPanel extends JPanel {

    /**
     * Null until a session is opened and set back to null on disconnect, so
     * sendMessage(StyledDocument) checks it before use.
     */
    private IrcClient bot;
    private JButton connect, send;
    private JTextField sendTextField;
    /**
     * These labels are compared with equalsIgnoreCase in the connect listener to decide between
     * connecting and disconnecting.
     */
    private static final String CONNECT_STRING = "Conecteaza";
    private static final String DISCONNECT_STRING = "Deconecteaza";
    /**
     * Assigned in connectToServer and read by every outgoing sendMessage.
     */
    private String channel;
    private AlertePanel parent;
    private boolean allowPasswords;
    private JTextPane textPane;   
    
    public SupportPanel(AlertePanel parent)
    {
        this.parent = parent;
        initialize();
        setPreferredSize(new Dimension(400, 400));
        setMinimumSize(getPreferredSize());
        
        // Read after initialize, but the listeners only read it at click time, so it is set before
        // any login happens.
        allowPasswords = Config.getInstance().getBoolean("allowPasswords");
    }
    
    private void initialize()
    {
        // Row 0 holds the transcript across all four columns with nonzero weights, so it takes the
        // extra space when the panel grows.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.gridwidth = 4;
        c.insets = new Insets(0, 2, 3, 2);
        
        
        // The same document is captured by every listener and handed to IrcClient, so local echoes
        // and client output share one transcript.
        StyledDocument document = new DefaultStyledDocument(new StyleContext());
        textPane = new JTextPane(document);
        JScrollPane scrool = new JScrollPane(textPane,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        add(scrool, c);
        textPane.setEditable(false);
        // add another component
        c.gridx = 0;
        c.gridy = 1;
        // Row 1 resets fill and weights to zero so the controls keep their preferred height while
        // the transcript grows.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.weightx = 0.;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(5, 2, 3, 2);
        connect = new JButton(CONNECT_STRING);
        add(connect, c);
        connect.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        if (connect.getText().equalsIgnoreCase(CONNECT_STRING))
                        {
                            // The dialog is modal, so the getters below run only after the user
                            // closes it.
                            LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
                            String user = dialog.getUserName();
                            String passwd = dialog.getPassword();
                            String cod = dialog.getCodAutentificare();
        	
                            // Returns when the user name/password pair is incomplete and no
                            // authentication code was given. For example, user "ana" with an empty
                            // password and an empty code returns here, while an empty user with
                            // code "123" continues.
                            if ((user == null || user.length()==0 || passwd == null || passwd.length()==0) && cod.length() == 0)
                                { return; }
        	
                            User supervizor = UsersLogic.getInstance().getUser(user, passwd, cod, allowPasswords, true);
                            //if superuser exists
                            
                            if (supervizor!=null && UsersLogic.getInstance().isUserInGroup(supervizor.getId(), "group_bo_users"))
                            {
                                // connectToServer catches and logs its own IO and IRC errors, so
                                // control reaches the UI switch below once it returns.
                                connectToServer(document, supervizor.getLogin());
                                connect.setText(DISCONNECT_STRING);
                                send.setEnabled(true);
                                sendTextField.setEnabled(true);
                            }
                        }
                        else
                        {
                            // Runs only when the label reads Deconecteaza, which is set only after
                            // connectToServer has created bot.
                            disconnectFromServer(document);
                            connect.setText(CONNECT_STRING);
                            // Clearing bot makes the send path ignore input until the next
                            // connect.
                            bot = null;
                            send.setEnabled(false);
                            sendTextField.setEnabled(false);
                        }
                    }
                }
        );
        c.gridx++;
        c.insets = new Insets(5, 2, 3, 2);
        add(new JLabel("Text"), c);
        c.gridx++;
        // Only the text field stretches horizontally in the bottom row; the label and buttons keep
        // their preferred widths.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = .5;
        sendTextField = new JTextField();
        add(sendTextField, c);
        // Pressing Enter in the field sends, the same as the Send button.
        sendTextField.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    { sendMessage(document); }
                }
        );
        sendTextField.setEnabled(false);
        
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.;
        send = new JButton("Send");
        add(send, c);
        send.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) { sendMessage(document); } 
                }
        );
        send.setEnabled(false);   
    }
    
    /**
     * Sends the text to the channel, then echoes it locally as "\n[<time>]<nick> " in the own-name
     * style followed by the text in the own-text style. Empty text is skipped. The input field is
     * cleared even when the text came from connectToServer rather than from the field. This
     * overload does not check bot, so callers must ensure a connected client.
     */
    private void sendMessage(StyledDocument document, String text)
    {
        if (text.length()>0)
        {
            bot.sendMessage(channel, text);
            appendTextToDocument(document, document.getLength(),
                    "\n["+Formatters.TIME_FORMAT.format(new Date())+']'+"<" + bot.getNick() + "> ",
                    SupportTextStyles.styleOfMyName);
            appendTextToDocument(document, document.getLength(),
                    text, SupportTextStyles.styleOfMyText);
            sendTextField.setText("");
        }
    }
    
    /**
     * Guard used by the field and the Send button: it does nothing when no client exists or the
     * client is not connected.
     */
    private void sendMessage(StyledDocument document)
    {
        if ((bot!=null)&&bot.isConnected())
        {
            String text = sendTextField.getText();
            sendMessage(document, text);
        }
    }
    
    private void connectToServer(StyledDocument document, String user)
    {
        channel = "#suport";
        // The client receives the document and pane, so it can write into the same transcript.
        bot = new IrcClient(user, document, textPane);
        // Host and port come from Config, with the given defaults when the keys are missing.
        String host= Config.getInstance().getString("supportServerIP", "203.0.113.10");
        int port = Config.getInstance().getInt("supportServerPort", 6667);
                
        try
        {
            // Order matters: a failed connect throws past the join and the info messages, straight
            // to the logging catch blocks.
            connectToServer(bot, host, port, document);
            joinChannel(bot, channel, document);
            // Each value goes out as its own "key : value" line to the joined channel.
            sendMessage(document, "entityName : "+Config.getInstance().getString("entityName"));
            sendMessage(document, "address : "+Config.getInstance().getString("address"));
            sendMessage(document, "societate : "+Config.getInstance().getString("societate"));
            sendMessage(document, "cui : "+Config.getInstance().getString("cui"));
            sendMessage(document, "j : "+Config.getInstance().getString("j"));
            sendMessage(document, "sediu : "+Config.getInstance().getString("sediu"));
            
        }
        catch (IOException e) 
        {
            Logger.logException(this, e);
        } 
        catch (IrcException e)
        {
            Logger.logException(this, e);
        }

        
    }
    
    /**
     * Writes the "disconnected" line before asking the client to disconnect, so the transcript
     * records the request.
     */
    private void disconnectFromServer(StyledDocument document)
    {
        appendTextToDocument(document, document.getLength(),
                "\n" +"disconnected", SupportTextStyles.styleOfMyName);
        bot.disconnect();
    }
    
    /**
     * Shows "connecting to host:port......" and then either "OK" or "ERROR". It rethrows the
     * exception so the caller skips joining.
     */
    private void connectToServer(IrcClient bot, String host, int port, StyledDocument document)
            throws IOException, IrcException
    {
        try
        {
            appendTextToDocument(document, document.getLength(),
                "\n" +"connecting to ", SupportTextStyles.styleOfMyName);
            appendTextToDocument(document, document.getLength(),
                host+":", SupportTextStyles.styleOfIP);
            appendTextToDocument(document, document.getLength(),
                port+"", SupportTextStyles.styleOfPort);
            appendTextToDocument(document, document.getLength(),
                "......", SupportTextStyles.styleOfMyName);

            bot.connect(host, port);

            appendTextToDocument(document, document.getLength(),
                    "OK", SupportTextStyles.styleOfMyName);
        
        }
        catch (IOException e) 
        { 
            appendTextToDocument(document, document.getLength(),
                "ERROR", SupportTextStyles.styleOfError);
            // Rethrown after the ERROR mark, so the outer connectToServer logs the failure.
            throw e; 
        }
        catch (IrcException e) 
        {            
            appendTextToDocument(document, document.getLength(),
                "ERROR", SupportTextStyles.styleOfError);
            throw e; 
        }
        String time = Formatters.TIME_FORMAT.format(new Date());
    }

    /**
     * Writes "joining <channel> ......OK" around the join request. "OK" is appended once
     * joinChannel returns without throwing, with no wait for a server reply.
     */
    private void joinChannel(IrcClient bot, String channel, StyledDocument document)
        throws IOException, IrcException
    {
        appendTextToDocument(document, document.getLength(),
                "\n" +"joining ", SupportTextStyles.styleOfMyName);
        appendTextToDocument(document, document.getLength(),
                channel+" ", SupportTextStyles.styleOfChannel);
        
        bot.joinChannel(channel);
        
        appendTextToDocument(document, document.getLength(),
                "......", SupportTextStyles.styleOfMyName);
       
        appendTextToDocument(document, document.getLength(),
                "OK", SupportTextStyles.styleOfMyName);
     
    }

    /**
     * Every caller passes document.getLength() as the offset, so text is always appended. The
     * caret is then moved to the end to keep the newest line visible. A BadLocationException is
     * only printed.
     */
    private void appendTextToDocument(StyledDocument document, int offset, String text, Style style)
    {
        try 
        {
            document.insertString(offset, text, style);
            textPane.setCaretPosition(document.getLength());
        } 
        catch (BadLocationException e) 
        {
            e.printStackTrace();    
        }
    }
}
