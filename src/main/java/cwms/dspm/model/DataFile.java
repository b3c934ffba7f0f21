package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------------------------
//
//         FILE: DataFile.java
//
//  DESCRIPTION: Defines common subroutines for input data files.
//
//-------------------------------------------------------------------
abstract public class DataFile
{
  protected String _fileType = "";
  protected File   _file     = null;

  public DataFile(String fileName)
  {
    if(fileName != null)
    {
      _file = new File(fileName);
    }
  }

  /**
   * "$CWMS_HOME" is expanded from the system property, as in ControlManager.setDssFileName.
   * Absolute names are kept; relative ones are placed under directory when it is given.
   */
  public DataFile(String directory, String fileName)
  {
    if(fileName != null)
    {
      String fname = new String(fileName);
      if(fname.startsWith("$CWMS_HOME"))
      {
        String home = System.getProperty("CWMS_HOME");
        if(home != null)
        {
          fname = home + fname.substring(10);
        }
      }
      if (directory != null)
      {
        File file = new File(fname);
        if (file.isAbsolute())
        {
          _file = new File(fname);
        }
        else
        {
          _file = new File(directory, fname);
        }
      }
      else
      {
        _file = new File(fname);
      }
    }
  }

  //=================================================================
  // getDirectory -- This method returns the directory in which the
  // file exists, or null if the file is not set or does not exist.
  //=================================================================
  protected String getDirectory()
  {
    // Both failure cases print an error and return null, so callers only need a null check.
    if(_file == null) {
      MessageProcessor.printError(_fileType+" file name has not been set.");
      return null;
    }
    else if(!_file.exists()) {
      MessageProcessor.printError(_fileType+" file \""+_file.getPath()+
        "\" does not exist.");
      return null;
    }

    String directory = _file.getParent();

    return directory;
  }

  //=================================================================
  // openReader -- This method opens a reader on the file. It returns
  // null if the file cannot be read.
  //=================================================================
  protected BufferedReader openReader()
  {
    if(_file == null) {
      MessageProcessor.printError(_fileType+" file name has not been set.");
      return null;
    }

    else if(!_file.exists()) {
      MessageProcessor.printError(_fileType+" file \""+_file.getPath()+
        "\" does not exist.");
      return null;
    }

    else if(!_file.canRead()) {
      MessageProcessor.printError(_fileType+" file \""+_file.getPath()+
        "\" does not have read permission.");
      return null;
    }

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(_file));
    }
    catch (FileNotFoundException fnfe) {
      System.out.println("Cannot open "+_fileType+" file \""+_file.getPath()+"\".");
      return null;
    }
    return reader;
  }

  //=================================================================
  // readParameters -- This method reads parameter associatied with
  // a control file.
  //=================================================================
  protected List readParameters(BufferedReader reader)
  {
    // Lines with no colon, or a colon in the first position, are skipped silently. Blank lines and
    // lines starting with '*' or '#' are also skipped.
    List parameterList = new ArrayList();

    String line;
    try {
      while(true) {

        // Read the next line from the file.
        line = reader.readLine();
        if(line != null) {

          // Clip leading and trailing blanks.
          line = line.trim();

          // Ignore comments (lines starting with '*' or '#').
          if(line.startsWith("*") || line.startsWith("#")) continue;

          // Find the colon. If a colon exists, then it is a parameter
          // line.
          int colon = line.indexOf(":");
          if(colon > 0) {
            ParameterSet parameterSet = new ParameterSet();
            parameterList.add(parameterSet);
            parameterSet.used = false;
            parameterSet.line = line;

            // The key is lowercased and has its spaces removed; tabs stay. The original line is
            // kept for messages.
            String left = line.substring(0,colon);
            left = left.toLowerCase();
            StringBuffer buf = new StringBuffer(left);
            left = removeBlanks(buf);
            parameterSet.left = left;

            // Was this the "End" keyword.
            if(left.equalsIgnoreCase("end")) break;

            // Is there a right-hand value.
            if(line.length() > colon+1) {
              // The value is trimmed but keeps its inner spaces. It becomes an empty string when
              // nothing follows the colon.
              String right = line.substring(colon+1,line.length());
              parameterSet.right = right.trim();
            }
            else {
              parameterSet.right = new String();
            }
          }
        }
        else break;
      }
    }

    // Handle any I/O exceptions.
    catch (IOException ioe) {
        MessageProcessor.printError("An error occurred while reading "+_fileType+
        " file \""+_file.getPath()+"\".");
      // On a read error, entries already parsed are discarded.
      return null;
    }
    return parameterList;
  }

  //=================================================================
  // removeBlanks -- This routine removes all blanks from the
  // string buffer and returns the result as a string.
  //=================================================================
  protected String removeBlanks(StringBuffer string)
  {
    // The loop walks backwards so deleting a character never shifts positions not yet visited.
    for(int i=string.length()-1; i>=0; i--) {
      char character = string.charAt(i);
      if(character == ' ' ) {
        string.deleteCharAt(i);
      }
    }
    return new String(string);
  }
}
