/*
 * Holds the settings of one snow model run, filled in by ControlFile through string setters and
 * read back by the rest of the model through getters. loadControl records the control file's
 * directory in this object and in DataInfo before reading, so relative DSS file names can be
 * resolved during parsing. Each string setter returns 0 when it accepts a value and non-zero when
 * it refuses one. Numeric, yes/no and unit settings are parsed here, while grid and file names are
 * stored exactly as given.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.io.File;

//-------------------------------------------------------------------
//
//         FILE: ControlManager.java
//
//  DESCRIPTION: This class manages the control properties for a
//               snow model run.
//
//-------------------------------------------------------------------
public class ControlManager
{
  // Private Attributes
  private String    _controlDirectory     = null;
  /**
   * The date and the time of a run bound are set by separate control keys, so each key changes
   * only its own part of the same HecTime.
   */
  private HecTime   _startTime            = new HecTime();
  private HecTime   _endTime              = new HecTime();
  /**
   * This default applies when the control file has no ModelTimeInterval key.
   */
  private int       _modelTimeInterval    = 60;
  /**
   * With this default of 0, getSaveStateInterval reports the model interval.
   */
  private int       _saveStateInterval    = 0;
  private String    _dssFileName          = "";
  private ParameterGrid  _precipitationGrid =
                                new ParameterGrid("",ParameterGridType.PRECIPITATION);
  private ParameterGrid  _temperatureGrid   =
                                new ParameterGrid("",ParameterGridType.TEMPERATURE);
  private String    _elevationGridName;
  private String    _precipitationGridName;
  private String    _temperatureGridName;
  private String    _coldContentGridName;
  private String    _coldContentAtiGridName;
  private String    _interceptionGridName;
  private String    _liquidWaterGridName;
  private String    _meltRateAtiGridName;
  private String    _sweGridName;
  private String    _gridCellFileName               ="";
  private String    _pairedDataIndexFileName        ="";
  private String    _gridIndexFileName              ="";
  private String    _snowParameterFileName          ="";
  private DSSPathname _lwassPathname                =
                                new DSSPathname();
  private DSSPathname _statePathname                =
                                new DSSPathname();
  /**
   * The value stays 0 until OutputUnitSystem is accepted.
   */
  private int       _outputUnitSystem               = 0;
  private boolean   _saveInterimSWE                 = false;
  private boolean   _saveInterimState               = false;
  private boolean   _saveEndState                   = false;

  SnowProcessor _snowProcessor;

  public ControlManager(SnowProcessor snow)
  {
    _snowProcessor = snow;
  }

  //=================================================================
  // loadControl -- This method reads a snow process control file.
  //=================================================================
  public int loadControl(String fileName)
  {
    // Create control file input object and read file.
    ControlFile controlFile = new ControlFile(fileName);
    // The directory must be known before readFile calls setDssFileName. If the file does not
    // exist, getDirectory returns null, and that null is also stored in DataInfo; readFile then
    // fails with -1.
    _controlDirectory = controlFile.getDirectory();
    DataInfo.setControlDirectory(_controlDirectory);
    return controlFile.readFile(this);
  }

  public String directory()
  {
    return _controlDirectory;
  }

  public int setStartDate(String date)
  {
    return _startTime.setDate(date);
  }

  public int setStartTime(String time)
  {
    return _startTime.setTime(time);
  }

  /**
   * This overload sets the start time from an existing HecTime instead of a control-file string.
   */
  public void setStartTime(HecTime time)
  {
    _startTime.set(time);
  }

  public int setEndDate(String date)
  {
    return _endTime.setDate(date);
  }

  public int setEndTime(String time)
  {
    return _endTime.setTime(time);
  }

  public void setEndTime(HecTime time)
  {
    _endTime.set(time);
  }

  /**
   * The text arrives trimmed from the control file. No range check is made, so zero or a negative
   * number is stored as it is.
   */
  public int setModelTimeInterval(String interval)
  {
    try
    {
      _modelTimeInterval = (Integer.parseInt(interval));
      return 0;
    }
    catch(NumberFormatException nfe)
    {
      MessageProcessor.printError("Invalid integer value \""+interval+"\".");
      return -1;
    }
  }

  public int setDssFileName(String fileName)
  {
    File file;
    String fname = new String(fileName);

    // The literal "$CWMS_HOME" prefix is replaced only when the CWMS_HOME Java system property is
    // set. Otherwise the text stays as written and is treated as a relative name.
    if(fname.startsWith("$CWMS_HOME"))
    {
      String home = System.getProperty("CWMS_HOME");
      if(home != null)
      {
        // Ten is the length of "$CWMS_HOME". For example, "$CWMS_HOME/x.dss" with the property set
        // to "h" becomes "h/x.dss".
        fname = home + fname.substring(10);
      }
    }
    
    file = new File(fname);
    // An absolute name is used unchanged. A relative name is also used unchanged when there is no
    // control directory, such as when the setter is called before loadControl.
    if (file.isAbsolute() || directory()==null)
    {
      _dssFileName = fname;
    } 
    else
    {
      // A relative name is resolved against the control file's folder. For example, "runs/a.dss"
      // with directory "ctl" becomes "ctl/runs/a.dss", written with the platform separator.
      file = new File(directory(), fname);
      _dssFileName = file.getPath();      
    }
    return 0;
  }

  /**
   * Grid names are stored verbatim and are never resolved against the control directory, unlike
   * the DSS file name.
   */
  public int setPrecipitationGridName(String name)
  {
    _precipitationGridName = name;
    return 0;
  }

  public int setTemperatureGridName(String name)
  {
    _temperatureGridName = name;
    return 0;
  }

  public int setElevationGridName(String name)
  {
    _elevationGridName = name;
    return 0;
  }

  public int setColdContentGridName(String name)
  {
    _coldContentGridName = name;
    return 0;
  }

  public int setColdContentAtiGridName(String name)
  {
    _coldContentAtiGridName = name;
    return 0;
  }

  public int setInterceptionGridName(String name)
  {
    _interceptionGridName = name;
    return 0;
  }

  public int setLiquidWaterGridName(String name)
  {
    _liquidWaterGridName = name;
    return 0;
  }

  public int setMeltRateAtiGridName(String name)
  {
    _meltRateAtiGridName = name;
    return 0;
  }

  public int setSweGridName(String name)
  {
    _sweGridName = name;
    return 0;
  }

  public int setLwassPathname(String pathname)
  {
    int status;
    // The pathname is parsed into a fresh object, so a refused value leaves the previous pathname
    // in place. The parser's status goes back to ControlFile as the error indicator.
    DSSPathname tempPath = new DSSPathname();
    status = tempPath.setPathname(pathname);
    if(status == 0) _lwassPathname = tempPath;
    return status;
  }

  public int setSnowStatePathname(String pathname)
  {
    int status;
    DSSPathname tempPath = new DSSPathname();
    status = tempPath.setPathname(pathname);
    if(status == 0) _statePathname = tempPath;
    return status;
  }

  // Unit system codes: 1 = English, 2 = SI.
  public int setOutputUnitSystem(String unitSystem)
  {
    int status = 0;
    if(unitSystem.equalsIgnoreCase("English"))
    {
      _outputUnitSystem = 1;
    }
    else if(unitSystem.equalsIgnoreCase("SI") ||
            unitSystem.equalsIgnoreCase("Metric"))
    {
      _outputUnitSystem = 2;
    }
    else
    {
      status = -1;
    }
    return status;
  }

  /**
   * These file names are kept as written. DataStore passes them to its managers together with
   * directory(), without joining the two here.
   */
  public int setGridCellFileName(String fileName)
  {
    _gridCellFileName = fileName;
    return 0;
  }

  public int setPairedDataIndexFileName(String fileName)
  {
    _pairedDataIndexFileName = fileName;
    return 0;
  }

  public int setGridIndexFileName(String fileName)
  {
    _gridIndexFileName = fileName;
    return 0;
  }

  public int setSnowParameterFileName(String fileName)
  {
    _snowParameterFileName = fileName;
    return 0;
  }

  /**
   * Only yes/no/true/false, in any case, are accepted. Anything else returns -1 and keeps the
   * earlier setting. The two setters that follow parse their values the same way.
   */
  public int setSaveInterimSWE(String save)
  {
    int status = 0;
    if(save.equalsIgnoreCase("Yes") || save.equalsIgnoreCase("True"))
    {
      _saveInterimSWE = true;
    }
    else if(save.equalsIgnoreCase("No") || save.equalsIgnoreCase("False"))
    {
      _saveInterimSWE = false;
    }
    else
    {
      status = -1;
    }
    return status;
  }

  /**
   * The raw value is stored here and is only adjusted to the model interval when
   * getSaveStateInterval reads it.
   */
  public int setSaveStateInterval (String interval)
  {
    try
    {
      _saveStateInterval = (Integer.parseInt(interval));
      return 0;
    }
    catch(NumberFormatException nfe)
    {
      MessageProcessor.printError("Invalid integer value \""+interval+"\".");
      return -1;
    }
  }

  public int setSaveInterimState(String save)
  {
    int status = 0;
    if(save.equalsIgnoreCase("Yes") || save.equalsIgnoreCase("True"))
    {
      _saveInterimState = true;
    }
    else if(save.equalsIgnoreCase("No") || save.equalsIgnoreCase("False"))
    {
      _saveInterimState = false;
    }
    else
    {
      status = -1;
    }
    return status;
  }

  public int setSaveEndState(String save)
  {
    int status = 0;
    if(save.equalsIgnoreCase("Yes") || save.equalsIgnoreCase("True"))
    {
      _saveEndState = true;
    }
    else if(save.equalsIgnoreCase("No") || save.equalsIgnoreCase("False"))
    {
      _saveEndState = false;
    }
    else
    {
      status = -1;
    }
    return status;
  }

  //=================================================================
  // get methods
  //=================================================================
  public HecTime getStartTime()
  {
    // The stored HecTime itself is returned, so a caller that changes it changes this run's start
    // time.
    return _startTime;
  }

  public HecTime getEndTime()
  {
    return _endTime;
  }

  public int getModelTimeInterval()
  {
    return _modelTimeInterval;
  }

  public String getDssFileName()
  {
    return _dssFileName;
  }

  public String getGridCellFileName()
  {
    return _gridCellFileName;
  }

  public String getGridIndexFileName()
  {
    return _gridIndexFileName;
  }

  public String getPairedDataIndexFileName()
  {
    return _pairedDataIndexFileName;
  }

  public String getSnowParameterFileName()
  {
    return _snowParameterFileName;
  }

  public String getPrecipitationGridName()
  {
    return _precipitationGridName;
  }

  public String getTemperatureGridName()
  {
    return _temperatureGridName;
  }

  public String getElevationGridName()
  {
    return _elevationGridName;
  }

  public String getColdContentGridName()
  {
    return _coldContentGridName;
  }

  public String getColdContentAtiGridName()
  {
    return _coldContentAtiGridName;
  }

  public String getInterceptionGridName()
  {
    return _interceptionGridName;
  }

  public String getLiquidWaterGridName()
  {
    return _liquidWaterGridName;
  }

  public String getMeltRateAtiGridName()
  {
    return _meltRateAtiGridName;
  }

  public String getSweGridName()
  {
    return _sweGridName;
  }

  public DSSPathname getLwassPathname()
  {
    return _lwassPathname;
  }

  public DSSPathname getStatePathname()
  {
    return _statePathname;
  }

  public int getOutputUnitSystem()
  {
    return _outputUnitSystem;
  }

  /**
   * The result is rounded down to a whole number of model intervals, with a minimum of one
   * interval. For example, with an interval of 60: 150 gives 120, 30 gives 60, and 0 gives 60.
   * A model interval that is not positive is returned as it is.
   */
  public int getSaveStateInterval()
  {
    // Return value must be a multiple of the interval.
    if(_modelTimeInterval > 0 && _saveStateInterval >= _modelTimeInterval) {
      int number = (_saveStateInterval / _modelTimeInterval);
      if(number <= 1) number = 1;
      return (number * _modelTimeInterval);

    }
    // This branch also covers a save interval that is smaller than the model interval, including
    // negative values, so the caller gets one model interval.
    return _modelTimeInterval;
  }

  public boolean saveInterimState()
  {
    return _saveInterimState;
  }

  public boolean saveInterimSwe ()
  {
    return _saveInterimSWE;
  }

  public boolean saveEndState()
  {
    return _saveEndState;
  }


}
