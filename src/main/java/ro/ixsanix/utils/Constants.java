/*
 * Holds codes shared across the program as interface constants: int codes for statuses, document
 * types, change-event kinds and front-office operations, and strings used as keys, labels, group
 * names and printer names. The same number recurs across groups: 1 is ALL, ACTIVE, NOTA_DESCHISA,
 * PLATITE_VALUE and more. A value therefore has meaning only next to the field it was compared
 * with. Java copies constant values into each class that reads them, so a changed number takes
 * effect only where those classes are rebuilt.
 */
package ro.ixsanix.utils;

import java.awt.Color;

import ro.ixsanix.utils.multilang.LangRoAll;

public interface Constants {
    
    /**
     * FACTURA_NORMALA is 0, which is also the value an int field holds before it is set.
     */
    public static final int FACTURA_PLATITA_FORTAT = 1;
    public static final int FACTURA_NORMALA = 0;
    
    /**
     * The third value, 3, equals 1 | 2, the first two values combined bit by bit.
     */
    public static final int NOTA_DESCHISA = 1;
    public static final int NOTA_INCHISA = 2;
    public static final int NOTA_DESCHISA_SAU_INCHISA = 3;

    /**
     * These take their text from LangRoAll, so their values follow that class; they are
     * compile-time constants only if the LangRoAll fields are.
     */
    public static final String SECTIE_KEY = LangRoAll.sectie; 
	public static final String WAITER_KEY = LangRoAll.utilizator;  
	
	/**
	 * A three-way choice from 1 to 3. ALL shares the value 1 with ACTIVE and NOTA_DESCHISA, so the
	 * number alone does not show which group it belongs to.
	 */
	public static final int ALL = 1;
	public static final int FISC = 2;
	public static final int NON_FISC = 3;

	// Facturi fiscale
	public static final int FACTURA_ADDED = 99;	
	/**
	 * These invoice codes are not consecutive: 99, 98, 97, 88 and 66 here, and 89 and 86 further
	 * down. They cannot be used as array indexes or as one range.
	 */
	public static final int FACTURA_INCASATA = 98;
	public static final int FACTURA_PLATITA_FURNIZORI = 97;
	public static final int FACTURI_PRIMITE = 66;
	public static final int FACTURA_INCASATA_FORTAT = 88;
	
	/**
	 * Eight consecutive codes from 1001 to 1008. No other int constant in this interface uses
	 * these numbers.
	 */
	public static final int FO_MARCAJ = 1001;
	public static final int FO_RETUR_PRODUS = 1002;
	public static final int FO_DELETE_ORDER = 1003;
	public static final int FO_TRANSFER = 1004;	
	public static final int FO_NOTA = 1005;
	public static final int FO_BON_FISCAL = 1006;
	public static final int FO_RAPORT = 1007;
	public static final int FO_PROTOCOL = 1008;
	
	/**
	 * The port is a plain int; a TCP port must fall in 0 to 65535.
	 */
	public final static String DEFAULT_DB_HOST = "localhost";
	public final static String DEFAULT_DATABASE_POSTGRES = "dever";
    public final static int DEFAULT_DB_PORT_POSTGRES = 1527;
    
	public static final int UPDATE_TESTING = 1;
	public static final int UPDATE_BETA = 2;
	public static final int UPDATE_STABLE = 3;
	
	/**
	 * A bare file name with no directory part, so where it is found depends on the path it is
	 * joined to.
	 */
	public static final String UPDATE_VERSIONS_FILE = "versions.xml";

	//1 pentru server
	//2 pentru client
	public static final int DO_UPDATE_SERVER = 1;
	public static final int DO_UPDATE_CLIENT = 2;
	
    /**
     * Consecutive codes from 100 to 106. 101 is also CONFIGS_CHANGED in the event group below, so
     * the two groups must not meet in one comparison.
     */
    public final static int OBJECT_PRODUCT_CHANGED = 100;
    public final static int OBJECT_PRODUCT_ADDED = 101;
    public final static int OBJECT_CATEGORY_ADDED = 102;
    public final static int OBJECT_SUBCATEGORY_CHANGED = 103;
	public final static int OBJECT_NOTA_CLOSED = 104;
	public final static int OBJECT_SALE_DELETED = 105;
	public final static int OBJECT_PRODUCT_DELETED = 106;
    
    
	//Constant for DataChangedEvent
	public static final int SECTII_CHANGED = 0;
	/**
	 * Event kinds have gaps: 3, 5, 10, 13 and 17 to 25 are unused. More kinds appear further down
	 * (456, 202, 211), so check the whole interface before taking a free number.
	 */
	public static final int CATEGORIES_CHANGED = 1;
	public static final int PRODUCTS_CHANGED = 2;
	public static final int USERS_CHANGED = 4;
	public static final int DAY_CLOSED = 6;
	public static final int MOD_PREPARARE_CHANGED = 7;
	public static final int PROMOTIONS_CHANGED = 8;
	public static final int ORDINE_SERVIRE_CHANGED = 9;
	public static final int FURNIZORI_CHANGED = 11;
	public static final int UNITS_CHANGED = 12;
	public static final int NIR_ITEMS_CHANGED = 14;
	public static final int CASA_CHANGED = 15;
	public static final int FACTURI_CHANGED = 16;
	public static final int STOCKS_CHANGED = 26;
	public static final int MAGAZII_CHANGED = 27;
	public static final int OPTIUNI_CHANGED = 31;
	public static final int CAMERE_CHANGED = 32;
	public static final int PATURI_CHANGED = 33;
	public static final int REZERVARI_CHANGED = 34;
	public static final int SERVICII_CHANGED = 35;
	public static final int PERS_FIZICA_CHANGED = 41;
	public static final int PERS_JURIDICA_CHANGED = 42;
	public static final int COUNTRIES_CHANGED = 43;
	
	/**
	 * Codes 51 to 55 form one block. Later blocks start at 71, 81 and 91.
	 */
	public static final int FACTURI_TELEFOANE_CHANGED = 51;
	public static final int FACTURI_UTILITATI_CHANGED = 52;
	public static final int FACTURI_CHIRIE_CHANGED = 53;
	public static final int LOCATII_CHANGED = 54;
	public static final int CONTRACTE_CHANGED = 55;
	
	/**
	 * Exact texts, including spaces, a plus sign and capitals; String.equals on them is
	 * case-sensitive.
	 */
	public final static String CHIRIE_STRING = "Chirie + cheltuieli locative";
    public final static String TELEFOANE_STRING = "Telefoane";
    public final static String UTILITATI_STRING = "Utilitati";
    public final static String APA_STRING = "Apa";
    public final static String ENERGIE_STRING = "Energie";

	public static final int MEDICI_CHANGED = 71;
	public static final int PACIENTI_CHANGED = 72;
	public static final int PROGRAMARI_CHANGED = 73;
	public static final int FUNCTIE_CHANGED = 74;
	public static final int CABINETE_CHANGED = 75;
	public static final int CABINETE_SPECIALIZARI_CHANGED = 76;
	public static final int DIAGNOSTIC_CHANGED = 77;
	
	public static final int PRODUCTIE_CHANGED = 81;
	
	/**
	 * A block of six consecutive codes from 91 to 96.
	 */
	public static final int ACZ_CONTRACTE_CHANGED = 91;
	public static final int ACZ_TIP_CONTRACT_CHANGED = 92;
	public static final int ACZ_ART_BUGETAR_CHANGED = 93;
	public static final int ACZ_TVA_CHANGED = 94;
	public static final int ACZ_DOCUMENTE_CHANGED = 95;
	public static final int ACZ_ACTIVITATI_CHANGED = 96;
	
	
	/**
	 * These are spaced by hundreds: 101, 201, 401, 501, 601, 701, 801, 901 and 1101. 301 is
	 * unused, and 1001 belongs to FO_MARCAJ.
	 */
	public static final int CONFIGS_CHANGED = 101;
	public static final int TASKS_CHANGED = 201;
	public static final int MENIURI_CHANGED = 401;
	public static final int NATIVE_ONLINE_MESSAGE = 501;
	public static final int PONTAJ_RULES_CHANGED = 601;
	public final static int CARD_READ = 701;
	public final static int TIP_ABONAMENT_CHANGED = 801;
	public final static int MODEL_ANVELOPE_CHANGED = 901;
	public final static int HOTEL_GROUPS_CHANGED = 1101;

	public static final int DEFAULT_MAGAZIE = 1;

	//Factor stocks status
	public final static String STOCKS_FINIT_INGREDIENT_KEY = "finit_ingredient";
	
	/**
	 * Three values, 1 to 3, in declared order.
	 */
	public final static int PRET_MEDIU_ANUAL = 1;
	public final static int PRET_MEDIU_LUNAR = 2;
	public final static int PRET_MEDIU_ZILNIC = 3;
	
	/**
	 * Each stock type keeps a label next to its code: Ingredient 1, Finit 2, Productie 3. The
	 * declaration order differs from the numeric order.
	 */
	public final static String STOCKS_FINIT_STRING = "Finit";
	public final static int STOCKS_FINIT_VALUE = 2;
	public final static String STOCKS_INGREDIENT_STRING = "Ingredient";
	public final static int STOCKS_INGREDIENT_VALUE = 1;
	public final static String STOCKS_PRODUCTIE_STRING = "Productie";
	public final static int STOCKS_PRODUCTIE_VALUE = 3;
	
	public final static String PRICE_VANZARE_ACHIZITIE_KEY = "vanzare_achizitie";
	
	public final static String PRICE_VANZARE_STRING = "Vanzare";
	public final static int PRICE_VANZARE_VALUE = 1;
	public final static String PRICE_ACHIZITIE_STRING = "Achizitie";
	public final static int PRICE_ACHIZITIE_VALUE = 2;
	/**
	 * 3 equals PRICE_VANZARE_VALUE | PRICE_ACHIZITIE_VALUE, which is 1 | 2.
	 */
	public final static int PRICE_ACHIZITIE_SI_VANZARE_VALUE = 3;
	
	/**
	 * Lower-case, underscore-joined keys, unlike the capitalised ones just below.
	 */
	public final static String ID_STOCK_KEY = "id_stock_key";
	public final static String ID_CONT_KEY = "id_cont_key";
	public final static String ID_SUBCATEGORY_KEY = "id_subcategory_key";
	public final static String PRODUCT_KEY = "Product";
	public final static String ARTICOL_KEY = "Articol";
	public final static String TVA_KEY = "TVA";
	public final static String ID_ORDER_KEY = "id_order_key";
	
	/**
	 * These keys are readable phrases with spaces and capitals, unlike the id_* keys above.
	 */
	public final static String PRODUSE_FARA_TRANZACTII_KEY = "Include produse fara tranzactii";
	public final static String PRODUSE_STERSE_KEY = "Include produse sterse";
	public final static String CLIENTI_FARA_TRANZACTII_KEY = "Include clienti fara tranzactii";
	
	//Status key for tables
	public static final int ACTIVE = 1;
	/**
	 * This status group starts at 1, so an int field left at its default 0 matches none of these
	 * codes.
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
	public static final int REFUND_ACTIVE = 10;
	public static final int REFUND_PROCESSED = 11;
	public final static int MURDARA = 12;
	public final static int DEFECTA = 13;
	public final static int CLIENTI = 14;
	public final static int PROTOCOL = 15;
    public static final int REZERVARE = 16;  
        
    public final static String ACTIVE_STRING = "Libera";
    public final static String MURDARA_STRING = "Murdara";
    public final static String DEFECTA_STRING = "Defecta";

	
	//ONLINE_PAYMENTS status
	public static final int NEDESCARCATA = 0;
	/**
	 * NEDESCARCATA is 0, so a new int field reads as NEDESCARCATA until it is set.
	 */
	public static final int DESCARCATA = 1;

	//variables for menuPermissions	
	public static final String WAITERS_USERS = "group_fo_users";
	/**
	 * The field names differ from their texts; WAITERS_USERS, for example, holds group_fo_users.
	 */
	public static final String BO_USERS = "group_bo_users";
	public static final String RECEPTIONERI_USERS = "group_receptioneri";
	public static final String AGENTI_USERS = "group_agenti";
	public static final String GROUP_MANAGER_APROVIZIONARE = "group_manager_aprovizionare";
	public static final String GROUP_MANAGER_CLIENTI = "group_manager_clienti";
	public static final String GROUP_MANAGER_EVENIMENTE = "group_manager_evenimente";

	public static final String BO_PANEL = "gui_bo";
	
	/**
	 * One distinct string for each of four actions.
	 */
	public static final String PERMS_ADD = "permissions_add";
	public static final String PERMS_EDIT = "permissions_edit";
	public static final String PERMS_REMOVE = "permissions_remove";
	public static final String PERMS_VIEW = "permissions_view";
	
	/**
	 * All seven keys share the prefix printer_items_.
	 */
	public static final String PRINTER_RECEIPTS = "printer_items_receipts";
	public static final String PRINTER_Z_REPORTS = "printer_items_zReports";
	public static final String PRINTER_REPORTS = "printer_items_reports";
	public static final String PRINTER_FACTURI = "printer_items_facturi";
	public static final String PRINTER_LIVRARE = "printer_items_livrare";
	public static final String PRINTER_ETICHETE = "printer_items_etichete";
	public static final String PRINTER_ETICHETE_LOT = "printer_items_etichete_lot";

	//variable for all of the items	
	public static final String ALL_ITEMS = "All";
	/**
	 * ALL_VALUE, NULL_VALUE, CLIENT_INDEX_TOATE and ERR_TIPS_COD_PRODUS_NECOMPLETAT are all -1, so
	 * an id of -1 can stand for any of them. ALL_VALUE_STRING is the four-letter text NULL, not a
	 * Java null reference.
	 */
	public static final int ALL_VALUE = -1;
	public static final String ALL_VALUE_STRING  = "NULL";

	
	public static final int NULL_VALUE = -1;
	public static final int CLIENT_INDEX_NEASOCIAT = 0;
	public static final int CLIENT_INDEX_TOATE = -1;
	

	/**
	 * A relative directory name; a java.io.File built from it resolves against the process working
	 * directory.
	 */
	public static final String CONFIG_DIR = "conf";

	public static final String MAGAZIE_KEY = "id_magazie";
	public static final String CATEGORIE_KEY = "Categorie"; 
	final public static String MAGAZIE_DEST_KEY = "id_magazie_destinatie";
	
	/**
	 * Like SECTIE_KEY, these take their text from LangRoAll.
	 */
	public static final String START_KEY = LangRoAll.start;
	public static final String STOP_KEY = LangRoAll.stop;

	public static final String USER_FO_KEY = "user_fo";
	public static final String USER_BO_KEY = "user_bo";
	public static final String FURNIZOR_KEY = "Furnizor";
	public static final String STOCK_KEY = LangRoAll.produs;
	public static final String NR_ZILE_COMENZI_KEY = "Numar zile comanda";
	public static final String USER_KEY = "user";
	public static final String COD_BARE_KEY = "Cod bare";
	public static final String RETUR_CANCEL_KEY = "retur_cancel";
	
	/**
	 * NORMAL_VALUE and PROTOCOL_VALUE are the texts false and true. Boolean.parseBoolean turns
	 * them into the matching boolean; it ignores case and reads any other text as false.
	 */
	public final static String PROTOCOL_NORMAL_KEY = "Tip protocol";
	public final static String NORMAL_STRING = "Normal";
	public final static String NORMAL_VALUE = "false";
	public final static String PROTOCOL_STRING = LangRoAll.protocol;
	public final static String PROTOCOL_VALUE = "true";

	public static final String FACTURI_PLATA_KEY = "facturi_plata_key";
	public static final String PLATITE_STRING = "Platite";
	/**
	 * PLATITE_VALUE is 1 and NEPLATITE_VALUE is 0, each next to its label.
	 */
	public static final int PLATITE_VALUE = 1;
	public static final String NEPLATITE_STRING = "Neplatite";
	public static final int NEPLATITE_VALUE = 0;
	public static final String FACTURI_FURNIZOR_KEY = "facturi_furnizor_key";
	public static final String FACTURI_SOCIETATEA_NOASTRA = "Societate";	
	public static final String MOD_PLATA_KEY = "Tip plata";
	public static final String TIP_FACTURA_INTRARE_KEY = "Tip Factura";
	public static final String COMANDA_TYPE_KEY = "Comanda Type";
	public static final String TIP_PRODUS_KEY = "tip_produs_key"; 
	public static final String PRODUS_FINIT = "Produs finit";
	public static final String PRODUS_RETETA = "Produs reteta";
	public static final String TIP_ORDER_KEY = "Tip_Order";
	/**
	 * Grouping choices differ only by their text. Note that GRUPARE_CLIENT holds Dupa comanda,
	 * while GRUPARE_DUPA_CLIENT holds Dupa client.
	 */
	public static final String GRUPARE_KEY = LangRoAll.grupare;
	public static final String GRUPARE_DATA = "Dupa data";
	public static final String GRUPARE_ORA = "Dupa ora";
	public static final String GRUPARE_CLIENT = "Dupa comanda";
	public static final String GRUPARE_SALE = "Dupa id sale";
	public static final String GRUPARE_TVA = "Dupa TVA";
	public static final String GRUPARE_MAGAZIE = "Pe Magazii";
	public static final String GRUPARE_LOT_INTERN = "Dupa lot intern";
	public static final String GRUPARE_LOT_FURNIZOR = "Dupa lot furnizor";
	public static final String GRUPARE_LOT_FURNIZOR_SI_MAGAZIE = "Dupa lot furnizor si magazie";
	public static final String GRUPARE_DUPA_CLIENT = "Dupa client";
	public static final String LOCATIE_KEY = LangRoAll.locatie;
	public static final String TABLE_KEY = LangRoAll.masa;
	public final static String CAMERA_KEY = "Camera";
	public static final String CLIENT_KEY = LangRoAll.client;
	public static final String CLIENT_PJ_KEY = "client_pj";
	public static final String CLIENT_PF_KEY = "client_pf";
	public static final String CLIENT_NUME_KEY = "Nume";
	public static final String CLIENT_CNP_KEY = "CNP";
	public static final String CLIENT_ADRESA_KEY = "Adresa";
	public static final String ANGAJATI_IDS_KEY = "Angajati ids";
	public static final String CLIENT_ID_KEY = "id_client_key"; 
	public static final String GROUP_KEY = LangRoAll.grup;
	/**
	 * This is a char, not a String. String.split takes a regular expression in which | means
	 * alternation, so it must be quoted there.
	 */
	public static final char CLIENT_ADDRESS_SEPARATOR = '|';
	
	public static final String AGENT_KEY = "Agent";
	
	public static final String TIP_CONT_KEY = "tip_cont"; 
	public static final String TIP_DOCUMENT_KEY = "tip_document"; 
	public static final String TIP_CONTRACT_KEY = "Tip abonament";  
	
	/**
	 * STATUS_CONTRACT_KEY, STATUS and STATUS_FACTURA_KEY all take LangRoAll.status, so they hold
	 * the same string.
	 */
	public static final String STATUS_CONTRACT_KEY = LangRoAll.status;
	public static final String STATUS = LangRoAll.status;
	
	public static final String STATUS_NOTA_KEY = "StatusNota";
	public static final String STATUS_NOTA_DESCHISA = "Deschisa";
	public static final String STATUS_NOTA_INCHISA = "Inchisa";
	public static final String STATUS_NOTA_TOATE = LangRoAll.toate;
	public static final String STATUS_FACTURA_KEY = LangRoAll.status;
	
	public static final String NUMAR_FACTURA_KEY = "Numar factura";
	public static final String NUMAR_FISA_KEY = "Numar fisa";
	public static final String NUMAR_AUTO_KEY = "Numar auto";
	/**
	 * A scale of 2 gives steps of 0.01; QUANTITY_DECIMALS of 3 gives steps of 0.001.
	 */
	public static final int DECIMAL_SCALE = 2;
	public static final int QUANTITY_DECIMALS = 3;
	
	public static final String TEMP_DIR = "tmp";
	
	public static final int FARA_DESCARCARE = 0;

	/* Status desc :
	 * 2 -> intrari
	 * 3 -> vanzari
	 * 4 -> consum
	 * 5 -> fabricare
	 * 6 -> schimbare pret
	 * 7 -> transfer
	 * 8 -> factura emisa
	 * 9 -> corectie 
	 */
	public static final int TIP_DOCUMENT_INTRARE = 2;
	public static final int TIP_DOCUMENT_VANZARE = 3;
	/**
	 * 13 lies outside the 2 to 9 list above.
	 */
	public static final int TIP_DOCUMENT_VANZARE_PROTOCOL = 13;
	public static final int TIP_DOCUMENT_CONSUM = 4;
	public static final int TIP_DOCUMENT_FABRICARE = 5;
	public static final int TIP_DOCUMENT_PRET = 6;
	public static final int TIP_DOCUMENT_TRANSFER = 7;
	public static final int TIP_DOCUMENT_FACTURA_EMISA = 8;
	public static final int TIP_DOCUMENT_CORECTIE = 9;
	
	
	public static final String STATUS_DOCUMENT = "status document";
	/**
	 * Document states run from 1 to 3, separate from the TIP_DOCUMENT codes.
	 */
	public static final int STATUS_DOCUMENT_NEPROCESAT = 1;
	public static final int STATUS_DOCUMENT_PROCESAT =  2;
	public static final int STATUS_DOCUMENT_VALIDAT =  3;
	
	/**
	 * Transfer types pair each label with a code from 1 to 4.
	 */
	public final static int TRANSFER_MIXED_VALUE = 1;
	public final static String TRANSFER_MIXED_STRING = "Combinat";
	
	public final static int TRANSFER_MARFA_VALUE = 2;
	public final static String TRANSFER_MARFA_STRING = "Marfa";
	
	public final static int TRANSFER_PROD_FINITE_VALUE = 3;
	public final static String TRANSFER_PROD_FINITE_STRING = "Produse finite";
	
	public final static int TRANSFER_MAT_PRIME_VALUE = 4;
	public final static String TRANSFER_MAT_PRIME_STRING = "Materii prime";
	
	public final static String TRANSFER_TIP_KEY = "Tip transfer";
	
	public static final int NOT_UZ_INTERN = 0; //nu este uz intern = 0 
	public static final int UZ_INTERN = 1; //este uz intern = 1
	
	public static final String UZ_INTERN_KEY = "Uz intern";
	
	public static final String LICENSE_PRESENT = "haspPresent";
	public static final String COMBO_PROTOTYPE = "111111111111111111111111111111111";
	
	/**
	 * Both are negative, -1 and -2.
	 */
	public static final int ERR_TIPS_COD_PRODUS_NECOMPLETAT = -1;
	public static final int ERR_TIPS_PRODUS_INEXISTENT = -2;
	/**
	 * Exact English texts, including the final period.
	 */
	public static final String ERR_CONNECTION_TERMINATED = "The connection has been terminated.";
	public static final String ERR_CONNECTION_REFUSED = "Connection refused.";	
	
	public static final int LOCATIE_RESTAURANT = 1;
	public static final int LOCATIE_HOTEL = 2;
	
	/**
	 * 1024, and 1024 * 1024 = 1048576. The product is computed in int and then widened to long; it
	 * fits in an int.
	 */
	public static final long _2_LA_PUTEREA_10 = 1024;
	public static final long _2_LA_PUTEREA_20 = 1024 * 1024;
	
	/**
	 * SALE_NOT_PRINTED is 0, the int default.
	 */
	public static final int SALE_NOT_PRINTED = 0;
	public static final int SALE_PRINTED = 1;	

	public final static String USER_LOG_TIP_OPERATIE_KEY = LangRoAll.tipOperatie;
	/**
	 * 0.0001 is smaller than the smallest step at DECIMAL_SCALE (0.01) and at QUANTITY_DECIMALS
	 * (0.001).
	 */
	public final static double ZERO_VALUES = .0001; 

	/**
	 * Short distinct keys, one for each kind of export.
	 */
	public final static String SAGA_EXPORT_ARTICOLE_KEY = "art";
	public final static String SAGA_EXPORT_FURNIZORI_KEY = "furn";
	public final static String SAGA_EXPORT_CLIENTI_KEY = "clie";
	public final static String SAGA_EXPORT_INTRARI_CANTITATIVE_KEY = "inCant";
	public final static String SAGA_EXPORT_VANZARI_CANTITATIVE_KEY = "vzCant";
	public final static String SAGA_EXPORT_INTRARI_VALORICE_KEY = "inVal";
	public final static String SAGA_EXPORT_VANZARI_VALORICE_KEY = "vzVal";
	public final static String SAGA_EXPORT_REGISTRU_CASA_KEY = "regcasa";
	
	/**
	 * RGB components, each in 0 to 255. java.awt.Color has no setters, so one shared instance can
	 * serve every reader.
	 */
	public static final Color BO_TAB_LEVEL_ONE_COLOR = new Color(151, 243, 52);
	public static final Color BO_TAB_LEVEL_TWO_COLOR = new Color(230, 93, 25);
	
	public static final String CLINICA_TIP_ANALIZA_EXTERNA = "Externa";
	public static final String CLINICA_TIP_ANALIZA_LOCALA = "Locala";
	public static final String CLINICA_ANALIZA_EXTERNA_LOCALA_KEY = "Locala / Externa";
	
	public static final String CLINICA_STATUS_ANALIZA_NOUA = "Noua";
	public static final int CLINICA_STATUS_ANALIZA_NOUA_VALUE = 1;
	
	public static final String CLINICA_STATUS_ANALIZA_IN_LUCRU = "In lucru";
	public static final int CLINICA_STATUS_ANALIZA_IN_LUCRU_VALUE = 2;
	
	public static final String CLINICA_STATUS_ANALIZA_LIPSA_PROBA = "Lipsa proba";
	public static final int CLINICA_STATUS_ANALIZA_LIPSA_PROBA_VALUE = 3;
	
	public static final String CLINICA_STATUS_ANALIZA_FINALIZATA = "Finalizata";
	public static final int CLINICA_STATUS_ANALIZA_FINALIZATA_VALUE = 4;

	public static final String CLINICA_STATUS_ANALIZA_VALIDATA = "Validata";
	public static final int CLINICA_STATUS_ANALIZA_VALIDATA_VALUE = 5;

	public static final String CLINICA_STATUS_ANALIZA_PREDATA = "Predata";
	public static final int CLINICA_STATUS_ANALIZA_PREDATA_VALUE = 5;

	public static final String CLINICA_STATUS_ANALIZA_NEFINALIZATA = "Nefinalizata";
	public static final int CLINICA_STATUS_ANALIZA_NEFINALIZATA_VALUE = 6;
	
	public static final String CLINICA_STATUS_ANALIZA_KEY = "Status analiza";

	/**
	 * CLINICA_TIP_REZULTAT_NORMAL holds the same text, Normal, as NORMAL_STRING.
	 */
	public static final String CLINICA_TIP_REZULTAT_NORMAL = "Normal";	
	public static final String CLINICA_TIP_REZULTAT_ANORMAL = "Anormal";	
	public static final String CLINICA_TIP_REZULTAT_HIPO = "Hipo"; 	
	public static final String CLINICA_TIP_REZULTAT_HIPER = "Hiper";
	
	public static final String CLINICA_TIP_REZULTAT_KEY = "Rezultat"; 
	
	public static final String UNDEFINED_CATEGORIE = "UndefinedC";
	public static final String UNDEFINED_SECTIE = "UndefinedS";
	public static final String FURNIZOR_INVENTAR = "Inventar";
	
	public static final String PACIENT_KEY = "Pacient";
	public static final String COMPANIE_KEY = "Companie";
	
	public static final String WEB_SERVICE_PASSWORD = "WEB_SERVICE_PASSWORD_PLACEHOLDER";
	
	public static final String OK = "OK";
	public static final String Failed = "Failed";
	
	/**
	 * A String holding the digit 1, not the int 1. Comparing it with a number needs
	 * Integer.parseInt or String.valueOf first.
	 */
	public static final String DEFAULT_EXTENSIE_LIVRARI = "1";
	
	/**
	 * 89 and 86 sit among the invoice codes 99 to 66 declared near the top.
	 */
	public static final int FACTURA_FARANIR = 89;
	public static final String FACTURA = "Factura";
	public static final String ALTE_FACTURI = "Alte Facturi";	
	public static final int FACTURA_CHITANTA = 86;
	
	public static final int LIB_MAJOR_VERSION = 2017;
		
	/**
	 * Three states from 0 to 2; DISABLED is the int default, 0.
	 */
	public static final int DISABLED = 0;
	public static final int ENABLED_CU_PAROLA = 1;
	public static final int ENABLED_FARA_PAROLA = 2;

	/**
	 * OFERTA_KEY and OFERTA_TEXT hold the same text, as do COMANDA_FERMA_KEY and
	 * COMANDA_FERMA_TEXT.
	 */
	public static final String OFERTA_KEY = "Oferta";
	public static final String COMANDA_FERMA_KEY = "Comanda ferma";
	public static final String ACTIVE_KEY = "Active";

	public static final String NUMAR_OFERTA_KEY = "Numar oferta";
	public static final String VALUTA_KEY = "Valuta";
	
	/**
	 * 456 lies outside the event blocks declared above.
	 */
	public static final int VALUTE_CHANGED = 456;
	
	public static final String OFERTA_TEXT = "Oferta";
	public static final String COMANDA_FERMA_TEXT = "Comanda ferma";
	
	public static final String NOTEVIEW_KEY = "NoteView";
	/**
	 * These are boxed Integer fields, not constant variables, so they cannot be switch case
	 * labels; compare them with equals.
	 */
	public static final Integer ADD_NOTE_KEY = 122;	 
	public static final Integer ADD_NIR_ENTRY_FULL_KEY = 123;	 
	
	public static final String PAST_STRING = "Efectuate";
	public static final String COMENZI_FERME_STRING = "Comenzi ferme";
	public static final String PAST_SI_COMENZI_FERME = "Efectuate si comenzi ferme";
	public static final String COMENZI_NECONFIRMATE_STRING = "Comenzi neconfirmate";

	public static final String TAG_KEY = "";
	/**
	 * TAGS_CHANGED is a boxed Integer with value 202. Integer.valueOf caches only -128 to 127, so
	 * two boxed 202 values can fail an == test; use equals.
	 */
	public static final Integer TAGS_CHANGED = 202;
	public static final String NODE_TITLE_KEY = "node_title";
	public static final String NODE_DESCRIPTION_KEY = "node_description";
	public static final String NODE_FILES_KEY = "node_files";
	public static final String TIP_EVENIMENT_KEY = "tip_eveniment";
	public static final String CARD_KEY = "cont";

	/**
	 * Boxed Integer values 1 to 4. They fall inside the Integer cache, so == happens to work, but
	 * equals is the rule for Integer.
	 */
	public static final Integer SMS_NOU = 1; 
	public static final Integer SMS_PRELUAT = 2;
	public static final Integer SMS_SENT = 3;
	public static final Integer SMS_SENDING_FAILURE = 4;
	
	/**
	 * 211 is a boxed Integer outside the cache, so compare it with equals.
	 */
	public final static Integer EVENT_DEF_CHANGED = 211;
	
	public static final String SALI_KEY = "cu sali";  
	public static final String YEAR_KEY = "year";


	/**
	 * A nested enum in an interface is implicitly public and static. ordinal() follows declaration
	 * order, 0 for LOT_NR up to 5 for PRET_VANZARE, so reordering the constants changes those
	 * numbers.
	 */
	enum ETICHETA_LOT_FIELDS{
		LOT_NR,
		LOT_EXPIRARE,
		PRODUS_BARCODE,
		PRODUS_NAME,
		LOT_BARCODE,
		PRET_VANZARE
	}
   
}
