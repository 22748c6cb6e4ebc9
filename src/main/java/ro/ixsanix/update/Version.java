package ro.ixsanix.update;

import java.util.ArrayList;
import java.util.List;

public class Version {

    String versionStart;
    String versionStop;
    String md5;
    String archive;
    String db;
    String docs;
    int stability;

    List codeList = new ArrayList();

    /**
     * addCode
     *
     * @param c Code
     */
    public void addCode(Code c) {
        codeList.add(c);
    }


    /**
     * getCode
     *
     * @return List
     */
    public List getCode() {
        return codeList;
    }


    /**
     * getVersionStart
     *
     * @return String
     */
    public String getVersionStart() {
        return versionStart;
    }


    /**
     * getVersionStop
     *
     * @return String
     */
    public String getVersionStop() {
        return versionStop;
    }

    /**
     * getMd5
     *
     * @return String
     */
    public String getMd5() {
        return md5;
    }

    /**
     * getArchive
     *
     * @return String
     */
    public String getArchive() {
        return archive;
    }

    /**
     * getDb
     *
     * @return String
     */
    public String getDb() {
        return db;
    }

    /**
     * getDocs
     *
     * @return String
     */
    public String getDocs() {
        return docs;
    }


    /**
     * setVersionStart
     *
     * @param v String
     */
    public void setVersionStart(String v) {versionStart = v;}
    public void setVersionStop(String v) {versionStop = v;}
    public void setMd5(String v) {md5 = v;}
    public void setArchive(String v) {archive = v;}
    public void setDb(String v) {db = v;}
    public void setDocs(String v) {docs = v;}

    /**
     * toString
     *
     * @return String
     */
    public String toString(){
        return "update from "+versionStart+" to "+versionStop+" stability "+stability;
    }



	/**
	 * @return the stability
	 */
	public int getStability() {
		return stability;
	}



	/**
	 * @param stability the stability to set
	 */
	public void setStability(int stability) {
		this.stability = stability;
	}
}
