/*
 * Configures the inherited note report for this shop level by setting its column titles, filter
 * rows and total row. The filter panel shows shift, operator and order choosers, and creates the
 * other inherited filter widgets without placing them. The total row carries the total label, a
 * stock-sheet reprocess button and a delete button, each bound to an action that receives this
 * panel. doStuff turns off two popup options after the inherited setup.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShopBronzeNoteReportPanel extends NoteReportPanel {
    static {
        columns = new String[] { 
                LangRoAll.operatorPOSTotal,
                LangRoAll.produs,
                LangRoAll.cantitate,
                LangRoAll.suma,
                LangRoAll.inchisComanda,
           };        
    }
    
    public JPanel buildCustomParamsPanel() {
        JPanel customParams = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets( 2, 2, 2, 2 );
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        // Labels get weight 0 and the choosers weight 1, so on each of the three rows the chooser
        // takes all the extra width.
        gbc.weightx = 0;
        ture = new JComboBox();
        customParams.add( new JLabel( LangRoAll.tura ), gbc );
        gbc.gridx++;
        gbc.weightx = 1;
        customParams.add( ture, gbc );

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        customParams.add( new JLabel( LangRoAll.operator ), gbc );
        gbc.gridx++;
        gbc.weightx = 1;
        waiters = new JComboBox();
        customParams.add( waiters, gbc );

        tables = new JComboBox();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        customParams.add( new JLabel( LangRoAll.comanda ), gbc );
        gbc.gridx++;
        gbc.weightx = 1;
        customParams.add( tables, gbc );
        
        // These widgets are created but never placed, so the inherited fields are not null while
        // only shift, operator and order are shown.
        clienti = new JComboBox();
        angajati = new JComboBox();
        modPlata = new JComboBox();
        tip = new JComboBox();
        detalii = new JTextField(10);
        return customParams;
    }

    public JPanel buildTotalPanel() {

        JPanel totalPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets( 2, 2, 2, 2 );
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        totalPanel.add( new JLabel( LangRoAll.total ), gbc );
        gbc.gridx++;
        totalSuma = new JLabel( "" );
        totalPanel.add( totalSuma, gbc );
        gbc.gridx++;

        // noteReport is this same panel, so each action receives it twice.
        final ShopBronzeNoteReportPanel noteReport = this;
        JButton reproseaza = new JButton( LangRoAll.reproceseazaFisaStoc );
        reproseaza.addActionListener( new BronzeNoteReprocessAction( this, noteReport ) );
        totalPanel.add( reproseaza, gbc );

        gbc.gridx++;
        JButton sterge = new JButton( LangRoAll.sterge );
        sterge.addActionListener( new BronzeNoteDeleteAction( this, noteReport ) );
        totalPanel.add( sterge, gbc );

        // totalDiscount is created but not added to the row, so discount text stays hidden.
        totalDiscount = new JLabel( "" );

        return totalPanel;
    }
    
    public void doStuff() {
        super.doStuff();
        // The two flags are cleared after super.doStuff returns, so the inherited setup still sees
        // their earlier values and only later reads see false.
        popupShowExportCiel = false;
       popupShowFacturare = false;
    }

}
