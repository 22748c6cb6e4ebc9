/*
 * Collects the fixed numeric codes, key strings and labels that the rest of the program compares
 * against: invoice, note and document states, change-notification codes, permission and printer
 * keys, report grouping choices and a few defaults. Everything is a constant with no state and no
 * required call order; callers reference fields by qualified name or implement the interface.
 * Numbers are unique only within their own group, and the same int, such as 1, recurs across many
 * groups, so a value must be read against the group it came from. Primitive and String fields with
 * literal initializers are compile-time constants that javac copies into each using class, so
 * changing one needs those classes recompiled. The Color and Integer fields are objects created
 * when the interface is initialized.
 */
package ro.ixsanix.utils;

import java.awt.Color;

import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Holds only fields and one nested enum. Every field of an interface is implicitly public, static
 * and final, so the modifiers written on each field are redundant, and dropping them would change
 * nothing.
 */
public interface Constants {


    // nota information
    public final static int FACTURA_PLATITA_FORTAT = 1;
    public final static int FACTURA_NORMALA = 0;

    /**
     * Note states. NOTA_DESCHISA_SAU_INCHISA is 3, which equals NOTA_DESCHISA | NOTA_INCHISA (1 |
     * 2 = 3).
     */
    public final static int NOTA_DESCHISA = 1;
    public final static int NOTA_INCHISA = 2;
    public final static int NOTA_DESCHISA_SAU_INCHISA = 3;

    /**
     * Takes its text from LangRoAll instead of a literal, so the key follows whatever that class
     * holds. If LangRoAll's field is itself a compile-time constant, its text is copied into users
     * here too.
     */
    public static final String SECTIE_KEY = LangRoAll.sectie;
    // users
    public static final String WAITER_KEY = LangRoAll.utilizator;

    //nota z
    public static final int ALL = 1;
    /**
     * ALL, FISC and NON_FISC run from 1 to 3. This ALL is 1 and is not interchangeable with
     * ALL_VALUE, which is -1.
     */
    public static final int FISC = 2;
    public static final int NON_FISC = 3;

    //nir items
    public static final int FACTURA_ADDED = 99;
    /**
     * The invoice entry codes are 99, 98, 97, 66 and 88, and further down FACTURA_FARANIR is 89
     * and FACTURA_CHITANTA is 86. None of the seven equals another, so a new one has to avoid all
     * of those numbers.
     */
    public static final int FACTURA_INCASATA = 98;
    public static final int FACTURA_PLATITA_FURNIZORI = 97;
    public static final int FACTURI_PRIMITE = 66;
    public static final int FACTURA_INCASATA_FORTAT = 88;

    /***************************** Clients Event Code Events************************/

    public static final int FO_MARCAJ = 1001;
    /**
     * Front-office event codes run consecutively from 1001 (FO_MARCAJ) to 1008. No other field in
     * this interface uses a number in that range.
     */
    public static final int FO_RETUR_PRODUS = 1002;
    public static final int FO_DELETE_ORDER = 1003;
    public static final int FO_TRANSFER = 1004;
    public static final int FO_NOTA = 1005;
    public static final int FO_BON_FISCAL = 1006;
    public static final int FO_RAPORT = 1007;
    public static final int FO_PROTOCOL = 1008;

    /**
     * Host, database name and port are plain compile-time constants, so a change to any of them
     * reaches only classes recompiled against this interface.
     */
    public final static String DEFAULT_DB_HOST = "localhost";
    public final static String DEFAULT_DATABASE_POSTGRES = "dever";
    public final static int DEFAULT_DB_PORT_POSTGRES = 1527;

    /**
     * Update channels are numbered 1 to 3 in the order TESTING, BETA, STABLE.
     */
    public final static int UPDATE_TESTING = 1;
    public final static int UPDATE_BETA = 2;
    public final static int UPDATE_STABLE = 3;
    /**
     * A bare file name with no directory part. If it is opened as a java.io.File, it resolves
     * against the process working directory.
     */
    public final static String UPDATE_VERSIONS_FILE = "versions.xml";

    /**
     * These two values overlap UPDATE_TESTING and UPDATE_BETA numerically, so the two groups must
     * be kept apart wherever ints are compared.
     */
    public final static int DO_UPDATE_SERVER = 1;
    public final static int DO_UPDATE_CLIENT = 2;

    /**
     * Object-level codes run from 100 to 106 in declaration order. They are separate from the
     * *_CHANGED codes that follow, which start at 0.
     */
    public final static int OBJECT_PRODUCT_CHANGED = 100;
    public final static int OBJECT_PRODUCT_ADDED = 101;
    public final static int OBJECT_CATEGORY_ADDED = 102;
    public final static int OBJECT_SUBCATEGORY_CHANGED = 103;
    public final static int OBJECT_NOTA_CLOSED = 104;
    public final static int OBJECT_SALE_DELETED = 105;
    public final static int OBJECT_PRODUCT_DELETED = 106;

    /**
     * Change codes sit in numeric blocks: 0–9, 11–16, 26–27, 31–35, 41–43, 51–55, 71–77 and 81,
     * 91–96, then 101 and up. No *_CHANGED field uses 3 or 5.
     */
    public final static int SECTII_CHANGED = 0;
    public final static int CATEGORIES_CHANGED = 1;
    public final static int PRODUCTS_CHANGED = 2;
    public final static int USERS_CHANGED = 4;
    public final static int DAY_CLOSED = 6;
    public final static int MOD_PREPARARE_CHANGED = 7;
    public final static int PROMOTIONS_CHANGED = 8;
    public final static int ORDINE_SERVIRE_CHANGED = 9;

    public final static int FURNIZORI_CHANGED = 11;
    public final static int UNITS_CHANGED = 12;

    public final static int NIR_ITEMS_CHANGED = 14;
    public final static int CASA_CHANGED = 15;
    public final static int FACTURI_CHANGED = 16;

    public final static int STOCKS_CHANGED = 26;
    public final static int MAGAZII_CHANGED = 27;

    public final static int OPTIUNI_CHANGED = 31;
    public final static int CAMERE_CHANGED = 32;
    public final static int PATURI_CHANGED = 33;
    public final static int REZERVARI_CHANGED = 34;
    public final static int SERVICII_CHANGED = 35;

    public final static int PERS_FIZICA_CHANGED = 41;
    public final static int PERS_JURIDICA_CHANGED = 42;
    public final static int COUNTRIES_CHANGED = 43;

    public final static int FACTURI_TELEFOANE_CHANGED = 51;
    public final static int FACTURI_UTILITATI_CHANGED = 52;
    public final static int FACTURI_CHIRIE_CHANGED = 53;
    public final static int LOCATII_CHANGED = 54;
    public final static int CONTRACTE_CHANGED = 55;

    /**
     * Literal category labels. Unlike the keys taken from LangRoAll, they do not follow that
     * class.
     */
    public final static String CHIRIE_STRING = "Chirie + cheltuieli locative";
    public final static String TELEFOANE_STRING = "Telefoane";
    public final static String UTILITATI_STRING = "Utilitati";
    public final static String APA_STRING = "Apa";
    public final static String ENERGIE_STRING = "Energie";

    public final static int MEDICI_CHANGED = 71;
    public final static int PACIENTI_CHANGED = 72;
    public final static int PROGRAMARI_CHANGED = 73;
    public final static int FUNCTIE_CHANGED = 74;
    public final static int CABINETE_CHANGED = 75;
    public final static int CABINETE_SPECIALIZARI_CHANGED = 76;
    public final static int DIAGNOSTIC_CHANGED = 77;
    /**
     * PRODUCTIE_CHANGED is 81. It is distinct from the states PRODUCTIE_VIEWED (9) and
     * PRODUCTIE_FINALIZATA (10) further down.
     */
    public final static int PRODUCTIE_CHANGED = 81;

    public final static int ACZ_CONTRACTE_CHANGED = 91;
    public final static int ACZ_TIP_CONTRACT_CHANGED = 92;
    public final static int ACZ_ART_BUGETAR_CHANGED = 93;
    public final static int ACZ_TVA_CHANGED = 94;
    public final static int ACZ_DOCUMENTE_CHANGED = 95;
    public final static int ACZ_ACTIVITATI_CHANGED = 96;
    public static final int CONFIGS_CHANGED = 101;

    public final static int TASKS_CHANGED = 201;
    
    /**
     * Each of these single change codes starts its own hundred: 401, 501, 601, 701, 801 and 901,
     * with HOTEL_GROUPS_CHANGED at 1101.
     */
    public final static int MENIURI_CHANGED = 401;
    public final static int NATIVE_ONLINE_MESSAGE = 501;
    public final static int PONTAJ_RULES_CHANGED = 601;
    public final static int CARD_READ = 701;
    public final static int TIP_ABONAMENT_CHANGED = 801;
    public final static int MODEL_ANVELOPE_CHANGED = 901;


    public final static int HOTEL_GROUPS_CHANGED = 1101;

    /**
     * The default warehouse id is 1. The three average-price periods are numbered 1 to 3 in the
     * order ANUAL, LUNAR, ZILNIC.
     */
    public static final int DEFAULT_MAGAZIE = 1;
    public static final int PRET_MEDIU_ANUAL = 1;
    public static final int PRET_MEDIU_LUNAR = 2;
    public static final int PRET_MEDIU_ZILNIC = 3;

    /**
     * Each stock kind is a label paired with a number (INGREDIENT 1, FINIT 2, PRODUCTIE 3), and
     * STOCKS_FINIT_INGREDIENT_KEY is their shared key string. Keep each label next to its number
     * when adding a kind.
     */
    public static final String STOCKS_FINIT_INGREDIENT_KEY = "finit_ingredient";
    public static final String STOCKS_FINIT_STRING = "Finit";
    public static final int STOCKS_FINIT_VALUE = 2;
    public static final String STOCKS_INGREDIENT_STRING = "Ingredient";
    public static final int STOCKS_INGREDIENT_VALUE = 1;
    public static final String STOCKS_PRODUCTIE_STRING = "Productie";
    public static final int STOCKS_PRODUCTIE_VALUE = 3;

    public static final String PRICE_VANZARE_ACHIZITIE_KEY = "vanzare_achizitie";
    public static final String PRICE_VANZARE_STRING = "Vanzare";
    public static final int PRICE_VANZARE_VALUE = 1;
    public static final String PRICE_ACHIZITIE_STRING = "Achizitie";
    public static final int PRICE_ACHIZITIE_VALUE = 2;
    /**
     * The value 3 equals PRICE_VANZARE_VALUE | PRICE_ACHIZITIE_VALUE, that is 1 | 2.
     */
    public static final int PRICE_ACHIZITIE_SI_VANZARE_VALUE = 3;

    /**
     * Some keys are machine names such as id_stock_key, while others, like the PRODUSE_ and
     * CLIENTI_ keys, are whole Romanian phrases. Do not assume that keys follow one naming
     * pattern.
     */
    public static final String ID_STOCK_KEY = "id_stock_key";
    public static final String ID_CONT_KEY = "id_cont_key";
    public static final String ID_SUBCATEGORY_KEY = "id_subcategory_key";
    public static final String PRODUCT_KEY = "Product";
    public static final String ID_ORDER_KEY = "id_order_key";
    public static final String PRODUSE_FARA_TRANZACTII_KEY = "Include produse fara tranzactii";
    public static final String PRODUSE_STERSE_KEY = "Include produse sterse";
    public static final String CLIENTI_FARA_TRANZACTII_KEY = "Include clienti fara tranzactii";

    //STATES FOR VARIOUS THINGS
    public static final int ACTIVE = 1;
    /**
     * General states run from 1 (ACTIVE) to 10. They reuse numbers from other groups; for example,
     * DELETED is 2 like NOTA_INCHISA, so a state reads correctly only against this list.
     */
    public static final int DELETED = 2;
    public static final int PROCESSED = 3;
    public static final int CLOSED = 4;
    public static final int LA_PLATA = 5;
    public static final int PROCESSING = 6;
    public static final int ACCEPTED = 7;
    public static final int DECLINED = 8;
    public static final int PRODUCTIE_VIEWED = 9;
    public static final int PRODUCTIE_FINALIZATA = 10;

    /**
     * Refund and room states run from 10 to 16.
     */
    public final static int REFUND_ACTIVE = 10;
    public final static int REFUND_PROCESSED = 11;
    public static final int MURDARA = 12;
    public static final int DEFECTA = 13;
    public static final int CLIENTI = 14;
    public static final int PROTOCOL = 15;
    public static final int REZERVARE = 16;


    /**
     * Display labels for ACTIVE, MURDARA and DEFECTA. The label for ACTIVE is Libera, so the shown
     * text and the name of the code differ.
     */
    public static final String ACTIVE_STRING = "Libera";
    public static final String MURDARA_STRING = "Murdara";
    public static final String DEFECTA_STRING = "Defecta";
    
    public static final int NEDESCARCATA = 0;
    public static final int DESCARCATA = 1;
    
    /**
     * User Groups
     */
    public static final String WAITERS_USERS = "group_fo_users";
    /**
     * Every group key begins with group_. The first two use the short fo and bo forms, while the
     * rest spell the role out.
     */
    public static final String BO_USERS = "group_bo_users";
    public static final String RECEPTIONERI_USERS = "group_receptioneri";
    public static final String AGENTI_USERS = "group_agenti";
    public static final String GROUP_MANAGER_APROVIZIONARE = "group_manager_aprovizionare";
    public static final String GROUP_MANAGER_CLIENTI = "group_manager_clienti";
    public static final String GROUP_MANAGER_EVENIMENTE = "group_manager_evenimente";

    /*****************************
     * User rights
     **************************************************/

    public static final String BO_PANEL = "gui_bo";

    /**
     * Permission action keys share the permissions_ prefix, with one key each for add, edit,
     * remove and view.
     */
    public static final String PERMS_ADD = "permissions_add";
    public static final String PERMS_EDIT = "permissions_edit";
    public static final String PERMS_REMOVE = "permissions_remove";
    public static final String PERMS_VIEW = "permissions_view";

    /****************************
     * PRINTERS
     *******************************************************/

    public static final String PRINTER_RECEIPTS = "printer_items_receipts";
    /**
     * Every printer key shares the printer_items_ prefix with PRINTER_RECEIPTS above. The suffix
     * differs per kind of printout.
     */
    public static final String PRINTER_Z_REPORTS = "printer_items_zReports";
    public static final String PRINTER_REPORTS = "printer_items_reports";
    public static final String PRINTER_FACTURI = "printer_items_facturi";
    public static final String PRINTER_LIVRARE = "printer_items_livrare";
    public static final String PRINTER_ETICHETE = "printer_items_etichete";
    public static final String PRINTER_ETICHETE_LOT = "printer_items_etichete_lot";
  
    
    /******************************
     * Switch - Buton Others
     ************************************************/
    public final static String ALL_ITEMS = "All";
    /**
     * The string form of the all choice is the text NULL, not a null reference. Compare it with
     * equals; a null check never matches it.
     */
    public final static String ALL_VALUE_STRING = "NULL";
    /**
     * ALL_VALUE, NULL_VALUE and CLIENT_INDEX_TOATE all hold -1, so they compare equal wherever
     * ints are compared.
     */
    public final static int ALL_VALUE = -1;

    public final static int NULL_VALUE = -1;

    /**
     * A client index of 0 is CLIENT_INDEX_NEASOCIAT and -1 is CLIENT_INDEX_TOATE. A real index
     * therefore has to be positive to stay clear of both.
     */
    public final static int CLIENT_INDEX_NEASOCIAT = 0;
    public final static int CLIENT_INDEX_TOATE = -1;

    /*******************************
     * All LABELS
     ************************************************************/

    public final static String CONFIG_DIR = "conf";

    /**
     * From here on, most filter keys are literals. The ones initialized from LangRoAll instead
     * change with that class.
     */
    public final static String MAGAZIE_KEY = "id_magazie";
       
    public final static String CATEGORIE_KEY = "Categorie";
    
    /**
     * The initializer spans several lines but is still a single string literal, so it remains a
     * compile-time constant.
     */
    public final static String MAGAZIE_DEST_KEY

            = "id_magazie_destinatie";
    
    /**
     * START_KEY and STOP_KEY both come from LangRoAll, so a start/stop pair uses whatever text
     * that class supplies.
     */
    public final static String START_KEY

            = LangRoAll.start;
    
    public final static String STOP_KEY

            = LangRoAll.stop;

    public final static String USER_FO_KEY

            = "user_fo";
    public final static String USER_BO_KEY

            = "user_bo";

    public final static String FURNIZOR_KEY

            = "Furnizor";

    public final static String STOCK_KEY

    = LangRoAll.produs;

    public final static String NR_ZILE_COMENZI_KEY

            = "Numar zile comanda";

    public final static String USER_KEY

            = "user";

    public final static String COD_BARE_KEY

            = "Cod bare";

    public final static String RETUR_CANCEL_KEY

            = "retur_cancel";

    public final static String PROTOCOL_NORMAL_KEY

    = "Tip protocol";
    
    public final static String NORMAL_STRING

            = "Normal";

    /**
     * The protocol choice uses the strings false and true rather than booleans.
     * Boolean.parseBoolean turns NORMAL_VALUE into false and PROTOCOL_VALUE into true.
     */
    public final static String NORMAL_VALUE

            = "false";

    public final static String PROTOCOL_STRING

    = LangRoAll.protocol;
    
    public final static String PROTOCOL_VALUE

            = "true";

    public final static String FACTURI_PLATA_KEY

            = "facturi_plata_key";

    public final static String PLATITE_STRING

            = "Platite";
    
    /**
     * Paid and unpaid are the ints 1 and 0, unlike the protocol choice above, which uses strings.
     */
    public final static int PLATITE_VALUE

            = 1;
    
    public final static String NEPLATITE_STRING

            = "Neplatite";

    public final static int NEPLATITE_VALUE

            = 0;

    public final static String FACTURI_FURNIZOR_KEY

            = "facturi_furnizor_key";

    public final static String FACTURI_SOCIETATEA_NOASTRA

            = "Societate";

    public final static String MOD_PLATA_KEY

            = "Tip plata";

    public final static String TIP_FACTURA_INTRARE_KEY

    = "Tip Factura";

    public final static String COMANDA_TYPE_KEY

            = "Comanda Type";

    public final static String TIP_PRODUS_KEY

            = "tip_produs_key";

    public final static String PRODUS_FINIT

            = "Produs finit";

    public final static String PRODUS_RETETA

            = "Produs reteta";

    public final static String TIP_ORDER_KEY

            = "Tip_Order";

    public final static String GRUPARE_KEY

    = LangRoAll.grupare;
    
    /**
     * Grouping choices are matched as exact text. GRUPARE_CLIENT holds Dupa comanda while
     * GRUPARE_DUPA_CLIENT holds Dupa client, so go by the text, not the field name.
     */
    public final static String GRUPARE_DATA

            = "Dupa data";

    public final static String GRUPARE_ORA

            = "Dupa ora";

    public final static String GRUPARE_CLIENT

            = "Dupa comanda";

    public final static String GRUPARE_SALE

            = "Dupa id sale";
    
    public final static String GRUPARE_TVA

            = "Dupa TVA";

    public final static String GRUPARE_MAGAZIE

            = "Pe Magazii";

    public final static String GRUPARE_LOT_INTERN

            = "Dupa lot intern";

    public final static String GRUPARE_LOT_FURNIZOR

            = "Dupa lot furnizor";

    public final static String GRUPARE_LOT_FURNIZOR_SI_MAGAZIE

            = "Dupa lot furnizor si magazie";

    public final static String GRUPARE_DUPA_CLIENT

            = "Dupa client";

    public final static String LOCATIE_KEY

    = LangRoAll.locatie;
    
    public final static String TABLE_KEY

    = LangRoAll.masa;

    public final static String CAMERA_KEY

            = "Camera";

    public final static String CLIENT_KEY

    = LangRoAll.client;

    public final static String CLIENT_PJ_KEY

            = "client_pj";

    public final static String CLIENT_PF_KEY

            = "client_pf";

    public final static String CLIENT_NUME_KEY

            = "Nume";

    public final static String CLIENT_CNP_KEY

            = "CNP";

    public final static String CLIENT_ADRESA_KEY

            = "Adresa";

    public final static String ANGAJATI_IDS_KEY

            = "Angajati ids";

    public final static String CLIENT_ID_KEY

            = "id_client_key";

    public final static String GROUP_KEY

    = LangRoAll.grup;

    /**
     * A char, not a String. String.split takes a regular expression, in which the bar means
     * alternation and needs escaping, while indexOf(char) treats it literally.
     */
    public final static char CLIENT_ADDRESS_SEPARATOR

            = '|';

    public final static String AGENT_KEY

            = "Agent";

    public final static String TIP_CONT_KEY

            = "tip_cont";

    public final static String TIP_DOCUMENT_KEY

            = "tip_document";

    public final static String TIP_CONTRACT_KEY

            = "Tip abonament";

    /**
     * STATUS_CONTRACT_KEY, STATUS and STATUS_FACTURA_KEY all read LangRoAll.status. The three keys
     * are therefore equal strings and cannot be told apart.
     */
    public final static String STATUS_CONTRACT_KEY

    = LangRoAll.status;

    public final static String STATUS

    = LangRoAll.status;

    public final static String STATUS_NOTA_KEY

            = "StatusNota";

    /**
     * Note status labels. STATUS_NOTA_TOATE comes from LangRoAll, while the other two are
     * literals.
     */
    public final static String STATUS_NOTA_DESCHISA

            = "Deschisa";

    public final static String STATUS_NOTA_INCHISA

            = "Inchisa";

    public final static String STATUS_NOTA_TOATE

    = LangRoAll.toate;

    public final static String STATUS_FACTURA_KEY

    = LangRoAll.status;
    
    public final static String NUMAR_FACTURA_KEY

            = "Numar factura";

    public final static String NUMAR_FISA_KEY

            = "Numar fisa";

    public final static String NUMAR_AUTO_KEY

            = "Numar auto";

    /**
     * Two digits after the decimal point for amounts and three for quantities, so the smallest
     * steps are 0.01 and 0.001.
     */
    public final static int DECIMAL_SCALE = 2;

    public final static int QUANTITY_DECIMALS = 3;

    /**
     * Like CONFIG_DIR, a relative name. Used as a java.io.File path, it resolves against the
     * working directory.
     */
    public static final String TEMP_DIR

            = "tmp";

    /**
     * Document types: 0 is FARA_DESCARCARE, 2 to 9 run in order, and the protocol sale uses 13.
     * The values 1, 10, 11 and 12 are not used by this group.
     */
    public final static int FARA_DESCARCARE = 0;
    public final static int TIP_DOCUMENT_INTRARE = 2;
    public final static int TIP_DOCUMENT_VANZARE = 3;
    public final static int TIP_DOCUMENT_VANZARE_PROTOCOL = 13;
    public final static int TIP_DOCUMENT_CONSUM = 4;
    public final static int TIP_DOCUMENT_FABRICARE = 5;
    public final static int TIP_DOCUMENT_PRET = 6;
    public final static int TIP_DOCUMENT_TRANSFER = 7;
    public final static int TIP_DOCUMENT_FACTURA_EMISA = 8;
    public final static int TIP_DOCUMENT_CORECTIE = 9;

    /**
     * Document states rise from 1 to 3 in the order NEPROCESAT, PROCESAT, VALIDAT. The key string
     * naming this choice is status document.
     */
    public final static String STATUS_DOCUMENT = "status document";
    public final static int STATUS_DOCUMENT_NEPROCESAT = 1;
    public final static int STATUS_DOCUMENT_PROCESAT = 2;
    public final static int STATUS_DOCUMENT_VALIDAT = 3;

    /**
     * Transfer kinds pair the values 1 to 4 with their labels, and TRANSFER_TIP_KEY is the key
     * they share.
     */
    public final static int TRANSFER_MIXED_VALUE = 1;
    public final static String TRANSFER_MIXED_STRING = "Combinat";
    public final static int TRANSFER_MARFA_VALUE = 2;
    public final static String TRANSFER_MARFA_STRING = "Marfa";
    public static final int TRANSFER_PROD_FINITE_VALUE = 3;
    public static final String TRANSFER_PROD_FINITE_STRING = "Produse finite";
    public static final int TRANSFER_MAT_PRIME_VALUE = 4;
    public static final String TRANSFER_MAT_PRIME_STRING = "Materii prime";
    public final static String TRANSFER_TIP_KEY = "Tip transfer";

    public final static int NOT_UZ_INTERN = 0;
    public final static int UZ_INTERN = 1;
    
    // Security
    public final static String LICENSE_PRESENT = "haspPresent";
    public final static String COMBO_PROTOTYPE = "111111111111111111111111111111111";

    // TIPS ERRORS
    public final static int ERR_TIPS_COD_PRODUS_NECOMPLETAT = -1;
    /**
     * The tips error codes are negative, -1 and -2. The -1 code also equals NULL_VALUE and
     * ALL_VALUE.
     */
    public final static int ERR_TIPS_PRODUS_INEXISTENT = -2;


    /***************************************************************************************************
    / ERORI
     ***************************************************************************************************/
    
    public static final String ERR_CONNECTION_TERMINATED = "The connection has been terminated.";
    /**
     * English message texts, unlike the Romanian labels around them. Any exact comparison against
     * them must match the case and the final period.
     */
    public static final String ERR_CONNECTION_REFUSED = "Connection refused.";

    /**
     * Location kinds 1 and 2.
     */
    public static final int LOCATIE_RESTAURANT = 1;
    public static final int LOCATIE_HOTEL = 2;

    /**
     * 2^10 = 1024, and the next field is 1024 * 1024 = 1,048,576. That product is computed in int
     * and only then widened to long, which is exact because it stays below Integer.MAX_VALUE
     * (2,147,483,647).
     */
    public static final long _2_LA_PUTEREA_10
     = 1024;
    public static final long _2_LA_PUTEREA_20
            = 1024 * 1024;


    /**
     * Printed flag: 0 for not printed, 1 for printed.
     */
    public final static int SALE_NOT_PRINTED = 0;
    public final static int SALE_PRINTED = 1;

    /*****************************************
     * Loguri Operatii
     **************************************/

    public final static String USER_LOG_TIP_OPERATIE_KEY = LangRoAll.tipOperatie;
    
    /**
     * A double of 0.0001, smaller than the finest step of either DECIMAL_SCALE (0.01) or
     * QUANTITY_DECIMALS (0.001).
     */
    public final static double ZERO_VALUES = 0.0001;



    /**
     * constants for import-export modules
     */
    public static final String SAGA_EXPORT_ARTICOLE_KEY = "art";
    /**
     * Export keys are short literal codes, each different from the others, so each one picks out a
     * single list.
     */
    public static final String SAGA_EXPORT_FURNIZORI_KEY = "furn";
    public static final String SAGA_EXPORT_CLIENTI_KEY = "clie";
    public static final String SAGA_EXPORT_INTRARI_CANTITATIVE_KEY = "inCant";
    public static final String SAGA_EXPORT_VANZARI_CANTITATIVE_KEY = "vzCant";
    public static final String SAGA_EXPORT_INTRARI_VALORICE_KEY = "inVal";
    public static final String SAGA_EXPORT_VANZARI_VALORICE_KEY = "vzVal";
    public static final String SAGA_EXPORT_REGISTRU_CASA_KEY = "regcasa";


    /**
     * A java.awt.Color built from red, green and blue parts in the 0–255 range, fully opaque.
     * These fields are objects, not compile-time constants, so reading one initializes this
     * interface.
     */
    public static final Color BO_TAB_LEVEL_ONE_COLOR = new Color(151, 243, 52);
    public static final Color BO_TAB_LEVEL_TWO_COLOR = new Color(230, 93, 25);

    /*****************************************
     * Clinica
     ****************************************/
    public static final String CLINICA_TIP_ANALIZA_EXTERNA
            = "Externa";
    public static final String CLINICA_TIP_ANALIZA_LOCALA
            = "Locala";
    public static final String CLINICA_ANALIZA_EXTERNA_LOCALA_KEY
            = "Locala / Externa";
    /**
     * Analysis states pair each label with an int value declared right after it, starting from 1.
     */
    public static final String CLINICA_STATUS_ANALIZA_NOUA
            = "Noua";
    public static final int CLINICA_STATUS_ANALIZA_NOUA_VALUE = 1;
    public static final String CLINICA_STATUS_ANALIZA_IN_LUCRU
            = "In lucru";
    public static final int CLINICA_STATUS_ANALIZA_IN_LUCRU_VALUE = 2;
    public static final String CLINICA_STATUS_ANALIZA_LIPSA_PROBA
            = "Lipsa proba";
    public static final int CLINICA_STATUS_ANALIZA_LIPSA_PROBA_VALUE = 3;
    public static final String CLINICA_STATUS_ANALIZA_FINALIZATA
            = "Finalizata";
    public static final int CLINICA_STATUS_ANALIZA_FINALIZATA_VALUE = 4;
    public static final String CLINICA_STATUS_ANALIZA_VALIDATA
            = "Validata";
    public static final int CLINICA_STATUS_ANALIZA_VALIDATA_VALUE = 5;
    public static final String CLINICA_STATUS_ANALIZA_PREDATA
            = "Predata";
    public static final int CLINICA_STATUS_ANALIZA_PREDATA_VALUE = 5;
    public static final String CLINICA_STATUS_ANALIZA_NEFINALIZATA
            = "Nefinalizata";
    public static final int CLINICA_STATUS_ANALIZA_NEFINALIZATA_VALUE = 6;
    public static final String CLINICA_STATUS_ANALIZA_KEY
            = "Status analiza";
    /**
     * Result kinds are labels only, with no numeric values. CLINICA_TIP_REZULTAT_NORMAL holds the
     * same Normal text as NORMAL_STRING.
     */
    public static final String CLINICA_TIP_REZULTAT_NORMAL
            = "Normal";
    public static final String CLINICA_TIP_REZULTAT_ANORMAL
            = "Anormal";
    public static final String CLINICA_TIP_REZULTAT_HIPO
            = "Hipo";
    public static final String CLINICA_TIP_REZULTAT_HIPER
            = "Hiper";
    public static final String CLINICA_TIP_REZULTAT_KEY
            = "Rezultat";

    /**
     * The two undefined names differ only in their last letter, C or S.
     */
    public static final String UNDEFINED_CATEGORIE = "UndefinedC";
    public static final String UNDEFINED_SECTIE = "UndefinedS";
    public static final String FURNIZOR_INVENTAR = "Inventar";

    public static final String PACIENT_KEY = "Pacient";

    public static final String COMPANIE_KEY = "Companie";

    public static final String WEB_SERVICE_PASSWORD = "WEB_SERVICE_PASSWORD_PLACEHOLDER";

    /**
     * Equal string literals are interned and share one object, but a string built at run time is a
     * separate object. Compare these result strings with equals.
     */
    public static final String OK = "OK";
    public static final String Failed = "Failed";

    /**
     * A one-character string, not an int, so the + operator appends it rather than adding to a
     * number.
     */
    public static final String DEFAULT_EXTENSIE_LIVRARI = "1";
    public static final int FACTURA_FARANIR = 89;
    public static final String FACTURA = "Factura";
    public static final String ALTE_FACTURI = "Alte Facturi";
    public static final int FACTURA_CHITANTA = 86;
    public static final int LIB_MAJOR_VERSION = 2017;


    /** SAL Constants */
    public static final int DISABLED = 0;
    // SAL interface enabled, with password protection
    public static final int ENABLED_CU_PAROLA = 1;
    // SAL interface enabled, without password protection
    public static final int ENABLED_FARA_PAROLA = 2;

    /**
     * OFERTA_KEY and OFERTA_TEXT hold equal text, as do COMANDA_FERMA_KEY and COMANDA_FERMA_TEXT.
     * Each key and its label therefore compare equal.
     */
    public static final String OFERTA_KEY = "Oferta";
    public static final String COMANDA_FERMA_KEY = "Comanda ferma";
    public static final String ACTIVE_KEY = "Active";
    public static final String NUMAR_OFERTA_KEY = "Numar oferta";
    public static final String VALUTA_KEY = "Valuta";
    /**
     * A change code of 456, outside the blocks and hundred-step values used by the other change
     * codes.
     */
    public static final int VALUTE_CHANGED = 456;
    public static final String OFERTA_TEXT = "Oferta";
    public static final String COMANDA_FERMA_TEXT = "Comanda ferma";
    public static final String NOTEVIEW_KEY = "NoteView";
    /**
     * These are boxed Integer objects, not ints. The language guarantees identical boxes only for
     * -128 to 127, so == holds for 122, 123 and the SMS_ values 1 to 4, but not reliably for
     * TAGS_CHANGED (202) or EVENT_DEF_CHANGED (211). Compare with equals or unbox first.
     */
    public static final Integer ADD_NOTE_KEY = 122;
    public static final Integer ADD_NIR_ENTRY_FULL_KEY= 123;
    public static final String PAST_STRING = "Efectuate";
    public static final String COMENZI_FERME_STRING = "Comenzi ferme";
    public static final String PAST_SI_COMENZI_FERME = "Efectuate si comenzi ferme";
    public static final String COMENZI_NECONFIRMATE_STRING = "Comenzi neconfirmate";
    public static final String TAG_KEY = "";
    public static final Integer TAGS_CHANGED = 202;
    /**
     * Node keys share the node_ prefix.
     */
    public static final String NODE_TITLE_KEY = "node_title";
    public static final String NODE_DESCRIPTION_KEY = "node_description";
    public static final String NODE_FILES_KEY = "node_files";
    public static final String TIP_EVENIMENT_KEY = "tip_eveniment";
    /**
     * CARD_KEY holds the text cont, so look it up through the field, not by the word in its name.
     */
    public static final String CARD_KEY = "cont";
    /**
     * SMS states run from 1 to 4 in the order NOU, PRELUAT, SENT, SENDING_FAILURE.
     */
    public static final Integer SMS_NOU = 1;
    public static final Integer SMS_PRELUAT = 2;
    public static final Integer SMS_SENT = 3;
    public static final Integer SMS_SENDING_FAILURE = 4;
    public static final Integer EVENT_DEF_CHANGED = 211;
    public static final String SALI_KEY = "cu sali";
    public static final String YEAR_KEY = "year";

    /**
     * Campurile pentru printare etichete de lot
     */
    public enum ETICHETA_LOT_FIELDS{
        /**
         * The constants keep declaration order: ordinal() gives 0 for LOT_NR up to 4 for
         * LOT_BARCODE, and values() returns them in this order, so inserting or moving one shifts
         * the ordinals after it. Nested in an interface, the enum is implicitly public and static.
         */
        LOT_NR,
        LOT_EXPIRARE,
        PRODUS_BARCODE,
        PRODUS_NAME,
        LOT_BARCODE
    };
}
