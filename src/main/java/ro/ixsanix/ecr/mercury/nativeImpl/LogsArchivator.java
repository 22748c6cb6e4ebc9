/*
 * A background task that archives the log files in one directory, grouped by the date prefix of
 * their names. run waits, then scans repeatedly: it lists the matching files sorted by name,
 * collects consecutive files that share a date, and passes each group to archiveLogFiles when the
 * next date begins. Archiving moves a group into a subdirectory named after that date, zips it
 * beside itself, and deletes the subdirectory. The last group of each scan is left in place, since
 * no later date closes it.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.ixsanix.ecr.SerialUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ZipUtils;

public class LogsArchivator implements Runnable
{

  /**
   * Accepts names of the form yyyy-MM-dd_HH-mm__N.log, where N has 1 to 5 digits, in any case. The
   * digit classes bound the month, day, hour and minute only loosely.
   */
  private static final Pattern PATTERN_IS_LOGFILE=Pattern.compile("[0-9]{4}-[0-1][0-9]-[0-3][0-9]_[0-2][0-9]-" +
      "[0-6][0-9]__[0-9]{1,5}[.]log", Pattern.CASE_INSENSITIVE);
  private String logsDir;

  public LogsArchivator(String logsDir)
  {
    this.logsDir=logsDir;
  }

  public void run()
  {
    // A delay of 5 * 60000 before the first scan.
    SerialUtils.sleep(5 * 60000);

    // One buffer is reused for every scan and cleared before each one.
    ArrayList<LogFile> tmp=new ArrayList<LogFile>();

    //noinspection InfiniteLoopStatement
    while(true)
    {
      ArrayList<LogFile> files=getCurrentLogsFiles();

    if(files.size() > 0)
    {
      tmp.clear();
      tmp.add(files.get(0));

      for(int i=1; i < files.size(); i++)
      {
        LogFile lg=files.get(i);
        String date=lg.getData();
        // A file joins the group when its date equals the group's first date. This works because
        // sorting by name puts files of the same date next to each other.
        if(date.equals(tmp.get(0).getData()))
          tmp.add(lg);

        else
        {
          // The date has changed, so the finished group is archived and a new group starts with
          // this file.
          archiveLogFiles(tmp);
          tmp.clear();
          tmp.add(lg);
        }

      }
    }

      // The wait between scans is 60 * 60000 * 2, that is 7,200,000.
      SerialUtils.sleep(60 * 60000 * 2);
    }
  }


  private static class LogFile
  {

    private File source;
    private String data;
    private String id;

    public String getData()
    {
      return data;
    }

    public void setData(String data)
    {
      this.data=data;
    }

    public File getSource()
    {
      return source;
    }

    public void setSource(File source)
    {
      this.source=source;
    }

    public String getId()
    {
      return id;
    }

    public void setId(String id)
    {
      this.id=id;
    }
    
    public String toString()
    {
      return "LogFile{" +
          "data='"+data+'\''+
          ", source="+source+
          ", id='"+id+'\''+
          '}';
    }
  }

  public ArrayList<LogFile> getCurrentLogsFiles()
  {
    ArrayList<LogFile> result=new ArrayList<LogFile>();

    File dir=new File(logsDir);
    if(dir.exists() && dir.isDirectory())
    {
      File[] files=dir.listFiles(new FileFilter()
      {
        public boolean accept(File pathname)
        {
          return isValidLogFile(pathname);
        }
      });
      // File sorts by pathname, so the yyyy-MM-dd prefix puts the files in chronological order.
      Arrays.sort(files);

      for(int i=0; i < files.length; i++)
      {
        File f=files[i];
        LogFile logFile=getLogFileForFile(f);
        result.add(logFile);
      }
    }

    return result;
  }

  private static LogFile getLogFileForFile(File file)
  {
    LogFile result=new LogFile();

    String name=file.getName();
    result.setSource(file);
    result.setData(getDataFromFile(name));
    result.setId(getIdFromFileName(name));

    return result;
  }

  private static String getIdFromFileName(String filename)
  {
    String result=null;
    // The id is the text between "__" and the next "."; for "..._14-05__42.log" it is "42".
    int indexOfStart=filename.indexOf("__")+2;
    int indexOfEnd=filename.indexOf(".", indexOfStart);

    if(indexOfStart != -1)
      result=filename.substring(indexOfStart, indexOfEnd);


    return result;
  }

  private static String getDataFromFile(String filename)
  {
    // The date key is everything before the first underscore, which is the yyyy-MM-dd part.
    return filename.substring(0, filename.indexOf("_"));
  }

  private static boolean isValidLogFile(File file)
  {
    if(file != null && file.exists() && file.isFile())
    {
      Matcher matcher=PATTERN_IS_LOGFILE.matcher(file.getName());
      if(matcher.matches())
      {
        return true;
      }
    }

    return false;
  }


  private void archiveLogFiles(ArrayList files)
  {
    if(files.size() > 0)
    {
      // move them to an archive dir

      File[] tt=new File[files.size()];
      for(int i=0; i < files.size(); i++)
      {
        LogFile lg=(LogFile) files.get(i);
        File file=lg.getSource();
        tt[i]=file;
      }

      // The archive directory and its zip are named after the group's date, directly under
      // logsDir.
      String zipDir=logsDir+ File.separator+((LogFile) files.get(0)).getData();
      FileUtils.moveFilesToDir(tt, new File(zipDir), true);
      tt=null;

      // create zip file
      String zipFilename=zipDir+".zip";
      try
      {
        ZipUtils.zipCreateRecursive(zipDir, zipFilename);
      }
      catch(Exception e)
      {
        Logger.logVerbose(this, e.getMessage());
        // A failed zip removes the partial archive; the moved directory is kept.
        FileUtils.removeFileRecurse(new File(zipFilename));
        return;
      }

      // and remove tmp dir & files
      FileUtils.removeFileRecurse(new File(zipDir));
    }
  }
}
