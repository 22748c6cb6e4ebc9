/*
 * Shows a touch screen made of two parts: a left column of action buttons with the date, the
 * logged-in waiter's name and an optional colour legend, and a right area holding one GEF diagram.
 * That diagram is either the locations plan or the tables plan of one location. Clicking a
 * location figure loads that location's tables diagram and calls switchLocation. Clicking a table
 * figure resolves the Table and hands it to the parent TouchMain2. The fields currentDiagram,
 * diagramLevel, idDiagram and locatieCurenta record what is on screen; the edit/save button, the
 * refresh methods and the optional background refresh thread all read them. Construction must
 * finish building the right area before the plan button is clicked programmatically to load the
 * first diagram.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.tigris.gef.base.Editor;

import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.DmiInterface;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.ReprintDialog;
import ro.ixsanix.restaurant.logic.ColorChooserInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * JPanel in care sunt prezente toate mesele programate si care permite selectia
 * unei mese in momentul in care se reseteaza waiterul logat.
 */
public class LocationPanel2 extends JPanel implements CleanupRequired, ColorChooserInterface
{
    /**
     * Colours for order states. getColorOrderAndUser and getLegenda use the same colour values
     * directly: red for at payment, green for protocol, orange for a loyal client and yellow for a
     * plain busy table.
     */
    public final static Color FIDEL_COLOR = Color.ORANGE;
    public final static Color LAPLATA_COLOR = Color.RED;
    public final static Color PROTOCOL_COLOR = Color.GREEN;
    public final static Color BUSY_COLOR = Color.YELLOW;
    public final static Color FREE_COLOR = Color.WHITE;

    /**
     * Locations this panel may open. The locations diagram checks membership with contains before
     * opening a tables plan, so it depends on how Location objects compare for equality.
     */
    private Collection locations;
    private JPanel right;

    /**
     * Constraints for the single child of the right panel. They are built once in display and
     * reused by reloadPlan and switchLocation.
     */
    private GridBagConstraints rightConstrains;
    private TouchMain2 parent;
    private JLabel waiterName;
    /**
     * Set by waiterChanged to the user who just logged in, and back to null on logout.
     */
    private User waiterLoggedIn;

    private Insets insets = new Insets( 7, 7, 7, 7 );
    /**
     * Id of the location whose tables plan was last opened through switchLocation. It stays at the
     * field default of 0 until then, and the refresh thread skips refreshing while it is not
     * positive. The tables callbacks also read it at call time.
     */
    private int locatieCurenta;
    /**
     * Time in milliseconds of the last refreshLocatie call. The refresh thread compares it with
     * the configured interval.
     */
    private long lastRefresh;

    /**
     * True from the moment the modify button enters edit mode until a save succeeds.
     */
    private boolean editMode = false;

    /**
     * File that the locations diagram is written to from the database and read back from. It is
     * also the save target while diagramLevel is LEVEL_LOCATII.
     */
    private static final String locatiiFile = "locatii.xml";

    /**
     * Diagram currently shown in the right area. Status changes, refreshes and the save button act
     * on it.
     */
    DiagramPanel currentDiagram = null;
    /**
     * Database id of the diagram on screen, taken from saveDiagramToDiskFromDb or addDiagramToDb
     * and later passed to updateDiagramToDb on save.
     */
    int idDiagram = -1;
    /**
     * Stays -1 until a diagram is loaded, then holds LEVEL_LOCATII or LEVEL_MESE. The save branch
     * uses it to choose which XML file to write.
     */
    int diagramLevel = -1;
    private static final int LEVEL_LOCATII = 1;
    private static final int LEVEL_MESE = 2;

    /**
     * Callbacks shared by every tables diagram. The instance is created once in init and each
     * method works on whichever location locatieCurenta names at the moment it runs.
     */
    private DmiInterface tableInterf;
    private TransparentButton plan;
    private TransparentButton fullScreenButton;
    private RestLogic logic;

    /**
     * Report mode, cycled 1 to 2 to 3 and back to 1 by switchMode. The waiter label shows it as
     * bold, plain or italic. It is passed to the X and evening report calls. In pirat mode it
     * starts at 2 and is set back to 2 after each report.
     */
    private int whatToPrint = 1;
    /**
     * Label shown while the window is in window mode. switchFullScreen compares the button text
     * with it to tell which mode is active.
     */
    private static final String fullScreenOn
            = "<html><center>" + LangRoAll.peTotEcranul + "<br></center></html>";
    private static final String fullScreenOff
            = "<html><center>" + LangRoAll.modFereastra + "<br></center></html>";


    /**
     * Builds the whole panel first; the refresh thread is only started afterwards, so it never
     * sees a half-built panel.
     */
    public LocationPanel2( RestLogic logic, TouchMain2 parent, Vector locationNames )
    {
        this.logic = logic;
        this.parent = parent;
        init( locationNames );
        if ( VpConfig.getInstance().refreshLocation )
        {
            // Started only when refreshLocation is configured. It waits 15 seconds, then checks
            // once a second whether refreshLocationSeconds have passed since lastRefresh and a
            // location is open. The loop has no exit condition.
            Thread refreshTread = new Thread()
            {
                public void run()
                {
                    // prima reimprospatare se face cu intarziere
                	try {
                		Thread.sleep(15000);
                	}
                	catch ( InterruptedException e )
                	{ }

                    while ( true )
                    {
                        // Example: with refreshLocationSeconds at 30 and lastRefresh at t, the
                        // first check after t + 30000 ms triggers a refresh. That refresh moves
                        // lastRefresh forward, which restarts the wait.
                        if ( ( lastRefresh + ( VpConfig.getInstance().refreshLocationSeconds * 1000 ) < System.currentTimeMillis() )
                             && ( locatieCurenta > 0 ) )
                        {
                            // refreshLocatie is synchronized, so this call cannot overlap a
                            // refresh started from the UI.
                            refreshLocatie( locatieCurenta );
                        }
                        try
                        {
                            sleep( 1000 );
                        }
                        catch ( InterruptedException e )
                        {
                            // never mind
                        }
                    }
                }
            };
            // The name makes this thread easy to identify in thread dumps.
            refreshTread.setName( "LocationRefreshThread" );
            refreshTread.start();
        }
    }


    private void init( Vector locationNames )
    {
        // The RestLogic passed to the constructor is replaced here by the singleton instance.
        logic = RestLogic.getInstance();
        locations = logic.getLocationsByLocationNames( locationNames );
        if ( locations.size() == 0 )
        {
            // nicio locatie gasita dupa nume: se folosesc toate locatiile
            locations = logic.getLocations();            
        }

        // Callbacks for the table figures. Each one looks the table up by its label within
        // locatieCurenta, because labels are only unique inside one location.
        tableInterf = new DmiInterface()
        {
            public void buttonPush( String numeMasa )
            {
                // The lookup result is forwarded as it is. No table with that label in the current
                // location means null reaches the parent.
                Table t = logic.getTableByLocatieAndName( locatieCurenta, numeMasa );
                parent.tableSelected( t );
            }

            // Deletes the table from the database as a side effect when it has no open order, and
            // answers true. A table with an open order is kept and the answer is false. A label
            // with no matching table answers true, so the figure can still be removed.
            public boolean canDelete( String numeMasa )
            {
                Table t = logic.getTableByLocatieAndName( locatieCurenta, numeMasa );
                if ( t != null )
                {
                    Order o = logic.getOpenOrderAtTable( t );
                    if ( o == null )
                    {
                        logic.deleteTable( t );
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                return true;  
            }

            // The name must pass correctString and must come back from escapeForXMLStripQuote
            // unchanged, ignoring case, because it is written into the diagram XML. Any character
            // the escaping would rewrite makes the two strings differ, and the name is refused.
            public boolean add( String numeTable, int tip, int locuri, boolean virtuala, String detalii )
            {
            	if ( ! Validators.correctString(numeTable) ) {
            		return false;
            	}
            	else {
            		String xmlEscaped = TextUtils.escapeForXMLStripQuote(numeTable);
            		if ( numeTable.equalsIgnoreCase(xmlEscaped) == false ) {
            			return false;
            		}
            	}
            	
                // Duplicate labels inside the current location are refused; the same label in
                // another location is allowed.
                if ( logic.getTableByLocatieAndName( locatieCurenta, numeTable ) == null )
                {
                    logic.newTable( numeTable, locuri, virtuala, detalii, locatieCurenta );
                    return true;
                }
                else
                {
                    return false;
                }
            }

            // Applies the same name validation as add. Keeping the old name is allowed, so only
            // the seat count, virtual flag or details can change.
            public boolean canModify( String oldName, String newName, int newNrLocuri, boolean virtuala, String detalii )
            {
            	if ( ! Validators.correctString(newName) ) {
            		return false;
            	}
            	else {
            		String xmlEscaped = TextUtils.escapeForXMLStripQuote(newName);
            		if ( newName.equalsIgnoreCase(xmlEscaped) == false ) {
            			return false;
            		}
            	}
                // A rename must not collide with another table in the current location.
                if ( newName.equals( oldName ) == false )
                {
                    if ( logic.getTableByLocatieAndName( locatieCurenta, newName ) != null )
                    {
                        return false;
                    }
                }
                Table t = logic.getTableByLocatieAndName( locatieCurenta, oldName );
                if ( t != null )
                {
                    // The in-memory Table is relabelled before the database row, found by its id,
                    // is updated with the new values.
                    t.setLabel( newName );
                    logic.updateTable( newName, newNrLocuri, virtuala, detalii, t.getId() );
                    return true;
                }
                else
                {
                    return false;
                }
            }

            public JFrame getMainFrame()
            {
                return GuiUtils.currentFrame;
            }
        };
        // Called last because display ends by loading the locations diagram, whose figures lead on
        // to the tables callbacks built above.
        display();
    }

    public void cleanup()
    {
    }

    /**
     * Lays out two columns. The actions panel sits in row 0 of column 0 and takes the vertical
     * space, with the legend below it. The right panel spans both rows and takes all extra width.
     */
    private void display()
    {
        this.setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;

        c.insets = new Insets( 2, 2, 2, 2 );
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;

        JPanel upper = getLeftPanel();
        add( upper, c );

        c.gridy = 1;
        c.weighty = 0.0;
        JPanel legenda = new JPanel();
        // When the legend is disabled an empty panel still fills row 1, so the right column's
        // two-row span keeps its shape.
        if ( VpConfig.getInstance().showLegendaPanel )
        {
            legenda = getLegenda();
        }
        add( legenda, c );

        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The right panel and its constraints must exist before plan.doClick, because loading the
        // locations diagram ends in reloadPlan, which adds to them.
        right = new JPanel( new GridBagLayout() );
        rightConstrains = getRightConstraints();
        add( right, c );

        // doClick fires the plan listener on this thread, so the locations diagram is loaded
        // read-only before the constructor returns.
        plan.doClick();
    }


    /**
     * One cell filling in both directions with weight 1, so the diagram takes the whole right
     * area, inset by 7 pixels.
     */
    private GridBagConstraints getRightConstraints()
    {
        GridBagConstraints c1 = new GridBagConstraints();

        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.CENTER;

        c1.insets = insets;
        c1.weightx = 1.0;
        c1.weighty = 1.0;
        c1.gridx = 0;
        c1.gridy = 0;
        return c1;
    }

    /**
     * Hands the change to RestLogic together with the diagram on screen and this panel as the
     * ColorChooserInterface.
     */
    public void tableStatusChanged( Table t, Order o )
    {
        logic.tableStatusChangedCommit( t, o, this.currentDiagram, this );
    }


    /**
     * The border comes from the order state, checked in this order: at payment, protocol, loyal
     * client, otherwise busy. The fill comes from the user. touch2SwitchColors swaps the two. The
     * result is {fill, border}. Example: an order both at payment and protocol gives a red border;
     * a user with id 10 gives 10 % 9 = 1, a blue fill, and with the swap enabled the fill is red
     * and the border blue.
     */
    public Color[] getColorOrderAndUser( Order o, User u )
    {
        Color borderColor = null;
        if ( o.isLaPlata() )
        {
            borderColor = Color.RED;
        }
        else if ( o.isProtocol() )
        {
            borderColor = Color.GREEN;
        }
        else if ( o.isClientFidel() )
        {
            borderColor = Color.ORANGE;
        }
        else
        {
            borderColor = Color.YELLOW;
        }

        Color fillColor = getColorForUser( u );
        if ( VpConfig.getInstance().touch2SwitchColors )
        {
            Color sw = borderColor;
            borderColor = fillColor;
            fillColor = sw;
        }

        Color[] result = new Color[2];
        result[ 0 ] = fillColor;
        result[ 1 ] = borderColor;

        return result;
    }


    /**
     * Spreads users over nine colours by id modulo 9. Example: id 13 gives 4, light gray. A
     * negative id gives a negative remainder in Java, matches no case and keeps the white default.
     */
    public static Color getColorForUser( User u )
    {
        Color fillColor = Color.WHITE;
        switch ( u.getId() % 9 )
        {
        case 0:
            fillColor = Color.YELLOW;
            break;
        case 1:
            fillColor = Color.BLUE;
            break;
        case 2:
            fillColor = Color.CYAN;
            break;
        case 3:
            fillColor = Color.GREEN;
            break;
        case 4:
            fillColor = Color.LIGHT_GRAY;
            break;
        case 5:
            fillColor = Color.MAGENTA;
            break;
        case 6:
            fillColor = Color.ORANGE;
            break;
        case 7:
            fillColor = Color.PINK;
            break;
        case 8:
            fillColor = Color.RED;
            break;

        }
        return fillColor;
    }


    /**
     * Copies the stored locations diagram from the database into locatiiFile. If none is stored,
     * indicated by -1, a random diagram is generated and stored first. The figures are then read
     * from the XML and bound to the callbacks below through DataInterfaceImpl, the diagram is
     * shown, and the state is recorded as LEVEL_LOCATII.
     */
    private void loadLocatiiDiagram( boolean edit )
    {
        // Captured so the inner callbacks can pass the outer panel to refreshTablesForLocation.
        final LocationPanel2 locationPanel2 = this;
        DmiInterface locatiiInterface = new DmiInterface()
        {
            // Opens the tables plan of the clicked location in a new DiagramPanel that uses the
            // shared tables callbacks.
            public void buttonPush( String numeLocatie )
            {
                final Location l = logic.getLocationByName( numeLocatie );
                // Locations outside this panel's allowed set only raise an error dialog; the
                // screen is left unchanged.
                if ( locations.contains( l ) == false )
                {
                    DialogUtils.errorDialog( parent, LangRoAll.nuAvetiAccesLaAceastaLocatie, LangRoAll.nuPotContinua );
                    return;
                }
                final DiagramPanel locationPanel = new DiagramPanel( numeLocatie, tableInterf );
                // Each location's tables plan is stored in a file named after the location.
                // Example: a location named Salon uses Salon.xml, the same name the save branch
                // builds from getDiagramName.
                String tablesFile = numeLocatie + ".xml";
                int id = logic.saveDiagramToDiskFromDb( tablesFile );
                // -1 means the database holds no plan for this file. A random layout for this
                // location's tables is generated and stored, and its new id is kept.
                if ( id == -1 )
                {
                    logic.generateRandomTableDiagram( tablesFile, l.getId() );
                    id = logic.addDiagramToDb( tablesFile, "" );
                }
                Editor editor = locationPanel.getEditor();
                Vector figures = XmlUtils.getFigures( tablesFile, new DataInterfaceImpl( locationPanel.getGraph(), tableInterf ) );
                FigAdder.addFigs( editor, figures );
                // Tables plans always open read-only; editing goes through the modify button.
                locationPanel.setEditable( false );
                // The diagram, level and id are recorded before refreshing, so a later save writes
                // this location's file under this diagram id.
                currentDiagram = locationPanel;
                diagramLevel = LEVEL_MESE;
                idDiagram = id;
                logic.refreshTablesForLocation( locationPanel2, l, currentDiagram );

                currentDiagram.setAllMasaFontSize( VpConfig.getInstance().touch2TablesFontSize );


                // switchLocation puts the panel on screen, refreshes it and only then sets
                // locatieCurenta.
                switchLocation( locationPanel, l.getId() );
            }

            // Only answers whether deletion is allowed; unlike the tables callback, nothing is
            // removed from the database here. An unknown name answers true, and any other location
            // needs zero tables.
            public boolean canDelete( String nume )
            {
                Location l = logic.getLocationByName( nume );
                if ( l != null )
                {
                    Vector tables = logic.getTablesByLocation( l.getId() );
                    // locatiile de tip 2 nu se pot sterge
                    if ( l.getTip() == 2 )
                    {
                        return false;
                    }
                    else
                    {
                        return tables.size() == 0;
                    }
                }
                else
                {
                    return true;
                }
            }

            // Uses the same name validation as for tables. The name is refused if a location with
            // it already exists. On success the location is stored with the name used for both
            // name arguments, and two warning dialogs follow.
            public boolean add( String nume, int tip, int locuri, boolean virtuala, String detalii )
            {
            	if ( ! Validators.correctString(nume) ) {
            		return false;
            	}
            	else {
            		String xmlEscaped = TextUtils.escapeForXMLStripQuote(nume);
            		if ( nume.equalsIgnoreCase(xmlEscaped) == false ) {
            			return false;
            		}
            	}
            	
                Location l = logic.getLocationByName( nume );
                if ( l == null )
                {
                    logic.addLocation( nume, tip, nume );
                    DialogUtils.okDialog( parent, LangRoAll.configuratiDescarcareStoculuiLocatieNoua, LangRoAll.atentie );
                    DialogUtils.okDialog( parent, LangRoAll.configuratiNotelePlataLocatieNoua, LangRoAll.atentie );
                    return true;
                }
                else
                {
                    return false;
                }
            }

            // The new name must be free unless it equals the old one. The row found under the old
            // name is then updated by its id. A missing old location answers false.
            public boolean canModify( String oldName, String newName, int newNrLocuri, boolean virtuala, String detalii )
            {
            	if ( ! Validators.correctString(newName) ) {
            		return false;
            	}
            	else {
            		String xmlEscaped = TextUtils.escapeForXMLStripQuote(newName);
            		if ( newName.equalsIgnoreCase(xmlEscaped) == false ) {
            			return false;
            		}
            	}
            	
                Location l = logic.getLocationByName( newName );
                if ( ( newName.equals( oldName ) == false ) && ( l != null ) )
                {
                    return false;
                }
                else
                {
                    l = logic.getLocationByName( oldName );
                    if ( l != null )
                    {
                        logic.updateLocation( newName, oldName, l.getId() );
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }

            public JFrame getMainFrame()
            {
                return GuiUtils.currentFrame;
            }
        };
        // The diagram is titled with the locations label and wired to the callbacks above.
        DiagramPanel diagramPanel = new DiagramPanel( LangRoAll.locatii, locatiiInterface );
        int id = logic.saveDiagramToDiskFromDb( locatiiFile );
        if ( id == -1 )
        {
            logic.generateRandomLocatiiDiagram( locatiiFile );
            id = logic.addDiagramToDb( locatiiFile, "" );
        }
        Editor editor = diagramPanel.getEditor();
        Vector figures = XmlUtils.getFigures( locatiiFile, new DataInterfaceImpl( diagramPanel.getGraph(), locatiiInterface ) );
        FigAdder.addFigs( editor, figures );
        // The plan button passes false, so the locations plan shows read-only until the modify
        // button unlocks it.
        diagramPanel.setEditable( edit );
        // The panel is placed on screen first; the current diagram, font size, id and level are
        // recorded right after.
        reloadPlan( diagramPanel );
        currentDiagram = diagramPanel;
        currentDiagram.setAllMasaFontSize( VpConfig.getInstance().touch2TablesFontSize );
        idDiagram = id;
        diagramLevel = LEVEL_LOCATII;


    }


    /**
     * Cycles the report mode 1, 2, 3, 1. Any other value is left as it is. The label style is then
     * refreshed to match.
     */
    private void switchMode()
    {
        switch ( whatToPrint )
        {
        case 1:
            whatToPrint = 2;
            break;
        case 2:
            whatToPrint = 3;
            break;
        case 3:
            whatToPrint = 1;
            break;
        }
        updateWaiterFont();
    }


    /**
     * Keeps the label's font family and size and changes only the style: 1 bold, 2 plain, 3
     * italic.
     */
    private void updateWaiterFont()
    {
        Font f = waiterName.getFont();
        Font f1 = null;
        switch ( whatToPrint )
        {
        case 1:
            f1 = new Font( f.getName(), Font.BOLD, f.getSize() );
            break;
        case 2:
            f1 = new Font( f.getName(), Font.PLAIN, f.getSize() );
            break;
        case 3:
            f1 = new Font( f.getName(), Font.ITALIC, f.getSize() );
            break;
        }
        waiterName.setFont( f1 );
    }

    /**
     * Builds one column with one control per row by advancing gridy. Only the date row has weight
     * 0, so the rest share the extra height. Most buttons appear only when their configuration
     * flag is set; plan, modify, logout and exit are always added.
     */
    private JPanel getLeftPanel()
    {
        final JPanel result = new JPanel( new GridBagLayout() );
        final GridBagConstraints c = new GridBagConstraints();

        result.setBorder( new TitledBorder( LangRoAll.actiuni ) );

        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;

        c.insets = new Insets( 3, 2, 3, 2 );
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0.0;

        DatePanel dp = new DatePanel();
        result.add( dp, c );

        c.gridy++;
        c.weighty = 1.0;
        waiterName = new JLabel( LangRoAll.neautentificat );

        waiterName.setFocusable( true );
        waiterName.setForeground( Color.RED );
        // A null family name lets Font fall back to its default family; only the size comes from
        // configuration.
        waiterName.setFont( new Font( null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize ) );
        // In pirat mode the label starts in plain style, mode 2. A mouse listener on it cycles the
        // report mode and returns focus to the parent.
        if ( VpConfig.getInstance().piratMode )
        {
            whatToPrint = 2;
            updateWaiterFont();

            GuiUtilsRest.addPiratGuiMouseListenerForLabels( waiterName, new PointerLaFunctieInterface()
            {
                public void doStuff()
                {
                    switchMode();
                    parent.requestFocus();
                }
            } );

        }
        result.add( waiterName, c );

        c.gridy++;
        // Captured for use as the owner or source inside the listeners below.
        final LocationPanel2 panel = this;



        c.gridy++;

        plan = new TransparentButton( "<html><center>" + LangRoAll.plan + "<br></center></html>" );
        plan.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Always reloads the locations plan read-only, whichever plan was shown before.
                loadLocatiiDiagram( false );
            }
        } );
        result.add( plan, c );




        c.gridy++;


        final String modificaString = "<html><center>" + LangRoAll.modifica + "<br></center></html>";
        final String salveazaString = "<html><center>" + LangRoAll.salveaza + "<br></center></html>";

        // A two-state toggle. Entering edit mode may first require an admin login. While editing,
        // plan is disabled so the diagram cannot be swapped before it is saved.
        final TransparentButton modifica = new TransparentButton( modificaString );
        modifica.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {

                if ( editMode == false )
                {
                    User supervizor = null;
                    if ( VpConfig.getInstance().passwordForAranjareMese )
                    {
                        supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                    }
                    // Without the password setting the supervisor stays null but edit mode is
                    // still entered.
                    if ( ( supervizor != null ) || ( VpConfig.getInstance().passwordForAranjareMese == false ) )
                    {
                        currentDiagram.setEditable( true );
                        plan.setEnabled( false );
                        modifica.setText( salveazaString );
                        modifica.setForeground( Color.RED );
                        editMode = true;
                    }
                }
                else
                {
                    Editor editor = currentDiagram.getEditor();
                    String file = "";
                    // The file is chosen by the level of the diagram on screen. A tables plan is
                    // saved under its diagram name plus .xml, the same file it was loaded from.
                    if ( diagramLevel == LEVEL_LOCATII )
                    {
                        file = locatiiFile;
                    }
                    else if ( diagramLevel == LEVEL_MESE )
                    {
                        file = currentDiagram.getDiagramName() + ".xml";
                    }
                    // The database is updated and edit mode is left only after a successful save.
                    // A failed save keeps the diagram editable so the user can try again.
                    boolean saved = XmlUtils.saveFigures( file, editor );
                    if ( saved )
                    {
                        logic.updateDiagramToDb( idDiagram, file, "" );
                        currentDiagram.setEditable( false );
                        modifica.setText( modificaString );
                        modifica.setForeground( Color.BLACK );
                        editMode = false;
                        plan.setEnabled( true );
                    }
                }
            }
        } );

        result.add( modifica, c );
        result.add( new JLabel( "" ), c );
        c.gridy++;
        final TransparentButton logout = new TransparentButton( "<html><center>" + LangRoAll.logout + "<br></center></html>" );
        logout.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Logout is handled entirely by the parent.
                parent.logout();
            }
        } );
        result.add( logout, c );
        result.add( new JLabel( "" ), c );
        c.gridy++;


        // May first require an admin login, then lists the reprintable orders; with none, nothing
        // happens. Cancelling the selection returns at once. Otherwise two separate confirmations
        // decide whether the payment note and the fiscal receipt are reprinted.
        if ( VpConfig.getInstance().showRetiparireNoteButton )
        {
            final TransparentButton note2 = new TransparentButton( "<html><center>" + LangRoAll.retiparireNote + "<br></center></html>" );
            note2.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    User supervizor = null;
                    if ( VpConfig.getInstance().passwordForReprint )
                    {
                        supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                    }
                    if ( ( supervizor != null ) || ( VpConfig.getInstance().passwordForReprint == false ) )
                    {

                        Vector orders = logic.getReprintableOrders();
                        if ( orders.size() > 0 )
                        {
                            ReprintDialog dia = new ReprintDialog( 5, orders );
                            Order o = dia.getSelected();
                            Table t = dia.getTable();
                            if ( o == null )
                            {
                                return ;
                            }
                            boolean printNota = DialogUtils.confirmDialog( parent, LangRoAll.tiparimNota, LangRoAll.confirmare );
                            if ( printNota )
                            {
                                logic.reprintNota( o, t, null );
                            }                            
                            boolean printFiscal = DialogUtils.confirmDialog( parent, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare );
                            if ( printFiscal )
                            {
                                logic.printBonFiscalSeparat( o, true );
                            }
                        }
                    }
                }
            } );

            result.add( note2, c );
            c.gridy++;
        }


        // This button and the plain X button depend on opposite values of zUserNewPrintingSystem,
        // so at most one of them is shown.
        if ( VpConfig.getInstance().showXButton && ( VpConfig.getInstance().zUserNewPrintingSystem ) )
        {
            final TransparentButton xnouButton = new TransparentButton( "<html><center>X nou<br></center></html>" );
            xnouButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // Any user may log in. A member of group_bo_users counts as admin. A non-admin
                    // counts as a waiter only when touch2AllowXReportByWaiters is set. Example: a
                    // waiter with that flag off gets the no-rights error, while a failed login
                    // gets the wrong user or password error.
                    User user = UsersLogic.getInstance().requestLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                    boolean isAdmin = false;
                    boolean isWaiter = false;
                    if ( user != null )
                    {
                        boolean canPrint = false;
                        if ( user != null )
                        {
                            if ( UsersLogic.getInstance().isUserInGroup( user.getId(), "group_bo_users" ) )
                            {
                                isAdmin = true;
                            }
                            if ( !isAdmin && VpConfig.getInstance().touch2AllowXReportByWaiters )
                            {
                                isWaiter = true;
                            }

                            if ( isWaiter || isAdmin )
                            {
                                canPrint = true;
                            }
                        }
                        if ( canPrint )
                        {
                            try
                            {
                                // In pirat mode with dualModeAllowFullXReport the report is forced
                                // to mode 1; otherwise the current label mode is used.
                                int w1 = whatToPrint;
                                if ( VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport )
                                {
                                    w1 = 1;
                                }
                                logic.printXnou( w1, user, panel, isAdmin, isWaiter );
                                // In pirat mode each report puts the mode back to 2 and the label
                                // back to plain.
                                if ( VpConfig.getInstance().piratMode )
                                {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            }
                            catch ( SQLException e1 )
                            {
                                // A database failure is only logged, and the mode is not reset in
                                // that case.
                                Logger.logException( this, e1 );
                            }
                        }
                        else
                        {
                            DialogUtils.errorDialog( parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua );
                        }
                    }
                    else
                    {
                        DialogUtils.errorDialog( parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua );
                    }
                }
            } );
            result.add( xnouButton, c );
            c.gridy++;
        }


        // Uses the same permission rule in one condition. The report location is derived from all
        // locations, not only those this panel may open.
        if ( VpConfig.getInstance().showXButton && ( VpConfig.getInstance().zUserNewPrintingSystem == false ) )
        {
            final TransparentButton xButton = new TransparentButton( "<html><center>X<br></center></html>" );
            xButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    User supervizor = UsersLogic.getInstance().requestLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                    if ( supervizor != null )
                    {
                        boolean canPrint = false;
                        if ( ( supervizor != null )
                                && ( UsersLogic.getInstance().isUserInGroup( supervizor.getId(), "group_bo_users" )
                                     || VpConfig.getInstance().touch2AllowXReportByWaiters ) )
                        {
                            canPrint = true;
                        }
                        if ( canPrint )
                        {
                            try
                            {
                                int w1 = whatToPrint;
                                if ( VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport )
                                {
                                    w1 = 1;
                                }

                                int idLocatie = RestLogic.getIdLocatieForXZReports( logic.getLocations() );
                                logic.printX( w1, supervizor, idLocatie );
                                if ( VpConfig.getInstance().piratMode )
                                {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            }
                            catch ( SQLException e1 )
                            {
                                Logger.logException( this, e1 );
                            }
                        }
                        else
                        {
                            DialogUtils.errorDialog( parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua );
                        }
                    }

                    else
                    {
                        DialogUtils.errorDialog( parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua );
                    }
                }
            } );
            result.add( xButton, c );
            c.gridy++;
        }



        // The user is looked up by the authentication code from the card dialog alone, with empty
        // login and password. An unknown code ends silently with no dialog. The report uses the
        // current mode without the full-report override.
        if ( VpConfig.getInstance().showX2Button )
        {
            final TransparentButton xButton = new TransparentButton( "<html><center>" + LangRoAll.ajutor + "<br></center></html>" );
            xButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    CardInputDialog dialog = new CardInputDialog( GuiUtils.currentFrame, true, VpConfig.getInstance().codAutentificareLength, LangRoAll.nuPotContinua, LangRoAll.functieNeimplementata );
                    dialog.setVisible( true );
                    
                    User user = UsersLogic.getInstance().getUser( "", "", dialog.getCodAutentificare(), VpConfig.getInstance().allowPasswords, true );
                    if ( user != null )
                    {
                        boolean canPrint = false;
                        if ( user != null )
                        {
                            if ( UsersLogic.getInstance().isUserInGroup( user.getId(), "group_bo_users" ) || VpConfig.getInstance().touch2AllowXReportByWaiters )
                            {
                                canPrint = true;
                            }
                        }
                        else
                        {
                            canPrint = true;
                        }
                        if ( canPrint )
                        {
                            try
                            {
                                int idLocatie = RestLogic.getIdLocatieForXZReports( logic.getLocations() );
                                logic.printX( whatToPrint, user, idLocatie );
                                if ( VpConfig.getInstance().piratMode )
                                {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            }
                            catch ( SQLException e1 )
                            {
                                Logger.logException( this, e1 );
                            }
                        }
                        else
                        {
                            DialogUtils.errorDialog( parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua );
                        }

                    }
                }
            } );
            result.add( xButton, c );
            c.gridy++;
        }



        // Waiters qualify through touch2AllowSearaReportByWaiters. Errors are shown with
        // okFocusEaterDialog instead of errorDialog.
        if ( VpConfig.getInstance().showSearaButton )
        {
            final TransparentButton searaButton = new TransparentButton( "<html><center>" + LangRoAll.seara + "<br></center></html>" );
            searaButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    User supervizor = UsersLogic.getInstance().requestLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                    boolean canPrint = false;
                    if ( supervizor != null )
                    {
                        if ( UsersLogic.getInstance().isUserInGroup( supervizor.getId(), "group_bo_users" ) || VpConfig.getInstance().touch2AllowSearaReportByWaiters )
                        {
                            canPrint = true;
                        }
                        if ( canPrint )
                        {
                            GuiUtilsRest.searaButtonPressed( panel, logic, whatToPrint, supervizor );
                            if ( VpConfig.getInstance().piratMode )
                            {
                                whatToPrint = 2;
                                updateWaiterFont();
                            }
                        }
                        else
                        {
                            DialogUtils.okFocusEaterDialog( LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua );
                        }
                    }
                    else
                    {
                        DialogUtils.okFocusEaterDialog( LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua );
                    }
                }
            } );
            result.add( searaButton, c );
            c.gridy++;
        }


        // With touch2InhibitAdminButton set, the button only shows a message instead of opening
        // the admin login.
        if ( VpConfig.getInstance().showAdminButton )
        {
            final TransparentButton admin = new TransparentButton( "<html><center>" + LangRoAll.administrare + "<br></center></html>" );
            admin.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if ( VpConfig.getInstance().touch2InhibitAdminButton )
                    {
                        DialogUtils.errorDialog( parent, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua );
                    }
                    else
                    {
                        GuiUtilsRest.doAdminLogin( logic );
                    }
                }
            } );
            result.add( admin, c );
            c.gridy++;
        }


        // fullScreenButton is created only here, and switchFullScreen is reached only through this
        // button.
        if ( VpConfig.getInstance().touch2ShowFullScreenButton )
        {
            fullScreenButton = new TransparentButton( fullScreenOn );

            fullScreenButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    switchFullScreen();
                }
            } );
            result.add( fullScreenButton, c );
            c.gridy++;

        }



        // Exit is always shown. It may require an admin login and always asks for confirmation
        // before ending the program.
        TransparentButton exit = new TransparentButton( "<html><center>" + LangRoAll.exit + "<br></center></html>" );
        exit.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                User supervizor = null;
                if ( VpConfig.getInstance().touch2PasswordForExit )
                {
                    supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
                }
                if ( ( supervizor != null ) || ( VpConfig.getInstance().touch2PasswordForExit == false ) )
                {
                    if ( DialogUtils.confirmDialog( panel, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare ) )
                    {
                        Utils.systemExit();
                    }
                }
            }
        } );
        result.add( exit, c );

        return result;

    }


    /**
     * The current mode is read from the button text. Entering full screen needs no password;
     * leaving it may require an admin login. The text is flipped only after the switch runs.
     */
    private void switchFullScreen()
    {
        if ( fullScreenButton.getText().equalsIgnoreCase( fullScreenOn ) )
        {
            // de pe window mode
            GuiUtilsRest.switchToFullScreen();
            fullScreenButton.setText( fullScreenOff );
        }
        else
        {
            User supervizor = null;
            if ( VpConfig.getInstance().touch2PasswordForExitFullScreen )
            {
                supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true );
            }
            if ( ( supervizor != null ) || ( VpConfig.getInstance().touch2PasswordForExitFullScreen == false ) )
            {
                // de pe full screen
                GuiUtilsRest.switchToWindowMode();
                fullScreenButton.setText( fullScreenOn );
            }
        }

    }

    /**
     * Four rows, each a colour square with its label: at payment red, loyal clients orange,
     * clients yellow, protocol green. These match the border colours from getColorOrderAndUser
     * when the colours are not swapped.
     */
    protected JPanel getLegenda()
    {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        result.setBorder( new TitledBorder( LangRoAll.legenda ) );

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;

        c.insets = new Insets( 3, 2, 3, 2 );
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        int width = 10;
        int height = 10;

        c.gridy = 0;
        c.gridx = 0;

        FilledRectangle plata = new FilledRectangle( width, height, Color.RED );
        result.add( plata, c );
        c.gridx = 1;
        result.add( new JLabel( LangRoAll.laPlata ), c );

        c.gridy++;
        c.gridx = 0;

        FilledRectangle fidel = new FilledRectangle( width, height, Color.ORANGE );
        result.add( fidel, c );
        c.gridx = 1;
        result.add( new JLabel( LangRoAll.clientiFideli ), c );

        c.gridy++;
        c.gridx = 0;

        FilledRectangle busy = new FilledRectangle( width, height, Color.YELLOW );
        result.add( busy, c );
        c.gridx = 1;
        result.add( new JLabel( LangRoAll.clienti ), c );

        c.gridy++;
        c.gridx = 0;

        FilledRectangle protocol = new FilledRectangle( width, height, Color.GREEN );
        result.add( protocol, c );
        c.gridx = 1;
        result.add( new JLabel( LangRoAll.protocol ), c );

        return result;
    }





    /**
     * The right panel is hidden while its only child is replaced and shown again once the new plan
     * is in place.
     */
    private void reloadPlan( JPanel newPlan )
    {
        right.setVisible( false );
        right.removeAll();
        right.add( newPlan, rightConstrains );
        right.setVisible( true );
    }


    /**
     * The parent first adapts the waiter panel to the location's type. The plan is then placed and
     * refreshed while the right area is hidden. locatieCurenta is set last, so the background
     * thread starts refreshing this location only after the switch completes.
     */
    void switchLocation( JPanel panel, int idLocatie )
    {
        // se modifica tabele la waiter in functie de tipul locatiei select
        Location l = logic.getLocationById( idLocatie );
        parent.setWaitersPanelType( l.getTip() );

        this.right.removeAll();
        this.right.add( panel, rightConstrains );
        this.right.setVisible( false );
        refreshLocatie( idLocatie );
        this.right.setVisible( true );
        locatieCurenta = idLocatie;

    }

    /**
     * Synchronized so the background thread and UI calls never run refreshLocations at the same
     * time. Stamping lastRefresh afterwards restarts the automatic interval. Example: a refresh at
     * time t delays the next automatic one until t plus the interval.
     */
    private synchronized void refreshLocatie( int idLocatie )
    {
        logic.refreshLocations( idLocatie, currentDiagram, this );
        lastRefresh = System.currentTimeMillis();
    }

    /**
     * Unlike the background thread, this does not check that a location is open; before the first
     * switch it passes 0.
     */
    public synchronized void refreshLocatieCurenta()
    {
        refreshLocatie( this.locatieCurenta );
    }


    /**
     * On login the label shows the login name, production alerts are raised and a login entry is
     * logged. On logout the label is reset and a logout entry is logged for the previous user if
     * there was one. Changing directly from one waiter to another logs only the new login.
     */
    public void waiterChanged( User newWaiter, User oldUser )
    {
        if ( newWaiter != null )
        {
            waiterName.setText( newWaiter.getLogin() );
            logic.alertProductie( newWaiter );
            UsersLogic.getInstance().addUserLogCommit( newWaiter.getId(), LangRoAll.login );
            waiterLoggedIn = newWaiter;
        }
        else
        {
            waiterName.setText( LangRoAll.neautentificat );
            waiterLoggedIn = null;
            if ( oldUser != null )
            {
                UsersLogic.getInstance().addUserLogCommit( oldUser.getId(), LangRoAll.logout );
            }
        }
    }
}
