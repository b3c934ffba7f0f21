/*
 * Reads a snow control file and hands each recognised setting to a ControlManager, which checks
 * and stores it. The inherited DataFile helpers open the file and split it into key/value entries.
 * The first entry must be the SnowControl header, or the whole file is rejected. Each remaining
 * entry is then matched by key and passed to the matching setter. A final pass warns about every
 * entry no setter claimed. The result is -1 when the file cannot be used, and otherwise the count
 * of values the setters refused.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

//-------------------------------------------------------------------
//
//         FILE: ControlFile.java
//
//  DESCRIPTION: This class provides a representation of a snow
//               process control file and provides an interface for
//               its use.
//
//-------------------------------------------------------------------
public class ControlFile extends DataFile
{
  public ControlFile(String name)
  {
    super(name);
    // The inherited DataFile messages start with this label, for example "Control file ... does
    // not exist."
    _fileType = "Control";
  }

  //=================================================================
  // readFile -- This method reads the file and passes the parameter
  // values to the control manager. It returns the number of invalid
  // parameter values, or -1 if the file cannot be read or is not a
  // snow control file.
  //=================================================================
  public int readFile(ControlManager control)
  {
    // openReader prints its own message before returning null, for a file that is unset, missing
    // or unreadable, so only the status is passed on here.
    BufferedReader reader = super.openReader();
    if(reader == null) return -1;

    // Each entry's key arrives lower-cased with every blank removed. Reading stops after an End
    // line, so later lines never reach the list. A null list means an I/O error, and that error
    // has already been reported.
    List parameterList = readParameters(reader);
    if(parameterList == null) return -1;

    // Check for the initial keyword "SnowControl". If it is not
    // defined then return with and error.
    int parameterCount = parameterList.size();
    // A file with no "key: value" lines skips the header check and the loops, so it returns 0
    // errors.
    if(parameterCount > 0)
    {
      ParameterSet pset = (ParameterSet)parameterList.get(0);
      // Marking the header as used keeps the loop below from treating it as a setting, and keeps
      // the final pass from calling it unknown.
      pset.used = true;
      // The key has had its blanks removed, so "Snow Control:" passes as well. Any value after the
      // colon is ignored.
      if(!pset.left.equalsIgnoreCase("SnowControl"))
      {
        MessageProcessor.printError("Invalid Snow Control file \""+
          _file.getPath()+"\".");
        try { reader.close(); } catch(IOException ioe) { }
        return -1;
      }
    }

    // Loop over all the values defined for the parameters and
    // check for valid parameters.
    int numberErrors    = 0;
    // Only a non-zero status from a setter counts as an invalid value.
    int status          = 0;
    for(int i=0;i<parameterCount;i++) {
      // The status is reset on each pass, so an unrecognised key, which calls no setter, does not
      // repeat the previous entry's error.
      status = 0;
      ParameterSet pset = (ParameterSet) parameterList.get(i);
      if(pset.used) continue;

      // Keys were normalised while reading, so "Start Date:" or "STARTDATE:" both match here. A
      // repeated key is passed to its setter again, in file order.
      if(pset.left.equalsIgnoreCase("StartDate")) {
        status = control.setStartDate(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("StartTime")) {
        status = control.setStartTime(pset.right);
        pset.used = true;
      } 
      else if(pset.left.equalsIgnoreCase("EndDate")) {
        status = control.setEndDate(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("EndTime")) {
        status = control.setEndTime(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("ModelTimeInterval")) {
        status = control.setModelTimeInterval(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("DssFileName")) {
        status = control.setDssFileName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("PrecipitationGridName")) {
        status = control.setPrecipitationGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("TemperatureGridName")) {
        status = control.setTemperatureGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("ElevationGridName")) {
        status = control.setElevationGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialColdContentGridName")) {
        status = control.setColdContentGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialColdContentAtiGridName")) {
        status = control.setColdContentAtiGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialInterceptionGridName")) {
        status = control.setInterceptionGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialLiquidWaterGridName")) {
        status = control.setLiquidWaterGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialMeltRateAtiGridName")) {
        status = control.setMeltRateAtiGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("InitialSWEGridName")) {
        status = control.setSweGridName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("LwassPathname")) {
        status = control.setLwassPathname(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SnowStatePathname")) {
        status = control.setSnowStatePathname(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("OutputUnitSystem")) {
        status = control.setOutputUnitSystem(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("GridCellFileName")) {
        status = control.setGridCellFileName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("Paired-DataIndexFileName")) {
        // Only blanks were removed from keys, so the hyphen must appear in the file exactly as
        // written here.
        status = control.setPairedDataIndexFileName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("GridIndexFileName")) {
        status = control.setGridIndexFileName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SnowParameterFileName")) {
        status = control.setSnowParameterFileName(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SaveInterimSWE")) {
        status = control.setSaveInterimSWE(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SaveStateInterval")) {
        status = control.setSaveStateInterval(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SaveInterimState")) {
        status = control.setSaveInterimState(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("SaveEndState")) {
        status = control.setSaveEndState(pset.right);
        pset.used = true;
      }
      else if(pset.left.equalsIgnoreCase("End")) {
        pset.used = true;
      }

      // A refused value is reported with the whole source line and counted once, and then the loop
      // carries on. Nothing is rolled back for settings that were already accepted.
      if(status != 0) {
        MessageProcessor.printError("Invalid parameter value in Control file \""+
          pset.line+"\".");
        numberErrors++;

      }
    }

    // Loop over all the parameter values. Any parameter values that were
    // not used are unknown.
    for(int i=0;i<parameterCount;i++) {
      // This runs after every setter has been tried, so "used" is final here. Unknown keys only
      // produce warnings and never change the return value.
      ParameterSet pset = (ParameterSet) parameterList.get(i);
      if(!pset.used) {
        MessageProcessor.printWarning("Unknown parameter in Control file \""+
          pset.line+"\".");
      }
    }

    // An error while closing is ignored, because the values have already been read.
    try { reader.close(); } catch(IOException ioe) { }
    // 0 means every recognised value was accepted, even if some keys were unknown.
    return numberErrors;
  }
}
