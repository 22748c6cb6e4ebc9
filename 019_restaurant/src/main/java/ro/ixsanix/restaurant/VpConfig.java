/*
 * Holds application settings as public fields of one shared object filled from a Config source.
 * The first call to getInstance(Config) builds that object. Its constructor hands the source to
 * CommonConfig, copies the keys into the fields through readProps, and then registers a listener
 * so that every data change in the source re-runs readProps on the same object. Callers read the
 * fields directly. getInstance() with no arguments only returns the object already built, or null
 * before the first getInstance(Config) call. Each readProps pass runs the base class's readProps
 * before reading the keys declared here.
 */
package ro.ixsanix.restaurant;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;

/**
 * Every public field below is reassigned by readProps, so a value copied out of this object keeps
 * the state of the last reload, not later ones. Most fields take a key of the same name, but a few
 * do not (app_number, ctrlEnabled, fullscreenAtStartup, asteriskIp, smsDestinations). Check the
 * readProps line before renaming a key or a field.
 */
public class VpConfig extends CommonConfig {

    /**
     * The single shared object, set once by getInstance(Config) and never cleared here. Until that
     * call, getInstance() returns null.
     */
    private static VpConfig instance = null;

    /**
     * Three strings copied verbatim from their keys with getString. They are not parsed or checked
     * here, so a malformed format only shows up where other code uses it.
     */
    public String ronFormat;
    public String rolFormat;
    public String stockFormat;
    public boolean exports;
    public boolean reportsAllowed;
    public boolean notaTriggersBon;
    public boolean notaTriggersIncasat;
    public boolean notaIfFiscalBon;
    public boolean zPrintSales;
    public boolean zPrintStoc;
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
     * Filled from the comma-separated smsDestinations key (note the plural), one trimmed string
     * per element. readProps replaces it with a new Vector on each reload rather than clearing it.
     * Code that kept a reference to the old collection keeps seeing the old destinations.
     */
    public Collection smsDestination;
    public boolean smsSendAtOrderRemoval;
    public boolean smsSendAtSaleRemoval;
    public String defaultLanguage;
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
    /**
     * Taken from the key app_number, the only key read here with an underscore. Searching for
     * "appNumber" in the configuration data will not find it.
     */
    public int appNumber;
    public int noOfPdas;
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
     * Read with getFloat, so fractional seconds such as 0.5 are kept rather than truncated.
     * tipsPercent and hotelTaxePercent below are also read as floats.
     */
    public float descarcareSleepSeconds;
    public boolean descarcaAllSales;
    public boolean descarcarePartiala;
    public boolean notaPrintDiscount;
    public boolean allowTransferAfterNota;
    public boolean showIncarcaContButtons;
    public boolean productTreeCollapse;
    public boolean showProtocolButton;
    public boolean showTipsButton;
    /**
     * Read with -1 as the second argument to getInt, unlike most int keys here. Code testing for
     * "no tips product" should compare against that value.
     */
    public int codProdusTips;
    public float tipsPercent;
    public boolean showPriceButton;
    /**
     * Filled from the key ctrlEnabled, not from a key named fiscalDefault.
     */
    public boolean fiscalDefault;
    public boolean keysShowIncarcaVanzariButton;
    /**
     * Five fields that together describe a MySQL connection: host, int port, database name, user
     * and password. All are re-read on every reload, so a change in the source replaces them in
     * place.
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
    public String cantarCmdLine;
    public String cantarDirectory;
    public String cantarExportFile;
    public int cantarTimeoutSeconds;
    public int touchTableFontSize;
    public int mouseProductsIncreaseSize;
    public boolean notaPrintPromoName;
    public boolean remizaAutomata;
    public boolean allowProtocolAfterNota;
    public boolean refreshLocation;
    public int refreshLocationSeconds;
    public boolean alterPretInGestiune;
    public boolean bonFiscalPrintContDetails;

    public boolean mouseShowDetaliiMasa;

    /**
     * Three parallel groups of layout numbers, one per selector level (1, 2, 3). Each group holds
     * items per line, lines per page and font size, all read with one-argument getInt calls.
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
     * Read with -1 as the second getInt argument. Callers can compare against -1 to tell that
     * value apart from any positive timeout.
     */
    public int touch2LogoutSeconds;
    public boolean touch2InhibitAdminButton;
    public boolean touch2AllowXReportByWaiters;
    public boolean touch2AllowSearaReportByWaiters;
    public boolean touch2ShowFullScreenButton;
    /**
     * Filled from the key fullscreenAtStartup, which lacks the touch2 prefix the neighbouring
     * fields' keys carry.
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
    public boolean touch2ShowProductsFilterQuantity;

    public String hotelSectieTarife;
    public String hotelCategorieMasa;
    public int hotelTaxeCodProdus;
    public float hotelTaxePercent;
    public String hotelApplyTaxInDay;
    public boolean hotelShowDateInProducts;

    public boolean registruCasaAdaugaIncasareLaInchidereNota;
    public boolean zPrintTotals;
    public boolean zPrintTotalsForSectieAndLocatie;
    public String zPrintSalesSectiiFilter;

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
    public String touch2BonFiscalLiberOptions;
    public boolean showMeniuButton;
    public boolean showDetaliiNota;
    public boolean showHotelButtons;
    public int touch2ClientFontSize;
    public String tableGeneratorNumeLocatie;
    public int livrariWarningMinutes;
    public int livrariUrgentMinutes;
    public String asteriskUser;
    public String asteriskPassword;
    /**
     * Filled from the key asteriskIp, whose casing differs from the field name.
     */
    public String asteriskIP;
    public boolean livrariNotaTriggersIncasat;
    public boolean notaPrintCodProdus;

    public boolean livrariPasswordForStergereRetur;
    public int numarFisaTratament;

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
     * The only string read here with a second argument to getString, supplied alongside the
     * meniupda layout defaults.
     */
    public String meniupdaBlockPassword;
    public String virtualkeyboardCommand;
    public int erpsalesWarningMinutes;
    public int erpsalesUrgentMinutes;
    /**
     * Read with getString, not getInt, while its companion cantardigicharsperline is read as an
     * int. Any arithmetic on it needs parsing first.
     */
    public String cantardigifontsize;
    public int cantardigicharsperline;
    public boolean requestClientFollowUp;
    public boolean requestClientFollowUpWithTime;
    public String requestClientFollowUpSuggestions;
    public boolean multipleUsersPerOrder;
    public boolean showServireFields;
    public String documentGeneratorTemplatesPath;
    public boolean selector2Level3ColorAsLevel2Button;
    public boolean touch2ShowQuickTableBar;
    public int touch2TotalFontSize;
    public boolean notaPrintProductsAsOnScreen;
    public boolean touch2QuickTableBarNameAsDetalii;
    public boolean touch2PrintCutLastBonOnly;
    public String notaValutaText;

    /**
     * Both getInstance methods lock on the class. If two threads make the first call at once, only
     * one object is built and both get it. Once the object exists, the argument is ignored: a
     * later call with a different Config still returns the object bound to the first source.
     */
    public static synchronized VpConfig getInstance( Config config ) {
        if( instance == null ) {
            instance = new VpConfig( config );
        }
        return instance;
    }

    /**
     * Does not create anything and returns null until getInstance(Config) has run. Code that may
     * run early must either use the other overload or check for null.
     */
    public static synchronized VpConfig getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance(Config) is the only way an object comes into being, which keeps the
     * single shared instance. The order matters: the base class takes the source first, then the
     * fields are filled, and only then does the listener start reacting to changes.
     */
    private VpConfig( Config config ) {
        super( config );
        // Fills every field now, so the object returned by getInstance is complete even if the
        // source never reports a change.
        readProps();
        
        // The anonymous listener holds a reference to this object, so the source keeps it
        // reachable for as long as the listener stays registered. The value 101 is passed
        // unchanged to the source's addListener together with the listener.
        config.addListener( new EventListener() {
            public void dataChanged() {
                // Re-runs the whole readProps on the shared object. Fields are overwritten one at
                // a time, base-class settings first, with no copy made.
                VpConfig.this.readProps();
            }
            // A fixed label the source can use to identify this listener. It is the same for every
            // call because only one VpConfig exists.
            public String getName() {
                return "VpConfig_configs";
            }
        }, 101 );
    }

    /**
     * Called once from the constructor and again by the listener on each data change. Being
     * public, it can also be called to force a reload. All reads go through conf, a field declared
     * in the base class rather than here.
     */
    @Override
    public void readProps() {
        // Keeps the base class's settings in step with the fields below on every reload, including
        // reloads triggered by the listener.
        super.readProps();        
        saveLocation = conf.getString( "saveLocation" );
        loadLocation = conf.getString( "loadLocation" );
        notaPrintMasa = conf.getBoolean( "notaPrintMasa" );

        exports = conf.getBoolean( "exports" );
        notaTriggersBon = conf.getBoolean( "notaTriggersBon" );
        reportsAllowed = conf.getBoolean( "reportsAllowed" );
        zPrintSales = conf.getBoolean( "zPrintSales" );
        zPrintStoc = conf.getBoolean( "zPrintStoc" );
        zRaportOspatari = conf.getBoolean( "zRaportOspatari" );
        zPrintProtocol = conf.getBoolean( "zPrintProtocol" );
        requestPasswordForWaitersSelection = conf.getBoolean( "requestPasswordForWaitersSelection" );

        // A fresh collection on every pass. Without it, each reload would append the destinations
        // again, and a list with two entries would hold four after one change.
        smsDestination = new Vector();
        // The raw value must be a non-null string, because StringTokenizer cannot take null. An
        // empty string simply yields an empty collection.
        String string = conf.getString( "smsDestinations" );
        // The comma is the only delimiter, and runs of commas give no empty tokens. For "a, b,,c "
        // the tokens are "a", " b" and "c ".
        StringTokenizer tokenizer = new StringTokenizer( string, "," );
        while( tokenizer.hasMoreTokens() ) {
            // Trimming turns " b" into "b" and "c " into "c". A token made only of spaces, as in
            // "a, ,b", becomes an empty string and is still added.
            string = tokenizer.nextToken().trim();
            smsDestination.add( string );
        }
        smsSendAtOrderRemoval = conf.getBoolean( "smsSendAtOrderRemoval" );
        smsSendAtSaleRemoval = conf.getBoolean( "smsSendAtSaleRemoval" );

        ronFormat = conf.getString( "ronFormat" );
        rolFormat = conf.getString( "rolFormat" );
        stockFormat = conf.getString( "stockFormat" );
        defaultLanguage = conf.getString( "defaultLanguage" );
        initializeStockValues = conf.getBoolean( "initializeStockValues" );

        waitersPerLine = conf.getInt( "waitersPerLine" );

        printTva = conf.getBoolean( "printTva" );
        passwordForStergereRetur = conf.getBoolean( "passwordForStergereRetur" );
        printReturStergere = conf.getBoolean( "printReturStergere" );
        ordersReprintableMinutes = conf.getInt( "ordersReprintableMinutes" );

        passwordForIncasat = conf.getBoolean( "passwordForIncasat" );
        recordRetur = conf.getBoolean( "recordRetur" );
        logoutAtNota = conf.getBoolean( "logoutAtNota" );
        passwordForPromo = conf.getBoolean( "passwordForPromo" );
        passwordForReprint = conf.getBoolean( "passwordForReprint" );
        printFiscalFromPda = conf.getBoolean( "printFiscalFromPda" );

        bonNumbering = conf.getBoolean( "bonNumbering" );
        mouseShowPlatouButton = conf.getBoolean( "mouseShowPlatouButton" );
        mouseShowFidelitateButton = conf.getBoolean( "mouseShowFidelitateButton" );
        showIntermediaraButton = conf.getBoolean( "showIntermediaraButton" );
        mouseShowBonFiscalButton = conf.getBoolean( "mouseShowBonFiscalButton" );
        touchShowCategoriesInSelector = conf.getBoolean( "touchShowCategoriesInSelector" );
        touchSelectorFontSize = conf.getInt( "touchSelectorFontSize" );
        touchKeypadFontSize = conf.getInt( "touchKeypadFontSize" );
        touchSelectorItemsPerLine = conf.getInt( "touchSelectorItemsPerLine" );
        touchSelectorLinesPerPage = conf.getInt( "touchSelectorLinesPerPage" );
        checkNota = conf.getBoolean( "checkNota" );
        showAdminButton = conf.getBoolean( "showAdminButton" );
        showSearaButton = conf.getBoolean( "showSearaButton" );
        showXButton = conf.getBoolean( "showXButton" );
        showX2Button = conf.getBoolean( "showX2Button" );
        // The key is app_number, spelled differently from the field.
        appNumber = conf.getInt( "app_number" );
        selectorShowStartButton = conf.getBoolean( "selectorShowStartButton" );
        noOfPdas = conf.getInt( "noOfPdas" );
        productieAlert = conf.getBoolean( "productieAlert" );
        logoutAtIncasat = conf.getBoolean( "logoutAtIncasat" );
        allowNoteDuplicate = conf.getBoolean( "allowNoteDuplicate" );
        showCorrectionsPanel = conf.getBoolean( "showCorrectionsPanel" );
        touchDecimals = conf.getInt( "touchDecimals" );
        showClientEditDialogAtClientSelection = conf.getBoolean( "showClientEditDialogAtClientSelection" );
        passwordForProtocol = conf.getBoolean( "passwordForProtocol" );
        passwordForFidelitate = conf.getBoolean( "passwordForFidelitate" );
        selectorHtmlButtons = conf.getBoolean( "selectorHtmlButtons" );
        zDetaliiOspatari = conf.getBoolean( "zDetaliiOspatari" );
        keysWaitForEnter = conf.getBoolean( "keysWaitForEnter" );
        passwordForIntermediara = conf.getBoolean( "passwordForIntermediara" );
        passwordForTransfer = conf.getBoolean( "passwordForTransfer" );
        datecsOnlineCodBare = conf.getBoolean( "datecsOnlineCodBare" );
        checkEnoughStock = conf.getBoolean( "checkEnoughStock" );
        // A float read, so "1.5" keeps the half second.
        descarcareSleepSeconds = conf.getFloat( "descarcareSleepSeconds" );
        descarcaAllSales = conf.getBoolean( "descarcaAllSales" );
        descarcarePartiala = conf.getBoolean( "descarcarePartiala" );
        notaPrintDiscount = conf.getBoolean( "notaPrintDiscount" );
        allowTransferAfterNota = conf.getBoolean( "allowTransferAfterNota" );
        showIncarcaContButtons = conf.getBoolean( "showIncarcaContButtons" );
        productTreeCollapse = conf.getBoolean( "productTreeCollapse" );
        showProtocolButton = conf.getBoolean( "showProtocolButton" );
        showTipsButton = conf.getBoolean( "showTipsButton" );
        // The second argument -1 is used only here and in touch2LogoutSeconds among the int reads.
        codProdusTips = conf.getInt( "codProdusTips", -1 );
        tipsPercent = conf.getFloat( "tipsPercent" );
        // The key is ctrlEnabled. Renaming the field does not change which key is read.
        fiscalDefault = conf.getBoolean( "ctrlEnabled" );
        showPriceButton = conf.getBoolean( "showPriceButton" );
        notaIfFiscalBon = conf.getBoolean( "notaIfFiscalBon" );

        smsMysqlHost = conf.getString( "smsMysqlHost" );
        smsMysqlPort = conf.getInt( "smsMysqlPort" );
        smsMysqlDB = conf.getString( "smsMysqlDB" );
        smsMysqlUser = conf.getString( "smsMysqlUser" );
        smsMysqlPass = conf.getString( "smsMysqlPass" );

        keysShowIncarcaVanzariButton = conf.getBoolean( "keysShowIncarcaVanzariButton" );
        appTitle = conf.getString( "appTitle" );
        allowStergereAfterNota = conf.getBoolean( "allowStergereAfterNota" );
        allowMarcajAfterNota = conf.getBoolean( "allowMarcajAfterNota" );
        notaTriggersIncasat = conf.getBoolean( "notaTriggersIncasat" );
        bonFiscalAtNota = conf.getBoolean( "bonFiscalAtNota" );
        allowProduseDuplicate = conf.getBoolean( "allowProduseDuplicate" );
        contaExportDir = conf.getString( "contaExportDir" );
        verificaPlati = conf.getBoolean( "verificaPlati" );
        showFacturaButton = conf.getBoolean( "showFacturaButton" );
        showPromoButton = conf.getBoolean( "showPromoButton" );
        showClientButton = conf.getBoolean( "showClientButton" );
        cantarCmdLine = conf.getString( "cantarCmdLine" );
        cantarDirectory = conf.getString( "cantarDirectory" );
        cantarExportFile = conf.getString( "cantarExportFile" );
        cantarTimeoutSeconds = conf.getInt( "cantarTimeoutSeconds" );
        passwordForPret = conf.getBoolean( "passwordForPret" );
        pretRecipeDialog = conf.getBoolean( "pretRecipeDialog" );
        // Read with 30 as the second argument, unlike the other touch font sizes, which use the
        // one-argument getInt.
        touchTableFontSize = conf.getInt( "touchTableFontSize", 30 );
        notaPrintPromoName = conf.getBoolean( "notaPrintPromoName" );
        logoutAtMarcaj = conf.getBoolean( "logoutAtMarcaj" );
        // Read with 0 as the second argument to getInt.
        mouseProductsIncreaseSize = conf.getInt( "mouseProductsIncreaseSize", 0);
        remizaAutomata = conf.getBoolean("remizaAutomata");
        allowProtocolAfterNota = conf.getBoolean("allowProtocolAfterNota");
        refreshLocation = conf.getBoolean("refreshLocation");
        refreshLocationSeconds = conf.getInt("refreshLocationSeconds");
        alterPretInGestiune = conf.getBoolean("alterPretInGestiune");
        bonFiscalPrintContDetails = conf.getBoolean("bonFiscalPrintContDetails");
        passwordForAranjareMese = conf.getBoolean("passwordForAranjareMese");

        mouseShowDetaliiMasa = conf.getBoolean("mouseShowDetaliiMasa");

        selector2Level1ItemsPerLine = conf.getInt("selector2Level1ItemsPerLine");
        selector2Level1LinesPerPage = conf.getInt("selector2Level1LinesPerPage");
        selector2Level1FontSize = conf.getInt("selector2Level1FontSize");
        selector2Level2ItemsPerLine = conf.getInt("selector2Level2ItemsPerLine");
        selector2Level2LinesPerPage = conf.getInt("selector2Level2LinesPerPage");
        selector2Level2FontSize = conf.getInt("selector2Level2FontSize");
        selector2Level3ItemsPerLine = conf.getInt("selector2Level3ItemsPerLine");
        selector2Level3LinesPerPage = conf.getInt("selector2Level3LinesPerPage");
        selector2Level3FontSize = conf.getInt("selector2Level3FontSize");

        webServerPort = conf.getInt("webServerPort");

        notaPrintAdresaClient = conf.getBoolean("notaPrintAdresaClient");
        notaPrintNumeClient = conf.getBoolean("notaPrintNumeClient");
        zDoBackup = conf.getBoolean("zDoBackup");
        inlocuireNotaLaFacturareDialog = conf.getBoolean("inlocuireNotaLaFacturareDialog");
        excelFormule = conf.getBoolean("excelFormule");
        allowStergere = conf.getBoolean("allowStergere");
        allowRetur = conf.getBoolean("allowRetur");
        requestNrPersoaneAtNota = conf.getBoolean("requestNrPersoaneAtNota");
        piratMode = conf.getBoolean("piratMode");

        touch3NotaGotoMese = conf.getBoolean("touch3NotaGotoMese");
        touch3IncasatGotoMese = conf.getBoolean("touch3IncasatGotoMese");

        hotelPasswordForAsociereCard = conf.getBoolean("hotelPasswordForAsociereCard");
        hotelPasswordForTransferLaCamera = conf.getBoolean("hotelPasswordForTransferLaCamera");
        hotelTipPlataTransferCamera = conf.getString("hotelTipPlataTransferCamera");
        hotelCodProdusMasaServita = conf.getInt("hotelCodProdusMasaServita");

        showProformaButton = conf.getBoolean("showProformaButton");
        passwordForProforma = conf.getBoolean("passwordForProforma");
        // Read with 12 as the second argument, the same pattern as touchTableFontSize with 30.
        touch2TablesFontSize = conf.getInt("touch2TablesFontSize", 12);
        touch2ConfirmRetur = conf.getBoolean("touch2ConfirmRetur");
        touch2SwitchColors = conf.getBoolean("touch2SwitchColors");
        // Read with -1 as the second argument, matching codProdusTips.
        touch2LogoutSeconds = conf.getInt("touch2LogoutSeconds", -1);
        touch2InhibitAdminButton = conf.getBoolean("touch2InhibitAdminButton");
        touch2AllowXReportByWaiters = conf.getBoolean("touch2AllowXReportByWaiters");
        touch2AllowSearaReportByWaiters = conf.getBoolean("touch2AllowSearaReportByWaiters");
        touch2ShowFullScreenButton = conf.getBoolean("touch2ShowFullScreenButton");
        // The key carries no touch2 prefix and is spelled fullscreenAtStartup.
        touch2FullScreenAtStartup = conf.getBoolean("fullscreenAtStartup");
        touch2PasswordForExitFullScreen = conf.getBoolean("touch2PasswordForExitFullScreen");
        touch2PasswordForExit = conf.getBoolean("touch2PasswordForExit");

        keysWarningIfProductNotFound = conf.getBoolean("keysWarningIfProductNotFound");

        showFiltruCamereButton = conf.getBoolean("showFiltruCamereButton");
        showRezervariButton = conf.getBoolean("showRezervariButton");
        rezervariStepMinutes = conf.getInt("rezervariStepMinutes");
        tipPlataAlimentareCont = conf.getString("tipPlataAlimentareCont");
        passwordForStergereRezervare = conf.getBoolean("passwordForStergereRezervare");
        notaPrintTelefonClient = conf.getBoolean("notaPrintTelefonClient");

        trickyCard1 = conf.getString("trickyCard1");
        trickyCard2 = conf.getString("trickyCard2");
        trickySeara = conf.getBoolean("trickySeara");

        fisaStocProcessLaInchidereZi = conf.getBoolean("fisaStocProcessLaInchidereZi");
        ecrMaxItems = conf.getInt("ecrMaxItems");
        tipPlataDetaliiKeypad = conf.getBoolean("tipPlataDetaliiKeypad");
        passwordForSchimbareOspatar = conf.getBoolean("passwordForSchimbareOspatar");

        abonamenteAutoGenerateCodCard = conf.getBoolean("abonamenteAutoGenerateCodCard");
        abonamenteCheckInMinutes = conf.getInt("abonamenteCheckInMinutes");

        touch2RequestTipPlataBeforeNota = conf.getBoolean("touch2RequestTipPlataBeforeNota");
        touch2RequestTipPlataBeforeIncasat = conf.getBoolean("touch2RequestTipPlataBeforeIncasat");

        incarcareContAllowStartOnMinus = conf.getBoolean("incarcareContAllowStartOnMinus");
        passwordForIncarcareCont = conf.getBoolean("passwordForIncarcareCont");

        bonFiscalPrintOspatar = conf.getBoolean("bonFiscalPrintOspatar");
        bonFiscalPrintMasa = conf.getBoolean("bonFiscalPrintMasa");

        touch2ModPreparareLiber = conf.getBoolean("touch2ModPreparareLiber");
        dualModeRequestShift = conf.getBoolean("dualModeRequestShift");
        dualModeAllowFullXReport = conf.getBoolean("dualModeAllowFullXReport");
        allowStergereRezervareCuAvans = conf.getBoolean("allowStergereRezervareCuAvans");
        allowStergereRezervareCuCazare = conf.getBoolean("allowStergereRezervareCuCazare");
        notaIfCasaConnected = conf.getBoolean("notaIfCasaConnected");

        bonFiscalPrintIstoric = conf.getBoolean("bonFiscalPrintIstoric");
        imparteNotaEnabled = conf.getBoolean("imparteNotaEnabled");

        touch2ShowProductsFilter = conf.getBoolean("touch2ShowProductsFilter");

        // The hotel group mixes types: section and meal category are strings, the tax product code
        // is an int, the tax percentage is a float, and the tax day is a string read after the
        // date flag.
        hotelSectieTarife = conf.getString("hotelSectieTarife");
        hotelCategorieMasa = conf.getString("hotelCategorieMasa");
        hotelTaxeCodProdus = conf.getInt("hotelTaxeCodProdus");
        hotelTaxePercent = conf.getFloat("hotelTaxePercent");
        hotelShowDateInProducts = conf.getBoolean("hotelShowDateInProducts");

        hotelApplyTaxInDay = conf.getString("hotelApplyTaxInDay");

        registruCasaAdaugaIncasareLaInchidereNota = conf.getBoolean("registruCasaAdaugaIncasareLaInchidereNota");
        zPrintTotals = conf.getBoolean("zPrintTotals");

        depozitareSectieTarife = conf.getString("depozitareSectieTarife");
        touch2RequestDetaliiBeforeNota = conf.getBoolean("touch2RequestDetaliiBeforeNota");
        touch2RequestClientBeforeNota = conf.getBoolean("touch2RequestClientBeforeNota");

        touch2FacturaRequestEmitent = conf.getBoolean("touch2FacturaRequestEmitent");

        passwordForModificareEchipaTouch4 = conf.getBoolean("passwordForModificareEchipaTouch4");

        hotelPasswordForCheckoutModifyInMinus = conf.getBoolean("hotelPasswordForCheckoutModifyInMinus");
        hotelPasswordForCheckInNotToday = conf.getBoolean("hotelPasswordForCheckInNotToday");
        hotelPasswordForCheckinModifyDetails = conf.getBoolean("hotelPasswordForCheckinModifyDetails");
        hotelPrintFisaClientAtCheckIn = conf.getBoolean("hotelPrintFisaClientAtCheckIn");

        notaPrintContDetails = conf.getBoolean("notaPrintContDetails");

        softGratuitTipPachet = conf.getString("softGratuitTipPachet");

        allowSchimbareOspatarAfterNota = conf.getBoolean("allowSchimbareOspatarAfterNota");

        touch2ProductsFilterPriceEnabled = conf.getBoolean("touch2ProductsFilterPriceEnabled");

        touch2PrintDialogForMarcaj = conf.getBoolean("touch2PrintDialogForMarcaj");
        touch2PrintDialogForNota = conf.getBoolean("touch2PrintDialogForNota");

        touch2BonFiscalLiberShowButton = conf.getBoolean("touch2BonFiscalLiberShowButton");
        touch2BonFiscalLiberOptions = conf.getString("touch2BonFiscalLiberOptions");
        bonFiscalPrintClientName = conf.getBoolean("bonFiscalPrintClientName");

        zPrintTotalsForSectieAndLocatie = conf.getBoolean("zPrintTotalsForSectieAndLocatie");

        showFidelitateButton = conf.getBoolean("showFidelitateButton");
        showMeniuButton = conf.getBoolean("showMeniuButton");
        showHotelButtons = conf.getBoolean("showHotelButtons");
        showDetaliiNota = conf.getBoolean("showDetaliiNota");

        showReloadClientiButton = conf.getBoolean("showReloadClientiButton");

        // Read with 20 as the second argument to getInt.
        touch2ClientFontSize = conf.getInt("touch2ClientFontSize", 20);

        hotelAddProductAtInchidereZiHoteliera = conf.getBoolean("hotelAddProductAtInchidereZiHoteliera");
        hotelShowInchidereZiHotelieraButton = conf.getBoolean("hotelShowInchidereZiHotelieraButton");

        zPrintSalesSectiiFilter = conf.getString("zPrintSalesSectiiFilter");
        zBackupZipFiles = conf.getBoolean("zBackupZipFiles");

        notaPrintAdresaClientMaxSize = conf.getInt("notaPrintAdresaClientMaxSize");
        notaPrintNumeClientMaxSize = conf.getInt("notaPrintNumeClientMaxSize");

        touch2ProductsFilterShowQuantity = conf.getBoolean("touch2ProductsFilterShowQuantity");

        tableGeneratorNumeLocatie = conf.getString("tableGeneratorNumeLocatie");
        livrariWarningMinutes = conf.getInt("livrariWarningMinutes");
        livrariUrgentMinutes = conf.getInt("livrariUrgentMinutes");

        asteriskUser = conf.getString( "asteriskUser" );
        // The key is asteriskIp, with different casing from the field asteriskIP.
        asteriskIP = conf.getString( "asteriskIp" );
        asteriskPassword = conf.getString( "asteriskPassword" );
        livrariNotaTriggersIncasat = conf.getBoolean("livrariNotaTriggersIncasat");
        livrariPasswordForStergereRetur = conf.getBoolean("livrariPasswordForStergereRetur");

        notaPrintCodProdus = conf.getBoolean("notaPrintCodProdus");
        numarFisaTratament = conf.getInt("numarFisaTratament");

        // The first four meniupda page values (height, width, lines per page, items per line) and
        // the tables-per-line value each supply a second argument. The picture size and category
        // grid values are read without one.
        meniupdaPageHeight = conf.getInt("meniupdaPageHeight", 750);
        meniupdaPageWidth = conf.getInt("meniupdaPageWidth", 380);
        meniupdaLinesPerPage = conf.getInt("meniupdaLinesPerPage", 1);
        meniupdaItemsPerLine= conf.getInt("meniupdaItemsPerLine", 2);
        meniupdaPictureWidth = conf.getInt("meniupdaPictureWidth");
        meniupdaPictureHeight = conf.getInt("meniupdaPictureHeight");
        meniupdaMesePerLine = conf.getInt("meniupdaMesePerLine", 5);
        // Supplies a string second argument to getString, unlike every other string read in this
        // method.
        meniupdaBlockPassword = conf.getString("meniupdaBlockPassword", "1234");
        meniupdaCategoriesPerLine = conf.getInt("meniupdaCategoriesPerLine");
        meniupdaCategoriesLinesPerPage = conf.getInt("meniupdaCategoriesLinesPerPage");
        clinicaAnalizeChooserItemsPerLine = conf.getInt("clinicaAnalizeChooserItemsPerLine");

        virtualkeyboardCommand = conf.getString("virtualkeyboardCommand");
        erpsalesWarningMinutes = conf.getInt("erpsalesWarningMinutes");
        erpsalesUrgentMinutes = conf.getInt("erpsalesUrgentMinutes");
        // Read as a string, while the characters-per-line value on the next line is read as an
        // int.
        cantardigifontsize = conf.getString("cantardigifontsize");
        cantardigicharsperline = conf.getInt("cantardigicharsperline");
        requestClientFollowUp = conf.getBoolean("requestClientFollowUp");
        requestClientFollowUpWithTime = conf.getBoolean("requestClientFollowUpWithTime");
        requestClientFollowUpSuggestions = conf.getString("requestClientFollowUpSuggestions");
        multipleUsersPerOrder = conf.getBoolean("multipleUsersPerOrder");
        touch2ShowProductsFilterQuantity = conf.getBoolean("touch2ShowProductsFilterQuantity");
        showServireFields = conf.getBoolean("showServireFields");
        documentGeneratorTemplatesPath = conf.getString("documentGeneratorTemplatesPath");

        selector2Level3ColorAsLevel2Button = conf.getBoolean("selector2Level3ColorAsLevel2Button");
        touch2TotalFontSize = conf.getInt("touch2TotalFontSize");
        touch2ShowQuickTableBar = conf.getBoolean("touch2ShowQuickTableBar");
        notaPrintProductsAsOnScreen = conf.getBoolean("notaPrintProductsAsOnScreen");

        touch2QuickTableBarNameAsDetalii = conf.getBoolean("touch2QuickTableBarNameAsDetalii");
        touch2PrintCutLastBonOnly = conf.getBoolean("touch2PrintCutLastBonOnly");
        // The last read of the pass. Once it returns, every field reflects the source as it was
        // during this call.
        notaValutaText = conf.getString("notaValutaText");
    }
}
