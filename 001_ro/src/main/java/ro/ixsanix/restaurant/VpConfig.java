/*
 * Loads a large set of application settings from a Config source into the public fields of one
 * shared VpConfig object, which the rest of the program reads directly. The first call to
 * getInstance(Config) builds the object. Its constructor runs the CommonConfig constructor, then
 * readProps, then registers a VpConfigListener on the same Config. readProps lets CommonConfig
 * load its own values first, then reads this class's settings key by key through the inherited
 * conf field, and ends by committing and releasing a ConnectionPool connection. The reads can
 * throw SQLException, so they are backed by database access through that pool, and one failed read
 * stops the rest of the batch.
 */
package ro.ixsanix.restaurant;

import java.sql.SQLException;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Singleton settings holder whose fields are public and non-final, with no locking around them.
 * Callers read them directly and can also overwrite them. A later readProps call reassigns the
 * fields in place on the same object, so a reference to the instance stays valid. A reference
 * taken to a field's object, such as the smsDestination collection, keeps pointing at the old
 * value after a reload. A thread reading fields while another runs readProps can see some old and
 * some new values, because nothing here orders those writes for readers.
 */
public class VpConfig extends CommonConfig {
    /**
     * Set once by getInstance(Config) and never cleared in this class. It stays null until that
     * call, which is why the no-argument getInstance can return null.
     */
    private static VpConfig instance = null;

    /**
     * Builds the single instance on the first call and returns that same object on every later
     * call. Later calls ignore their conf argument, so passing a different Config afterwards
     * neither rebuilds the object nor rereads anything. Because the method is static synchronized,
     * two threads racing on the first call cannot both construct, and the whole constructor,
     * readProps included, runs while the class lock is held.
     */
    public static synchronized VpConfig getInstance(Config conf) {
        if (instance == null) {
            instance = new VpConfig(conf);
        }
        return instance;
    }

    /**
     * Returns whatever getInstance(Config) has stored, so a caller that runs before that first
     * call gets null and must not dereference it. It synchronizes on the same class lock as the
     * other getInstance, so a thread calling it after initialization sees the assigned reference.
     */
    public static synchronized VpConfig getInstance() {
        return instance;
    }

    /**
     * These three format strings are read verbatim from the keys of the same names. readProps
     * neither parses nor validates them, so a malformed pattern only shows up where a caller
     * applies it.
     */
    public String ronFormat;
    public String rolFormat;
    public String stockFormat;
    /**
     * The boolean flags in this class are filled with getBooleanNoCommit and hold false until the
     * first load completes. Most come from a key spelled exactly like the field.
     * touch2FullScreenAtStartup is one that comes from a differently named key.
     */
    public boolean exports;
    public boolean reportsAllowed;
    public boolean notaTriggersBon;
    public boolean notaTriggersIncasat;
    public boolean notaIfFiscalBon;
    public boolean zPrintSales;
    public boolean zPrintStoc;
    public boolean ctrlEnabled;
    public boolean zRaportOspatari;
    public boolean zPrintProtocol;
    public boolean requestPasswordForWaitersSelection;
    public boolean initializeStockValues;
    public boolean bonNumbering;
    public boolean checkNota;
    public boolean mouseShowPlatouButton;
    public boolean mouseShowFidelitateButton;
    public boolean showFidelitateButton;
    public boolean showIntermediaraButton;
    public boolean showProformaButton;
    public String saveLocation;
    public String loadLocation;
    /**
     * Raw Collection that readProps fills with trimmed String entries parsed from the
     * comma-separated key smsDestinations, which is plural unlike the field name. It is replaced
     * by a fresh Vector on each reload, and it is empty rather than null when the key yields null.
     */
    public Collection smsDestination;
    public boolean smsSendAtOrderRemoval;
    public boolean smsSendAtSaleRemoval;
    public boolean smsSendAtMarcaj;
    public String defaultLanguage;
    /**
     * Like most int settings here, this is read with the one-argument getIntNoCommit, with no
     * explicit default. It holds 0 before the first load.
     */
    public int waitersPerLine;
    public boolean printTva;
    public boolean passwordForStergereRetur;
    public boolean printReturStergere;
    public boolean passwordForIncasat;
    public boolean recordRetur;
    public boolean logoutAtNota;
    public boolean logoutAtIncasat;
    public boolean logoutAtMarcaj;
    public boolean passwordForPromo;
    public boolean passwordForReprint;
    public boolean passwordForProtocol;
    public boolean passwordForFidelitate;
    public boolean passwordForAranjareMese;
    public boolean passwordForPret;
    public boolean pretRecipeDialog;

    public int ordersReprintableMinutes;
    public boolean printFiscalFromPda;
    public boolean notaPrintMasa;
    public boolean notaPrintOspatar;
    public boolean mouseShowBonFiscalButton;
    public boolean touchShowCategoriesInSelector;
    public boolean selectorShowStartButton;
    public boolean showAdminButton;
    public boolean showSearaButton;
    public boolean showXButton;
    public boolean showX2Button;
    public boolean showFiltruCamereButton;
    public boolean showRezervariButton;
    public int touchSelectorFontSize;
    public int touchKeypadFontSize;
    public int touchSelectorLinesPerPage;
    public int touchSelectorItemsPerLine;
    public int noOfPdas;
    /**
     * Filled from the key app_number, which contains an underscore, so searching the config source
     * for appNumber will not find the setting.
     */
    public int appNumber;
    public boolean productieAlert;
    public boolean allowNoteDuplicate;
    public boolean showCorrectionsPanel;
    public boolean showClientEditDialogAtClientSelection;
    public int touchDecimals;
    public boolean selectorHtmlButtons;
    public boolean zDetaliiOspatari;
    public boolean keysWaitForEnter;
    public boolean passwordForIntermediara;
    public boolean passwordForTransfer;
    public boolean datecsOnlineCodBare;
    public boolean checkEnoughStock;
    /**
     * Read with getFloatNoCommit. The float settings in this class are this one, tipsPercent,
     * hotelTaxePercent, vanzareAdaosComercial, notaMaxValue and incarcareContAllowFinishValue. All
     * other numeric settings are int.
     */
    public float descarcareSleepSeconds;
    public boolean descarcaAllSales;
    public boolean descarcarePartiala;
    public boolean notaPrintDiscount;
    public boolean allowTransferAfterNota;
    public boolean showIncarcaContButtons;
    public boolean productTreeCollapse;
    public boolean showProtocolButton;
    public boolean keysShowIncarcaVanzariButton;
    public boolean showTipsButton;
    /**
     * readProps passes -1 as the explicit default for this key, which is one of the few int reads
     * that supplies one. Code comparing against a product code must therefore allow for -1 as well
     * as real codes.
     */
    public int codProdusTips;
    public float tipsPercent;
    public boolean showPriceButton;
    /**
     * SMS database connection details held as plain fields. smsMysqlPort is an int read without a
     * default, and the four strings are taken as given. This class opens no connection with them.
     */
    public String smsMysqlHost;
    public int smsMysqlPort;
    public String smsMysqlDB;
    public String smsMysqlUser;
    public String smsMysqlPass;
    public String appTitle;
    public boolean allowStergereAfterNota;
    public boolean allowMarcajAfterNota;
    public boolean bonFiscalAtNota;
    public boolean allowProduseDuplicate;
    public String contaExportDir;
    public boolean verificaPlati;
    public boolean showFacturaButton;
    public boolean showPromoButton;
    public boolean showClientButton;
    public boolean showReloadClientiButton;
    /**
     * Scale settings: three strings taken verbatim, plus cantarTimeoutSeconds as an int with no
     * explicit default, so it is 0 if the getter supplies nothing else.
     */
    public String cantarCmdLine;
    public String cantarDirectory;
    public String cantarExportFile;
    public int cantarTimeoutSeconds;

    /**
     * readProps reads this with an explicit default of 30, while most other font sizes in the
     * class pass none.
     */
    public int touchTableFontSize;
    public boolean notaPrintPromoName;
    public int mouseProductsIncreaseSize;
    public boolean remizaAutomata;
    public boolean allowProtocolAfterNota;
    public boolean refreshLocation;
    public boolean alterPretInGestiune;
    public int refreshLocationSeconds;
    public boolean bonFiscalPrintContDetails;
    public boolean mouseShowDetaliiMasa;

    /**
     * The selector2 settings come in three levels that each have the same trio (items per line,
     * lines per page, font size). None of the nine passes an explicit default.
     */
    public int selector2Level1ItemsPerLine;
    public int selector2Level1LinesPerPage;
    public int selector2Level1FontSize;

    public int selector2Level2ItemsPerLine;
    public int selector2Level2LinesPerPage;
    public int selector2Level2FontSize;

    public int selector2Level3ItemsPerLine;
    public int selector2Level3LinesPerPage;
    public int selector2Level3FontSize;
    public int webServerPort;
    public boolean notaPrintAdresaClient;
    public boolean notaPrintNumeClient;
    public boolean notaPrintTelefonClient;
	public boolean notaPrintContDetails;
    public int notaPrintAdresaClientMaxSize;
    public int notaPrintNumeClientMaxSize;
    public boolean zDoBackup;
    public boolean zBackupZipFiles;


    public boolean inlocuireNotaLaFacturareDialog;
    public boolean excelFormule;

    public boolean allowStergere;
    public boolean allowRetur;
    public boolean requestNrPersoaneAtNota;

    public boolean piratMode;
    public boolean touch3NotaGotoMese;
    public boolean touch3IncasatGotoMese;

    public boolean hotelPasswordForAsociereCard;
    public boolean hotelPasswordForTransferLaCamera;
    public String hotelTipPlataTransferCamera;
    public int hotelCodProdusMasaServita;
    public boolean passwordForProforma;
    public int touch2TablesFontSize;
    public boolean touch2ConfirmRetur;
    public boolean touch2SwitchColors;
    /**
     * readProps reads this with -1 as the explicit default. The sibling touch2 sizes pass 12
     * (tables) and 20 (client font), and several others pass nothing.
     */
    public int touch2LogoutSeconds;
    public boolean touch2InhibitAdminButton;
    public boolean touch2AllowXReportByWaiters;
    public boolean touch2AllowSearaReportByWaiters;
    public boolean touch2ShowFullScreenButton;
    /**
     * Loaded from the key fullscreenAtStartup, not from a key matching this field's name, so
     * renaming or adding the setting in the config source must use that spelling.
     */
    public boolean touch2FullScreenAtStartup;
    public boolean touch2PasswordForExitFullScreen;
    public boolean touch2PasswordForExit;
    public boolean keysWarningIfProductNotFound;
    public int rezervariStepMinutes;
    public String tipPlataAlimentareCont;
    public boolean passwordForStergereRezervare;
    public String trickyCard1;
    public String trickyCard2;
    public boolean trickySeara;
    public boolean fisaStocProcessLaInchidereZi;
    public int ecrMaxItems;
    public boolean tipPlataDetaliiKeypad;
    public boolean passwordForSchimbareOspatar;
    public boolean abonamenteAutoGenerateCodCard;
    public int abonamenteCheckInMinutes;
    public boolean touch2RequestDetaliiBeforeNota;
    public boolean touch2RequestClientBeforeNota;
    public boolean touch2RequestTipPlataBeforeNota;
    public boolean touch2RequestTipPlataBeforeIncasat;

    public boolean incarcareContAllowStartOnMinus;
    public boolean passwordForIncarcareCont;
    public boolean bonFiscalPrintOspatar;
    public boolean bonFiscalPrintMasa;
    public boolean bonFiscalPrintIstoric;
    public boolean bonFiscalPrintClientName;

    public boolean touch2ModPreparareLiber;
    public boolean dualModeRequestShift;
    public boolean dualModeAllowFullXReport;
    public boolean allowStergereRezervareCuAvans;
    public boolean allowStergereRezervareCuCazare;
    public boolean notaIfCasaConnected;
    public boolean imparteNotaEnabled;

    public boolean touch2ShowProductsFilter;
    public String hotelCategorieTarife;
    public String hotelCategorieMasa;
    public int hotelTaxeCodProdus;
    public float hotelTaxePercent;
    public boolean hotelShowDateInProducts;
    public String hotelApplyTaxInDay;
    public boolean registruCasaAdaugaIncasareLaInchidereNota;
    public boolean zPrintTotals;
    public String depozitareSectieTarife;
    public boolean touch2FacturaRequestEmitent;
    public boolean passwordForModificareEchipaTouch4;
    public boolean hotelPasswordForCheckoutModifyInMinus;
    public boolean hotelPasswordForCheckInNotToday;
    public boolean hotelPasswordForCheckinModifyDetails;
    public boolean hotelPrintFisaClientAtCheckIn;
    public boolean hotelAddProductAtInchidereZiHoteliera;
    public boolean hotelShowInchidereZiHotelieraButton;
    public String softGratuitTipPachet;
    public boolean allowSchimbareOspatarAfterNota;

    public boolean touch2ProductsFilterPriceEnabled;
    public boolean touch2ProductsFilterShowQuantity;
    public boolean touch2PrintDialogForMarcaj;
    public boolean touch2PrintDialogForNota;
    public boolean touch2BonFiscalLiberShowButton;
    /**
     * Kept as one raw string. readProps does not split or check it, so any structure inside it is
     * left to the code that reads this field.
     */
    public String touch2BonFiscalLiberOptions;
    public boolean zPrintTotalsForSectieAndLocatie;
    public boolean showMeniuButton;
    public boolean showHotelButtons;
    public boolean showDetaliiNota;
    public int touch2ClientFontSize;
    public String zPrintSalesSectiiFilter;

    public String tableGeneratorNumeLocatie;
    public int livrariWarningMinutes;
    public int livrariUrgentMinutes;
    public boolean livrariNotaTriggersIncasat;
    public boolean livrariPasswordForStergereRetur;

    public String asteriskUser;
    /**
     * Filled from the key asteriskIp with a lower-case p, not asteriskIP. Keys are passed as
     * literal strings, so the casing in the config source has to match that literal.
     */
    public String asteriskIP;
    public String asteriskPassword;
    public boolean notaPrintCodProdus;
    public int numarFisaTratament;
    /**
     * Unlike the picture sizes below, the page height and width and the items and lines per page
     * get explicit defaults in readProps: 750 by 380, 1 line of 2 items.
     */
    public int meniupdaPageHeight;
    public int meniupdaPageWidth;
    public int meniupdaItemsPerLine;
    public int meniupdaLinesPerPage;

    public int meniupdaPictureWidth;
    public int meniupdaPictureHeight;
    public int meniupdaMesePerLine;
    public int meniupdaCategoriesPerLine;
    public int meniupdaCategoriesLinesPerPage;
    public int clinicaAnalizeChooserItemsPerLine;

    /**
     * One of only two string settings that readProps reads with the two-argument getter, which
     * supplies a literal fallback. The other is bonFiscalPrintProduseCuZeroPrefix.
     */
    public String meniupdaBlockPassword;
    public String virtualkeyboardCommand;
    public int erpsalesWarningMinutes;
    public int erpsalesUrgentMinutes;

    public String cantardigifontsize;
    public int cantardigicharsperline;
    public boolean requestClientFollowUp;
    public boolean requestClientFollowUpWithTime;
    /**
     * Read as a single raw string. Unlike smsDestinations, readProps does not tokenize it.
     */
    public String requestClientFollowUpSuggestions;
    public boolean multipleUsersPerOrder;
    public boolean showServireFields;
    public boolean touch2ShowProductsFilterQuantity;
    public String documentGeneratorTemplatesPath;
    public boolean selector2Level3ColorAsLevel2Button;


    public boolean touch2ShowQuickTableBar;
    public int touch2TotalFontSize;
    public boolean notaPrintProductsAsOnScreen;
    public boolean touch2QuickTableBarNameAsDetalii;
    
    public boolean touch2PrintCutLastBonOnly;
    public String notaValutaText;

    public boolean shopTipPlataShowPromoFields;
    public boolean keysShowProductPicture;
    public boolean keysPricePopup;
    public int productPictureDx;
    public boolean zUserNewPrintingSystem;
    /**
     * An int with -1 as its explicit default, whereas vanzareAdaosComercial below is a float read
     * with no default. Code combining the two must handle both the type difference and the -1
     * case.
     */
    public int protocolAdaosComercial;
    public float vanzareAdaosComercial;
    public boolean productieUseOrderId;
    public boolean touch6ShowProductiePanel;
    public boolean bonFiscalPrintIdOrder;
    public boolean notaPrintIdOrder;
    public boolean protocolAdaosComercialPrintBF;
    public boolean touchOrder2ShowTotalIncasari;
    /**
     * Held as one unparsed string. Splitting it into individual entries, if needed, is left to
     * callers, unlike smsDestinations, which readProps splits on commas itself.
     */
    public String multiServerInstallClientIps;
    public boolean showRetiparireNoteButton;
    public boolean showLegendaPanel;


    public boolean livrariAddClientPersJuridicaChoice;
    public boolean livrariUseNotaNumberAsBonNumber;
    public boolean bonMarcajPrintMasa;
    public boolean bonFiscalPrintProduseCuZeroAsComments;
    public String bonFiscalPrintProduseCuZeroPrefix;
    public int touch2NumarScauneDefault;
    public boolean passwordForSeparaProduse;
    public String tipPlataRosu;
    public boolean allowSuperUserOnPDA;
    public boolean showStergereButtons;
    public int livrariCodProdusFacturare;
    public boolean showKeysReturButton;

    public boolean pricesReportComputePretCostByDefault;
    public boolean bonFiscalPrintCodFiscal;
    public boolean bonFiscalPrintClientAddress;
    public boolean bonFiscalPrintClientPhone;

    public boolean livrariAskForLocation;
    public boolean livrariReplaceUserAtNota;
    public boolean livrariUseBarcodePrinter;
    /**
     * Float read with no explicit default, so before the first load, or after a failed read, it is
     * 0.
     */
    public float notaMaxValue;
    public int productieViewAheadMinutes;
    public boolean blockedStocksEnabled;
    public boolean calculPretUseCurrentLot;
    public int hotelCodCamereLength;
    public boolean hotelShowTiparesteFisaTratamentButton;
    public boolean hotelShowTiparesteLegitimatieMasaButton;
    public int hotelCodProdusCazare;
    public int hotelCodProdusServicii;
    public int hotelCodProdusIntrerupereSejur;
    public boolean livrariAdresaPopupAtComandaNoua;
    public boolean descarcareSeparareByIdSale;
    public float incarcareContAllowFinishValue;

    /**
     * Read with -1 as the explicit default, the same as codProdusTips. The other hotelCodProdus
     * settings pass no default.
     */
    public int hotelCodProdusDiferentaRestaurant;
    public boolean hotelRestaurantAskForRoomNumber;
    public boolean showPlatouButton;

    public boolean scaleUseCantarButton;
    public boolean hotelAddTaxeEnabled;

    /**
     * Private, so only getInstance(Config) creates the object. The order is fixed: the
     * CommonConfig constructor runs first, readProps then fills this class's fields, and only
     * afterwards is a VpConfigListener for this instance registered on the same Config, with 101
     * as the second argument. No listener of this class is attached while the first load runs.
     */
    private VpConfig(Config config) {
        super(config);
        readProps();
        // Registration still happens inside the synchronized getInstance(Config) call, so it
        // finishes before any other thread can obtain the instance through either getInstance.
        config.addListener(new VpConfigListener(this), 101);
    }

    /**
     * Reloads the settings declared in this class from conf, after CommonConfig's own settings.
     * The constructor calls it once. Because it is a public override, it can be called again on
     * the same instance, which reassigns the fields in place instead of building a new object, and
     * rebuilds smsDestination as a new collection.
     */
    @Override
    public void readProps() {
        // Runs outside the try, so a runtime failure in the parent's load skips all reads below
        // and also the commit and release in the finally block.
        super.readProps();
        // One try wraps every read. The first SQLException aborts the rest, leaving earlier fields
        // updated and later ones at their previous values (false, 0 or null on the first load).
        // The error is only logged, never rethrown, so a caller cannot tell a partial load from a
        // full one.
        try {
            // Each read goes through the inherited conf field with a NoCommit getter. The single
            // commit for the whole batch happens in the finally block.
            saveLocation = conf.getStringNoCommit("saveLocation");
            loadLocation = conf.getStringNoCommit("loadLocation");
            notaPrintMasa = conf.getBooleanNoCommit("notaPrintMasa");
            exports = conf.getBooleanNoCommit("exports");
            notaTriggersBon = conf.getBooleanNoCommit("notaTriggersBon");
            reportsAllowed = conf.getBooleanNoCommit("reportsAllowed");
            zPrintSales = conf.getBooleanNoCommit("zPrintSales");
            zPrintStoc = conf.getBooleanNoCommit("zPrintStoc");
            zRaportOspatari = conf.getBooleanNoCommit("zRaportOspatari");
            zPrintProtocol = conf.getBooleanNoCommit("zPrintProtocol");
            requestPasswordForWaitersSelection = conf.getBooleanNoCommit("requestPasswordForWaitersSelection");

            // A new Vector is built before the key is even read, so callers that kept the previous
            // collection still hold the old list after a reload and must fetch smsDestination
            // again.
            smsDestination = new Vector();
            String destinations = conf.getStringNoCommit("smsDestinations");
            // A null value leaves the fresh list empty. The field is still reassigned either way.
            if (destinations != null) {
                // StringTokenizer treats commas as separators and skips empty runs, so "a, b,,c"
                // yields a, b and c after trimming. A token made only of spaces, as in "a, ,b",
                // trims to an empty string and is still added.
                StringTokenizer st = new StringTokenizer(destinations, ",");
                while (st.hasMoreTokens()) {
                    String dest = st.nextToken().trim();
                    smsDestination.add(dest);
                }
            }
            smsSendAtOrderRemoval = conf.getBooleanNoCommit("smsSendAtOrderRemoval");
            smsSendAtSaleRemoval = conf.getBooleanNoCommit("smsSendAtSaleRemoval");
            smsSendAtMarcaj = conf.getBooleanNoCommit("smsSendAtMarcaj");
            ronFormat = conf.getStringNoCommit("ronFormat");
            rolFormat = conf.getStringNoCommit("rolFormat");
            stockFormat = conf.getStringNoCommit("stockFormat");
            defaultLanguage = conf.getStringNoCommit("defaultLanguage");
            initializeStockValues = conf.getBooleanNoCommit("initializeStockValues");
            waitersPerLine = conf.getIntNoCommit("waitersPerLine");
            printTva = conf.getBooleanNoCommit("printTva");
            passwordForStergereRetur = conf.getBooleanNoCommit("passwordForStergereRetur");
            printReturStergere = conf.getBooleanNoCommit("printReturStergere");
            ordersReprintableMinutes = conf.getIntNoCommit("ordersReprintableMinutes");
            passwordForIncasat = conf.getBooleanNoCommit("passwordForIncasat");
            recordRetur = conf.getBooleanNoCommit("recordRetur");
            logoutAtNota = conf.getBooleanNoCommit("logoutAtNota");
            passwordForPromo = conf.getBooleanNoCommit("passwordForPromo");
            passwordForReprint = conf.getBooleanNoCommit("passwordForReprint");
            printFiscalFromPda = conf.getBooleanNoCommit("printFiscalFromPda");
            bonNumbering = conf.getBooleanNoCommit("bonNumbering");
            mouseShowPlatouButton = conf.getBooleanNoCommit("mouseShowPlatouButton");
            mouseShowFidelitateButton = conf.getBooleanNoCommit("mouseShowFidelitateButton");
            showIntermediaraButton = conf.getBooleanNoCommit("showIntermediaraButton");
            mouseShowBonFiscalButton = conf.getBooleanNoCommit("mouseShowBonFiscalButton");
            touchShowCategoriesInSelector = conf.getBooleanNoCommit("touchShowCategoriesInSelector");
            touchSelectorFontSize = conf.getIntNoCommit("touchSelectorFontSize");
            touchKeypadFontSize = conf.getIntNoCommit("touchKeypadFontSize");
            touchSelectorItemsPerLine = conf.getIntNoCommit("touchSelectorItemsPerLine");
            touchSelectorLinesPerPage = conf.getIntNoCommit("touchSelectorLinesPerPage");
            checkNota = conf.getBooleanNoCommit("checkNota");
            showAdminButton = conf.getBooleanNoCommit("showAdminButton");
            showSearaButton = conf.getBooleanNoCommit("showSearaButton");
            showXButton = conf.getBooleanNoCommit("showXButton");
            showX2Button = conf.getBooleanNoCommit("showX2Button");
            // The key is app_number with an underscore, unlike the field name.
            appNumber = conf.getIntNoCommit("app_number");
            selectorShowStartButton = conf.getBooleanNoCommit("selectorShowStartButton");
            noOfPdas = conf.getIntNoCommit("noOfPdas");
            productieAlert = conf.getBooleanNoCommit("productieAlert");
            logoutAtIncasat = conf.getBooleanNoCommit("logoutAtIncasat");
            allowNoteDuplicate = conf.getBooleanNoCommit("allowNoteDuplicate");
            showCorrectionsPanel = conf.getBooleanNoCommit("showCorrectionsPanel");
            touchDecimals = conf.getIntNoCommit("touchDecimals");
            showClientEditDialogAtClientSelection = conf.getBooleanNoCommit("showClientEditDialogAtClientSelection");
            passwordForProtocol = conf.getBooleanNoCommit("passwordForProtocol");
            passwordForFidelitate = conf.getBooleanNoCommit("passwordForFidelitate");
            selectorHtmlButtons = conf.getBooleanNoCommit("selectorHtmlButtons");
            zDetaliiOspatari = conf.getBooleanNoCommit("zDetaliiOspatari");
            keysWaitForEnter = conf.getBooleanNoCommit("keysWaitForEnter");
            passwordForIntermediara = conf.getBooleanNoCommit("passwordForIntermediara");
            passwordForTransfer = conf.getBooleanNoCommit("passwordForTransfer");
            datecsOnlineCodBare = conf.getBooleanNoCommit("datecsOnlineCodBare");
            checkEnoughStock = conf.getBooleanNoCommit("checkEnoughStock");
            // The first float read. A failure from here on leaves all later settings, floats and
            // others, unread for this pass.
            descarcareSleepSeconds = conf.getFloatNoCommit("descarcareSleepSeconds");
            descarcaAllSales = conf.getBooleanNoCommit("descarcaAllSales");
            descarcarePartiala = conf.getBooleanNoCommit("descarcarePartiala");
            notaPrintDiscount = conf.getBooleanNoCommit("notaPrintDiscount");
            allowTransferAfterNota = conf.getBooleanNoCommit("allowTransferAfterNota");
            showIncarcaContButtons = conf.getBooleanNoCommit("showIncarcaContButtons");
            productTreeCollapse = conf.getBooleanNoCommit("productTreeCollapse");
            showProtocolButton = conf.getBooleanNoCommit("showProtocolButton");
            showTipsButton = conf.getBooleanNoCommit("showTipsButton");
            // Explicit default of -1. Most int reads in this method use the one-argument form and
            // take whatever the getter returns on its own.
            codProdusTips = conf.getIntNoCommit("codProdusTips", -1);
            tipsPercent = conf.getFloatNoCommit("tipsPercent");
            showPriceButton = conf.getBooleanNoCommit("showPriceButton");
            notaIfFiscalBon = conf.getBooleanNoCommit("notaIfFiscalBon");
            smsMysqlHost = conf.getStringNoCommit("smsMysqlHost");
            smsMysqlPort = conf.getIntNoCommit("smsMysqlPort");
            smsMysqlDB = conf.getStringNoCommit("smsMysqlDB");
            smsMysqlUser = conf.getStringNoCommit("smsMysqlUser");
            smsMysqlPass = conf.getStringNoCommit("smsMysqlPass");
            keysShowIncarcaVanzariButton = conf.getBooleanNoCommit("keysShowIncarcaVanzariButton");
            appTitle = conf.getStringNoCommit("appTitle");
            allowStergereAfterNota = conf.getBooleanNoCommit("allowStergereAfterNota");
            allowMarcajAfterNota = conf.getBooleanNoCommit("allowMarcajAfterNota");
            notaTriggersIncasat = conf.getBooleanNoCommit("notaTriggersIncasat");
            bonFiscalAtNota = conf.getBooleanNoCommit("bonFiscalAtNota");
            allowProduseDuplicate = conf.getBooleanNoCommit("allowProduseDuplicate");
            contaExportDir = conf.getStringNoCommit("contaExportDir");
            verificaPlati = conf.getBooleanNoCommit("verificaPlati");
            showFacturaButton = conf.getBooleanNoCommit("showFacturaButton");
            showPromoButton = conf.getBooleanNoCommit("showPromoButton");
            showClientButton = conf.getBooleanNoCommit("showClientButton");
            cantarCmdLine = conf.getStringNoCommit("cantarCmdLine");
            cantarDirectory = conf.getStringNoCommit("cantarDirectory");
            cantarExportFile = conf.getStringNoCommit("cantarExportFile");
            cantarTimeoutSeconds = conf.getIntNoCommit("cantarTimeoutSeconds");
            passwordForPret = conf.getBooleanNoCommit("passwordForPret");
            pretRecipeDialog = conf.getBooleanNoCommit("pretRecipeDialog");
            // Two explicit defaults in this stretch: 30 for touchTableFontSize and 0 for
            // mouseProductsIncreaseSize.
            touchTableFontSize = conf.getIntNoCommit("touchTableFontSize", 30);
            notaPrintPromoName = conf.getBooleanNoCommit("notaPrintPromoName");
            logoutAtMarcaj = conf.getBooleanNoCommit("logoutAtMarcaj");
            mouseProductsIncreaseSize = conf.getIntNoCommit("mouseProductsIncreaseSize", 0);
            remizaAutomata = conf.getBooleanNoCommit("remizaAutomata");
            allowProtocolAfterNota = conf.getBooleanNoCommit("allowProtocolAfterNota");
            refreshLocation = conf.getBooleanNoCommit("refreshLocation");
            refreshLocationSeconds = conf.getIntNoCommit("refreshLocationSeconds");
            alterPretInGestiune = conf.getBooleanNoCommit("alterPretInGestiune");
            bonFiscalPrintContDetails = conf.getBooleanNoCommit("bonFiscalPrintContDetails");
            passwordForAranjareMese = conf.getBooleanNoCommit("passwordForAranjareMese");
            mouseShowDetaliiMasa = conf.getBooleanNoCommit("mouseShowDetaliiMasa");

            // The three selector2 levels are read as groups of the same three keys. Adding a level
            // means adding a field trio above and a matching read trio here.
            selector2Level1ItemsPerLine = conf.getIntNoCommit("selector2Level1ItemsPerLine");
            selector2Level1LinesPerPage = conf.getIntNoCommit("selector2Level1LinesPerPage");
            selector2Level1FontSize = conf.getIntNoCommit("selector2Level1FontSize");

            selector2Level2ItemsPerLine = conf.getIntNoCommit("selector2Level2ItemsPerLine");
            selector2Level2LinesPerPage = conf.getIntNoCommit("selector2Level2LinesPerPage");
            selector2Level2FontSize = conf.getIntNoCommit("selector2Level2FontSize");

            selector2Level3ItemsPerLine = conf.getIntNoCommit("selector2Level3ItemsPerLine");
            selector2Level3LinesPerPage = conf.getIntNoCommit("selector2Level3LinesPerPage");
            selector2Level3FontSize = conf.getIntNoCommit("selector2Level3FontSize");
            webServerPort = conf.getIntNoCommit("webServerPort");
            notaPrintAdresaClient = conf.getBooleanNoCommit("notaPrintAdresaClient");
            notaPrintNumeClient = conf.getBooleanNoCommit("notaPrintNumeClient");
            zDoBackup = conf.getBooleanNoCommit("zDoBackup");
            inlocuireNotaLaFacturareDialog = conf.getBooleanNoCommit("inlocuireNotaLaFacturareDialog");
            excelFormule = conf.getBooleanNoCommit("excelFormule");

            allowStergere = conf.getBooleanNoCommit("allowStergere");
            allowRetur = conf.getBooleanNoCommit("allowRetur");
            requestNrPersoaneAtNota = conf.getBooleanNoCommit("requestNrPersoaneAtNota");
            piratMode = conf.getBooleanNoCommit("piratMode");
            touch3NotaGotoMese = conf.getBooleanNoCommit("touch3NotaGotoMese");
            touch3IncasatGotoMese = conf.getBooleanNoCommit("touch3IncasatGotoMese");
            hotelPasswordForAsociereCard = conf.getBooleanNoCommit("hotelPasswordForAsociereCard");
            hotelPasswordForTransferLaCamera = conf.getBooleanNoCommit("hotelPasswordForTransferLaCamera");
            hotelTipPlataTransferCamera = conf.getStringNoCommit("hotelTipPlataTransferCamera");
            hotelCodProdusMasaServita = conf.getIntNoCommit("hotelCodProdusMasaServita");
            showProformaButton = conf.getBooleanNoCommit("showProformaButton");
            passwordForProforma = conf.getBooleanNoCommit("passwordForProforma");
            // Explicit default 12 for the tables font size on touch2 screens.
            touch2TablesFontSize = conf.getIntNoCommit("touch2TablesFontSize", 12);
            touch2ConfirmRetur = conf.getBooleanNoCommit("touch2ConfirmRetur");
            touch2SwitchColors = conf.getBooleanNoCommit("touch2SwitchColors");

            // Explicit default -1. Code using this value has to treat -1 as a possible setting,
            // not only positive seconds.
            touch2LogoutSeconds = conf.getIntNoCommit("touch2LogoutSeconds", -1);
            touch2InhibitAdminButton = conf.getBooleanNoCommit("touch2InhibitAdminButton");
            touch2AllowXReportByWaiters = conf.getBooleanNoCommit("touch2AllowXReportByWaiters");
            touch2AllowSearaReportByWaiters = conf.getBooleanNoCommit("touch2AllowSearaReportByWaiters");
            touch2ShowFullScreenButton = conf.getBooleanNoCommit("touch2ShowFullScreenButton");
            // The key here is fullscreenAtStartup, not touch2FullScreenAtStartup.
            touch2FullScreenAtStartup = conf.getBooleanNoCommit("fullscreenAtStartup");
            touch2PasswordForExitFullScreen = conf.getBooleanNoCommit("touch2PasswordForExitFullScreen");
            touch2PasswordForExit = conf.getBooleanNoCommit("touch2PasswordForExit");
            keysWarningIfProductNotFound = conf.getBooleanNoCommit("keysWarningIfProductNotFound");
            showFiltruCamereButton = conf.getBooleanNoCommit("showFiltruCamereButton");
            showRezervariButton = conf.getBooleanNoCommit("showRezervariButton");
            rezervariStepMinutes = conf.getIntNoCommit("rezervariStepMinutes");
            tipPlataAlimentareCont = conf.getStringNoCommit("tipPlataAlimentareCont");
            passwordForStergereRezervare = conf.getBooleanNoCommit("passwordForStergereRezervare");
            notaPrintTelefonClient = conf.getBooleanNoCommit("notaPrintTelefonClient");
            trickyCard1 = conf.getStringNoCommit("trickyCard1");
            trickyCard2 = conf.getStringNoCommit("trickyCard2");
            trickySeara = conf.getBooleanNoCommit("trickySeara");
            fisaStocProcessLaInchidereZi = conf.getBooleanNoCommit("fisaStocProcessLaInchidereZi");
            ecrMaxItems = conf.getIntNoCommit("ecrMaxItems");
            tipPlataDetaliiKeypad = conf.getBooleanNoCommit("tipPlataDetaliiKeypad");

            passwordForSchimbareOspatar = conf.getBooleanNoCommit("passwordForSchimbareOspatar");
            abonamenteAutoGenerateCodCard = conf.getBooleanNoCommit("abonamenteAutoGenerateCodCard");
            abonamenteCheckInMinutes = conf.getIntNoCommit("abonamenteCheckInMinutes");
            touch2RequestTipPlataBeforeNota = conf.getBooleanNoCommit("touch2RequestTipPlataBeforeNota");
            touch2RequestTipPlataBeforeIncasat = conf.getBooleanNoCommit("touch2RequestTipPlataBeforeIncasat");
            incarcareContAllowStartOnMinus = conf.getBooleanNoCommit("incarcareContAllowStartOnMinus");
            passwordForIncarcareCont = conf.getBooleanNoCommit("passwordForIncarcareCont");
            bonFiscalPrintOspatar = conf.getBooleanNoCommit("bonFiscalPrintOspatar");
            bonFiscalPrintMasa = conf.getBooleanNoCommit("bonFiscalPrintMasa");

            touch2ModPreparareLiber = conf.getBooleanNoCommit("touch2ModPreparareLiber");
            dualModeRequestShift = conf.getBooleanNoCommit("dualModeRequestShift");
            dualModeAllowFullXReport = conf.getBooleanNoCommit("dualModeAllowFullXReport");
            allowStergereRezervareCuAvans = conf.getBooleanNoCommit("allowStergereRezervareCuAvans");
            allowStergereRezervareCuCazare = conf.getBooleanNoCommit("allowStergereRezervareCuCazare");
            notaIfCasaConnected = conf.getBooleanNoCommit("notaIfCasaConnected");
            bonFiscalPrintIstoric = conf.getBooleanNoCommit("bonFiscalPrintIstoric");
            imparteNotaEnabled = conf.getBooleanNoCommit("imparteNotaEnabled");
            touch2ShowProductsFilter = conf.getBooleanNoCommit("touch2ShowProductsFilter");
            hotelCategorieTarife = conf.getStringNoCommit("hotelCategorieTarife");
            hotelCategorieMasa = conf.getStringNoCommit("hotelCategorieMasa");
            hotelTaxeCodProdus = conf.getIntNoCommit("hotelTaxeCodProdus");
            hotelTaxePercent = conf.getFloatNoCommit("hotelTaxePercent");

            hotelShowDateInProducts = conf.getBooleanNoCommit("hotelShowDateInProducts");
            hotelApplyTaxInDay = conf.getStringNoCommit("hotelApplyTaxInDay");
            registruCasaAdaugaIncasareLaInchidereNota = conf.getBooleanNoCommit("registruCasaAdaugaIncasareLaInchidereNota");
            zPrintTotals = conf.getBooleanNoCommit("zPrintTotals");
            depozitareSectieTarife = conf.getStringNoCommit("depozitareSectieTarife");
            touch2RequestDetaliiBeforeNota = conf.getBooleanNoCommit("touch2RequestDetaliiBeforeNota");
            touch2RequestClientBeforeNota = conf.getBooleanNoCommit("touch2RequestClientBeforeNota");
            touch2FacturaRequestEmitent = conf.getBooleanNoCommit("touch2FacturaRequestEmitent");
            passwordForModificareEchipaTouch4 = conf.getBooleanNoCommit("passwordForModificareEchipaTouch4");
            hotelPasswordForCheckoutModifyInMinus = conf.getBooleanNoCommit("hotelPasswordForCheckoutModifyInMinus");
            hotelPasswordForCheckInNotToday = conf.getBooleanNoCommit("hotelPasswordForCheckInNotToday");
            hotelPasswordForCheckinModifyDetails = conf.getBooleanNoCommit("hotelPasswordForCheckinModifyDetails");
            hotelPrintFisaClientAtCheckIn = conf.getBooleanNoCommit("hotelPrintFisaClientAtCheckIn");
            notaPrintContDetails = conf.getBooleanNoCommit("notaPrintContDetails");
            softGratuitTipPachet = conf.getStringNoCommit("softGratuitTipPachet");
            allowSchimbareOspatarAfterNota = conf.getBooleanNoCommit("allowSchimbareOspatarAfterNota");
            touch2ProductsFilterPriceEnabled = conf.getBooleanNoCommit("touch2ProductsFilterPriceEnabled");
            touch2PrintDialogForMarcaj = conf.getBooleanNoCommit("touch2PrintDialogForMarcaj");
            touch2PrintDialogForNota = conf.getBooleanNoCommit("touch2PrintDialogForNota");
            touch2BonFiscalLiberShowButton = conf.getBooleanNoCommit("touch2BonFiscalLiberShowButton");
            touch2BonFiscalLiberOptions = conf.getStringNoCommit("touch2BonFiscalLiberOptions");
            bonFiscalPrintClientName = conf.getBooleanNoCommit("bonFiscalPrintClientName");
            zPrintTotalsForSectieAndLocatie = conf.getBooleanNoCommit("zPrintTotalsForSectieAndLocatie");
            showFidelitateButton = conf.getBooleanNoCommit("showFidelitateButton");
            showMeniuButton = conf.getBooleanNoCommit("showMeniuButton");
            showHotelButtons = conf.getBooleanNoCommit("showHotelButtons");
            showDetaliiNota = conf.getBooleanNoCommit("showDetaliiNota");
            showReloadClientiButton = conf.getBooleanNoCommit("showReloadClientiButton");
            // Explicit default 20 for the touch2 client font size.
            touch2ClientFontSize = conf.getIntNoCommit("touch2ClientFontSize", 20);
            hotelAddProductAtInchidereZiHoteliera = conf.getBooleanNoCommit("hotelAddProductAtInchidereZiHoteliera");
            hotelShowInchidereZiHotelieraButton = conf.getBooleanNoCommit("hotelShowInchidereZiHotelieraButton");
            zPrintSalesSectiiFilter = conf.getStringNoCommit("zPrintSalesSectiiFilter");
            zBackupZipFiles = conf.getBooleanNoCommit("zBackupZipFiles");
            notaPrintAdresaClientMaxSize = conf.getIntNoCommit("notaPrintAdresaClientMaxSize");
            notaPrintNumeClientMaxSize = conf.getIntNoCommit("notaPrintNumeClientMaxSize");
            touch2ProductsFilterShowQuantity = conf.getBooleanNoCommit("touch2ProductsFilterShowQuantity");
            tableGeneratorNumeLocatie = conf.getStringNoCommit("tableGeneratorNumeLocatie");
            livrariWarningMinutes = conf.getIntNoCommit("livrariWarningMinutes");
            livrariUrgentMinutes = conf.getIntNoCommit("livrariUrgentMinutes");
            asteriskUser = conf.getStringNoCommit("asteriskUser");
            // The key asteriskIp differs in case from the field asteriskIP.
            asteriskIP = conf.getStringNoCommit("asteriskIp");
            asteriskPassword = conf.getStringNoCommit("asteriskPassword");

            livrariNotaTriggersIncasat = conf.getBooleanNoCommit("livrariNotaTriggersIncasat");
            livrariPasswordForStergereRetur = conf.getBooleanNoCommit("livrariPasswordForStergereRetur");
            notaPrintCodProdus = conf.getBooleanNoCommit("notaPrintCodProdus");
            numarFisaTratament = conf.getIntNoCommit("numarFisaTratament");
            
            // These four meniupda reads pass defaults (750, 380, 1, 2). Picture width and height
            // below pass none and stay 0 unless set.
            meniupdaPageHeight = conf.getIntNoCommit("meniupdaPageHeight", 750);
            meniupdaPageWidth = conf.getIntNoCommit("meniupdaPageWidth", 380);
            meniupdaLinesPerPage = conf.getIntNoCommit("meniupdaLinesPerPage", 1);
            meniupdaItemsPerLine = conf.getIntNoCommit("meniupdaItemsPerLine", 2);

            meniupdaPictureWidth = conf.getIntNoCommit("meniupdaPictureWidth");
            meniupdaPictureHeight = conf.getIntNoCommit("meniupdaPictureHeight");
            // Explicit default 5 for the tables per line. The next line passes a literal string
            // fallback.
            meniupdaMesePerLine = conf.getIntNoCommit("meniupdaMesePerLine", 5);
            meniupdaBlockPassword = conf.getStringNoCommit("meniupdaBlockPassword", "1234");
            meniupdaCategoriesPerLine = conf.getIntNoCommit("meniupdaCategoriesPerLine");
            meniupdaCategoriesLinesPerPage = conf.getIntNoCommit("meniupdaCategoriesLinesPerPage");
            clinicaAnalizeChooserItemsPerLine = conf.getIntNoCommit("clinicaAnalizeChooserItemsPerLine");

            virtualkeyboardCommand = conf.getStringNoCommit("virtualkeyboardCommand");
            erpsalesWarningMinutes = conf.getIntNoCommit("erpsalesWarningMinutes");
            erpsalesUrgentMinutes = conf.getIntNoCommit("erpsalesUrgentMinutes");
            
            cantardigifontsize = conf.getStringNoCommit("cantardigifontsize");
            cantardigicharsperline = conf.getIntNoCommit("cantardigicharsperline");
            
            requestClientFollowUp = conf.getBooleanNoCommit("requestClientFollowUp");
            requestClientFollowUpWithTime = conf.getBooleanNoCommit("requestClientFollowUpWithTime");
            requestClientFollowUpSuggestions = conf.getStringNoCommit("requestClientFollowUpSuggestions");
            multipleUsersPerOrder = conf.getBooleanNoCommit("multipleUsersPerOrder");

            touch2ShowProductsFilterQuantity = conf.getBooleanNoCommit("touch2ShowProductsFilterQuantity");
            showServireFields = conf.getBooleanNoCommit("showServireFields");
            
            documentGeneratorTemplatesPath = conf.getStringNoCommit("documentGeneratorTemplatesPath");
            selector2Level3ColorAsLevel2Button = conf.getBooleanNoCommit("selector2Level3ColorAsLevel2Button");
            touch2TotalFontSize = conf.getIntNoCommit("touch2TotalFontSize");
            touch2ShowQuickTableBar = conf.getBooleanNoCommit("touch2ShowQuickTableBar");
            notaPrintProductsAsOnScreen = conf.getBooleanNoCommit("notaPrintProductsAsOnScreen");
            touch2QuickTableBarNameAsDetalii = conf.getBooleanNoCommit("touch2QuickTableBarNameAsDetalii");
            touch2PrintCutLastBonOnly = conf.getBooleanNoCommit("touch2PrintCutLastBonOnly");
            notaValutaText = conf.getStringNoCommit("notaValutaText");
            shopTipPlataShowPromoFields = conf.getBooleanNoCommit("shopTipPlataShowPromoFields");
            keysShowProductPicture = conf.getBooleanNoCommit("keysShowProductPicture");
            keysPricePopup = conf.getBooleanNoCommit("keysPricePopup");
            // Explicit default 100 for productPictureDx.
            productPictureDx = conf.getIntNoCommit("productPictureDx", 100);
            zUserNewPrintingSystem = conf.getBooleanNoCommit("zUserNewPrintingSystem");
            // Explicit default -1 for the int protocolAdaosComercial.
            protocolAdaosComercial = conf.getIntNoCommit("protocolAdaosComercial", -1);
            productieUseOrderId = conf.getBooleanNoCommit("productieUseOrderId");
            
            touch6ShowProductiePanel = conf.getBooleanNoCommit("touch6ShowProductiePanel");
            bonFiscalPrintIdOrder = conf.getBooleanNoCommit("bonFiscalPrintIdOrder");
            notaPrintIdOrder = conf.getBooleanNoCommit("notaPrintIdOrder");
            protocolAdaosComercialPrintBF = conf.getBooleanNoCommit("protocolAdaosComercialPrintBF");
            touchOrder2ShowTotalIncasari = conf.getBooleanNoCommit("touchOrder2ShowTotalIncasari");
            multiServerInstallClientIps = conf.getStringNoCommit("multiServerInstallClientIps");
            
            showRetiparireNoteButton = conf.getBooleanNoCommit("showRetiparireNoteButton");
            showLegendaPanel = conf.getBooleanNoCommit("showLegendaPanel");
            livrariAddClientPersJuridicaChoice = conf.getBooleanNoCommit("livrariAddClientPersJuridicaChoice");

            livrariUseNotaNumberAsBonNumber = conf.getBooleanNoCommit("livrariUseNotaNumberAsBonNumber");
            bonMarcajPrintMasa = conf.getBooleanNoCommit("bonMarcajPrintMasa");
            notaPrintOspatar = conf.getBooleanNoCommit("notaPrintOspatar");
            bonFiscalPrintProduseCuZeroAsComments = conf.getBooleanNoCommit("bonFiscalPrintProduseCuZeroAsComments");
            // The string read passes a literal fallback, and touch2NumarScauneDefault then gets an
            // explicit default of 10.
            bonFiscalPrintProduseCuZeroPrefix = conf.getStringNoCommit("bonFiscalPrintProduseCuZeroPrefix", "");
            touch2NumarScauneDefault = conf.getIntNoCommit("touch2NumarScauneDefault", 10);
            passwordForSeparaProduse = conf.getBooleanNoCommit("passwordForSeparaProduse");
            
            // Float read with no default, unlike protocolAdaosComercial, which is an int
            // defaulting to -1.
            vanzareAdaosComercial = conf.getFloatNoCommit("vanzareAdaosComercial");
            tipPlataRosu = conf.getStringNoCommit("tipPlataRosu");
            allowSuperUserOnPDA = conf.getBooleanNoCommit("allowSuperUserOnPDA");
            showStergereButtons = conf.getBooleanNoCommit("showStergereButtons");
            livrariCodProdusFacturare = conf.getIntNoCommit("livrariCodProdusFacturare");
            showKeysReturButton = conf.getBooleanNoCommit("showKeysReturButton");
            pricesReportComputePretCostByDefault = conf.getBooleanNoCommit("pricesReportComputePretCostByDefault");
            // The read order here differs from the declaration order, which matters only on a
            // partial load. A failure before this line leaves ctrlEnabled at its old value even
            // though it is declared near the top of the class.
            ctrlEnabled = conf.getBooleanNoCommit("ctrlEnabled");
            bonFiscalPrintCodFiscal = conf.getBooleanNoCommit("bonFiscalPrintCodFiscal");
            bonFiscalPrintClientAddress = conf.getBooleanNoCommit("bonFiscalPrintClientAddress");
            bonFiscalPrintClientPhone = conf.getBooleanNoCommit("bonFiscalPrintClientPhone");
            livrariAskForLocation = conf.getBooleanNoCommit("livrariAskForLocation");
            livrariReplaceUserAtNota = conf.getBooleanNoCommit("livrariReplaceUserAtNota");
            livrariUseBarcodePrinter = conf.getBooleanNoCommit("livrariUseBarcodePrinter");
            // Float read with no default, so a partial load or an absent key leaves a caller
            // checking against 0.
            notaMaxValue = conf.getFloatNoCommit("notaMaxValue");
            productieViewAheadMinutes = conf.getIntNoCommit("productieViewAheadMinutes");
            blockedStocksEnabled = conf.getBooleanNoCommit("blockedStocksEnabled");
            calculPretUseCurrentLot = conf.getBooleanNoCommit("calculPretUseCurrentLot");
            hotelCodCamereLength = conf.getIntNoCommit("hotelCodCamereLength");
            hotelShowTiparesteFisaTratamentButton = conf.getBooleanNoCommit("hotelShowTiparesteFisaTratamentButton");
            hotelShowTiparesteLegitimatieMasaButton = conf.getBooleanNoCommit("hotelShowTiparesteLegitimatieMasaButton");
            hotelCodProdusCazare = conf.getIntNoCommit("hotelCodProdusCazare");
            hotelCodProdusServicii = conf.getIntNoCommit("hotelCodProdusServicii");
            hotelCodProdusIntrerupereSejur = conf.getIntNoCommit("hotelCodProdusIntrerupereSejur");
            livrariAdresaPopupAtComandaNoua = conf.getBooleanNoCommit("livrariAdresaPopupAtComandaNoua");
            descarcareSeparareByIdSale = conf.getBooleanNoCommit("descarcareSeparareByIdSale");
            incarcareContAllowFinishValue = conf.getFloatNoCommit("incarcareContAllowFinishValue");

            // Explicit default -1, matching codProdusTips but unlike the other hotelCodProdus
            // reads.
            hotelCodProdusDiferentaRestaurant = conf.getIntNoCommit("hotelCodProdusDiferentaRestaurant", -1);
            hotelRestaurantAskForRoomNumber = conf.getBooleanNoCommit("hotelRestaurantAskForRoomNumber");
            showPlatouButton = conf.getBooleanNoCommit("showPlatouButton");
            
            // The last reads of the batch. These fields are updated only if every earlier read
            // succeeded.
            scaleUseCantarButton = conf.getBooleanNoCommit("scaleUseCantarButton");
            hotelAddTaxeEnabled = conf.getBooleanNoCommit("hotelAddTaxeEnabled");

        } catch (SQLException e) {
            // The exception is logged against this object, with no retry and no status kept. The
            // skipped keys are loaded again only by a later readProps call.
            Logger.logException(this, e);
        } finally {
            // Runs after both a full load and an aborted one, so the connection is committed and
            // handed back in either case. cp is used only for the release; the commit asks the
            // pool for its instance again.
            ConnectionPool cp = ConnectionPool.getInstance();
            try {
                // Commits the work done by the NoCommit reads above. A failure here is logged and
                // does not prevent the release.
                ConnectionPool.getInstance().commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            // Sits outside the inner try, so it runs even when the commit throws. Release is
            // always the last step of this method.
            cp.releaseConnection();
        }
    }
}
