/*
 * Loads a large set of application settings from a Config source into public fields of one shared
 * object and keeps them current. The single instance is built by getInstance(Config). Its
 * constructor hands the Config to CommonConfig, reads every key once through readProps, then
 * registers a listener so that each dataChanged notification runs readProps again. readProps first
 * lets CommonConfig refresh its own values, then assigns each field from its key; along the way it
 * splits one comma list, compiles six HTML templates and copies two formatting flags into static
 * Utils fields. It ends by committing and releasing the pooled database connection, and callers
 * read the fields directly.
 */
package ro.ixsanix.restaurant;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.prinezo.drivers.datecs.gen3.noarch.Validators;

/**
 * Extends CommonConfig, which receives the same Config in the constructor and whose readProps runs
 * at the start of this class's readProps, so inherited settings are current before these are read.
 * Each field maps to one configuration key, usually of the same name. The few fields whose key is
 * spelled differently are noted where they are read.
 */
public class VpConfig extends CommonConfig {

    /**
     * Set by the first getInstance(Config) call and never replaced afterwards; until that call
     * getInstance() returns null.
     */
    private static VpConfig instance = null;
    /**
     * These format strings are stored exactly as read and are not validated here, so a malformed
     * pattern only shows up where a caller applies it.
     */
    public String ronFormat;
    public String rolFormat;
    public String stockFormat;
    public boolean exports;
    public boolean reportsAllowed;
    public boolean notaTriggersBon;
    public boolean notaTriggersIncasat;
    public boolean notaIfFiscalBon; //print nota pt vanzare cu bon fiscal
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
     * Rebuilt as a fresh Vector on every readProps from the key smsDestinations (plural, unlike
     * the field), holding one trimmed string per comma-separated entry. It is empty, not null,
     * when that key yields null.
     */
    public Collection smsDestination;
    public boolean smsSendAtOrderRemoval;
    public boolean smsSendAtSaleRemoval;
    public boolean smsSendAtMarcaj;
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
    /**
     * Filled from the key app_number, the only key in this class spelled with an underscore.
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
     * Read with getDoubleNoCommit, so a fractional value such as 0.5 is kept rather than truncated
     * to an int.
     */
    public double descarcareSleepSeconds;
    public boolean descarcaAllSales;
    public boolean descarcarePartiala;
    public boolean notaPrintDiscount;
    public boolean allowTransferAfterNota;
    public boolean showIncarcaContButtons;
    public boolean productTreeCollapse;
    public boolean showProtocolButton;
    public boolean showTipsButton;
    /**
     * Read with -1 passed as the default argument, unlike most int keys here, which are read
     * without one.
     */
    public int codProdusTips;
    public double tipsPercent;
    public boolean showPriceButton;
    public boolean keysShowIncarcaVanzariButton;
    /**
     * Host, port, database, user and password come from five separate keys read independently.
     * This class neither combines nor checks them.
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
     * Three parallel groups of settings, one per selector level, each read from its own key with
     * no default argument. Changing one level's layout means changing its items-per-line,
     * lines-per-page and font-size keys, plus the min width and min height keys declared further
     * down.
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
    /**
     * Kept as one raw string; unlike smsDestinations, readProps does not split it into a list.
     */
    public String hotelPlataLaCazareCoduri;
    public boolean passwordForProforma;
    public int touch2TablesFontSize;
    public boolean touch2ConfirmRetur;
    public boolean touch2SwitchColors;
    public int touch2LogoutSeconds;
    public boolean touch2InhibitAdminButton;
    public boolean touch2AllowXReportByWaiters;
    public boolean touch2AllowSearaReportByWaiters;
    /**
     * Filled from the key fullscreenAtStartup, not from a key named after the field, so a search
     * of stored settings for touch2FullScreenAtStartup finds nothing.
     */
    public boolean touch2ShowFullScreenButton;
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
    public int abonamenteCheckInSeconds;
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
    public String hotelCategorieTarife;
    public String hotelCategorieMasa;
    /**
     * The product code is read as an int and the percentage as a double, so a fractional
     * percentage such as 2.5 survives, while a fractional product code would not fit
     * getIntNoCommit.
     */
    public int hotelTaxeCodProdus;
    public double hotelTaxePercent;
    /**
     * Read as a plain string; any conversion to a day happens wherever it is used, not here.
     */
    public String hotelApplyTaxInDay;
    public boolean hotelShowDateInProducts;
    public boolean registruCasaAdaugaIncasareLaInchidereNota;
    public boolean zPrintTotals;
    public String depozitareSectieTarife;
    public boolean touch2FacturaRequestEmitent;
    public boolean passwordForModificareEchipaTouch4;
    public boolean hotelPasswordForCheckoutModifyInMinus;
    public boolean hotelPasswordForCheckInNotToday;
    public boolean hotelPasswordForCheckinModifyDetails;
    public boolean hotelPasswordForGroupModifyDetails;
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
    /**
     * asteriskIP is read from the key asteriskIp, whose capitalisation differs from the field.
     * Whether the lookup ignores case depends on Config.
     */
    public String asteriskUser;
    public String asteriskIP;
    public String asteriskPassword;
    public boolean notaPrintCodProdus;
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
    public String meniupdaBlockPassword;
    public String virtualkeyboardCommand;
    public int erpsalesWarningMinutes;
    public int erpsalesUrgentMinutes;
    /**
     * The font size is kept as a String while the characters-per-line value beside it is an int,
     * so the two are read with different getters.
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
    public boolean shopTipPlataShowPromoFields;
    public boolean keysShowProductPicture;
    public boolean keysPricePopup;
    public int productPictureDx;
    public boolean zUserNewPrintingSystem;
    /**
     * Held as an int read with -1 passed as the default argument, while vanzareAdaosComercial
     * below is a double. A stored fractional value therefore suits only the latter.
     */
    public int protocolAdaosComercial;
    public double vanzareAdaosComercial;
    public boolean productieUseOrderId;
    public boolean touch6ShowProductiePanel;
    public boolean bonFiscalPrintIdOrder;
    public boolean notaPrintIdOrder;
    public boolean protocolAdaosComercialPrintBF;
    public boolean touchOrder2ShowTotalIncasari;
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
    public double notaMaxValue;
    public int productieViewAheadMinutes;
    public boolean blockedStocksEnabled;
    public boolean calculPretUseCurrentLot;
    public int hotelCodCamereLength;
    public boolean hotelShowTiparesteFisaTratamentButton;
    public boolean hotelShowTiparesteLegitimatieMasaButton;
    public int hotelCodProdusCazare;
    public int hotelCodProdusIntrerupereSejur;
    /**
     * A String, unlike the other hotelCodProdus fields, which are ints, so it is read with
     * getStringNoCommit and can hold more than one number.
     */
    public String hotelCodProdusServicii;
    public boolean livrariAdresaPopupAtComandaNoua;
    public boolean descarcareSeparareByIdSale;
    public double incarcareContAllowFinishValue;
    public int hotelCodProdusDiferentaRestaurant;
    public boolean hotelRestaurantAskForRoomNumber;
    public boolean showPlatouButton;
    public boolean scaleUseCantarButton;
    public boolean hotelAddTaxeEnabled;
    public boolean accesShowIncarcaTagButton;
    public String accesIncarcaTagTipAbonament;
    public String accesTipPlataDefault;
    public boolean accesShowImportClientiButton;
    public boolean accesSendEmailAtEvent;
    public boolean accesShowSyncBtn;
    public boolean accesAllowSchimbareAbonament;
    public boolean accesAllowModificareZile;
    public boolean accesAllowSetareDataStop;
    public boolean showProduseRelatedPanel;
    public int hotelCodProdusAvans;
    public boolean bonFiscalDublu;
    public boolean contaWinmentorExportEnabled;
    public boolean nirPriceModificationAskForConfirmation;
    public boolean asciiPrinterIgnoreLprError;
    public String hotelCategoriiServicii;
    public boolean printNotaIfBonFiscal;
    public boolean profitabilitateFacturiDetalii;
    public String locatiePerimate;
    public boolean futureStocksEnabled;
    public boolean xComboWaitForEnter;
    public boolean futureStocksEnabledFacturiEmise;
    /**
     * Despite the show prefix it is read with getIntNoCommit and holds a number rather than a
     * flag, so tests against it compare ints.
     */
    public int showReducereValoricaButton;
    public String facturareSerii;
    /**
     * Filled from the key facturareSeriiChitante, whose word order differs from the field's, with
     * an empty string as the default argument.
     */
    public String facturareChitanteSerii;
    public boolean separareProdPeSectieNotaPlata;
    public boolean recomputePricesBeforeMarcaj;
    public boolean showOptiuniButton;
    public boolean showMeseButton;
    public boolean showLogoutButton;
    public boolean showNotaButton;
    public boolean showTransferIntreMagaziiButton;
    public String facturareProdusGeneric;
    /**
     * Copied into the static Utils.numbersUseThousandsSeparator right after each read, so the
     * static copy on Utils follows this field after every reload.
     */
    public boolean numbersUseThousandsSeparator;
    public int ordersReportingLimit;
    public boolean returModifyMode;
    public int selector2Level3MinHeight;
    public int selector2Level2MinHeight;
    public int selector2Level1MinHeight;
    /**
     * Both rounding settings are read with 2 passed as the default argument, as is
     * nirRoundDecimals.
     */
    public int facturareRoundDecimals;
    public int frontOfficeRoundDecimals;
    public boolean forceShowAllDecimals;
    public String raportInchiderePreambul;
    public boolean qtyCheckingsEnabled;
    /**
     * Compiled MessageFormat templates, rebuilt on each reload from keys of the same names. Each
     * is null whenever Validators.correctString rejects its raw string, so code using them must
     * check for null before calling format.
     */
    public MessageFormat preorderProductLineHtml;
    public MessageFormat orderProductLineHtml;
    public MessageFormat orderQtyHtml;
    public MessageFormat preorderQtyHtml;
    public MessageFormat orderValueHtml;
    public MessageFormat preorderValueHtml;
    /**
     * The daily discount limit by value is a double and the limit by number of orders is an int,
     * each read with the matching getter.
     */
    public double maxDiscountValuePerDay;
    public int maxDiscountOrdersNoPerDay;
    public boolean bonFiscalIgnoreProduseCuPretZero;
    public boolean quickUserSwitchEnabled;
    public boolean touch6DontShowClientDialog;
    public int selector2Level3MinWidth;
    public int selector2Level2MinWidth;
    public int selector2Level1MinWidth;
    public boolean hotelSaleFacturataBeforeIncasata;
    public int facturareCodProdusDiscount;
    public String eticheteA4UnitateMasura;
    public int nirRoundDecimals;
    public boolean contaExportUseCoduriGenerice;
    public boolean contaExportUseCoduriExterne;
    /**
     * Read as a String even though the name describes a multiplier; no numeric parsing happens
     * here.
     */
    public String productieSemifabricateQuantityMultiplier;
    public boolean touch2Selector2RedrawAtTableOpen;
    public String productieSemifabricateMagazieProductie;
    public String productieSemifabricateMagazieBonConsum;
    public boolean deleteFacturaFileAfterSave;
    public int touch2ShowQuickTableItemsPerLine;
    /**
     * The only field loaded with conf.getString rather than a NoCommit getter.
     */
    public String codUnicDatabase;
    public boolean contClientLocationOnDetalii;
    public boolean passwordAtStergereClient;
    /**
     * The initializers on this and the other initialised fields below run after super(conf)
     * returns and before the constructor calls readProps, which then overwrites them. They remain
     * only if readProps stops on an SQLException before reaching their keys.
     */
    public boolean jsonLicensing = false;
    public boolean clientRequirementOnAsociereCard;
    public String partnerName = "";
    public boolean addTranzactieClientAtCloseOrder;
    public String clientName = "";
    public boolean dataSyncIgnoreRemoteRecipeItems;
    public int lotPrintEticheteAtNir;
    public boolean lotNrRequired;
    public String lotBarcodePrefix;
    public int lotExpirareZileCritical;
    public int lotExpirareZileWarning;
    public String bdID = "";
    public String cui = "";
    public boolean bonConsumNrDocManual = false;
    public boolean forceAllMenuOptions = false;
    public String winmentorMagaziiExcluse = "";
    public boolean selectMultipleMagazii = false;
    public String anafGsonServerConf = "";
    public int touchProductSelectionDelayMillis;
    public boolean hotelPasswordForCheckinSuplimentar;
    /**
     * Static and not touched by readProps, so a reload leaves it unchanged. It stays false until
     * some code assigns it directly.
     */
    public static boolean isSyncRouter = false;

    /**
     * Synchronized on the class, so two threads calling it at once still end up with one instance.
     * Only the first call uses its Config; later calls return the existing object and ignore their
     * argument, even when it is a different Config.
     */
    public static synchronized VpConfig getInstance(Config config) {
        if (instance == null) {
            // Construction runs inside the synchronized method, so the first readProps and the
            // listener registration finish before another thread can get the instance from either
            // getter, since both share the class lock.
            instance = new VpConfig(config);
        }
        return instance;
    }

    /**
     * Never creates the object: it returns null until getInstance(Config) has run at least once.
     * Because it uses the same class lock, it sees the instance stored by the other getter.
     */
    public static synchronized VpConfig getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance(Config) is the only way to build one. readProps reads through a conf
     * field that this class does not declare, so that field comes from CommonConfig, which
     * receives the same Config through super(conf). That is why super(conf) must come before the
     * first readProps.
     */
    private VpConfig(final Config conf) {
        super(conf);
        readProps();
        // Registered only after the first load, so the initial values do not depend on any
        // notification. Every later change reported by conf re-runs the full readProps. The second
        // argument passed to addListener after the listener is 101.
        conf.addListener(new EventListener() {
            @Override
            public void dataChanged() {
                // Re-reads the whole set, CommonConfig's values included, on each notification;
                // nothing filters by which key changed.
                readProps();
            }//dataChanged

            @Override
            public String getName() {
                return "VpConfig_configs";
            }
        }, 101);
    }

    /**
     * Runs once from the constructor and again on each change notification. It refreshes
     * CommonConfig first, then assigns fields in a fixed order inside one try. An SQLException
     * from any read is logged, and the assignments after it are skipped, so those fields keep
     * their previous values, or their initial values on the first load. Whatever happens inside
     * the try, the finally block makes one commit and one release after all the NoCommit reads.
     */
    @Override
    public void readProps() {
        // Sits outside the try. Since this method declares no checked exceptions, the call cannot
        // throw SQLException; an unchecked exception from it would skip every read below and the
        // finally block too, because the try would never be entered.
        super.readProps();
        try {
            // Every getter is keyed by a literal string. Renaming a field does not rename its key,
            // and a mistyped key compiles fine and yields whatever Config returns for an absent
            // entry.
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
            // A new Vector replaces the old one before parsing, so entries never pile up across
            // reloads. Code still holding the previous collection keeps the old list.
            smsDestination = new Vector();
            String dest = conf.getStringNoCommit("smsDestinations");
            // When the key yields null the loop is skipped and the new collection stays empty.
            if (dest != null) {
                // StringTokenizer treats consecutive commas as one separator and never returns
                // empty tokens, and trim strips the spaces around each token: " a ,, b" becomes
                // [a, b]. A segment made only of spaces, as in "a, ,b", still yields an empty
                // entry after trim.
                StringTokenizer token = new StringTokenizer(dest, ",");
                while (token.hasMoreTokens()) {
                    String phone = token.nextToken().trim();
                    smsDestination.add(phone);
                }//while
            }//if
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
            // The key is app_number, not appNumber.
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
            descarcareSleepSeconds = conf.getDoubleNoCommit("descarcareSleepSeconds");
            descarcaAllSales = conf.getBooleanNoCommit("descarcaAllSales");
            descarcarePartiala = conf.getBooleanNoCommit("descarcarePartiala");
            notaPrintDiscount = conf.getBooleanNoCommit("notaPrintDiscount");
            allowTransferAfterNota = conf.getBooleanNoCommit("allowTransferAfterNota");
            showIncarcaContButtons = conf.getBooleanNoCommit("showIncarcaContButtons");
            productTreeCollapse = conf.getBooleanNoCommit("productTreeCollapse");
            showProtocolButton = conf.getBooleanNoCommit("showProtocolButton");
            showTipsButton = conf.getBooleanNoCommit("showTipsButton");
            // Passes -1 as the default argument; compare with touchTableFontSize below, which
            // passes 30.
            codProdusTips = conf.getIntNoCommit("codProdusTips", -1);
            tipsPercent = conf.getDoubleNoCommit("tipsPercent");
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
            // These int reads pass a default argument (30 here, 0 for mouseProductsIncreaseSize),
            // while most neighbouring int reads pass none.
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
            hotelPlataLaCazareCoduri = conf.getStringNoCommit("hotelPlataLaCazareCoduri");
            showProformaButton = conf.getBooleanNoCommit("showProformaButton");
            passwordForProforma = conf.getBooleanNoCommit("passwordForProforma");
            // Font-size reads in the touch2 group pass their own defaults: 12 here, 20 for
            // touch2ClientFontSize.
            touch2TablesFontSize = conf.getIntNoCommit("touch2TablesFontSize", 12);
            touch2ConfirmRetur = conf.getBooleanNoCommit("touch2ConfirmRetur");
            touch2SwitchColors = conf.getBooleanNoCommit("touch2SwitchColors");
            // Read with -1 as the default argument, so the field can hold a negative value and
            // code comparing it with elapsed seconds has to allow for that.
            touch2LogoutSeconds = conf.getIntNoCommit("touch2LogoutSeconds", -1);
            touch2InhibitAdminButton = conf.getBooleanNoCommit("touch2InhibitAdminButton");
            touch2AllowXReportByWaiters = conf.getBooleanNoCommit("touch2AllowXReportByWaiters");
            touch2AllowSearaReportByWaiters = conf.getBooleanNoCommit("touch2AllowSearaReportByWaiters");
            touch2ShowFullScreenButton = conf.getBooleanNoCommit("touch2ShowFullScreenButton");
            // The key is fullscreenAtStartup; the field name does not match it.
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
            abonamenteCheckInSeconds = conf.getIntNoCommit("abonamenteCheckInSeconds");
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
            hotelTaxePercent = conf.getDoubleNoCommit("hotelTaxePercent");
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
            // The key ends in lowercase Ip while the field ends in uppercase IP.
            asteriskIP = conf.getStringNoCommit("asteriskIp");
            asteriskPassword = conf.getStringNoCommit("asteriskPassword");
            livrariNotaTriggersIncasat = conf.getBooleanNoCommit("livrariNotaTriggersIncasat");
            livrariPasswordForStergereRetur = conf.getBooleanNoCommit("livrariPasswordForStergereRetur");
            notaPrintCodProdus = conf.getBooleanNoCommit("notaPrintCodProdus");
            numarFisaTratament = conf.getIntNoCommit("numarFisaTratament");
            // Four of the meniupda layout values pass defaults (page height 750, width 380, 1 line
            // per page, 2 items per line), while the picture size that follows is read without
            // one.
            meniupdaPageHeight = conf.getIntNoCommit("meniupdaPageHeight", 750);
            meniupdaPageWidth = conf.getIntNoCommit("meniupdaPageWidth", 380);
            meniupdaLinesPerPage = conf.getIntNoCommit("meniupdaLinesPerPage", 1);
            meniupdaItemsPerLine = conf.getIntNoCommit("meniupdaItemsPerLine", 2);
            meniupdaPictureWidth = conf.getIntNoCommit("meniupdaPictureWidth");
            meniupdaPictureHeight = conf.getIntNoCommit("meniupdaPictureHeight");
            meniupdaMesePerLine = conf.getIntNoCommit("meniupdaMesePerLine", 5);
            // One of the few string reads given a built-in default argument.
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
            productPictureDx = conf.getIntNoCommit("productPictureDx", 100);
            keysPricePopup = conf.getBooleanNoCommit("keysPricePopup");
            zUserNewPrintingSystem = conf.getBooleanNoCommit("zUserNewPrintingSystem");
            // The int version of the markup uses -1 as its default argument; the double
            // vanzareAdaosComercial further down is read without one.
            protocolAdaosComercial = conf.getIntNoCommit("protocolAdaosComercial", -1);
            productieUseOrderId = conf.getBooleanNoCommit("productieUseOrderId");
            touch6ShowProductiePanel = conf.getBooleanNoCommit("touch6ShowProductiePanel");
            bonFiscalPrintIdOrder = conf.getBooleanNoCommit("bonFiscalPrintIdOrder");
            notaPrintIdOrder = conf.getBooleanNoCommit("notaPrintIdOrder");
            protocolAdaosComercialPrintBF = conf.getBooleanNoCommit("protocolAdaosComercialPrintBF");
            touchOrder2ShowTotalIncasari = conf.getBooleanNoCommit("touchOrder2ShowTotalIncasari");
            // Kept as one unsplit string; only smsDestinations is split into a collection here.
            multiServerInstallClientIps = conf.getStringNoCommit("multiServerInstallClientIps");
            showRetiparireNoteButton = conf.getBooleanNoCommit("showRetiparireNoteButton");
            showLegendaPanel = conf.getBooleanNoCommit("showLegendaPanel");
            livrariAddClientPersJuridicaChoice = conf.getBooleanNoCommit("livrariAddClientPersJuridicaChoice");
            livrariUseNotaNumberAsBonNumber = conf.getBooleanNoCommit("livrariUseNotaNumberAsBonNumber");
            bonMarcajPrintMasa = conf.getBooleanNoCommit("bonMarcajPrintMasa");
            notaPrintOspatar = conf.getBooleanNoCommit("notaPrintOspatar");
            bonFiscalPrintProduseCuZeroAsComments = conf.getBooleanNoCommit("bonFiscalPrintProduseCuZeroAsComments");
            // An empty string is passed as the default argument, as for hotelCategoriiServicii and
            // raportInchiderePreambul.
            bonFiscalPrintProduseCuZeroPrefix = conf.getStringNoCommit("bonFiscalPrintProduseCuZeroPrefix", "");
            touch2NumarScauneDefault = conf.getIntNoCommit("touch2NumarScauneDefault", 10);
            passwordForSeparaProduse = conf.getBooleanNoCommit("passwordForSeparaProduse");
            vanzareAdaosComercial = conf.getDoubleNoCommit("vanzareAdaosComercial");
            tipPlataRosu = conf.getStringNoCommit("tipPlataRosu");
            allowSuperUserOnPDA = conf.getBooleanNoCommit("allowSuperUserOnPDA");
            showStergereButtons = conf.getBooleanNoCommit("showStergereButtons");
            livrariCodProdusFacturare = conf.getIntNoCommit("livrariCodProdusFacturare");
            showKeysReturButton = conf.getBooleanNoCommit("showKeysReturButton");
            pricesReportComputePretCostByDefault = conf.getBooleanNoCommit("pricesReportComputePretCostByDefault");
            ctrlEnabled = conf.getBooleanNoCommit("ctrlEnabled");
            bonFiscalPrintCodFiscal = conf.getBooleanNoCommit("bonFiscalPrintCodFiscal");
            bonFiscalPrintClientAddress = conf.getBooleanNoCommit("bonFiscalPrintClientAddress");
            bonFiscalPrintClientPhone = conf.getBooleanNoCommit("bonFiscalPrintClientPhone");
            livrariAskForLocation = conf.getBooleanNoCommit("livrariAskForLocation");
            livrariReplaceUserAtNota = conf.getBooleanNoCommit("livrariReplaceUserAtNota");
            livrariUseBarcodePrinter = conf.getBooleanNoCommit("livrariUseBarcodePrinter");
            notaMaxValue = conf.getDoubleNoCommit("notaMaxValue");
            productieViewAheadMinutes = conf.getIntNoCommit("productieViewAheadMinutes");
            blockedStocksEnabled = conf.getBooleanNoCommit("blockedStocksEnabled");
            calculPretUseCurrentLot = conf.getBooleanNoCommit("calculPretUseCurrentLot");
            hotelCodCamereLength = conf.getIntNoCommit("hotelCodCamereLength");
            hotelShowTiparesteFisaTratamentButton = conf.getBooleanNoCommit("hotelShowTiparesteFisaTratamentButton");
            hotelShowTiparesteLegitimatieMasaButton = conf.getBooleanNoCommit("hotelShowTiparesteLegitimatieMasaButton");
            hotelCodProdusCazare = conf.getIntNoCommit("hotelCodProdusCazare");
            hotelCodProdusServicii = conf.getStringNoCommit("hotelCodProdusServicii");
            hotelCodProdusIntrerupereSejur = conf.getIntNoCommit("hotelCodProdusIntrerupereSejur");
            livrariAdresaPopupAtComandaNoua = conf.getBooleanNoCommit("livrariAdresaPopupAtComandaNoua");
            descarcareSeparareByIdSale = conf.getBooleanNoCommit("descarcareSeparareByIdSale");
            incarcareContAllowFinishValue = conf.getDoubleNoCommit("incarcareContAllowFinishValue");
            // Passes -1 as the default argument, unlike the other hotelCodProdus int reads.
            hotelCodProdusDiferentaRestaurant = conf.getIntNoCommit("hotelCodProdusDiferentaRestaurant", -1);
            hotelRestaurantAskForRoomNumber = conf.getBooleanNoCommit("hotelRestaurantAskForRoomNumber");
            showPlatouButton = conf.getBooleanNoCommit("showPlatouButton");
            scaleUseCantarButton = conf.getBooleanNoCommit("scaleUseCantarButton");
            hotelAddTaxeEnabled = conf.getBooleanNoCommit("hotelAddTaxeEnabled");
            accesShowIncarcaTagButton = conf.getBooleanNoCommit("accesShowIncarcaTagButton");
            accesIncarcaTagTipAbonament = conf.getStringNoCommit("accesIncarcaTagTipAbonament");
            accesTipPlataDefault = conf.getStringNoCommit("accesTipPlataDefault");
            accesShowImportClientiButton = conf.getBooleanNoCommit("accesShowImportClientiButton");
            accesSendEmailAtEvent = conf.getBooleanNoCommit("accesSendEmailAtEvent");
            accesShowSyncBtn = conf.getBooleanNoCommit("accesShowSyncBtn");
            accesAllowSchimbareAbonament = conf.getBooleanNoCommit("accesAllowSchimbareAbonament");
            accesAllowModificareZile = conf.getBooleanNoCommit("accesAllowModificareZile");
            accesAllowSetareDataStop = conf.getBooleanNoCommit("accesAllowSetareDataStop");
            showProduseRelatedPanel = conf.getBooleanNoCommit("showProduseRelatedPanel");
            hotelCodProdusAvans = conf.getIntNoCommit("hotelCodProdusAvans");
            bonFiscalDublu = conf.getBooleanNoCommit("bonFiscalDublu");
            contaWinmentorExportEnabled = conf.getBooleanNoCommit("contaWinmentorExportEnabled");
            nirPriceModificationAskForConfirmation = conf.getBooleanNoCommit("nirPriceModificationAskForConfirmation");
            asciiPrinterIgnoreLprError = conf.getBooleanNoCommit("asciiPrinterIgnoreLprError");
            hotelCategoriiServicii = conf.getStringNoCommit("hotelCategoriiServicii", "");
            printNotaIfBonFiscal = conf.getBooleanNoCommit("printNotaIfBonFiscal");
            profitabilitateFacturiDetalii = conf.getBooleanNoCommit("profitabilitateFacturiDetalii");
            locatiePerimate = conf.getStringNoCommit("locatiePerimate");
            futureStocksEnabled = conf.getBooleanNoCommit("futureStocksEnabled");
            xComboWaitForEnter = conf.getBooleanNoCommit("xComboWaitForEnter");
            futureStocksEnabledFacturiEmise = conf.getBooleanNoCommit("futureStocksEnabledFacturiEmise");
            // Read as an int even though the field name reads like a flag.
            showReducereValoricaButton = conf.getIntNoCommit("showReducereValoricaButton");
            facturareSerii = conf.getStringNoCommit("facturareSerii");
            // The key facturareSeriiChitante reverses the last two words of the field name.
            facturareChitanteSerii = conf.getStringNoCommit("facturareSeriiChitante", "");
            separareProdPeSectieNotaPlata = conf.getBooleanNoCommit("separareProdPeSectieNotaPlata");
            recomputePricesBeforeMarcaj = conf.getBooleanNoCommit("recomputePricesBeforeMarcaj");
            showOptiuniButton = conf.getBooleanNoCommit("showOptiuniButton");
            showMeseButton = conf.getBooleanNoCommit("showMeseButton");
            showLogoutButton = conf.getBooleanNoCommit("showLogoutButton");
            showNotaButton = conf.getBooleanNoCommit("showNotaButton");
            showTransferIntreMagaziiButton = conf.getBooleanNoCommit("showTransferIntreMagaziiButton");
            facturareProdusGeneric = conf.getStringNoCommit("facturareProdusGeneric");
            numbersUseThousandsSeparator = conf.getBooleanNoCommit("numbersUseThousandsSeparator");
            // Mirrored into the static Utils field right after the read, so formatting code that
            // reads Utils sees the change on the same reload. If an earlier read throws, this copy
            // is skipped and Utils keeps its old value.
            Utils.numbersUseThousandsSeparator = numbersUseThousandsSeparator;
            // Passes 48000 as the default argument.
            ordersReportingLimit = conf.getIntNoCommit("ordersReportingLimit", 48000);
            returModifyMode = conf.getBooleanNoCommit("returModifyMode");
            selector2Level3MinHeight = conf.getIntNoCommit("selector2Level3MinHeight");
            selector2Level2MinHeight = conf.getIntNoCommit("selector2Level2MinHeight");
            selector2Level1MinHeight = conf.getIntNoCommit("selector2Level1MinHeight");
            forceShowAllDecimals = conf.getBooleanNoCommit("forceShowAllDecimals");
            // Mirrored into Utils like numbersUseThousandsSeparator above, and with the same gap:
            // an exception before this line leaves the Utils copy unchanged.
            Utils.forceShowAllDecimals = forceShowAllDecimals;
            // Rounding for invoices defaults to 2 decimals through the default argument;
            // frontOfficeRoundDecimals and nirRoundDecimals are read the same way further down.
            facturareRoundDecimals = conf.getIntNoCommit("facturareRoundDecimals", 2);
            raportInchiderePreambul = conf.getStringNoCommit("raportInchiderePreambul", "");
            qtyCheckingsEnabled = conf.getBooleanNoCommit("qtyCheckingsEnabled");
            // All six templates follow the same steps: read the raw string into the reused s1,
            // keep it only if Validators.correctString accepts it, and compile it with
            // MessageFormat. An unparseable pattern, such as one with an unmatched brace, makes
            // MessageFormat throw IllegalArgumentException, which the SQLException handler does
            // not catch. The finally block still commits and releases, then the exception leaves
            // readProps with the remaining fields unread.
            String s1 = conf.getStringNoCommit("preorderProductLineHtml");
            if (Validators.correctString(s1)) {
                // With MessageFormat, a stored pattern "{0} x {1}" formatted with 2 and "Soup"
                // gives "2 x Soup". An apostrophe starts a quoted section, so a literal apostrophe
                // in a stored template has to be written twice.
                preorderProductLineHtml = new MessageFormat(s1);
            } else {
                // Setting null here clears a template whose key was removed or blanked since the
                // last reload, instead of keeping the previously compiled one.
                preorderProductLineHtml = null;
            }
            s1 = conf.getStringNoCommit("orderProductLineHtml");
            if (Validators.correctString(s1)) {
                orderProductLineHtml = new MessageFormat(s1);
            } else {
                orderProductLineHtml = null;
            }
            s1 = conf.getStringNoCommit("orderQtyHtml");
            if (Validators.correctString(s1)) {
                orderQtyHtml = new MessageFormat(s1);
            } else {
                orderQtyHtml = null;
            }
            s1 = conf.getStringNoCommit("preorderQtyHtml");
            if (Validators.correctString(s1)) {
                preorderQtyHtml = new MessageFormat(s1);
            } else {
                preorderQtyHtml = null;
            }
            s1 = conf.getStringNoCommit("orderValueHtml");
            if (Validators.correctString(s1)) {
                orderValueHtml = new MessageFormat(s1);
            } else {
                orderValueHtml = null;
            }
            s1 = conf.getStringNoCommit("preorderValueHtml");
            if (Validators.correctString(s1)) {
                preorderValueHtml = new MessageFormat(s1);
            } else {
                preorderValueHtml = null;
            }
            // The two daily discount limits are read independently, one as a double and one as an
            // int; nothing here relates them.
            maxDiscountValuePerDay = conf.getDoubleNoCommit("maxDiscountValuePerDay");
            maxDiscountOrdersNoPerDay = conf.getIntNoCommit("maxDiscountOrdersNoPerDay");
            bonFiscalIgnoreProduseCuPretZero = conf.getBooleanNoCommit("bonFiscalIgnoreProduseCuPretZero");
            quickUserSwitchEnabled = conf.getBooleanNoCommit("quickUserSwitchEnabled");
            touch6DontShowClientDialog = conf.getBooleanNoCommit("touch6DontShowClientDialog");
            selector2Level3MinWidth = conf.getIntNoCommit("selector2Level3MinWidth");
            selector2Level2MinWidth = conf.getIntNoCommit("selector2Level2MinWidth");
            selector2Level1MinWidth = conf.getIntNoCommit("selector2Level1MinWidth");
            frontOfficeRoundDecimals = conf.getIntNoCommit("frontOfficeRoundDecimals", 2);
            hotelSaleFacturataBeforeIncasata = conf.getBooleanNoCommit("hotelSaleFacturataBeforeIncasata");
            facturareCodProdusDiscount = conf.getIntNoCommit("facturareCodProdusDiscount");
            eticheteA4UnitateMasura = conf.getStringNoCommit("eticheteA4UnitateMasura", "100gr");
            nirRoundDecimals = conf.getIntNoCommit("nirRoundDecimals", 2);
            contaExportUseCoduriGenerice = conf.getBooleanNoCommit("contaExportUseCoduriGenerice");
            contaExportUseCoduriExterne = conf.getBooleanNoCommit("contaExportUseCoduriExterne");
            productieSemifabricateQuantityMultiplier = conf.getStringNoCommit("productieSemifabricateQuantityMultiplier");
            touch2Selector2RedrawAtTableOpen = conf.getBooleanNoCommit("touch2Selector2RedrawAtTableOpen");
            productieSemifabricateMagazieProductie = conf.getStringNoCommit("productieSemifabricateMagazieProductie");
            productieSemifabricateMagazieBonConsum = conf.getStringNoCommit("productieSemifabricateMagazieBonConsum");
            deleteFacturaFileAfterSave = conf.getBooleanNoCommit("deleteFacturaFileAfterSave");
            touch2ShowQuickTableItemsPerLine = conf.getIntNoCommit("touch2ShowQuickTableItemsPerLine", 4);
            // Uses getString instead of getStringNoCommit, the one read in this method that does
            // not go through a NoCommit getter.
            codUnicDatabase = conf.getString("codUnicDatabase");
            contClientLocationOnDetalii = conf.getBooleanNoCommit("contClientLocationOnDetalii");
            passwordAtStergereClient = conf.getBooleanNoCommit("passwordAtStergereClient");
            jsonLicensing = conf.getBooleanNoCommit("jsonLicensing");
            clientRequirementOnAsociereCard = conf.getBooleanNoCommit("clientRequirementOnAsociereCard");
            addTranzactieClientAtCloseOrder = conf.getBooleanNoCommit("addTranzactieClientAtCloseOrder");
            // Keyed by the name of a Config.GlobalConfigs constant rather than a literal, so the
            // key is whatever name() returns for that constant, here "partnerName". Renaming the
            // constant changes the key. clientName and bdID below are read the same way.
            partnerName = conf.getStringNoCommit(Config.GlobalConfigs.partnerName.name());
            dataSyncIgnoreRemoteRecipeItems = conf.getBooleanNoCommit("dataSyncIgnoreRemoteRecipeItems");
            clientName = conf.getStringNoCommit(Config.GlobalConfigs.clientName.name());
            // The field is bdID while the enum constant, and therefore the key, is bdId.
            bdID = conf.getStringNoCommit(Config.GlobalConfigs.bdId.name());
            cui = conf.getStringNoCommit("cui");
            bonConsumNrDocManual = conf.getBooleanNoCommit("bonConsumNrDocManual");
            forceAllMenuOptions = conf.getBooleanNoCommit("forceAllMenuOptions");
            winmentorMagaziiExcluse = conf.getStringNoCommit("winmentorMagaziiExcluse");
            selectMultipleMagazii = conf.getBooleanNoCommit("selectMultipleMagazii");
            anafGsonServerConf = conf.getStringNoCommit("anafGsonServerConf");
            touchProductSelectionDelayMillis = conf.getIntNoCommit("touchProductSelectionDelayMillis");

            // The lot settings and the last two hotel password flags are read at the end, so they
            // are the first left unread when any earlier read throws. lotPrintEticheteAtNir passes
            // 0 as its default argument.
            lotPrintEticheteAtNir = conf.getIntNoCommit("lotPrintEticheteAtNir", 0);
            lotNrRequired = conf.getBooleanNoCommit("lotNrRequired");
            lotBarcodePrefix = conf.getStringNoCommit("lotBarcodePrefix");
            lotExpirareZileCritical = conf.getIntNoCommit("lotExpirareZileCritical");
            lotExpirareZileWarning = conf.getIntNoCommit("lotExpirareZileWarning");
            hotelPasswordForGroupModifyDetails = conf.getBooleanNoCommit("hotelPasswordForGroupModifyDetails");
            hotelPasswordForCheckinSuplimentar = conf.getBooleanNoCommit("hotelPasswordForCheckinSuplimentar");
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // Runs after every outcome of the try, including an IllegalArgumentException from a
            // template. The pool singleton is fetched twice, once into pool and once more for
            // commit. The commit's own SQLException is caught separately, so releaseConnection is
            // still reached.
            ConnectionPool pool = ConnectionPool.getInstance();
            try {
                // Issued once per readProps run, after all the individual NoCommit reads, rather
                // than once per read.
                ConnectionPool.getInstance().commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            // Called unconditionally, even after a failed commit, so each readProps run that
            // enters the try ends with exactly one release call.
            pool.releaseConnection();
        }
    }

}
