/*
 * Static registry for one ControlManager and the grid and paired-data managers built from it.
 * setControl must be called first. Each manager is built on first lookup from the control's
 * directory and index file name, and is then reused.
 */
package cwms.dspm.model;

public class DataStore {
  private static ControlManager _control     = null;
  private static GridManager       _gridManager = null;
  private static PairedDataManager _pdMgr       = null;

  public static void setControl(ControlManager control) {
    _control = control;
  }

  public static ControlManager control( ) {
    return _control;
  }

  public static ParameterGrid getGrid(String name, ParameterGridType type){
    if (_gridManager == null){
      // If no control is set, loading fails and the lookup below returns null.
      loadGridData();
    }
    if (_gridManager != null) {
      return _gridManager.getGrid(name, type);
    } else {
      return null;
    }
  }

  public static PairedDataTable getTable(
    String tableName,
    PairedDataType type
    ) {
    // The manager is built only once, so a later setControl does not rebuild it unless
    // loadPairedData is called.
    if (_pdMgr == null) loadPairedData();
    if (_pdMgr != null ) {
      return _pdMgr.table(tableName, type);
    } else {
      return null;
    }
  }

  public static int loadGridData(){
    if (_control != null){
      // Each direct call replaces any existing manager with a new one.
      _gridManager =
        new GridManager(
          _control.directory(),
          _control.getGridIndexFileName()
        );
    } else {
      return -1;
    }
    return 0;
  }

  public static int loadPairedData() {
    if (_control != null) {
        _pdMgr =
          new PairedDataManager(
            _control.directory(),
            _control.getPairedDataIndexFileName()
          );
    } else {
      return -1;
    }
    return 0;
  }

}
