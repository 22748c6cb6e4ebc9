/*
 * Runs a client check-in screen driven by a card reader. An invisible focusable label collects the
 * reader's keystrokes between configured start and stop characters and hands the finished code to
 * cardRead. A known card shows the client's name, company and previous check-in and records a new
 * punch-in. An unknown card lets the operator pick a client and creates a contract for that card,
 * after which the card must be read again. Buttons are non-focusable so keyboard focus stays on
 * the label.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.gui.CardNeprogramatSelectDialog;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CounterPanel extends ReflectedJPanel
{
    private JButton incarcaClienti;
    private JButton logout;
    private JButton admin;

    /**
     * Characters read so far for the current card, beginning with the start delimiter; cardRead's
     * unknown-card branch reads this field again as the card to program.
     */
    private String codAutentificare = "";
    
    /**
     * True between a start delimiter and the end of a code; while false, every key except a start
     * delimiter is dropped.
     */
    private boolean codStarted = false;
    
    private JLabel nume;
    private JLabel departament;
    private JLabel last;
    
    private JLabel numeL;
    private JLabel departamentL;
    private JLabel lastL;
    
    /**
     * Point size used for every caption and value label in the information panel.
     */
    private final static int FONT_SIZE = 30;
    
    private void display()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10,10,10,10);
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // This anchor replaces the CENTER set above, so the panels sit at the top of their cells.
        c.anchor = GridBagConstraints.NORTH;
        
        add(getButtonPanel(), c);
        c.gridy++;

        add(getLeftPanel(), c);
        
        // Both settings are comma-separated lists; only the first character of each entry is
        // compared with typed keys.
        String stopDelimiters = Config.getInstance().getString("cardStopDelimiters");
        final Vector stopDelim = Utils.splitString(stopDelimiters, ',');
        String startDelimiters = Config.getInstance().getString("cardStartDelimiters");
        final Vector startDelim = Utils.splitString(startDelimiters, ',');
        
        // Only the key-catching label gets vertical weight, so it takes all the height left after
        // the button and information panels.
        c.weighty = 1;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        
        // The card reader types the code as keystrokes, framed by the configured delimiters
        JLabel focusEater = new JLabel("");
        focusEater.addKeyListener(new KeyListener(){

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                char c = e.getKeyChar();
                System.out.println("char: "+  c +" code : " + e.getKeyCode());
                // A start delimiter resets the buffer to that single character; anything typed
                // before it is ignored.
                if (!codStarted)
                {
                    for(int i=0;i<startDelim.size();i++)
                    {
                        String s = (String)startDelim.elementAt(i);
                        if (c==s.charAt(0))
                        {
                            codStarted = true;
                            codAutentificare = c + "";
                            return;
                        }
                    }
                    return;
                }
                // Every character after the start is kept, including the stop delimiter itself.
                codAutentificare += String.valueOf(c);
                Logger.logDebugVerbose(this, "Key : \""+ c +"\"");
                
                boolean stopFound = false;
                for(int i=0;i<stopDelim.size() && !stopFound;i++)
                {
                    String s = (String)stopDelim.elementAt(i);
                    if (c==s.charAt(0))
                    {
                        stopFound = true;
                    }
                }
                // The read also ends at 10 characters counting the start delimiter: a start
                // character followed by nine more triggers cardRead even when no stop delimiter
                // arrives.
                if (stopFound || codAutentificare.length() >= 10)
                {
                    Logger.logDebugVerbose(this, "Am citit : \"" + codAutentificare +"\"");
                    System.out.println("Am citit : \"" + codAutentificare +"\"");
                    // Clearing codStarted makes the next code wait for a new start delimiter;
                    // codAutentificare keeps this code until then.
                    codStarted = false;
                    cardRead(codAutentificare);
                    
                }
                
            }

            public void keyTyped(KeyEvent e)
            {
            }
            
        });
        focusEater.setFocusable(true);
        add(focusEater, c);
        // Focus goes to the label so the reader's keystrokes reach this listener.
        focusEater.requestFocus();
    }



    private void cardRead(String card)
    {
        final Component parent = this;
        // Looks up contracts by the card code; only the first one returned is used.
        Vector contracte = ContracteLogic.getInstance().getStatusContracteByCard(card);
        if (contracte.size()>0)
        {
            StatusContractView scv = (StatusContractView)contracte.elementAt(0);
            
            Client c = ClientLogic.getInstance().getClientById(scv.getIdClient());
            nume.setText(c.toString());
            // The last check-in is read before punchClientIn records the new one, so the label
            // shows the previous visit, or is blank on a first visit.
            Timestamp l = PontajLogic.getInstance().getLastClientCheckIn(c.getId());
            if (l!= null)
            {
                String d = Formatters.DATE_AND_TIME_FORMAT.format(l);
                last.setText(d);
            }
            else
            {
                last.setText("");
            }
            PontajLogic.getInstance().punchClientIn(c.getId(), scv.getId(), "", true);
            // The cast requires the card's client to be a ClientPersFizica; its company id, when
            // not -1, selects the company shown as the department.
            ClientPersFizica cpf = (ClientPersFizica)c;
            int idDep = cpf.getIdPersJuridica();
            if (idDep!=-1)
            {
                ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idDep);
                departament.setText(cpj.toString());
            }
        }
        else
        {
            CardNeprogramatSelectDialog dia = new CardNeprogramatSelectDialog(GuiUtils.currentFrame);
            // A sel of -1 is treated as no client chosen, and the selected client is only used
            // after that check.
            int sel = dia.getSelected();
            Client c = dia.getSelectedClient();
            if (sel != -1)
            {
                boolean ok = DialogUtils.confirmDialog(parent, "Programam cardul " + codAutentificare + " pentru clientul " + c.toString(), LangRoAll.confirmare);
                if(ok)
                {
                    // The card is only linked to the client here; no punch-in is recorded, which
                    // is why the user is told to insert the card again.
                    ContracteLogic.getInstance().addContract(c.getId(), 1, -1, codAutentificare, "", false, -1);
                    DialogUtils.okDialog(parent, "Card programat. Introduceti cardul din nou.", LangRoAll.succes);
                }
                else
                {
                    DialogUtils.okDialog(parent, "Operatie anulata de utilizator.", "Operatie anulata");
                }
            }
            else
            {
                DialogUtils.errorDialog(parent, "Nu s-a ales clientul", "Operatie anulata");
            }
        }

    }


    /**
     * Builds a two-column grid of caption and value labels. Captions take 0.1 of the spare width
     * and values 0.9. The value labels start empty until a card is read.
     */
    private JPanel getLeftPanel()
    {
        JPanel leftPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,2,2,2);
        
        c.weightx = 0;
        c.weighty = 0.2;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.1;
        numeL = new JLabel("Nume");
        numeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(numeL, c);
        
        c.gridx++;
        c.weightx = 0.9;
        nume = new JLabel("");
        nume.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(nume, c);
      
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.1;
        departamentL = new JLabel("Departament");
        departamentL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(departamentL, c);
        
        c.gridx++;
        c.weightx = 0.9;
        departament = new JLabel("");
        departament.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(departament, c);
      
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.1;
        lastL = new JLabel("Ultima intrare");
        lastL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(lastL, c);
        
        c.gridx++;
        c.weightx = 0.9;
        last = new JLabel("");
        last.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        leftPanel.add(last, c);
        
      
        leftPanel.setBorder(new TitledBorder("Informatii"));
        
        return leftPanel;
    }



    /**
     * All three buttons are taken out of focus traversal so clicking them does not pull focus away
     * from the card-reading label.
     */
    private JPanel getButtonPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,2,2,2);
       
        c.weightx = 1;
        c.weighty = 0.2;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
      
        logout = new JButton(LangRoAll.logout);
        result.add(logout, c);
        
        final JComponent parent = this;
        
        c.gridx++;
        incarcaClienti = new JButton("Incarca clienti din excel");
        incarcaClienti.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ev)
            {
                String inputFile = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "xls");
                // A null path is treated as a cancelled dialog, in which case nothing is imported.
                if (inputFile!=null)
                {
                    ClientLogic.getInstance().incarcaClientiDinExcel(inputFile);
                    
                }
            }
            
        });
        result.add(incarcaClienti, c);
       
        c.gridx++;
        admin = new JButton(LangRoAll.administrare);
        admin.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ev)
            {
                // Admin login is delegated with the shared RestLogic instance.
                GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
            }
            
        });
        result.add(admin, c);
        admin.setFocusable(false);
    
        logout.setFocusable(false);
        incarcaClienti.setFocusable(false);
      
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        return result;
    }
    /**
     * Builds the screen through display, which creates the labels that cardRead writes to and
     * gives the key-catching label its focus.
     */
    public void doStuff()
    {
        display();
    }
}
