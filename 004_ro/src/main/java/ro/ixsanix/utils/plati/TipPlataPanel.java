/*
 * Shows the TipPlata records from the TipPlataProvider singleton in a read-only eight-column
 * table, with a form beneath it for adding, editing and deleting them. setTipPlata loads a record
 * into the form and marks it as the one being edited, and the save and delete buttons act on that
 * record or, when none is loaded, add a new one. setConturiInterface and setPromoInterface must be
 * called before getBottomPanel, which fills the two combos from them. doStuff then displays the
 * panel, keeps the promotions combo current, and hides the account or promotion column when its
 * flag is off.
 */
package ro.ixsanix.utils.plati;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TipPlataPanel extends AbstractListPanel {
	
	private JTextField mpText;
	private JTextField codText;
	/**
	 * The record the form is editing; null means the save button adds a new record instead of
	 * updating one.
	 */
	private TipPlata editableTipPlata;
	private JCheckBox implicit;
	private JCheckBox detalii;
	private JCheckBox parola;
	private JCheckBox documentDePlata;
	private JComboBox tipCont;
	private JComboBox promotii;
	
	private PromotionsInterface promoInterface;
	private ConturiInterface conturiInterface;
	
	/**
	 * When false, the matching combo is left out of the form and its column is shrunk to zero
	 * width in doStuff. The combo is still built and read on save.
	 */
	protected boolean showTipCont = true;
	protected boolean showPromotie = true;
	
	public TipPlataPanel(){}
	
	public TipPlataPanel( boolean showTipCont, boolean showPromotie ){
		this.showTipCont = showTipCont;
		this.showPromotie = showPromotie;
	}
	
	public void setConturiInterface( ConturiInterface conturiInterface ) {
		this.conturiInterface = conturiInterface;
	}
	
	public void setPromoInterface( PromotionsInterface promoInterface ){
		this.promoInterface = promoInterface;	
	}
	/**
	 * Column order must match buildTypes and the indices in getValueAt, and doStuff hides columns
	 * 3 and 4 by position.
	 */
	public String[] buildColumns() {
		return new String[]{ LangRoAll.denumireTipPlata, LangRoAll.codCasaMarcat, LangRoAll.implicit , LangRoAll.tipCont, LangRoAll.promotie,  LangRoAll.cereDetalii,  LangRoAll.cereParola, "Document de plata" };
	}

	public Vector buildData() {
		return TipPlataProvider.getInstance().getTipPlata();
	}

	public Class[] buildTypes() {
		return new Class[] { String.class, String.class, Boolean.class, String.class, String.class, Boolean.class, Boolean.class, Boolean.class };
	}

	/**
	 * Lays out two GridBag rows. Row 0 holds name, code, implicit, password and document. Row 1
	 * holds details, the optional account and promotion combos, and the save and delete buttons.
	 * Each gridx++ before an add moves to the next cell.
	 */
	public JPanel getBottomPanel() {
		JPanel result = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets( 2, 0, 2, 0 );
        c.gridy = 0;
        c.gridx = 0;
        result.add( new JLabel( LangRoAll.denumireTipPlata), c );
        
        c.gridx++;
        mpText = new JTextField( 7 );
        result.add( mpText, c );
        
        c.gridx++;
        result.add( new JLabel( LangRoAll.codCasaMarcat ), c );
        c.gridx++;
        codText = new JTextField( 3 );
        result.add( codText, c );
        
        c.gridx++;
        result.add( new JLabel( LangRoAll.implicit ), c );
        c.gridx++;
        implicit = new JCheckBox();
        implicit.setSelected(false);
        result.add(  implicit, c );
        
        c.gridx++;
        result.add( new JLabel( LangRoAll.cereParola ), c );
        c.gridx++;
        parola = new JCheckBox();
        parola.setSelected( false );
        result.add( parola, c );
        
        c.gridx++;
        result.add( new JLabel( "Document de plata" ), c );
        c.gridx++;
        documentDePlata = new JCheckBox();
        documentDePlata.setSelected( false );
        result.add( documentDePlata, c );
        
        c.gridy ++;
        c.gridx = 0;
        result.add( new JLabel( LangRoAll.cereDetalii ), c );
        c.gridx++;
        detalii = new JCheckBox();
        detalii.setSelected( false );
        result.add( detalii, c );
        
        // conturiInterface is dereferenced here, so it must be set before this panel is built.
        Vector conturi = conturiInterface.getAllConturi();
        tipCont = ComboUtils.buildComboWithAll( conturi );
        
        if ( showTipCont ){
	        c.gridx++;
	        result.add( new JLabel( LangRoAll.tipCont ), c );
	        c.gridx++;
	        result.add( tipCont, c );
        }
        
        // The combo is created before rebuildPromotions fills it, and that call needs
        // promoInterface already set.
        promotii= new JComboBox();
        rebuildPromotions();
        
        if ( showPromotie ){
	        c.gridx++;
	        result.add( new JLabel( LangRoAll.promotie ), c );
	        c.gridx++;
	        result.add( promotii, c );
        }
        
        final JPanel parent = this;
		c.gridx ++;
		JButton salveaza = new JButton( LangRoAll.salveaza );
		salveaza.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				String toAdd = mpText.getText();
				String cod = codText.getText();
				// -1 stands for no promotion and, below, no account. It stays -1 whenever
				// ComboUtils.anythingButAllSelected returns false for the combo.
				int idPromo = -1;
				if( ComboUtils.anythingButAllSelected( (JComboBox) promotii ) ) {
					SimplePromotion sp = (SimplePromotion) promotii.getSelectedItem();
					idPromo = sp.getId();
				}
				int idCont = -1;
				if ( ComboUtils.anythingButAllSelected( (JComboBox) tipCont ) ){
					TipCont cont = (TipCont) tipCont.getSelectedItem();
					idCont = cont.getId();
				}
				// When Validators.correctString rejects the code, the user is only warned.
				// Confirming goes on with the save, while declining returns focus to the code
				// field without saving.
				if ( ! Validators.correctString( cod ) ){
					if ( DialogUtils.confirmDialog(parent, "Cod Casa marcat necompletat! Nu veti putea tipari bonuri fiscale cu acest tip de plata!! Continuam", LangRoAll.atentie ) == false ){
						codText.requestFocus();
						return;
					}
				}
				
				// A name is required; without one nothing is saved and an error dialog is shown
				// instead.
				if ( Validators.correctString( toAdd ) ) {
					// On add, the implicit checkbox is ignored. The new record is default only
					// when the table holds no rows yet, so the first record added becomes the
					// default.
					if ( editableTipPlata == null ) {
						boolean isDefault = false;
						if ( tm.getData().size() == 0 ){
							isDefault = true;
						}
						TipPlataProvider.getInstance().addTipPlata( toAdd, cod, isDefault, idCont, idPromo, detalii.isSelected(), parola.isSelected(), documentDePlata.isSelected() );
					} else {
						editableTipPlata.setEcrMapping( cod );
						editableTipPlata.setLabel( toAdd );
						editableTipPlata.setDefault( implicit.isSelected() );
						editableTipPlata.setIdTipCont( idCont );
						editableTipPlata.setIdPromo(idPromo);
						editableTipPlata.setRequestComment( detalii.isSelected() );
						editableTipPlata.setRequestPassword( parola.isSelected() );
						editableTipPlata.setDocumentDePlata( documentDePlata.isSelected() );
						TipPlataProvider.getInstance().updateTipPlata( editableTipPlata );
					}
					// After either branch the table is reloaded and the form cleared, which also
					// drops editableTipPlata so the next save adds.
					refreshTable();
					setTipPlata( null );
					mpText.requestFocus();
				} else {
					DialogUtils.errorDialog( parent, LangRoAll.completatiDenumireaTipPlata, LangRoAll.nuPotContinua );
				}
			}
			
		});
		result.add( salveaza, c );
		
		c.gridx ++;
		JButton sterge = new JButton( LangRoAll.sterge );
		sterge.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Deletion needs a loaded record and a confirmation. The refresh and reset below
				// run even when nothing was deleted.
				if ( editableTipPlata != null && DialogUtils.confirmDialog( parent, LangRoAll.stergemTipulDePlata, LangRoAll.confirmare ) ) {
					TipPlataProvider.getInstance().deleteTipPlata( editableTipPlata.getId() );
				}
				refreshTable();
				setTipPlata( null );
				mpText.requestFocus();
			}
			 
		});
		result.add( sterge, c );
        
        result.setBorder( new TitledBorder( LangRoAll.actiuni ) );
		return result;
	}
	
	/**
	 * Replaces the combo's items with the current promotions; doStuff's listener also calls this
	 * on each promotion change.
	 */
	private void rebuildPromotions(){
		Vector p = promoInterface.getPromotions();
		ComboUtils.replaceItemsForCombo(promotii, p);
	}
	
	/**
	 * Passing null clears the text fields and checkboxes and switches to add mode, but leaves both
	 * combos on their current selection.
	 */
	public void setTipPlata( TipPlata tip ) {
		String nume = ""; String cod = ""; boolean isDefault = false; boolean requestComments = false;
		boolean requestParola = false; boolean doc = false;
		if ( tip != null ) {
			nume = tip.getLabel();
			cod = tip.getEcrMapping();
			isDefault = tip.isDefault();
			requestComments = tip.isRequestComment();
			requestParola = tip.isRequestPassword();
			doc = tip.isDocumentDePlata();
			int idPromo = tip.getIdPromo();
			// -1 selects index 0. Any other id is looked up and passed to setSelectedItem, which
			// matches the combo's items by equals.
			if ( idPromo != -1 ) {
				SimplePromotion sp = promoInterface.getPromotionById(idPromo);
				promotii.setSelectedItem( sp );
			} else {
				promotii.setSelectedIndex( 0 );
			}
			int idTip = tip.getIdTipCont();
			if ( idTip != -1 ){
				TipCont c = conturiInterface.getContById( idTip );
				tipCont.setSelectedItem(c);
			} else {
				tipCont.setSelectedIndex( 0 );
			}
		}
		mpText.setText( nume );
		codText.setText( cod );
		implicit.setSelected( isDefault );
		detalii.setSelected( requestComments );
		parola.setSelected( requestParola );
		documentDePlata.setSelected( doc );
		editableTipPlata = tip;
	}

	/**
	 * Cells are never editable and setValueAt ignores writes, so the table only displays and all
	 * changes go through the form.
	 */
	public AbstractTM buildTableModel() {
		return new AbstractTM( buildColumns(), buildTypes(), new TmInterface(){
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {}

			public boolean isCellEditable(int rowIndex, int columnIndex) {return false;}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				TipPlata plata = (TipPlata) data.elementAt( rowIndex );
				switch ( columnIndex ) {
				case 0:
					return plata.getLabel();
				case 1:
					return plata.getEcrMapping();
				case 2:
					return new Boolean( plata.isDefault() );
				// Account and promotion cells show the label found by id, or an empty string when
				// the lookup gives null.
				case 3: TipCont t = conturiInterface.getContById( plata.getIdTipCont() );
					if ( t != null ){
						return t.getLabel();
					}
						return "";
				case 4:  // promo
					SimplePromotion sp = promoInterface.getPromotionById( plata.getIdPromo() );
					if ( sp != null ) {
						return sp.getLabel();
					}
					return "";
				case 5: return new Boolean( plata.isRequestComment() );
				case 6: return new Boolean ( plata.isRequestPassword() );
				case 7: return new Boolean( plata.isDocumentDePlata() );
				default :
					return null;					
				}
				
			}
			
		} );
	}

	/**
	 * The inherited table is read only after display() runs. The registered listener rebuilds the
	 * promotions combo whenever promoInterface reports a change.
	 */
	public void doStuff() { 
		display(); 
		promoInterface.addListener( new EventListener(){
			public void dataChanged() {
				rebuildPromotions();
			}
			public String getName() {
				return LangRoAll.tipPlataPromotionsChanged;
			} }, 8 );
		
		TableColumnModel colModel = table.getColumnModel();
		
		// A hidden column keeps its index, so getValueAt still serves it; only its maximum width
		// drops to 0.
		if ( showPromotie == false ){
			colModel.getColumn( 4 ).setMaxWidth(0);
		}
		if( showTipCont == false ){
			colModel.getColumn( 3 ).setMaxWidth( 0 );
		}
		
	}

}
