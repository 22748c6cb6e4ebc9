/*
 * Models a legal-entity business partner on top of the shared Client base, adding company,
 * registry, bank, agent, credit, guarantee and accounting-code data. The full constructor copies
 * every value and then caches a lowercase form of toString, which is the company name.
 * getDateContact builds a readable contact summary joined by a caller-chosen separator, and
 * getProblems returns only the warning markers for missing data. Both fetch the partner's groups
 * through the ClientLogic singleton on every call, and getDateContact also resolves the agent's
 * name through UsersLogic. compareTo orders partners by company name, ignoring case.
 */
package ro.ixsanix.clienti;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

/**
 * Implements raw Comparable, so compareTo casts its argument and a non-ClientPersJuridica argument
 * throws ClassCastException.
 */
public class ClientPersJuridica extends Client implements Comparable,XComboBoxIndex,ExportedByXml{
  private String companyName;
  private String cui;
  private String j;
  private String bank;
  private String bankIban;
  private String alias;

  private String punctDeLucru;
  private String persoanaContact ;

  private String observatii;


  /**
   * The full constructor does not take this value, so it stays 0 unless setLegalReprezentativeId
   * is called.
   */
  private int legalReprezentativeId;
  /**
   * Kept apart from the inherited id; group lookups in getDateContact and getProblems use the
   * inherited id, not this one.
   */
  private int idPersJuridica;
  private int idAgent;
  private int nrZileScadenta;

  private float credit;

  private float garantie;

  private String codFurnizor;
  private String codClient;
  private String analiticFurnizor;
  private String analiticClient;
  /**
   * Set only by the full constructor, so setCompanyName does not refresh it, and the no-argument
   * constructor leaves it null.
   */
  private String fullNameLowerCase;



   public ClientPersJuridica(int id,int idPersJuridica, String companyName,  String cui, String j,
                             String nume, String prenume,
                             String bank,   String bankIban, int tip,
                             String punctDeLucru,
                             String adresa, String telefonFix,
                             String telefonMobil, String fax, String email,
                             String persoanaContact,   float garantie,
                             int idAgent,  String observatii, int nrZileScadenta, float credit,  String codFurnizor, String codClient,   String analiticFurnizor, String analiticClient, String alias, Timestamp lastUpdated   ) {
    super(id, prenume, nume, tip, adresa, telefonFix, telefonMobil, fax, email,lastUpdated);
    this.idPersJuridica = idPersJuridica;

    this.companyName = companyName;
    this.cui = cui;
    this.j = j;

    this.bank = bank;
    this.bankIban = bankIban;

    this.punctDeLucru = punctDeLucru;
    this.persoanaContact = persoanaContact;

    this.garantie = garantie;
    this.idAgent = idAgent;
    this.observatii = observatii;
    this.nrZileScadenta = nrZileScadenta ;
    this.credit =  credit;

    this .codClient = codClient;
    this.analiticClient = analiticClient;
    this .codFurnizor = codFurnizor;
    this.analiticFurnizor = analiticFurnizor;
    this.alias = alias;
    
    // Runs after companyName is assigned, because toString returns companyName; a null companyName
    // makes toLowerCase throw NullPointerException.
    this.fullNameLowerCase = toString().toLowerCase(); 

  }

  public void setIdPersJuridica(int idPersJuridica){
    this.idPersJuridica= idPersJuridica;
  }


  /**
   * Leaves every field at its Java default: strings null, numbers 0, and fullNameLowerCase null.
   */
  public ClientPersJuridica() {
  }
  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }
  public String getCodFurnizor() {
    return codFurnizor;
  }

  public void setCodFurnizor(String sCodFurnizor) {
    this.codFurnizor = sCodFurnizor;
  }
  public String getCodClient() {
    return codClient;
  }

  public void setCodClient(String sCodClient) {
    this.codClient = sCodClient;
  }

  public String getAnaliticFurnizor() {
    return analiticFurnizor;
  }

  public void setAnaliticFurnizor(String sAnaliticFurnizor) {
    this.analiticFurnizor = sAnaliticFurnizor;
  }

  public String getAnaliticClient() {
    return analiticClient;
  }

  public void setAnaliticClient(String sAnaliticClient) {
    this.analiticClient = sAnaliticClient;
  }



  public float getCredit() {
    return credit;
  }

  public void setCredit(float medieFactura) {
    this.credit = medieFactura;
  }

  public int getNrZileScadenta() {
    return nrZileScadenta;
  }

  public void setNrZileScadenta(int nrZileScadenta) {
    this.nrZileScadenta = nrZileScadenta;
  }

  public String getObservatii() {
    return observatii;
  }

  public void setObservatii(String observatii) {
    this.observatii = observatii;
  }

  public float getGarantie() {
    return garantie;
  }

  public void setGarantie(float garantie) {
    this.garantie = garantie;
  }

  public String getPunctDeLucru() {
    return punctDeLucru;
  }

  public void setPunctDeLucru(String punctDeLucru) {
    this.punctDeLucru = punctDeLucru;
  }

  public String getPersoanaContact() {
    return persoanaContact;
  }

  public void setPersoanaContact(String persoanaContact) {
    this.persoanaContact = persoanaContact;
  }


  public int getIdPersJuridica() {
    return idPersJuridica;
  }

  public String getBank() {
    return bank;
  }

  public void setBank(String bank) {
    this.bank = bank;
  }

  public String getBankIban() {
    return bankIban;
  }

  public void setBankIban(String bankIban) {
    this.bankIban = bankIban;
  }

  /**
   * city is an inherited field; getDateContact also appends it to the address line.
   */
  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getCui() {
    return cui;
  }

  public void setCui(String cui) {
    this.cui = cui;
  }

  public String getJ() {
    return j;
  }

  public void setJ(String j) {
    this.j = j;
  }

  public int getLegalReprezentativeId() {
    return legalReprezentativeId;
  }

  public void setLegalReprezentativeId(int legalReprezentativeId) {
    this.legalReprezentativeId = legalReprezentativeId;
  }

  public int getIdAgent() {
    return idAgent;
  }

  public void setIdAgent(int idAgent) {
    this.idAgent = idAgent;
  }

  /**
   * Delegates to the inherited getAddressAsString, so callers get the same text that
   * getDateContact shows after "Adresa: ".
   */
  public String getAddress() {
    return getAddressAsString();
  }

  public String toString() {
    return companyName;
  }

  /**
   * A null company name on either side throws NullPointerException, whether from the receiver's
   * call or from compareToIgnoreCase(null).
   */
  public int compareTo(Object o) {
    ClientPersJuridica cpj = (ClientPersJuridica) o;
    return this.getCompanyName().compareToIgnoreCase(cpj.
        getCompanyName());
  }

  /**
   * Every entry is appended after a separator, and the CUI/J and bank lines are always added, so a
   * non-empty result always starts with the separator. Required data that fails
   * Validators.correctString produces a "NO ... !!" line instead. For example, with separator
   * "\n", company "Acme", no agent, no groups, no addresses and every other field rejected, the
   * result is "\nSocietate: Acme\nNO CUI/J !!\nNO BANK/IBAN !!\nNO AGENT !!\nNO Persoana contact
   * !!\nNO Mobil !!\nNO Fax !!\nNO Email !!".
   */
  public String getDateContact(String separator) {
    StringBuffer result = new StringBuffer();
    if (Validators.correctString(this.companyName)) {
      result.append(separator);
      result.append("Societate: " + this.companyName);
    }
    if (Validators.correctString(this.alias)) {
      result.append(separator);
      result.append("Alias: " + this.alias);
    }
    String cuiJ = "";
    // Appended before testing, because one of the two branches below always writes a line.
    result.append(separator);
    if (Validators.correctString(this.cui)) {
      // Each part keeps a trailing space, so cui "123" and j "J1" give "CUI: 123 J: J1 ".
      cuiJ += "CUI: " + this.cui + " ";
    }
    if (Validators.correctString(this.j)) {
      cuiJ += "J: " + this.j + " ";
    }
    if (Validators.correctString(cuiJ)) {
      result.append(cuiJ);
    }
    else{
      result.append("NO CUI/J !!");
    }
    String banca = "";
    // The IBAN comes before the bank name, each followed by a space.
    if (Validators.correctString(this.bankIban)) {
      banca += this.bankIban + " ";
    }
    if (Validators.correctString(this.bank)) {
      banca += this.bank + " ";
    }
    result.append(separator);
    if (Validators.correctString(banca)) {
     result.append(banca);
}
else{
 result.append("NO BANK/IBAN !!");
}
    // An id of 0 or below counts as having no agent; otherwise the user is looked up on each call.
    if (idAgent > 0){
      User user = UsersLogic.getInstance().getUserById(idAgent);
      result.append(separator);
    result.append("Agent: "+user.getName());
    }
    else{
      result.append(separator);
      result.append("NO AGENT !!");
    }
    
    // Groups are loaded fresh by the inherited id, and their labels are joined with ", ", so
    // labels A, B and C give "A, B, C". The line is omitted when there are no groups.
    Vector groups = ClientLogic.getInstance().getGroupsForPartner(this.id);
    if (groups.size() > 0) {
      String groupsString = "";
      for (int i = 0; i < groups.size(); i++) {
        PartenerGroup group = (PartenerGroup) groups.elementAt(i);
        groupsString += group.getLabel();
        if (i < groups.size() - 1) {
          groupsString += ", ";
        }
      }
      result.append(separator);
      result.append("Grupuri: " + groupsString);
    }
    if (Validators.correctString(this.persoanaContact)) {
      result.append(separator);
      result.append("Persoana contact: " + this.persoanaContact);
    }
    else{
      result.append(separator);
     result.append("NO Persoana contact !!");
    }
    // The fixed phone is optional and has no warning, unlike mobile, fax and email.
    if (Validators.correctString(this.telefonFix)) {
      result.append(separator);
      result.append("Fix: " + this.telefonFix);
    }
    if (Validators.correctString(this.telefonMobil)) {
      result.append(separator);
      result.append("Mobil: " + this.telefonMobil);
    }
    else{
      result.append(separator);
      result.append("NO Mobil !!");
    }
    if (Validators.correctString(this.fax)) {
      result.append(separator);
      result.append("Fax: " + this.fax);
    }
    else{
      result.append(separator);
      result.append("NO Fax !!");
    }
    if (Validators.correctString(this.email)) {
      result.append(separator);
      result.append("Email: " + this.email);
    }
    else{
      result.append(separator);
      result.append("NO Email !!");
    }
    // The web page is optional and gives no warning when it is absent.
    if (Validators.correctString(this.paginaWeb)) {
      result.append(separator);
      result.append("Web: " + this.paginaWeb);
    }
    // adrese is inherited; city is appended after a comma with no space.
    if (this.adrese.size() > 0) {
      result.append(separator);
      result.append("Adresa: " + getAddressAsString()+","+city);
    }

    return result.toString();
  }
    /**
     * Concatenates markers with no separator, so a missing alias and agent give "NO Alias !!NO
     * AGENT !!", and complete data gives an empty string. Unlike getDateContact, a missing alias
     * and an empty group list count as problems here, while the fixed phone and web page are not
     * checked.
     */
    public String getProblems(){
     StringBuffer result = new StringBuffer();
     if (!Validators.correctString(this.alias)) {
       result.append("NO Alias !!");
     }
      // The text is built only to test whether either CUI or J is acceptable; it is never
      // returned.
      String cuiJ = "";
      if (Validators.correctString(this.cui)) {
        cuiJ += "CUI: " + this.cui + " ";
      }
      if (Validators.correctString(this.j)) {
        cuiJ += "J: " + this.j + " ";
      }
      if (!Validators.correctString(cuiJ)) {
       result.append("NO CUI/J !!");
      }
      String banca = "";
      if (Validators.correctString(this.bankIban)) {
        banca += this.bankIban + " ";
      }
      if (Validators.correctString(this.bank)) {
        banca += this.bank + " ";
      }
      if (!Validators.correctString(banca)) {
       result.append("NO BANK/IBAN !!");
      }
      if (idAgent <= 0) {
       result.append("NO AGENT !!");
      }
      // Each call queries ClientLogic again, so checking many partners repeats the lookup once per
      // partner.
      Vector groups = ClientLogic.getInstance().getGroupsForPartner(this.id);
      if (groups.size() <= 0) {
        result.append("NO Group !!");
      }
      if (!Validators.correctString(this.persoanaContact)) {
       result.append("NO Persoana contact !!");
      }
      if (!Validators.correctString(this.telefonMobil)) {
        result.append("NO Mobil !!");
      }
      if (!Validators.correctString(this.fax)) {
        result.append("NO Fax !!");
      }
      if (!Validators.correctString(this.email)) {
        result.append("NO Email !!");
      }
     return result.toString();
    }
    /**
     * Returns the value cached by the full constructor, not one recomputed from the current
     * company name.
     */
    public String getFullNameLowerCase() {
      return fullNameLowerCase;
    }
}
