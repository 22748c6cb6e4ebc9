package ro.ixsanix.update;

import java.io.File;
import java.util.List;

import ro.ixsanix.update.files.FileHandler;
import ro.ixsanix.utils.Logger;

public class VersionInstall {

    /**
     *
     * @param v Version
     * @param applicationRoot - String
     * @return boolean
     */
    public boolean install(Version v, String applicationRoot) {

        String archive  = v.getArchive();
        //cala spre directorul cu versiuni
        String versionsDirectory = applicationRoot + File.separator + "versions";

        //fisierul arhiva propiu-zisa
        String fullArchive = versionsDirectory + File.separator + archive;

        //dezarhivare. arhiva a.b.c.e.zip este despachetata in directorul a.b.c.e
        FileHandler.unZip(fullArchive);

        String archiveName = archive.substring(0, archive.lastIndexOf("."));

        //calea spre directorul de backup, unde se salveaza fisierele inainte de a fi suprascrise
        String backupDir = versionsDirectory + File.separator + "backup" + File.separator + archiveName;
        //calea spre directorul configurat cu arhiva (din directorul cu versiuni)
        String archiveDir = versionsDirectory + File.separator + archiveName;

        //verifica daca directorul pentru backup nu exista deja
        if(!(new File(backupDir)).exists()){
            //sau, pur si simplu il creaza (verifica si existenta lui "backup")
            if(!((new File(backupDir)).mkdirs())){
                System.out.println("VersionInstall.install: Directory "+backupDir+" couldn't be created");
                return false;
            }
        }

        List codeList = v.getCode();
        for(int i=0; i< codeList.size(); i++){
            //executia sau nu a acumulat fiecare fisier in parte
            //oricare esec prezent - esecul final
            //rulare fisier-cu-fisier
            if(!parseCode((Code)codeList.get(i), applicationRoot, backupDir, archiveDir)){
                return false;
            }
        }
        //appendeaza actualizarile de baze de date in fisierul special
        FileHandler.appendFile(versionsDirectory + File.separator +"db_update.txt", v.getDb());
        //appendeaza si actualizarile de documentatie (notitele) in alt fisier special
        FileHandler.appendFile(versionsDirectory + File.separator + "changelog.txt", v.getDocs());
        return true;
    }



    /**
     * parseCode
     *
     * @param c Code
     * @param applicationRoot - String
     * @param backup - String
     * @param archiveDir - String
     * @return boolean
     */
    private boolean parseCode(Code c, String applicationRoot, String backup, String archiveDir){

        boolean result=true;

        int lRem = c.getToRemove().length();
        int lAdd = c.getToAdd().length();

        if((lRem > 0)&&(lAdd > 0)) {
            //if replacing (a file with the same name is already present) first remove it, then add the new one
            if(!codeToRemove(c, applicationRoot, backup)){
            	System.out.println("Warning: File \""+c.getToRemove()+"\" wasn't removed");
            }
            result = codeToAdd(c, applicationRoot, backup, archiveDir);
        }
        else if(lAdd > 0){
            result = codeToAdd(c, applicationRoot, backup, archiveDir);
        }
        else if(lRem > 0){
            codeToRemove(c, applicationRoot, backup);
        }

        return result;
    }

    /**
     * codeToRemove
     *
     * @param c Code
     * @param applicationRoot - String
     * @param backupDir - String
     * @return boolean
     */
    private boolean codeToRemove(Code c, String applicationRoot, String backupDir){


        try{
            //exemplu: change.txt
            String fileToRemove = c.getToRemove();

            //exemplu: C:\a\b\c\thesoft/changes.txt
            String pathToRemove = applicationRoot + File.separator + c.getPath() + File.separator + fileToRemove;
            File f = new File(pathToRemove);

            //exemplu: C:\a\b\c\versions\backup\10.10.2222\changes.txt
            if(f.exists()){
                File fb = new File(backupDir + File.separator + fileToRemove);
                FileHandler.copy(f, fb);

                if(f.canWrite()){
                    f.delete();
                } else {
                    // desen: facem backup si la sfarsit delete
                    f.deleteOnExit();
                }
            }
            return true;
        }
        catch(Exception e){
            Logger.logException(this, e);
            return false;
        }
    }


    /**
     * codeToAdd
     *
     * @param c Code
     * @param applicationRoot - String
     * @param backupDir - String
     * @param archiveDir - String
     * @return boolean
     */
    private boolean codeToAdd(Code c, String applicationRoot, String backupDir, String archiveDir){

        try{
            String fileToAdd = c.getToAdd();

            //C:\a\b\c\thesoft/changes.txt
            String destPath = applicationRoot + File.separator + c.getPath() + File.separator + fileToAdd;


            //exemplu: C:\a\b\c\versions\7.5.8.10\changes.txt
            File fSrc = new File(archiveDir + File.separator + fileToAdd);
            File fDest = new File(destPath);

            //exemplu: C:\a\b\c\versions\backup\10.10.2222\changes.txt
            File fBackup = new File(backupDir + File.separator + fileToAdd);
            if(fDest.exists()){
                FileHandler.copy(fDest, fBackup);
            }

            if(fSrc.exists()){
                //copiem fisierul din arhiva
                FileHandler.copy(fSrc, fDest);
            }
            else{
                System.out.println("File \""+archiveDir + File.separator + fileToAdd+"\" doesn't exist");
                return false;
            }
        }
        catch(Exception e){
            Logger.logException(this, e);
            return false;
        }

        return true;
    }
}
