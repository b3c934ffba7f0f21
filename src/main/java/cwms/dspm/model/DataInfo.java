/*
 * Static holder for the control file's directory and a fixed set of parameter label strings. The
 * label strings are available both as public constants and through static methods of the same
 * names.
 */
package cwms.dspm.model;

//-------------------------------------------------------------------
//
//         FILE: DataInfo.java
//
//  DESCRIPTION: This class provides general discription information
//               about common data location classes.
//
//-------------------------------------------------------------------
public class DataInfo
{
  /**
   * The directory is empty until ControlManager.loadControl sets it. After a control file that
   * does not exist, it holds null.
   */
  private static String _controlDirectory = "";

  public static String controlDirectory()
  {
    return _controlDirectory;
  }
  /**
   * Each label has a static method below that returns the same string as this constant.
   */
  public final static String coldContentParameter    = "COLD CONTENT";
  public final static String coldContentAtiParameter = "ATI-COLD";
  public final static String interceptionParameter   = "INTERCEPTION";
  public final static String liquidWaterParameter    = "LIQUID WATER";
  public final static String lwassParameter          = "LWASS";
  public final static String meltRateAtiParameter    = "ATI-MELT";
  public final static String precipParameter         = "PRECIP-INC";
  public final static String sweParameter            = "SWE";
  public final static String temperatureParameter    = "TEMPERATURE";

  public static String coldContentParameter()
  {
    return coldContentParameter;
  }

  public static String coldContentAtiParameter()
  {
    return coldContentAtiParameter;
  }

  public static String interceptionParameter()
  {
    return interceptionParameter;
  }

  public static String liquidWaterParameter()
  {
    return liquidWaterParameter;
  }

  public static String lwassParameter()
  {
    return lwassParameter;
  }

  public static String meltRateAtiParameter()
  {
    return meltRateAtiParameter;
  }

  public static String precipParameter()
  {
    return precipParameter;
  }

  public static String sweParameter()
  {
    return sweParameter;
  }

  public static String temperatureParameter()
  {
    return temperatureParameter;
  }

  /**
   * The last call wins for the whole program, because this state is static and shared.
   */
  public static void setControlDirectory(String directory)
  {
    _controlDirectory = directory;
  }
}
