/*
 * Lists the kinds of exported operations, pairing the title used as the operation node in
 * ExportClient.exportNodeFactura with a numeric event type. Several constants share a title, for
 * example FACTURI_EMISE and FACTURI_EMISE_ALTELE. Their exports therefore get the same operation
 * title in the node tree while their event types differ. getExportType turns a constant's name
 * back into the constant.
 */
package ro.ixsanix.restaurant.modules.memshareintegration;

/* eventType pt facturi:
        1: Registru casa
        66: Facturi primite marfa
        88: Incasari clienti
        97: Plati furnizor
        98: incasari clienti direct
        99: facturi emise */

/**
 * Enums create a non-overridable static member within the class itself,
 * which means there are only ever the defined number of instances created -
 * new instances can definitely NOT be created
 */

enum ExportType {
    /**
     * Declaration order sets ordinal() and the order of values(), and it does not follow
     * eventType: FO_RAPORT (1007) comes after FO_PROTOCOL (1008).
     */
    FACTURI_EMISE("Facturi emise", 99),
    FACTURI_EMISE_ALTELE("Facturi emise", 0),
    FACTURI_PRIMITE_MARFA("Facturi primite", 66),
    FACTURI_PRIMITE_ALTELE("Facturi primite", 89),
    REGISTRU_CASA_INCASARE("Incasari clienti", 88),
    REGISTRU_CASA_PLATA("Registru casa / altele", 1),
    INCASARI_CLIENTI_DIRECT("Incasari clienti", 98),
    INCASARI_CLIENTI_ALTELE("Registru casa / altele", 86),
    PLATI_FURNIZORI("Plati furnizor", 97),
    FO_MARCAJ("Marcaj produse", 1001),
    FO_RETUR_PRODUS("Retur produse", 1002),
    FO_DELETE_ORDER("Sters nota", 1003),
    FO_TRANSFER("Transfer produs intre mese", 1004),
    FO_NOTA("Emis nota", 1005),
    FO_BON_FISCAL("Bon fiscal", 1006),
    FO_PROTOCOL("Protocol", 1008),
    FO_RAPORT("Raport",1007);

    private String title;
    private Integer eventType;

    ExportType(String title, Integer eventType) {
        this.title = title;
        this.eventType = eventType;

    }

    public String getTitle() {
        return title;
    }

    /**
     * With no toString override this is the constant's name, which getExportType accepts, so
     * getExportType(x.getKey()) returns x.
     */
    public String getKey() {
        return toString();
    }

    public Integer getEventType() {
        return eventType;
    }

    /**
     * Unlike valueOf, an unknown key returns null instead of throwing, while a null key still
     * throws NullPointerException from the String switch. A new constant needs its own case here,
     * or its key maps to null.
     */
    public static ExportType getExportType(String key) {
        switch (key) {
            case "FACTURI_EMISE":
                return ExportType.FACTURI_EMISE;
            case "FACTURI_EMISE_ALTELE":
                return ExportType.FACTURI_EMISE_ALTELE;
            case "FACTURI_PRIMITE_MARFA":
                return ExportType.FACTURI_PRIMITE_MARFA;
            case "FACTURI_PRIMITE_ALTELE":
                return ExportType.FACTURI_PRIMITE_ALTELE;
            case "REGISTRU_CASA_INCASARE":
                return ExportType.REGISTRU_CASA_INCASARE;
            case "REGISTRU_CASA_PLATA":
                return ExportType.REGISTRU_CASA_PLATA;
            case "INCASARI_CLIENTI_DIRECT":
                return ExportType.INCASARI_CLIENTI_DIRECT;
            case "INCASARI_CLIENTI_ALTELE":
                return ExportType.INCASARI_CLIENTI_ALTELE;
            case "PLATI_FURNIZORI":
                return ExportType.PLATI_FURNIZORI;
            case "FO_MARCAJ":
                return ExportType.FO_MARCAJ;
            case "FO_RETUR_PRODUS":
                return ExportType.FO_RETUR_PRODUS;
            case "FO_DELETE_ORDER":
                return ExportType.FO_DELETE_ORDER;
            case "FO_TRANSFER":
                return ExportType.FO_TRANSFER;
            case "FO_NOTA":
                return ExportType.FO_NOTA;
            case "FO_BON_FISCAL":
                return ExportType.FO_BON_FISCAL;
            case "FO_PROTOCOL":
                return ExportType.FO_PROTOCOL;
            case "FO_RAPORT":
                return ExportType.FO_RAPORT;
            default:
                return null;
        }
    }
}
