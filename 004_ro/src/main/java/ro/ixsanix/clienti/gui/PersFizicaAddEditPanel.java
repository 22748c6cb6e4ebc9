/*
 * Swing form for adding or editing a natural-person client. It lays out sub-panels for name,
 * groups, address, notes and picture, identity card and other document, then fills them from a
 * stored record or clears them. On save it writes the card, the document and the person through
 * ClientLogic. The client, bi and pasaport fields are loaded together by setObjectToEdit or
 * setClientToEdit; a null client means add mode. saveButton runs validateData and then save, which
 * branches on that field; after a successful save, back or delete the form returns to add mode and
 * runs the inherited action callback.
 */
package ro.ixsanix.clienti.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientNumeProvider;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.AdresaPanel;
import ro.ixsanix.utils.gui.BuletinPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.NamePanel;
import ro.ixsanix.utils.gui.PasaportPanel;
import ro.ixsanix.utils.gui.PersFizicaLabelProvider;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Serves as its own label provider for the name panel, supplying field captions, configured
 * defaults and the flags that turn the optional name fields on.
 */
public class PersFizicaAddEditPanel extends ClientiAddEditPanel implements PersFizicaLabelProvider, ClientNumeProvider {
   /**
    * Null in add mode; set only by setObjectToEdit and setClientToEdit, and read by validateData,
    * save and deleteButton to choose between adding and updating.
    */
   private ClientPersFizica client;
   /**
    * Identity card and other document loaded with the client by their stored ids; when null, save
    * creates new records instead of updating these objects.
    */
   private BiCi bi;
   private AltAct pasaport;
   private AdresaPanel adresaPanel;
   private NamePanel namePanel;
   private BuletinPanel buletinPanel;
   private PasaportPanel pasaportPanel;
   private ClientPicturePanel picturePanel;

   /**
    * Set only by the add branch of save to the id returned by addPersFizica; -1 is treated as a
    * failed add.
    */
   private int newClientId;
   private String newClientName; 
   /**
    * Created in getGrupPanel during buildContentPanel; clearFields, initialValues and save all
    * read it, so they need the content panel to exist first.
    */
   private MultiboxList multiBoxGroup;
   private JTextArea observatii;
   public static final int CNP_LENGTH = 13;
   /**
    * Owner component for the dialogs shown from validateData, save and deleteButton.
    */
   private final Component parent = this;
   
   
   /**
    * buildContentPanel consults these flags only to decide whether a panel is added to the grid;
    * the panels are created either way, so the fill and save methods can use them while hidden.
    */
   public boolean isShowAltActPanel(){return true;}
   public boolean isShowBuletinPanel(){return true;}
   public boolean isShowGrupuriPanel(){return true;}
   public boolean isShowPicturePanel(){return true;}
   @Override
   public boolean showCetatenie(){return true;}
   @Override
   public boolean showPrenume(){return true;}
   @Override
   public boolean showWeb(){return true;}
   @Override
   public boolean showLoculNasterii(){return true;}
   @Override
   public boolean showNationalitate(){return true;}
   @Override
   public JPanel buildContentPanel() {
      JPanel result = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.insets = new Insets(2, 0, 2, 0);

      // The name panel spans three rows and takes most of the vertical space.
      c.weighty = 0.8;
      c.gridheight = 3;
      namePanel = new NamePanel(this);
      c.gridy=0; c.gridx=0;
      result.add(namePanel, c);
      // Assigns the inherited logic field; verifyBiCi, save and the edit setters use it, so they
      // depend on this method having run.
      logic = ClientLogic.getInstance();
      ComboUtils.replaceItemsForCombo(namePanel.getPersJuridiceCombo(), logic.getAllPersJuridiceSorted());
      // Refills the company combo whenever ClientLogic reports changed data, so companies added
      // elsewhere appear without reopening the form.
      logic.addListener(new EventListener(){
         @Override
         public void dataChanged() {
            ComboUtils.replaceItemsForCombo(namePanel.getPersJuridiceCombo(), logic.getAllPersJuridiceSorted());
         }
         @Override
         public String getName() {
            return "PersFizicaAddEdit_persJuridice";
         }
         
      }, 42);

      
      // Back to single-row cells, with no extra vertical weight, for the right column.
      c.weighty = 0.0;
      c.gridheight = 1;
      c.gridy=0; c.gridx=1;
      // Called even when the groups panel is hidden, because it is what creates multiBoxGroup.
      JPanel groupsPanel = getGrupPanel();
      if(this.isShowGrupuriPanel())
         result.add(groupsPanel, c);

      c.weighty = 0.0;
      c.gridy=1; c.gridx=1;
      adresaPanel = new AdresaPanel();
      final LanguageLogic langLogic = LanguageLogic.getInstance();
      adresaPanel.setCountries(langLogic.getAllCountries());
      // Keeps the address panel's country list in step with LanguageLogic.
      langLogic.addListener(new EventListener(){
         @Override
         public void dataChanged() {
            adresaPanel.setCountries(langLogic.getAllCountries());
         }
         @Override
         public String getName() {
            return  "PersFizicaAddEditPanelCountries";
         }
         
      }, 43);
      
      result.add(adresaPanel, c);


      // This local shadows the field and is captured by the picture listener below.
      final JComponent parent = this;

      c.gridy = 2; c.gridx = 1;
      c.weighty = 0.1;
      JTabbedPane tabbedPane = new JTabbedPane();
      observatii = new JTextArea();
      JScrollPane scrollPane = new JScrollPane(observatii);
      // Created regardless of the flag, since initialValues and clearFields always reload it.
      picturePanel = new ClientPicturePanel(this);
      if(isShowPicturePanel()){
         tabbedPane.add(scrollPane, "Observatii");
         tabbedPane.add(picturePanel, "Poza");
         result.add(tabbedPane, c);
      }else{
         scrollPane.setBorder(new TitledBorder("Observatii"));
         result.add(scrollPane, c);
      }
         

      // A mouse press on the picture asks for confirmation, then a file. The chosen file is only
      // shown in the panel; save later passes picturePanel.getNewPictureFile() on to ClientLogic.
      picturePanel.addMouseListener(new MouseListener(){
         @Override
         public void mouseClicked(MouseEvent e) {
         }

         @Override
         public void mousePressed(MouseEvent arg0) {
            if(DialogUtils.confirmDialog(
                  parent, "Incarcam alta poza", LangRoAll.confirmare)){
               String inputFile = FileDialog.getLoadDialogLocation(parent, "Selectati poza in format jpg/png/gif", "gif,jpg,jpeg,png");        
               // A null location leaves the current picture as it was.
               if (inputFile != null) {
                  picturePanel.reload(inputFile);
               }
            }
         }

         @Override
         public void mouseReleased(MouseEvent arg0) {
         }

         @Override
         public void mouseEntered(MouseEvent arg0) {
         }

         @Override
         public void mouseExited(MouseEvent arg0) {
         }
         
      });
      c.weighty = 0.2;
      
      buletinPanel = new BuletinPanel();
      c.gridy=3; c.gridx=0;
      if(isShowBuletinPanel())
         result.add(buletinPanel, c);
      pasaportPanel = new PasaportPanel();
      c.gridx=1; c.gridy=3;
      if(isShowAltActPanel())
         result.add(pasaportPanel, c);

      return result;
   }

   @Override
   public String getNumeClient() {
      // Last name, a space, then first name; for example "Nume" and "Prenume" give "Nume Prenume",
      // and an empty first name leaves a trailing space.
      return namePanel.getNume() + " " + namePanel.getPrenume();
   }

   public String getNewClientName() {
      return newClientName;
   }

   public int getNewClientId() {
      return newClientId;
   }

   @Override
   public String getEmailName() {
      return "Email";
   }

   @Override
   public String getFaxName() {
      return "Fax";
   }

   @Override
   public String getPaginaWebName() {
      return "Pagina web";
   }

   @Override
   public String getTelefonMobilName() {
      return "Telefon mobil (sms)";
   }

   @Override
   public String getTelFixName() {
      return "Telefon fix (privat)";
   }

   @Override
   public String getCompanieName() {
      return "Companie";
   }

   @Override
   public String getNationalitateDefault() {
      // Default read from the configuration key, returned as Config gives it.
      String nationalitateDefault = Config.getInstance().getString("clientPersFizicaNationalitateDefault");
      return nationalitateDefault;
   }

   @Override
   public String getCetatenieDefault() {
      String nationalitateDefault = Config.getInstance().getString("clientPersFizicaCetatenieDefault");
      return nationalitateDefault;
   }

   /**
    * Checks the card fields in order: issue date, expiry date, then the CNP via logic.verifyCNP.
    * The first failure shows its dialog and returns false. Callers return from save at once on
    * false, so the client record is not written. On success it also updates the birth date in the
    * name panel.
    */
   private boolean verifyBiCi(){    
      Date dataElib = buletinPanel.getDataEliberarii();
      if(dataElib == null){
         DialogUtils.errorDialog(this, "Completati data eliberarii in formatul dat", LangRoAll.nuPotContinua);
         return false;
      }
      Date dataExp = buletinPanel.getDataExpirarii();
      if(dataExp == null){
         DialogUtils.errorDialog(this, "Completati data expirarii in formatul dat", LangRoAll.nuPotContinua);
         return false;
      }
 
      // verifyCNP returns null when the CNP is accepted; any other value is the message shown to
      // the user.
      String cnpOkString = logic.verifyCNP(buletinPanel.getCnp());
      if(cnpOkString != null){
         DialogUtils.errorDialog(this, cnpOkString, "CNP invalid");
         buletinPanel.focusAndSelectCNP();
         return false;
      }
      String cnp =  buletinPanel.getCnp();
      // The birth date is derived from a non-empty CNP; with an empty CNP it falls back to the
      // current date only when no birth date was entered.
      if(Validators.correctString(cnp)){
         Date d = Utils.extractDateFromCNP(cnp);
         namePanel.setDataNasterii(d);
      }else if(namePanel.getDataNasterii() == null){
         namePanel.setDataNasterii(new Date());
      }
      return true; 
   }
   /**
    * Null names become "" so the checks below can run. At least one of last or first name must be
    * non-empty and a country must be chosen (id -1 means none); otherwise it returns false without
    * any dialog. In add mode it also refuses a duplicate of last name, first name and birth date.
    */
   private boolean validateData(){
      if(namePanel.getNume() == null)
         namePanel.setNume("");
      if(namePanel.getPrenume() == null)
         namePanel.setPrenume("");
      boolean one = (Validators.correctString(namePanel.getNume()) || 
            Validators.correctString(namePanel.getPrenume())) && 
            adresaPanel.getIdTara() != -1;
      if (!one)
         return false;
      // Only new clients are checked; edits may keep the same name and birth date.
      if(client == null){
         boolean persFizicaExists = ClientLogic.getInstance().persFizicaExists(
               namePanel.getNume(), 
               namePanel.getPrenume(), 
               new java.sql.Date(namePanel.getDataNasterii().getTime()));
         if(persFizicaExists){
            DialogUtils.errorDialog(parent, 
                  "Exista deja un client cu acelasi nume, prenume, data nasterii", 
                  LangRoAll.nuPotContinua);
            return false;
         }
      }

      return true;
   }

   /**
    * Copies the stored client into every sub-panel. It reads the bi and pasaport fields, so the
    * caller must set them before calling. Stored dates are formatted with DATE_FORMAT_RO, null
    * dates become empty text, and a missing card or document resets that panel.
    */
   private void initialValues(ClientPersFizica client){
      picturePanel.reload(client.getIdPersFizica());
      namePanel.setNume(client.getLastname());
      namePanel.setPrenume(client.getFirstname());
      namePanel.setTelFix(client.getTelefonFix());
      namePanel.setFax(client.getFax());
      namePanel.setTelMobil(client.getTelefonMobil());
      namePanel.setEmail(client.getEmail());
      namePanel.setWeb(client.getPaginaWeb());
      namePanel.setCetatenie(client.getCetatenie());
      namePanel.setNationalitate(client.getNationalitate());
      namePanel.setLoculNasterii(client.getLoculNasterii());
      namePanel.setDataNasterii(client.getDataNasterii());
      namePanel.setDataNumelui(client.getDataNumelui());
      int idPersJuridica = client.getIdPersJuridica();
      observatii.setText(client.getObservatii());
      // -1 means no linked company, and the combo keeps whatever selection it had.
      if(idPersJuridica != -1){
         ClientPersJuridica cpj = logic.getPersJuridicaById(idPersJuridica);
         namePanel.getPersJuridiceCombo().setSelectedItem(cpj);
      }
      

      adresaPanel.setOras(client.getCity());

      adresaPanel.setAdresa(client.getAddress1());
      Country c  = LanguageLogic.getInstance().getCountryById(client.getIdCountry());
      adresaPanel.setTara(c);
   

      if(pasaport != null){
         pasaportPanel.setSeria(pasaport.getSeria());
         pasaportPanel.setTipAct(pasaport.getTipAct());

         Date passExp = pasaport.getDataExpirarii();
         if(passExp != null)
            pasaportPanel.setDataExpirarii(Formatters.DATE_FORMAT_RO.format(passExp));
         else
            pasaportPanel.setDataExpirarii("");

         Date passElib = pasaport.getDataEliberarii();
         if(passElib != null)      
            pasaportPanel.setDataEliberarii(Formatters.DATE_FORMAT_RO.format(passElib));
         else
            pasaportPanel.setDataEliberarii("");
      }else
         pasaportPanel.initFields();


      if(bi != null){
         buletinPanel.setSeria(bi.getSeria());
         buletinPanel.setNumar(bi.getNumarul());
         buletinPanel.setCnp(bi.getCnp());
         buletinPanel.setSectia(bi.getSectia());
         Date biExp = bi.getDataExpirarii();
         if(biExp != null)     
            buletinPanel.setDataExpirarii(Formatters.DATE_FORMAT_RO.format(biExp));
         else
            buletinPanel.setDataExpirarii("");
         Date biElib = bi.getDataEliberarii();
         if(biElib != null)
            buletinPanel.setDataEliberarii(Formatters.DATE_FORMAT_RO.format(biElib));
         else
            buletinPanel.setDataEliberarii("");
      } else
         buletinPanel.initFields();
      
      // First unchecks every natural-person group, then checks only this client's groups, so
      // groups from the previously shown client do not stay selected.
      Vector allItems = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
      multiBoxGroup.setSelectedItems(allItems, false);
      Vector selectedItems = ClientLogic.getInstance().getGroupsForPartner(client.getId());
      multiBoxGroup.setSelectedItems(selectedItems, true);
   }

   /**
    * Resets every sub-panel and the notes, shows no picture (id -1), and clears the groups except
    * those labelled "Client", which are checked as the default for a new client.
    */
   private void clearFields(){
      adresaPanel.initFields();
      namePanel.initFields();
      pasaportPanel.initFields();
      buletinPanel.initFields();
      picturePanel.reload(-1);
      Vector allItems = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
      multiBoxGroup.setSelectedItems(allItems, false);
      setClientSelectedGroups(allItems);
      observatii.setText("");
   }


   /**
    * In add mode the client is null and nothing is erased.
    */
   private void erase(ClientPersFizica client){
      if(client != null){
         logic.erasePersFizicaLocally(client);
      }
   }

   /**
    * Collects the form into records. Selected group ids are joined with commas, for example ids 3
    * and 7 give "3,7" and no selection gives "". In edit mode it updates or creates the card and
    * document and then saves the client. In add mode it creates them and then the person. Any
    * failed check returns early with a dialog.
    */
   private void save(){
      String groups = "";
      Vector items = multiBoxGroup.getSelectedItems();
      for(int i=0;i<items.size();i++){
         PartenerGroup pg = (PartenerGroup)items.elementAt(i);
         groups+= pg.getId();
         if(i < items.size() - 1)
            groups+=",";
      }
      int idPersJuridica = -1;
      JComboBox combo = namePanel.getPersJuridiceCombo();
      // Only when ComboUtils.anythingButAllSelected accepts the combo's selection is the item used
      // as the company; otherwise -1 is stored.
      if(ComboUtils.anythingButAllSelected(combo)){
         ClientPersJuridica cpj = (ClientPersJuridica)combo.getSelectedItem();
         idPersJuridica = cpj.getIdPersJuridica();
      }      
      // Edit mode.
      if(client != null){
         int idBi = -1;
         // A new card is created only if series, number or CNP has text. With all three empty,
         // idBi stays -1 and the client is saved without a card.
         if(bi == null){
            if(Validators.correctString(buletinPanel.getSeria()) ||
                  Validators.correctString(buletinPanel.getNumar()) ||
                  Validators.correctString(buletinPanel.getCnp())){
               if(!verifyBiCi())
                  return;  
               idBi = logic.addBuletinLocally(
                     buletinPanel.getSeria(), 
                     buletinPanel.getCnp(), 
                     buletinPanel.getNumar(),
                     buletinPanel.getSectia(), 
                     buletinPanel.getDataEliberarii(),
                     buletinPanel.getDataExpirarii());
            }
         }else{
            // An existing card is always re-verified, so edits with missing or unparsable dates
            // stop the save.
            if(!verifyBiCi())
               return;  

            idBi = bi.getId();
            bi.setSeria(buletinPanel.getSeria());
            bi.setCnp(buletinPanel.getCnp());
            bi.setNumarul(buletinPanel.getNumar());
            bi.setSectia(buletinPanel.getSectia());
            bi.setDataEliberarii(buletinPanel.getDataEliberarii());
            bi.setDataExpirarii(buletinPanel.getDataExpirarii());
            logic.saveBiCiLocally(bi);
         }
         
         int idPass = -1;
         // For a client without a document, a new one is added only when its series has text.
         if(pasaport == null){
            if(Validators.correctString(pasaportPanel.getSeria())){
              idPass = logic.addPasaportLocally(  
                        pasaportPanel.getSeria(), 
                        pasaportPanel.getDataEliberarii(), 
                        pasaportPanel.getDataExpirarii(), 
                        pasaportPanel.getTipAct());
              
            }
         }else{
            idPass = pasaport.getId();
            pasaport.setSeria(pasaportPanel.getSeria());
            pasaport.setDataEliberarii(pasaportPanel.getDataEliberarii());
            pasaport.setDataExpirarii(pasaportPanel.getDataExpirarii());
            pasaport.setTipAct(pasaportPanel.getTipAct());
            logic.savePasaportLocally(pasaport);  
         }
      
         // -1 is stored for a card or document the client does not have.
         client.setIdBuletin(idBi);
         client.setIdPassport(idPass);
         client.setAddress1(adresaPanel.getAdresa());
         client.setCity(adresaPanel.getOras());
         client.setFirstname(namePanel.getPrenume());
         client.setIdCountry(adresaPanel.getIdTara());
         client.setLastname(namePanel.getNume());
         client.setTelefonFix(namePanel.getTelFixField());
         client.setFax(namePanel.getFaxField());
         client.setTelefonMobil(namePanel.getTelMobilField());
         client.setEmail(namePanel.getEmailField());
         client.setPaginaWeb(namePanel.getWebField());
         client.setLoculNasterii(namePanel.getLoculNasterii());
         client.setCetatenie(namePanel.getCetatenie());
         client.setNationalitate(namePanel.getNationalitate());
         client.setDataNasterii(namePanel.getDataNasterii());
         client.setDataNumelui(namePanel.getDataNumelui());
         client.setObservatii(observatii.getText());      
         client.setIdPersJuridica(idPersJuridica);

         // The picture file and the group list travel with the client record.
         logic.savePersFizicaLocally(client, picturePanel.getNewPictureFile(), groups); 
         newClientName = namePanel.getNume() + " " + namePanel.getPrenume();
         DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
         // Returns to add mode before the callback, so the next use of the form starts empty.
         setObjectToEdit(null);
         this.action.doAction();
      }else{
         // Add mode.
         int idBi = -1;
         if (Validators.correctString(buletinPanel.getSeria()) ||
               Validators.correctString(buletinPanel.getNumar()) ||
               Validators.correctString(buletinPanel.getCnp())) {
            if(!verifyBiCi())
               return;  
            Date dataElib = buletinPanel.getDataEliberarii();
            Date dataExp = buletinPanel.getDataExpirarii();
            
            idBi = logic.addBuletinLocally(buletinPanel.getSeria(), buletinPanel.getCnp(), 
               buletinPanel.getNumar(),
               buletinPanel.getSectia(), 
               dataElib, 
               dataExp);
         }
         int idPass = -1;
         // A document with a series also needs a type and both dates; each missing value returns
         // with a dialog before the person is added.
         if (Validators.correctString(pasaportPanel.getSeria())){
            String tipAct = pasaportPanel.getTipAct();
            if(!Validators.correctString(tipAct)){
               DialogUtils.errorDialog(this,"Completati tipul actului" , LangRoAll.nuPotContinua);
               return;
            }
            Date dataElib = pasaportPanel.getDataEliberarii();
            if(dataElib == null){
               DialogUtils.errorDialog(this,"Completati data eliberarii in formatul dat" , LangRoAll.nuPotContinua);
               return;
            }
            Date dataExp = pasaportPanel.getDataExpirarii();
            if(dataExp == null){
               DialogUtils.errorDialog(this,"Completati data expirarii in formatul dat" , LangRoAll.nuPotContinua);
               return;
            }

            idPass = logic.addPasaportLocally(pasaportPanel.getSeria(),
                  dataElib, dataExp, tipAct);
         }
         String pictureFile = picturePanel.getNewPictureFile();
         // Returns the new id; on -1 no success dialog is shown and the form stays filled so the
         // user can retry.
         newClientId = logic.addPersFizica(namePanel.getNume(), namePanel.getPrenume(), 
               adresaPanel.getAdresa(), adresaPanel.getIdTara(), 
               adresaPanel.getOras(), idBi, idPass, idPersJuridica, 
               namePanel.getTelFixField(), namePanel.getFaxField(), 
               namePanel.getTelMobilField(), namePanel.getEmailField(), 
               namePanel.getWebField(), namePanel.getLoculNasterii(), 
               namePanel.getCetatenie(), namePanel.getNationalitate(), 
               namePanel.getDataNasterii(),
               pictureFile, groups, namePanel.getDataNumelui(), observatii.getText(), true);
         newClientName = namePanel.getNume() + " " + namePanel.getPrenume();
         if(newClientId != -1){
            DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
            setObjectToEdit(null);
            // actionAtAdauga decides whether a successful add also runs the callback; edits always
            // run it.
            if(actionAtAdauga)
               action.doAction();
         }
      }
   }

   /**
    * switchSaveLabels runs first. A non-null argument must be a PersFizicaViewEntry; its id is
    * used to load a fresh client from logic, then its card and document by their stored ids, and
    * the panels are filled. Null switches to add mode and clears the form.
    */
   public void setObjectToEdit(Object o) {
      super.switchSaveLabels(o);
      if(o != null){
         PersFizicaViewEntry ve = (PersFizicaViewEntry) o;
         client= logic.getPersFizicaById(ve.getPersFizicaId());
         bi = logic.getBiCiById(client.getIdBuletin());
         pasaport = logic.getPassportById(client.getIdPassport());
         initialValues(client);
      } else{
         client = null;
         clearFields();
      }

   }
   
   /**
    * Same as setObjectToEdit, but takes a Client that must be a ClientPersFizica; the client is
    * reloaded by its id rather than using the object passed in.
    */
   public void setClientToEdit(Client c) {
      super.switchSaveLabels(c);
      if(c != null){
         ClientPersFizica ve = (ClientPersFizica) c;
         client= logic.getPersFizicaById(ve.getIdPersFizica());
         bi = logic.getBiCiById(client.getIdBuletin());
         pasaport = logic.getPassportById(client.getIdPassport());
         initialValues(client);
      } else{
         client = null;
         clearFields();
      }
   }


   @Override
   public void saveButton() {
      if (validateData()) {
         save();
      }
   }
   @Override
   public void backButton() {
      setObjectToEdit(null);
      this.action.doAction();
   }
   @Override
   public void resetButton() {
      clearFields();
   }
   @Override
   public void deleteButton() {
      if(VpConfig.getInstance().passwordAtStergereClient){
      User loggedUser = AdministrationPanel.loggedUser;
      if(loggedUser != null){
         if (UsersLogic.getInstance().isUserInGroup(loggedUser.getId(), "group_manager_clienti")) {
            actuallyEraseClient();
         }else{
            DialogUtils.errorDialog(parent, "Drepturi insuficiente", LangRoAll.nuPotContinua);
         }
      }else{
         DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
      }
      } else{
         actuallyEraseClient();
      }
   }
   @Override
   public JButton addNewButton() {
      // Supplies no add-new button for this form.
      return null;
   }

   /**
    * Erases the current client (a no-op in add mode), then resets the form and runs the callback.
    */
   private void actuallyEraseClient(){
      erase(client);
      setObjectToEdit(null);
      this.action.doAction();
   }


   /**
    * Labelled multi-select list of all natural-person groups. Groups labelled "Client" are checked
    * at creation, matching the default applied by clearFields.
    */
   private JPanel getGrupPanel(){
      JPanel result = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.insets = new Insets(2, 0, 2, 0);

      c.gridy=0; c.gridx=0; 
      result.add(new JLabel(LangRoAll.grup),c);
      c.gridx++;
      Vector allItems =  ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
      multiBoxGroup = new MultiboxList(allItems, 10);
      result.add(multiBoxGroup, c);
      
      setClientSelectedGroups(allItems);
      
      result.setBorder(new TitledBorder("Grupuri"));
      return result;
   }
   
   /**
    * Prefills four fields for a new client and leaves the others and the edit mode as they are.
    */
   public void setNewClientData(String telefonMobil, String firstAddress, String numeAdd, String emailAdd){
    
      namePanel.setTelMobil(telefonMobil);
      namePanel.setNume(numeAdd);
      adresaPanel.setAdresa(firstAddress);
      namePanel.setEmail(emailAdd);
      
   }
   /**
    * Unchecks every group, then checks only the group returned by getParteneriGroupById(2).
    */
   public void setClientGroup(){
      Vector allItems =  ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
      multiBoxGroup.setSelectedItems(allItems, false);
      Vector selectedItems = new Vector();
      PartenerGroup pg = logic.getParteneriGroupById(2);
      selectedItems.add(pg);
      multiBoxGroup.setSelectedItems(selectedItems, true);
 
      
   }
   /**
    * Checks each item whose label equals "Client" exactly, case-sensitive. Other items keep their
    * current state, since none are unchecked here.
    */
   public void setClientSelectedGroups(Vector<PartenerGroup> items){
      for(PartenerGroup item : items){
         if(item.getLabel().equals("Client"))
            multiBoxGroup.setSelectedItem(item, true);      
      }
   }
}
