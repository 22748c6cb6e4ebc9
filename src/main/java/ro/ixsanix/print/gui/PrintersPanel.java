/*
 * Shows a grid of checkboxes with one column per printer of the current machine. Rows cover each
 * section and location pair, then notes for each location, then each item. A cell says whether
 * that printer prints that row. reloadFromDb gets printers, sections, locations and items from
 * PrintLogic and builds one PrinterPanelBean per row. It then recreates the table model, the table
 * and the buttons and lays the whole panel out again. A printer type picked in a combo box goes
 * straight onto the shared PrinterEntry. Save passes currentPrinters to PrintLogic.savePrinters
 * and then reloads.
 */
package ro.ixsanix.print.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.SectieEntry;
import ro.ixsanix.print.Item;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterEntry;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Panel for displaying and saving the printers and their 
 * mappings
 */
public class PrintersPanel extends ReflectedJPanel {

    /**
     * Taken from PrintLogic.getInstance() in the constructor, before the first reload, which reads
     * locations, sections and items through it.
     */
    private PrintLogic logic;
    private JTable tabel;
    private JButton salveazaButton;
    private JButton resetButton;
    /**
     * Replaced on each reload. Table column k + 1 and index k in every row bean both refer to
     * element k of this vector.
     */
    private Vector<PrinterEntry> currentPrinters = new Vector<PrinterEntry>();
    /**
     * The row beans: section and location rows first, then note rows, then item rows. The same
     * vector is cleared, refilled and passed to model.refresh on every reload.
     */
    private Vector data = new Vector();
    private AbstractTM model;


    /**
     * Column 0 has an empty header and holds the row captions; printer names follow. For printers
     * "A" and "B" this gives {"", "A", "B"}.
     */
    private String[] buildColumns(){
    	String[] result = new String[ currentPrinters.size() + 1];
    	result[0] = "";
        for ( int i = 0; i < currentPrinters.size(); i++ ) {
        	PrinterEntry printerEntry = currentPrinters.elementAt( i );
            result[ i + 1] = printerEntry.getName();
        }
        return result;
    }

    /**
     * Has the same length as buildColumns. Boolean on the printer columns makes JTable draw them
     * as checkboxes.
     */
    private Class[] buildClasses(){
    	Class[] result = new Class[ currentPrinters.size() + 1];
    	result[0] = String.class;
        for ( int i = 1; i < result.length; i++ ) {
            result[i] = Boolean.class;
        }
        return result;
    }


    private void init(){
        // initializat datele tabelului
        model = new AbstractTM( buildColumns(), buildClasses(), new TmInterface(){
                // Column 0 shows the caption. Any other column c reads printer index c - 1, so
                // column 2 shows the flag for printer 1.
                public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                    PrinterPanelBean pen = (PrinterPanelBean) data.elementAt( rowIndex );
                    if ( columnIndex == 0 ) {
                        return pen.getCapTabel();
                    } else {
                        int realColumn = columnIndex - 1;
                        return new Boolean( pen.isChecked( realColumn ) );
                    }

                }
                // Only the printer columns can be edited; the caption column stays read-only.
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    if ( columnIndex > 0 ) {
                        return true;
                    }
                    return false;
                }
                // aValue is ignored and the stored flag is flipped instead, so each committed edit
                // inverts the cell.
                public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    PrinterPanelBean pen = (PrinterPanelBean) data.elementAt( rowIndex );
                    pen.toggleChecked( columnIndex - 1 );
                }
            }
        );

        tabel = new JTable( model );
        tabel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // sa faca stop editarii cand pierde focusul din tabel
        tabel.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
        // Butoanele
        	String save = LangRoAll.salveaza;
			String reset = "Valori initiale";
            salveazaButton = new JButton( save );
            // Saves first and then reloads, so the grid afterwards shows what is stored and no
            // unsaved state remains.
            salveazaButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    logic.savePrinters( currentPrinters);
                    reloadFromDb();
                }
            });
            resetButton = new JButton( reset );
            resetButton.addActionListener( new ActionListener() {
                // Discards unsaved edits by rebuilding everything from the database.
                public void actionPerformed(ActionEvent e) {
                    reloadFromDb();
                }
            });

    }

    /**
     * @see ro.ixsanix.utils.ReflectedJPanel#doStuff()
     */
    public void doStuff() {
    }

    /**
     * Loads at once, so the panel comes up already filled. logic must be set before reloadFromDb
     * runs, because reloadFromDb uses it.
     */
    public PrintersPanel() {
        this.logic = PrintLogic.getInstance();
        reloadFromDb();
    }
    /**
     * Builds a JComboBox with the printer types. All of them must be included
     * @return
     */
    private JComboBox buildPrinterTypes(){
        JComboBox knownPrinters =  new JComboBox();
        knownPrinters.addItem( "AsciiPrinter");
        knownPrinters.addItem( "SlipPrinter");
        knownPrinters.addItem( "LaserPrinter");
        knownPrinters.addItem( "InkjetPrinter" );
        knownPrinters.addItem( "star.TSP600" );
        knownPrinters.addItem( "star.SP212" );
        knownPrinters.addItem( "epson.TMU220" );
        knownPrinters.addItem( "epson.ChineseTMU220" );
        knownPrinters.addItem( "epson.NewTMU220");
        knownPrinters.addItem( "epson.TMT70");
        knownPrinters.addItem( "PdfPrinter");
        knownPrinters.addItem( "NewAsciiPrinter");
        knownPrinters.addItem( "GuiAsciiPrinter");
        knownPrinters.addItem( "GenericLabelPrinter");
        knownPrinters.addItem( "datecs.EP50");
        knownPrinters.addItem( "datecs.LP50");
        return knownPrinters;
    }

    /**
     * Reloads the printers from db and rebuilds the table
     */
    private void reloadFromDb(){
        // Problems reported by reloadPrinters are shown as a warning, and the table is still
        // rebuilt.
        Vector<String> errors = PrintLogic.getInstance().reloadPrinters();
        if ( errors.size() > 0 ) {
            DialogUtils.bulletedWarningDialog( this, errors, LangRoAll.atentie );
        }
        currentPrinters = PrintLogic.getInstance().getPrinters();
        data.clear();
        // grup
        Vector locations = logic.getLocations();
        Vector sectii = logic.getSectii();
        for ( int i = 0; i < sectii.size(); i++ ) {
            SectieEntry se = (SectieEntry) sectii.elementAt( i );
            for ( int j = 0; j < locations.size(); j++ ) {
                Location l = (Location) locations.elementAt( j );

                // Each bean holds one flag per printer. Flag k comes from printsBonForCategory for
                // this section and location.
                PrinterPanelBean pen = new PrinterPanelBean( currentPrinters.size() );
                pen.setCapTabel( se.getName() + "-" + l.getName());
                for ( int k = 0; k < currentPrinters.size(); k++ ) {
                	PrinterEntry printerEntry = currentPrinters.elementAt( k );
                    pen.setChecked( printerEntry.printsBonForCategory( se.getId(), l.getId() ) , k);
                    pen.setPe( printerEntry, k );
                }
                // Section rows carry both the location id and the section id. Note rows carry only
                // the location id, and item rows only the item id.
                pen.setIdLocatie( l.getId() );
                pen.setIdSectie( se.getId() );
                data.add( pen );
            }
        }
        // cu note pt fiecare locatie
		for ( int i = 0; i < locations.size(); i++ ) {
			Location location = (Location) locations.elementAt( i );
			PrinterPanelBean pen = new PrinterPanelBean( currentPrinters.size());
			pen.setCapTabel( "Note-" + location.getName() );
			for ( int k = 0; k < currentPrinters.size(); k++ ) {
				PrinterEntry printerEntry = currentPrinters.elementAt( k ); 
				boolean check = printerEntry.printsNotaForCategory( location.getId());
				pen.setChecked( check , k);
				pen.setPe(printerEntry, k);
			}
			pen.setIdLocatie( location.getId());
			data.add( pen );
		}
        // si cu grupurile de items
        Vector items = logic.getItems();
        for ( int i = 0; i < items.size(); i++ ) {
            PrinterPanelBean pen = new PrinterPanelBean( currentPrinters.size() );
            Item item = (Item) items.elementAt( i );
            pen.setCapTabel( item.getLabel() );
            for ( int k = 0; k < currentPrinters.size(); k++ ) {
            	PrinterEntry printerEntry = currentPrinters.elementAt( k );
                pen.setChecked( printerEntry.printsItem( item.getId() ), k);
                pen.setPe( printerEntry, k );
            }
            pen.setIdItem( item.getId() );
            data.add( pen );
        }
        // The order matters. init needs the new currentPrinters to build columns, display places
        // the new table and buttons, and refresh then loads data into the new model.
        init();
        display( currentPrinters );
        model.refresh( data );
    }
    
    /**
     * Removes the old components and stacks title, printer types, table and buttons vertically.
     * Only the table row has weighty 1, so it takes the extra height.
     */
    private void display( Vector printers ){
        this.removeAll();
        this.setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;
        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.gridy = 0;
        c.insets = new Insets( 2, 2, 2, 2 );
        JPanel titlePanel = this.getTitlePanel( "Configurare imprimanta");
        this.add( titlePanel, c );
        c.gridy++;
        c.weighty = 0.0;
        // weighty 0 keeps the printer type panel at its preferred height.
        this.add( getTipImprimantaPanel( printers ), c );
        c.gridy++;
        c.anchor = GridBagConstraints.CENTER;
        c.weighty = 1.0;
        c.insets = new Insets( 2, 2, 2, 2 );
        JPanel tablePanel  = this.getTablePanel();
        tablePanel.setBorder( new TitledBorder( "Imprimante" ));
        this.add( tablePanel , c );
        c.anchor = GridBagConstraints.SOUTH;
        c.gridy++;
        c.weighty = 0.0;
        c.insets = new Insets( 2, 2, 2, 2 );
        JPanel buttonsPanel =this.getButtonsPanel();
        buttonsPanel.setBorder( new TitledBorder( LangRoAll.actiuni ));
        this.add( buttonsPanel, c );
    }


    private JPanel getTitlePanel( String title){
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets( 5, 5, 5, 5 );
        c.gridx = 0;
        c.gridy = 0;
        JPanel p = new JPanel( new GridBagLayout() );
        p.add( new JLabel( title ), c );
        return p;
    }

    /**
     * The table sits in a scroll pane that fills the cell, so many rows or printers can be
     * scrolled.
     */
    private JPanel getTablePanel(){
        JPanel tablePanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets( 5, 5, 0, 0 );
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        tablePanel.add( new JScrollPane( tabel ), c );
        return tablePanel;

    }


    /**
     * Save and reset sit side by side, at gridx 0 and gridx 1.
     */
    private JPanel getButtonsPanel(){
        JPanel buttonsPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets( 5, 10, 5, 10 );
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        buttonsPanel.add( salveazaButton, c );
        c.gridx++;
        c.anchor = GridBagConstraints.CENTER;
        buttonsPanel.add( resetButton, c );
        return buttonsPanel;
    }


    /**
     * Each printer gets a row with its name at gridx 0 and its type combo at gridx 1. After each
     * printer, gridy moves down one and gridx goes back to 0.
     */
    private JPanel getTipImprimantaPanel( Vector printers ) {
        JPanel pricePanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets( 2, 0, 2, 0 );
        c.gridx = 0;
        c.gridy = 0;
        for ( int i = 0; i < printers.size(); i++ ) {
        	PrinterEntry printerEntry = (PrinterEntry) printers.elementAt( i );
            JLabel label = new JLabel( printerEntry.getName());
            pricePanel.add( label, c );
            c.gridx++;
            final JComboBox tipes = this.buildPrinterTypes();
            tipes.setSelectedItem( printerEntry.getClassname() );


            pricePanel.add( tipes, c );
            // The listener is added after setSelectedItem, so setting the initial selection does
            // not call setClassname.
            tipes.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String selected = (String) tipes.getSelectedItem();
                    // The change is held in memory only. Save writes it through savePrinters, and
                    // reset throws it away.
                    printerEntry.setClassname( selected );
                }
            });

            c.gridy++;
            c.gridx = 0;
        }
        pricePanel.setBorder( new TitledBorder( "Tip imprimanta" ));
        return  pricePanel;
    }
}
