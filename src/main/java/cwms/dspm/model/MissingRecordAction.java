package cwms.dspm.model;

/**
 * This class is an enumeration class which specifies
 * the different actions which can be taken when missing records
 * are encountered.
 */
public class MissingRecordAction {
  private MissingRecordAction(int value) {
    this.value = value;
  }

  /**
   * Compare this enumeration with the one specified
   *
   * @param other The enumeration to be compared.
   * @return true if both enumerations have the same numeric value.
   */
  public boolean equals(MissingRecordAction other) {
    // Two actions are equal only when their values match; a null argument throws.
    return value == other.value;
  }

  /**
   * The number of enumerations in this class.
   *
   * @return The number of constants in this class.
   */
  public static int count() {
    return count;
  }

  public String toString() {
    String action;
    // fromString matches these exact texts ignoring case, so changing one changes what names it
    // accepts.
    if (SET_DATA_AVERAGE_LAST_NEXT.equals(this)) {
      action = new String("Set data to average last next");
    } else if (SET_DATA_LAST.equals(this)) {
      action = new String("Set data to last");
    } else if (SET_DATA_ZERO.equals(this)) {
      action = new String("Set data to zero");
    } else {
      action = new String("Undefined");
    }
    return action;
  }

  public static MissingRecordAction fromString(String name) {
    if (name.compareToIgnoreCase(SET_DATA_ZERO.toString()) == 0) {
      return SET_DATA_ZERO;
    }
    if (name.compareToIgnoreCase(SET_DATA_LAST.toString()) == 0) {
      return SET_DATA_LAST;
    }
    if (name.compareToIgnoreCase(SET_DATA_AVERAGE_LAST_NEXT.toString()) == 0) {
      return SET_DATA_AVERAGE_LAST_NEXT;
    }
    // An unknown name gives UNDEFINED, but a null name throws.
    return UNDEFINED;
  }

  // Must be initialized before the constants below use it
  private static int count = 0;

  /**
   * The constants stored in this class.
   */
  public final static MissingRecordAction UNDEFINED = new MissingRecordAction(count++);
  /**
   * Each constant gets the next count value, so UNDEFINED is 0 and count ends at 4; adding a
   * constant raises count.
   */
  public final static MissingRecordAction SET_DATA_ZERO = new MissingRecordAction(count++);
  public final static MissingRecordAction SET_DATA_LAST = new MissingRecordAction(count++);
  public final static MissingRecordAction SET_DATA_AVERAGE_LAST_NEXT = new MissingRecordAction(count++);

  private int value;
}
