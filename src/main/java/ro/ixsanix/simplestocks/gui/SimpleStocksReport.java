/*
 * Builds a Swing report panel that lists SimpleStockEntry rows for one selected magazie or for all
 * of them, and lets the user edit cells, run bulk stock actions, print and export. The magazii
 * combo feeds buildCriteria, which turns the selection into an id_magazie criterion (-1 for all)
 * and records its label in printCriteria. getResult passes that id to SimpleStockLogic, and the
 * returned rows back the table model, the Excel writer, the two print layouts and the XML export.
 * buildCustomParamsPanel must create the combo before doStuff fills it and obtains simpleLogic,
 * and doStuff must run before any query, cell edit or button action. setAction must be called
 * before the popup's edit item is used.
 */
package ro.ixsanix.simplestocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.simplestocks.SimpleStockEntry;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class SimpleStocksReport extends AbstractReportPanel implements CleanupRequired {

	/**
	 * Created in buildCustomParamsPanel and filled in doStuff, so it is null until the first of
	 * those runs and empty until the second.
	 */
	private JComboBox magazii;
	/**
	 * Labels shared by the printouts, the Excel file and the XML export; buildCriteria keeps the
	 * "Magazie" key only while one specific magazie is selected, and the narrow printout reads
	 * that key to decide whether each line names its magazie.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Both print layouts are built in doStuff and stay null until it runs; printReport passes both
	 * to PrintLogic.
	 */
	private ReportInterface reportInterface;
	private ReportInterface asciiReportInterface;
	/**
	 * Assigned in doStuff rather than at construction, so getResult, cell edits and every button
	 * depend on doStuff having run first.
	 */
	private SimpleStockLogic simpleLogic;
	private StockLogic stockLogic = StockLogic.getInstance();
	/**
	 * Callback for the popup's edit and convert-to-finished items; it receives the reloaded Stock,
	 * the row entry and the row index.
	 */
	private DoubleClicked action;

	public final void setAction( DoubleClicked _action ) {
		action = _action;
	}

	/**
	 * The dates are ignored. Example: selecting a magazie with id 5 labelled X yields id_magazie=5
	 * and sets printCriteria Magazie=X; otherwise the result holds id_magazie=-1 and the label is
	 * dropped, the same -1 convention the buttons pass to SimpleStockLogic for all magazii.
	 */
	public Hashtable buildCriteria( Date startDate, Date stopDate ) {
		Hashtable result = new Hashtable();
		if ( ComboUtils.anythingButAllSelected( magazii ) ) {
			Magazie m = ( Magazie ) magazii.getSelectedItem();
			result.put( "id_magazie", m.getId() );

			printCriteria.put( "Magazie", m.getLabel() );
		} else {
			result.put( "id_magazie", -1 );
			printCriteria.remove( "Magazie" );
		}
		return result;
	}

	/**
	 * Returns null, so the panel offers no date range, which matches buildCriteria ignoring its
	 * dates.
	 */
	public DateSelectorInterface getDateSelector()  {
		return null;
	}

	/**
	 * Hands both layouts and the current rows in data to PrintLogic, which decides which layout is
	 * used.
	 */
	public void printReport() {
		PrintLogic.getInstance().printReport( this, reportInterface, asciiReportInterface, data );
	}

	/**
	 * Renders the rows with the landscape table layout to a PDF file, then opens a preview of that
	 * file.
	 */
	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText( data, reportInterface );
		PrintLogic.getInstance().printPreview( pdfFile );
	}

	/**
	 * Reads the id placed by buildCriteria, where the int was autoboxed; -1 asks for all magazii.
	 * The inherited whatToPrint selector is passed through unchanged.
	 */
	public Vector getResult( Hashtable criteria ) {
		Integer idMagazie = ( Integer ) criteria.get( "id_magazie" );
		return simpleLogic.getStocks( idMagazie, whatToPrint ); 
	}

	/**
	 * Writes one sheet row per entry with cells in the order of columns; the header builder writes
	 * nothing and returns 0, and no total row is added. Write and IO failures are logged and not
	 * rethrown.
	 */
	public void writeExcel( File reportFile ) {
		try {
			ExcelUtils.writeExcel( reportFile, data, new ExcelProcessor() {
				public void processLine( Object o, WritableSheet sheet, int row ) {
					SimpleStockEntry se = ( SimpleStockEntry ) o;
					// One try covers all nine cells, so a failing cell skips the rest of that row
					// while later rows are still written.
					try {
						Label label = new Label( 0, row, se.getNume() );			
						sheet.addCell( label );
						Label label1 = new Label( 1, row, se.getMagazie() );
						sheet.addCell( label1 );
						// Numeric columns are written as spreadsheet numbers, not as the
						// three-decimal strings the table shows.
						sheet.addCell( new jxl.write.Number( 2, row, se.getInitial() ) );
						sheet.addCell( new jxl.write.Number( 3, row, se.getIntrare() ) );
						sheet.addCell( new jxl.write.Number( 4, row, se.getIntrarePartiala() ) );
						sheet.addCell( new jxl.write.Number( 5, row, se.getIesire() ) );
						sheet.addCell( new jxl.write.Number( 6, row, se.getScriptic() ) );
						sheet.addCell( new jxl.write.Number( 7, row, se.getFaptic() ) );
						sheet.addCell( new jxl.write.Number( 8, row, se.getDiferenta() ) );
					} catch ( RowsExceededException e ) {
						Logger.logException( this, e );
					} catch ( WriteException e ) {
						Logger.logException( this, e );
					}
				}
				public String[] getColumns() {
					return columns;
				}
				public String getSheetName() {
					// Qualified with the outer instance so the sheet takes the report's name.
					return SimpleStocksReport.this.getName();
				}
				public int buildHeader( WritableSheet sheet, int startRow ) {
					return 0;
				}
				public void buildTotal( WritableSheet sheet, int row, int firstTableRow, int lastTableRow ) {
				}
			}, printCriteria );
		} catch ( WriteException e ) {
			Logger.logException( this, e );
		} catch ( IOException e ) {
			Logger.logException( this, e );
		}
	}

	/**
	 * Also used as the Excel sheet name and the narrow printout's title.
	 */
	public String getName() {
		return "Fisa stoc";
	}

	/**
	 * Column order shared by the table model, getComparatorForColumn, the Excel writer and the
	 * table print layout; indices 3, 4 and 7 are the editable ones, so reordering this array means
	 * updating every index-based switch in the class.
	 */
	public static final String columns[] = {
		LangRoAll.produs, "Magazie", "Initial", "Intrare", "Intrare partiala", 
		"Consum", "Scriptic",  "Faptic", "Diferenta"
	}; 
	/**
	 * Text sorters compare names ignoring case; the numeric sorters below use Double.compare,
	 * which gives a total order, with NaN after every number and -0.0 before 0.0.
	 */
	private static Comparator product_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			String c1 = ( ( SimpleStockEntry ) o1 ).getNume();
			String c2 = ( ( SimpleStockEntry ) o2 ).getNume();
			return c1.compareToIgnoreCase( c2 );
		}
	};
	private static Comparator initial_sorter = new Comparator() {
		public int compare(Object o1, Object o2 ) { 
			double c1 = ((SimpleStockEntry) o1).getInitial();
			double c2 = ((SimpleStockEntry) o2).getInitial();
			return Double.compare( c1, c2 );
		} 
	};
	private static Comparator magazie_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			String c1 = ( ( SimpleStockEntry ) o1 ).getMagazie();
			String c2 = ( ( SimpleStockEntry ) o2 ).getMagazie();
			return c1.compareToIgnoreCase( c2 );
		}
	};
	private static Comparator intrare_sorter = new Comparator() {
		public int compare(Object o1, Object o2 ) { 
			double c1 = ((SimpleStockEntry) o1).getIntrare();
			double c2 = ((SimpleStockEntry) o2).getIntrare();
			return Double.compare( c1, c2 );
		} 
	};
	private static Comparator intrarePartiala_sorter = new Comparator() {
		public int compare(Object o1, Object o2 ) { 
			double c1 = ((SimpleStockEntry) o1).getIntrarePartiala();
			double c2 = ((SimpleStockEntry) o2).getIntrarePartiala();
			return Double.compare( c1, c2 );
		} 
	};
	/**
	 * The Consum column is backed by getIesire.
	 */
	private static Comparator consum_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			double c1 = ( ( SimpleStockEntry ) o1 ).getIesire();
			double c2 = ( ( SimpleStockEntry ) o2 ).getIesire();
			return Double.compare( c1, c2 );
		}
	};
	private static Comparator scriptic_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			double c1 = ( ( SimpleStockEntry ) o1 ).getScriptic();
			double c2 = ( ( SimpleStockEntry ) o2 ).getScriptic();
			return Double.compare( c1, c2 );
		}
	};
	private static Comparator faptic_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			double c1 = ( ( SimpleStockEntry ) o1 ).getFaptic();
			double c2 = ( ( SimpleStockEntry ) o2 ).getFaptic();
			return Double.compare( c1, c2 );
		}
	};
	private static Comparator diferenta_sorter = new Comparator() {
		public int compare( Object o1, Object o2 ) {
			double c1 = ( ( SimpleStockEntry ) o1 ).getDiferenta();
			double c2 = ( ( SimpleStockEntry ) o2 ).getDiferenta();
			return Double.compare( c1, c2 );
		}
	};

	/**
	 * Every column is declared as String, so edited values arrive as text and are parsed back to
	 * numbers in setValueAt.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM( columns, Utils.getStringClass( columns.length ), new TmInterface() {

			public void setValueAt( Object aValue, int rowIndex, int columnIndex, Vector data ) {
				double value = Utils.parseDouble( ( String ) aValue );
				SimpleStockEntry se = ( SimpleStockEntry ) data.elementAt( rowIndex );
				// Each editable column is saved through SimpleStockLogic first, keyed by stock id
				// and magazie id, and only then copied into the entry. Example: typing 2.5 under
				// Intrare stores 2.5 for that stock and magazie, then sets it on the entry.
				if ( columnIndex == 3 ) {
					simpleLogic.setIntrare( se.getIdStock(), se.getIdMagazie(), value );
					se.setIntrare( value ); 
				} else if ( columnIndex == 4 ) {
					simpleLogic.setIntrarePartiala( se.getIdStock(), se.getIdMagazie(), value );
					se.setIntrarePartiala( value );
				} else if ( columnIndex == 7 ) {
					simpleLogic.setFaptic( se.getIdStock(), se.getIdMagazie(), value );
					se.setFaptic( value );
				}
				// The entry recomputes itself after the change, and the whole row is repainted
				// because fields other than the edited one may change.
				se.compute();
				tm.fireTableRowsUpdated( rowIndex, rowIndex );
			}

			public boolean isCellEditable( int rowIndex, int columnIndex ) {
				// Only Intrare, Intrare partiala and Faptic accept edits, matching the three
				// branches in setValueAt.
				if ( columnIndex == 3 || columnIndex == 4 || columnIndex == 7 ) {
					return true;
				}
				return false;
			}

			// Formatting mirrors getCellContent of the table print layout, so both should change
			// together.
			public Object getValueAt( int rowIndex , int columnIndex , Vector data ) {
				SimpleStockEntry se = ( SimpleStockEntry ) data.elementAt( rowIndex );
				switch ( columnIndex ) {
					case 0:
						return se.getNume();
					case 1:
						return se.getMagazie();
					case 2:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getInitial() );
					case 3:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIntrare() );
					case 4:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIntrarePartiala() );
					case 5:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIesire() );
					case 6:
						return Utils.getFloatStringOrEmpty3Decimals( se.getScriptic() );
					case 7:
						return Utils.getFloatStringOrEmpty3Decimals( se.getFaptic() );
					case 8:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getDiferenta() );
					default:
						return null;
				}
			}
		});
		return tm;
	}

	/**
	 * Lays out a row of bulk action buttons. Each action tied to a magazie reads the combo at
	 * click time: a Magazie selection gives its id and label, anything else gives -1 and the
	 * all-magazii text. Every confirmed action ends with raport().
	 */
	public JPanel buildTotalPanel() {

		JPanel result = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets( 2, 0, 2, 0 );
		c.gridy = 0;

		c.gridx = 0;
		// Captured as the parent component for the dialogs opened from the listeners.
		final JComponent parent = this;
		JButton salveaza = new JButton( "Proceseaza intrari partiale" );
		salveaza.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				// The instanceof check covers both a non-Magazie item and an empty selection,
				// which fall back to -1.
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Procesam intrarile partiale pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.proceseazaIntrariPartiale( idMagazie );
					raport();
				}
			}
		});
		salveaza.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( salveaza, c );

		c.gridx ++;
		// Unlike the other buttons, this ignores the combo: closeDay takes no magazie, and the
		// prompt names all magazii.
		JButton proceseazaStoc = new JButton( "Proceseaza stoc" );
		proceseazaStoc.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				String m2 = " toate magaziile";
				if ( DialogUtils.confirmDialog( parent, "Procesam stocurile pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.closeDay();
					raport();
				}
			}
		});
		proceseazaStoc.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( proceseazaStoc, c );

		c.weightx = 0.3;
		c.gridx ++;
		JButton golireInitial = new JButton( "Golire initial" );
		golireInitial.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Golim stocul initial pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.golesteInitial( idMagazie );
					raport();
				}
			}
		});
		golireInitial.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( golireInitial );

		c.gridx ++;
		JButton golireIntrari = new JButton( "Golire intrari" );
		golireIntrari.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Golim intrarile pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.golesteIntrari( idMagazie );
					raport();
				}
			}
		});
		golireIntrari.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( golireIntrari );

		c.gridx ++;
		JButton golireConsum = new JButton( "Golire consum" );
		golireConsum.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Golim consumul pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.golesteConsum( idMagazie );
					raport();
				}
			}
		});
		golireConsum.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( golireConsum );

		c.gridx ++;
		JButton golireFaptic = new JButton( "Golire faptic" );
		golireFaptic.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Golim faptic pentru " + m2, LangRoAll.confirmare ) ) {
					simpleLogic.golesteFaptic( idMagazie );
					raport();
				}
			}
		});
		golireFaptic.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( golireFaptic );

		c.gridx ++;
		JButton incarcaInitial = new JButton( "Incarca initial" );
		incarcaInitial.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				Object m1 = magazii.getSelectedItem();
				int idMagazie = -1;
				String m2 = " toate magaziile";
				if ( m1 instanceof Magazie ) {
					Magazie m = ( Magazie ) m1;
					idMagazie = m.getId();
					m2 = m.getLabel();
				}
				if ( DialogUtils.confirmDialog( parent, "Incarcam stocul initial pentru " + m2, LangRoAll.confirmare ) ) {
					// A null path means the file dialog was closed without a choice, so nothing is
					// loaded and the report is not re-run.
					String inputFile = FileDialog.getLoadDialogLocation( parent, "Selectati fisierul de import", "xml" );
					if ( inputFile != null ) {
						Vector elems = new Vector();
						elems.add( "initial" );
						elems.add( "scriptic" );
						elems.add( "faptic" );
						// Lets the user choose which of initial, scriptic or faptic the file
						// feeds; the chosen string goes straight to incarcaInitialFromXML.
						IncarcaStocChooserDialog dialog = new IncarcaStocChooserDialog( 4, elems );
						String selection = dialog.getSelected();
						boolean ok = simpleLogic.incarcaInitialFromXML( inputFile, idMagazie, selection );
						// raport() follows both outcomes, after the result dialog is closed.
						if ( ok ) {
							DialogUtils.okDialog( parent, "Operatie efectuata", LangRoAll.succes );
						} else {
							DialogUtils.okDialog( parent, "Operatie anulata", LangRoAll.eroare );
						}
						raport();
					}
				}
			}
		});	
		incarcaInitial.setMargin( new Insets( 1, 1, 1, 1 ) );
		result.add( incarcaInitial );

		return result;
	}

	/**
	 * Creates the magazii combo; this must precede doStuff, which fills it, and buildCriteria,
	 * which reads it.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel buttonsPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets( 2, 2, 2, 2 );
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;

		buttonsPanel.add( new JLabel( "Magazie" ), c );
		c.gridx ++;
		// The label keeps its natural width while the combo takes the spare horizontal space.
		c.weightx = 1;

		magazii = new JComboBox();
		buttonsPanel.add( magazii, c );

		return buttonsPanel;
	}

	public void refreshTotalPanel() {
	}

	/**
	 * Wires the panel once its parts exist: obtains simpleLogic, loads the magazii into the combo,
	 * attaches the right-button popup to the table and builds both print layouts.
	 */
	public void doStuff() {
		simpleLogic = SimpleStockLogic.getInstance();
		ComboUtils.replaceItemsForCombo( magazii, StockLogic.getInstance().getMagazii() );

		final JPanel parent = this;
		table.addMouseListener( new MouseListener() {
			public void mouseClicked( MouseEvent e ) {
			}
			public void mouseEntered( MouseEvent e ) {
			}
			public void mouseExited( MouseEvent e ) {
			}
			// The popup is rebuilt on each press, so its items reflect the stock's current state.
			public void mousePressed( MouseEvent e ) {
				int modifiers = e.getModifiers();
				// the popup is shown only for non-left clicks
				if ( ( modifiers & InputEvent.BUTTON1_MASK ) > 0 ) {
					return;
				}
				final JTable t = ( JTable ) e.getSource();
				Point p = e.getPoint();
				final int selRow = t.rowAtPoint( p );
				// -1 means the press fell outside every row, so no popup is shown.
				if ( selRow == -1 ) {
					return;
				}
				final SimpleStockEntry sourceVe = ( SimpleStockEntry ) tm.getObjectAt( selRow );
				final JPopupMenu popup = new JPopupMenu();
				JMenuItem edit = new JMenuItem( LangRoAll.modifica );
				popup.add( edit );
				edit.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						Stock s = stockLogic.getStockById( sourceVe.getIdStock() );
						// action must already have been set through setAction; it gets the stock
						// reloaded by id, not a cached copy.
						action.doubleClicked( s, sourceVe, selRow );
						popup.setVisible( false );
					}
				});

				// Which conversion item appears depends on whether the stock is currently a
				// finished product.
				if ( !stockLogic.isProdusFinit( sourceVe.getIdStock() ) ) {
					JMenuItem toFinit = new JMenuItem( LangRoAll.transformaInProdusFinit );
					popup.add( toFinit );
					toFinit.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							if ( DialogUtils.confirmDialog( parent, "Transformam in produs finit", LangRoAll.confirmare ) ) {
								Product existingProduct = NomeclaturaLogic.getInstance().getProductByName( sourceVe.getNume() );
								// An existing product with the same name blocks the conversion
								// unless the allowProduseDuplicate setting is on.
								boolean allowProduseDuplicate = Config.getInstance().getBoolean( "allowProduseDuplicate" );
								if ( existingProduct != null && !allowProduseDuplicate ) {
									DialogUtils.errorDialog( parent, "Exista deja un produs cu acest nume", LangRoAll.nuPotContinua );
								} else {
									// After converting, the entry is reopened through action with
									// the reloaded stock instead of re-running the report.
									stockLogic.toProdusFinit( sourceVe.getIdStock(), sourceVe.getNume() );
									Stock s = stockLogic.getStockById( sourceVe.getIdStock() );
									action.doubleClicked( s, sourceVe, selRow );
								}
								popup.setVisible( false );
							}
						}
					});
				}

				if ( stockLogic.isProdusFinit( sourceVe.getIdStock() ) ) {
					JMenuItem toIngredient = new JMenuItem( "Transforma in materie prima" );
					popup.add( toIngredient );
					toIngredient.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							if ( DialogUtils.confirmDialog( parent, "Transformam in materie prima", LangRoAll.confirmare ) ) {
								stockLogic.toIngredient( sourceVe.getIdStock() );
								raport();
							}
							popup.setVisible( false );
						}
					});
				}

				// Recipe-related items appear only when the license enables
				// simplestocks_show_retetar_items.
				if ( LicenseManager.getInstance().isFunctionLicensed( "simplestocks_show_retetar_items" ) ) {
					if ( stockLogic.isProdusFinit( sourceVe.getIdStock() ) ) {
						JMenuItem toIngredient = new JMenuItem( "Transforma in reteta" );
						popup.add( toIngredient );
						toIngredient.addActionListener( new ActionListener() {
							public void actionPerformed( ActionEvent e ) {
								if ( DialogUtils.confirmDialog( parent, "Transformam in reteta", LangRoAll.confirmare ) ) {
									// The second question asks whether to add the stock to the
									// recipe; only if the user declines is the third, about
									// deleting the stock, asked, so both flags are never true
									// together.
									boolean adaugaReteta = DialogUtils.confirmDialog( parent, "Adaugam stocul in reteta", LangRoAll.confirmare );
									boolean stergeStoc = false;
									if ( !adaugaReteta ) {
										stergeStoc = DialogUtils.confirmDialog( parent, "Stergem stocul", LangRoAll.confirmare );
									}
									int idStoc = sourceVe.getIdStock();
									Product p = stockLogic.getProductForStock( idStoc );
									double price = stockLogic.getCatalogPriceForStock( idStoc );
									boolean ok = stockLogic.getStockInterface().transformaProdusFinitInReteta( sourceVe.getIdStock(), p.getId(), price, stergeStoc, adaugaReteta, parent );
									if ( ok ) {
										raport();
									}
								}
								popup.setVisible( false );
							}
						});
					}
					JMenuItem folosireStock = new JMenuItem( "Folosire in retete" );
					popup.add( folosireStock );
					folosireStock.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							// Shows where the stock is used by formatting the list of items that
							// block its deletion.
							String folosit = stockLogic.getDeleteImpedimentsString( stockLogic.getDeleteImpediments( sourceVe.getIdStock() ) );
							DialogUtils.okDialog( parent, folosit, sourceVe.getNume() + " : folosire in retete" );
							popup.setVisible( false );
						}
					});
				}

				JMenuItem stergeStock = new JMenuItem( "Sterge stoc" );
				popup.add( stergeStock );
				stergeStock.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// This local shadows the action field; it records whether deleteStock
						// reported success, and raport() runs only then.
						boolean action = false;
						if ( DialogUtils.confirmDialog( parent, "Stergem stocul", LangRoAll.confirmare ) ) {
							action = stockLogic.deleteStock( sourceVe.getIdStock(), parent );
						}
						popup.setVisible( false );
						if ( action ) {
							raport();
						}
					}
				});

				// The table is set as invoker and the popup opens at the press point, in the
				// source component's coordinates.
				popup.setInvoker( table );
				popup.show( e.getComponent(), e.getX(), e.getY() );
			}

			public void mouseReleased( MouseEvent e ) {
			}
		});

		// Table printout: one equally sized cell per column in landscape, formatted as the
		// on-screen model is, with an empty total for every column.
		reportInterface = new ReportInterface() {
			public int getColumnCount() {
				return columns.length;
			}
			public int getColumnSize( int column ) {
				switch ( column ) {
					default:
						return 1;
				}
			}
			public String getColumnName( int column ) {
				return columns[ column ];
			}
			public String getTotal( int column ) {
				return "";
			}
			public String getReportTitle() {
				return "Raport fisa stoc";
			}
			public Hashtable getCriteria() {
				return printCriteria;
			}
			public boolean isLandscape() {
				return true;
			}
			public String getCellContent( Object row, int column ) {
				SimpleStockEntry se = ( SimpleStockEntry ) row;
				switch ( column ) {
					case 0:
						return se.getNume();
					case 1:
						return se.getMagazie();
					case 2:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getInitial() );
					case 3:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIntrare() );
					case 4:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIntrarePartiala() );
					case 5:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getIesire() );
					case 6:
						return Utils.getFloatStringOrEmpty3Decimals( se.getScriptic() );
					case 7:
						return Utils.getFloatStringOrEmpty3Decimals( se.getFaptic() );
					case 8:
						return  Utils.getFloatStringOrEmpty3Decimals( se.getDiferenta() );
				}
				return null;
			}
		};
		// Narrow printout with one text column: each row becomes a single line of name, optional
		// magazie and scriptic joined by " | ". When the stored Magazie label passes
		// Validators.correctString, the magazie part is left out since every row shares it;
		// otherwise the header reads "Produs | Magazie | Scriptic" and each line names its own
		// magazie.
		asciiReportInterface = new ReportInterface() {
			public int getColumnCount() {
				return 1;
			}
			public int getColumnSize( int column ) {
				return 1;
			}
			public String getColumnName( int column ) {
				String magazie = " | ";
				String s1 = ( String ) printCriteria.get( "Magazie" );
				if ( !Validators.correctString( s1 ) ) {
					magazie = " | Magazie | ";
				}
				return "Produs" + magazie + "Scriptic";
			}
			public String getTotal( int column ) {
				return "";
			}
			public String getReportTitle() {
				return getName();
			}
			public Hashtable getCriteria() {
				return printCriteria;
			}
			public boolean isLandscape() {
				return false;
			}
			public String getCellContent( Object row, int column ) {
				SimpleStockEntry se = ( SimpleStockEntry ) row;
				String magazie = " | ";
				String s1 = ( String ) printCriteria.get( "Magazie" );
				if ( !Validators.correctString( s1 ) ) {
					magazie = " | " + se.getMagazie() + " | ";
				}
				return se.getNume() + magazie + Utils.getFloatStringOrEmpty3Decimals( se.getScriptic() );
			}
		};
	}

	public void cleanup() {
	}

/**
 * Gets the comparator for a column of the stock report
 *
 * @param  column  column index
 * @return         comparator for column
 */
	public Comparator getComparatorForColumn( int column ) {
		// Returns the static comparator matching the order of columns; any other index yields
		// null.
		switch ( column ) {
			case 0:
				return product_sorter;
			case 1:
				return magazie_sorter;
			case 2:
				return initial_sorter;
			case 3:
				return intrare_sorter;
			case 4:
				return intrarePartiala_sorter;
			case 5:
				return consum_sorter;
			case 6:
				return scriptic_sorter;
			case 7:
				return faptic_sorter;
			case 8:
				return diferenta_sorter;
		}
		return null;
	}

/**
 * Exporta stocurile in XML
 */
	public void exportToXml() {
		// A null path means no file was chosen and nothing is exported. Otherwise the current
		// model rows are written with printCriteria, and the success dialog is shown once the call
		// returns.
		String inputFile = FileDialog.getSaveDialogLocation( this, LangRoAll.alegetiFisierulDestinatie, "xml" );
		if ( inputFile != null ) {
			simpleLogic.exportStockToXml( printCriteria, tm.getData(), inputFile );
			DialogUtils.okDialog( this, "Operatie efectuata", LangRoAll.succes );
		}
	}

/**
 * Arata butonul pentru exportul in XML
 *
 * @return   true pentru ca butonul sa fie afisat
 */
	public boolean showXmlButton() {
		return true;
	}

}
