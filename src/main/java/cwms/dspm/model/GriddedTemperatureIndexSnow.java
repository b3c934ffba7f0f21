/*
 * Runs a temperature-index snow model over every grid cell of one subbasin and reports
 * subbasin-wide results. setCellData installs the cell list and attaches this object to each cell.
 * The setter methods seed each cell's initial state from grids, and initializeState hands that
 * setup to the shared SnowProcessor. preCompute sizes the per-interval buffers and configures one
 * DSS time series per quantity. Each computePeriod call advances every cell one step, adds one
 * area-weighted average per quantity to the buffers and copies cell states into the processor's
 * grids. postCompute converts units and writes the filled buffer slots. Parameters, table names
 * and pattern names fall back to the processor's defaults, and tables and patterns are cached by
 * name.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.grid.GridData;
import hec.heclib.grid.HRAP;
import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;

import java.util.List;
import java.util.Vector;

//------------------------------------------------------------------------------
public class GriddedTemperatureIndexSnow implements GriddedSnow, SubbasinSnow {
    //--------------------------------------------------------------------------
    private String _name;
    /**
     * Shared processor that supplies default parameters, the output unit system and the gridded
     * outputs that computePeriod fills. initializeState also passes its elevation and state setup
     * to it.
     */
    private SnowProcessor _snowProcessor;
    /**
     * This subbasin's own parameter set. It stays null until setSnowParameters or loadParameters
     * runs, and every parameter and name getter below dereferences it without a check, so one of
     * those two must be called first.
     */
    private TemperatureIndexParameters _parameters;

    /**
     * Every element is cast to BasinGridCell wherever it is read. setCellData replaces this list
     * with the one held by SubbasinCellData.
     */
    protected List _cellList = new Vector();
    /**
     * Grid bounds of the subbasin, returned unchanged by lowerLeft and upperRight. setCellData
     * replaces both objects even when the cell list is empty.
     */
    protected HRAP _lowerLeft = new HRAP();
    protected HRAP _upperRight = new HRAP();

    /**
     * Patterns cached by the lazy getters further down. A null value means the pattern is not
     * loaded yet, its name is blank, or the lookup failed; a getter tries the lookup again on its
     * next call.
     */
    AnnualPattern _evaporationPattern = null;
    AnnualPattern _groundmeltPattern = null;
    AnnualPattern _interceptionCapacityPattern = null;
    AnnualPattern _meltRatePattern = null;
    /**
     * Paired-data tables cached the same way as the patterns, each reloaded when the configured
     * name changes, compared ignoring case.
     */
    PairedDataTable _atiColdRateTable = null;
    PairedDataTable _atiMeltRateTable = null;
    PairedDataTable _elevationEvaporationTable = null;
    PairedDataTable _precipEvaporationTable = null;
    PairedDataTable _temperatureEvaporationTable = null;

    //        this is areal calculated averages not local point values
    
    protected double[] _lwassValues;
    /**
     * Per-interval subbasin averages of the cell inputs, indexed by _bufferIndex. Precipitation is
     * stored in millimetres, as the postCompute unit branches show.
     */
    protected double[] _precipValues;
    protected double[] _temperatureValues;
    /**
     * Output series for the input averages. preCompute sets their file, pathname parts and window,
     * and postCompute sets their units and writes them.
     */
    protected HecTimeSeries _lwassTS = new HecTimeSeries();
    protected HecTimeSeries _precipTS = new HecTimeSeries();
    protected HecTimeSeries _temperatureTS = new HecTimeSeries();

    //        this is areal calculated averages not local point values

    protected double[] _accumInterceptionValues;
    /**
     * Per-interval area-weighted averages of the snow state variables. They are sized in
     * preCompute and filled one slot per computePeriod call.
     */
    protected double[] _coldContentValues;
    protected double[] _coldContentAtiValues;
    protected double[] _liquidWaterContentValues;
    protected double[] _meltRateAtiValues;
    protected double[] _snowWaterEquivalentValues;
    /**
     * Output series paired one-to-one with the state buffers above and written in that order by
     * postCompute.
     */
    protected HecTimeSeries _accumInterceptionTS = new HecTimeSeries();
    protected HecTimeSeries _coldContentTS = new HecTimeSeries();
    protected HecTimeSeries _coldContentAtiTS = new HecTimeSeries();
    protected HecTimeSeries _liquidWaterContentTS = new HecTimeSeries();
    protected HecTimeSeries _meltRateAtiTS = new HecTimeSeries();
    protected HecTimeSeries _snowWaterEquivalentTS = new HecTimeSeries();

    /**
     * Next buffer slot to fill. preCompute resets it to 0 and each successful computePeriod
     * advances it by one, so at postCompute it is the number of values to write. The number of
     * computePeriod calls must stay within timeWindowNumber, or the buffer index runs past the
     * array length.
     */
    protected int _bufferIndex;

    //--------------------------------------------------------------------------
    public GriddedTemperatureIndexSnow(String name, SnowProcessor snowProcessor) {
        // Stores only the name and processor. Cells, parameters and buffers come later through
        // setCellData, the parameter methods and preCompute.
        _name = name;
        _snowProcessor = snowProcessor;
    }
    //--------------------------------------------------------------------------
    @Override
    public String getName() {
        return _name;
    }
    //--------------------------------------------------------------------------
    @Override
    public void setSnowParameters(TemperatureIndexParameters parameters) {
        // Replaces any earlier parameter set with a new TemperatureIndexParameters built from the
        // argument.
        _parameters = new TemperatureIndexParameters(parameters);
    }
    //--------------------------------------------------------------------------
    @Override
    public int loadParameters(List parameterList) {
        // Creates an empty parameter set only when none exists, so values loaded here add to
        // parameters already given through setSnowParameters. The status comes straight from
        // loadValues.
        if(_parameters == null) {
            _parameters = new TemperatureIndexParameters();
        }

        return _parameters.loadValues(parameterList);
    }
    //--------------------------------------------------------------------------
    @Override
    public int setCellData(SubbasinCellData subbasinData) {
        // The list and bounds are stored before the emptiness check, so an empty subbasin still
        // keeps its bounds but returns -1 and attaches no cells. When there are cells,
        // initializeCells reports its own failures by message, and this method returns 0 either
        // way.
        _cellList = subbasinData.getCellList();
        int numberOfCells = _cellList.size();

        _lowerLeft = subbasinData.getLowerLeft();
        _upperRight = subbasinData.getUpperRight();

        if(numberOfCells == 0) return -1;

        initializeCells();

        return 0;
    }
    //--------------------------------------------------------------------------
    @Override
    public int initializeCells() {
        // Visits every cell even after a failure, so one message covers the whole subbasin. For
        // example, with 2 failing cells out of 50, the other 48 still get this object as their
        // snow, and -1 is returned.
        int numberErrors = 0;
        int numberCells = _cellList.size();

        for(int i = 0; i < numberCells; ++i) {
            BasinGridCell basinGridCell = (BasinGridCell) _cellList.get(i);
            int status = basinGridCell.setSnow(this);
            if(status != 0) {
                ++numberErrors;
            }
        }

        if(numberErrors > 0) {
            MessageProcessor.printError("Could not load grid cell data for subbasin \"" + _name + "\".");
            return -1;
        }

        return 0;
    }
    //--------------------------------------------------------------------------
    @Override
    public HRAP lowerLeft() {
        return _lowerLeft;
    }
    //--------------------------------------------------------------------------
    @Override
    public HRAP upperRight() {
        return _upperRight;
    }
    //--------------------------------------------------------------------------
    public int setElevation(ParameterGrid elevationGrid) {
        // Reads the elevation grid and gives each cell its value. If the grid status is nonzero,
        // every cell counts as missing and none is touched. Unlike the state setters below, this
        // treats missing values as an error and returns -1.
        int status = 0;

        intContainer stat = new intContainer();
        // Any nonzero status, not only a negative one, sends control to the else branch below.
        GridData gridData = elevationGrid.getGridData(1, stat);
        
        int numberCells = _cellList.size();
        int numberMissing = 0;
        if(stat.value == 0) {
            // Each cell's snow object must be a GridCellTemperatureIndex, because the cast below
            // throws for any other type.
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                double elevation = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());                
                // -Float.MAX_VALUE is the missing-value marker in the grid. The marker is still
                // passed to the cell below, so a missing cell holds that value as its elevation.
                if(elevation == -Float.MAX_VALUE) {
                    ++numberMissing;
                }
                gridCellSnow.setElevation(elevation);
            }
        } else {
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printError(
                "Missing elevation for " + Integer.toString(numberMissing) +
                " of " + Integer.toString(numberCells) + " grid cells" +
                " for subbasin \"" + _name + "\"");
            status = -1;
        }

        return status;
    }
    //--------------------------------------------------------------------------
    public void setColdContent(HecTime time, ParameterGrid coldContentGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(coldContentGrid != null) {
            intContainer stat = new intContainer();
            gridData = coldContentGrid.getGridData(time, 1, stat);
            // A status of zero or above counts as a successful read here, unlike setElevation,
            // which requires exactly 0.
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double coldContent;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                coldContent = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // For example, with 40 cells and 3 of them missing, those 3 get 0 and the warning
                // reads "3 missing values of 40".
                if(coldContent == -Float.MAX_VALUE) {
                    ++numberMissing;
                    coldContent = 0;
                }
                gridCellSnow.setColdContent(coldContent);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setColdContent(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Cold Content set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    public void setColdContentAti(HecTime time, ParameterGrid coldContentAtiGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(coldContentAtiGrid != null) {
            intContainer stat = new intContainer();
            gridData = coldContentAtiGrid.getGridData(time, 1, stat);
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double ati;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                ati = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // Missing cells get 0 and are counted for the warning at the end.
                if(ati == -Float.MAX_VALUE) {
                    ++numberMissing;
                    ati = 0;
                }
                gridCellSnow.setColdContentAti(ati);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setColdContentAti(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Cold Content ATI set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    public void setInterception(HecTime time, ParameterGrid interceptionGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(interceptionGrid != null) {
            intContainer stat = new intContainer();
            gridData = interceptionGrid.getGridData(time, 1, stat);
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double interception;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                interception = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // Missing cells get 0 and are counted for the warning at the end.
                if(interception == -Float.MAX_VALUE) {
                    ++numberMissing;
                    interception = 0;
                }
                gridCellSnow.setInterception(interception);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setInterception(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Interception set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    public void setLiquidWaterContent(HecTime time, ParameterGrid liquidWaterGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(liquidWaterGrid != null) {
            intContainer stat = new intContainer();
            gridData = liquidWaterGrid.getGridData(time, 1, stat);
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double liquidWater;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                liquidWater = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // Missing cells get 0 and are counted for the warning at the end.
                if(liquidWater == -Float.MAX_VALUE) {
                    ++numberMissing;
                    liquidWater = 0;
                }
                gridCellSnow.setLiquidWaterContent(liquidWater);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setLiquidWaterContent(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Liquid Water Content set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    public void setMeltRateAti(HecTime time, ParameterGrid meltRateAtiGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(meltRateAtiGrid != null) {
            intContainer stat = new intContainer();
            gridData = meltRateAtiGrid.getGridData(time, 1, stat);
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double ati;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                ati = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // Missing cells get 0 and are counted for the warning at the end.
                if(ati == -Float.MAX_VALUE) {
                    ++numberMissing;
                    ati = 0;
                }
                gridCellSnow.setMeltRateAti(ati);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setMeltRateAti(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Melt Rate ATI set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    public void setSnowWaterEquivalent(HecTime time, ParameterGrid sweGrid) {
        int numberCells = _cellList.size();
        int numberMissing = 0;

        GridData gridData = null;
        if(sweGrid != null) {
            intContainer stat = new intContainer();
            gridData = sweGrid.getGridData(time, 1, stat);
            if(stat.value < 0) {
                gridData = null;
            }
        }

        double swe;
        if(gridData != null) {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();

                swe = gridData.getValueAt(gridCell.xCoord(), gridCell.yCoord());
                // Missing cells get 0 and are counted for the warning at the end.
                if(swe == -Float.MAX_VALUE) {
                    swe = 0;
                    ++numberMissing;
                }
                gridCellSnow.setSnowWaterEquivalent(swe);
            }
        } else {
            for(int i = 0; i < numberCells; ++i) {
                BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
                GridCellTemperatureIndex gridCellSnow =
                    (GridCellTemperatureIndex) gridCell.getGridCellSnow();
                gridCellSnow.setSnowWaterEquivalent(0);
            }
            numberMissing = numberCells;
        }

        if(numberMissing > 0) {
            MessageProcessor.printWarning(
                "Initial Snow Water Equivalent set to zero for " + Integer.toString(numberMissing) +
                " missing values of " + Integer.toString(numberCells) + " grid cell values" +
                " in subbasin \"" + _name + "\"");
        }
    }
    //--------------------------------------------------------------------------
    @Override
    public int initializeState(HecTime startTime) {
        // Elevation setup must succeed before the state setup. A negative status from the first
        // call returns at once and skips initializeSnow; otherwise the status of initializeSnow is
        // returned.
        int status = 0;

        status = _snowProcessor.initializeSnowElevation(this);
        
        if(status < 0) return status;

        status = _snowProcessor.initializeSnow(startTime, this);

        return status;
    }
    //--------------------------------------------------------------------------
    @Override
    public int setGridCellPrecip(GridData precipData, HecTime modelTime) {
        // Passes one shared counter to every cell so that a single warning covers all missing
        // precipitation at this time. A negative status from any cell returns at once, skips the
        // remaining cells and prints no warning.
        int status = 0;
        BasinGridCell basinGridCell;
        intContainer missingCellPrecipCounter = new intContainer();

        // The counter must start at 0 because the cells only add to it during this pass.
        missingCellPrecipCounter.value = 0;
        int cellIndex;
        int numberCells = _cellList.size();

        for(cellIndex = 0; cellIndex < numberCells; ++cellIndex) {
            basinGridCell = (BasinGridCell) _cellList.get(cellIndex);

            status = basinGridCell.setPrecip(precipData, modelTime, missingCellPrecipCounter);
            if(status < 0) {
                return status;
            }
        }

        if(missingCellPrecipCounter.value > 0) {
            MessageProcessor.printWarning(
                "Missing precipitation for " + Integer.toString(missingCellPrecipCounter.value) +
                " grid cells at " + modelTime.dateAndTime() + " for gridded snow \"" + _name + "\".");
        }

        // Holds the status of the last cell, which at this point is never negative.
        return status;
    }
    //--------------------------------------------------------------------------
    public int setGridCellTemperature(GridData temperatureData, HecTime modelTime) {
        // Gives each cell its temperature at the model time. A missing cell keeps whatever
        // temperature it held before, yet the whole call still returns -1 with an error. For
        // example, with 2 of 30 cells missing, 28 are updated and the message reports "2 of 30".
        int status = 0;
        int numberCells = _cellList.size();
        int numberMissing = 0;

        for(int i = 0; i < numberCells; ++i) {
            BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
            GridCellTemperatureIndex gridCellSnow =
                (GridCellTemperatureIndex) gridCell.getGridCellSnow();

            double temperature = temperatureData.getValueAt(gridCell.xCoord(), gridCell.yCoord());                
            // The cell is skipped, not set to the marker, so its previous value stays in use.
            if(temperature == -Float.MAX_VALUE) {
                ++numberMissing;
            } else {
                gridCellSnow.setTemperature(temperature);
            }
        }

        if(numberMissing > 0) {
            MessageProcessor.printError(
                "Missing temperature for " + Integer.toString(numberMissing) +
                " of " + Integer.toString(numberCells) + " grid cells" +
                " for subbasin \"" + _name + "\" at " + modelTime);
            status = -1;
        }

        return status;
    }
    //--------------------------------------------------------------------------
    @Override
    public int checkParameters() {
        // Returns the number of configured tables and patterns that cannot be found, not a status
        // code, so 0 means all resolved. A null or empty name counts as not configured and is
        // skipped. getTable and getPattern print one message for each failure.
        int numberErrors = 0;

        String name = getAtiColdRateTableName();
        if(name != null && name.length() > 0) {
            PairedDataTable table = getTable(name, PairedDataType.ATI_COLDRATE);
            if(table == null) ++numberErrors;
        }

        name = getAtiMeltRateTableName();
        if(name != null && name.length() > 0) {
            PairedDataTable table = getTable(name, PairedDataType.ATI_MELTRATE);
            if(table == null) ++numberErrors;
        }

        name = getElevationEvaporationTableName();
        if(name != null && name.length() > 0) {
            PairedDataTable table = getTable(name, PairedDataType.ELEVATION_EVAPORATION);
            if(table == null) ++numberErrors;
        }

        name = getPrecipEvaporationTableName();
        if(name != null && name.length() > 0) {
            PairedDataTable table = getTable(name, PairedDataType.PRECIP_EVAPORATION);
            if(table == null) ++numberErrors;
        }

        name = getTemperatureEvaporationTableName();
        if(name != null && name.length() > 0) {
            PairedDataTable table = getTable(name, PairedDataType.TEMPERATURE_EVAPORATION);
            if(table == null) ++numberErrors;
        }

        name = getEvaporationPatternName();
        if(name != null && name.length() > 0) {
            AnnualPattern pattern = getPattern(name, PairedDataType.EVAPORATION_PATTERN);
            if(pattern == null) ++numberErrors;
        }

        name = getGroundMeltPatternName();
        if(name != null && name.length() > 0) {
            AnnualPattern pattern = getPattern(name, PairedDataType.GROUNDMELT_PATTERN);
            if(pattern == null) ++numberErrors;
        }

        name = getInterceptionCapacityPatternName();
        if(name != null && name.length() > 0) {
            AnnualPattern pattern = getPattern(name, PairedDataType.INTERCEPTION_PATTERN);
            if(pattern == null) ++numberErrors;
        }

        name = getMeltRatePatternName();
        if(name != null && name.length() > 0) {
            AnnualPattern pattern = getPattern(name, PairedDataType.MELTRATE_PATTERN);
            if(pattern == null) ++numberErrors;
        }

        return numberErrors;
    }
    //--------------------------------------------------------------------------
    private PairedDataTable getTable(String name, PairedDataType type) {
        // Looks the table up in DataStore and prints an error naming the type, the table and this
        // subbasin when it is absent. It returns null in that case.
        PairedDataTable table = DataStore.getTable(name, type);
        if(table == null) {
            MessageProcessor.printError(
                "Cannot find " + type +
                " table \"" + name + "\" for subbasin \"" + _name + "\""); 
        }

        return table;
    }
    //--------------------------------------------------------------------------
    private AnnualPattern getPattern(String name, PairedDataType type) {
        // A table that exists but has no annual pattern also counts as not found. Both cases print
        // the same error and return null.
        PairedDataTable table = DataStore.getTable(name, type);
        if(table != null && table.annualPattern() != null) {
            return table.annualPattern(); 
        }

        MessageProcessor.printError(
            "Cannot find " + type +
            " pattern \"" + name + "\" for subbasin \"" + _name + "\"");

        return null;
    }
    //--------------------------------------------------------------------------
    public int compute() {
        // Always fails with -1 and an error message. Snow is computed per interval through
        // computePeriod instead.
        MessageProcessor.printError("Programmer Error: GriddedTemperatureIndexSnow.compute should not be called to compute snow melt.");
        return -1;
    }
    //--------------------------------------------------------------------------
    @Override
    public void preCompute(HecTime startTime, HecTime endTime, int interval, String dssFileName) {
        // Every series gets the same DSS file, the subbasin name as B part, a parameter-specific C
        // part and "DSPM" as F part. Each window starts one interval after startTime because a
        // stored value is stamped at the end of its period, matching the endTime that
        // computePeriod receives for the first step.
        String fPart = "DSPM";
        HecTime endFirstInterval = new HecTime(startTime);
        endFirstInterval.add(interval);

        _accumInterceptionTS.setDSSFileName(dssFileName);
        _accumInterceptionTS.setBPart(_name);
        _accumInterceptionTS.setCPart(DataInfo.interceptionParameter());
        _accumInterceptionTS.setFPart(fPart);
        _accumInterceptionTS.setInterval(interval);
        _accumInterceptionTS.setTimeWindow(endFirstInterval, endTime);

        _coldContentTS.setDSSFileName(dssFileName);
        _coldContentTS.setBPart(_name);
        _coldContentTS.setCPart(DataInfo.coldContentParameter());
        _coldContentTS.setFPart(fPart);
        _coldContentTS.setInterval(interval);
        _coldContentTS.setTimeWindow(endFirstInterval, endTime);

        _coldContentAtiTS.setDSSFileName(dssFileName);
        _coldContentAtiTS.setBPart(_name);
        _coldContentAtiTS.setCPart(DataInfo.coldContentAtiParameter());
        _coldContentAtiTS.setFPart(fPart);
        _coldContentAtiTS.setInterval(interval);
        _coldContentAtiTS.setTimeWindow(endFirstInterval, endTime);

        _liquidWaterContentTS.setDSSFileName(dssFileName);
        _liquidWaterContentTS.setBPart(_name);
        _liquidWaterContentTS.setCPart(DataInfo.liquidWaterParameter());
        _liquidWaterContentTS.setFPart(fPart);
        _liquidWaterContentTS.setInterval(interval);
        _liquidWaterContentTS.setTimeWindow(endFirstInterval, endTime);

        _meltRateAtiTS.setDSSFileName(dssFileName);
        _meltRateAtiTS.setBPart(_name);
        _meltRateAtiTS.setCPart(DataInfo.meltRateAtiParameter());
        _meltRateAtiTS.setFPart(fPart);
        _meltRateAtiTS.setInterval(interval);
        _meltRateAtiTS.setTimeWindow(endFirstInterval, endTime);

        _snowWaterEquivalentTS.setDSSFileName(dssFileName);
        _snowWaterEquivalentTS.setBPart(_name);
        _snowWaterEquivalentTS.setCPart(DataInfo.sweParameter());
        _snowWaterEquivalentTS.setFPart(fPart);
        _snowWaterEquivalentTS.setInterval(interval);
        _snowWaterEquivalentTS.setTimeWindow(endFirstInterval, endTime);

        _lwassTS.setDSSFileName(dssFileName);
        _lwassTS.setBPart(_name);
        _lwassTS.setCPart(DataInfo.lwassParameter());
        _lwassTS.setFPart(fPart);
        _lwassTS.setInterval(interval);
        _lwassTS.setTimeWindow(endFirstInterval, endTime);

        _precipTS.setDSSFileName(dssFileName);
        _precipTS.setBPart(_name);
        _precipTS.setCPart(DataInfo.precipParameter());
        _precipTS.setFPart(fPart);
        _precipTS.setInterval(interval);
        _precipTS.setTimeWindow(endFirstInterval, endTime);

        _temperatureTS.setDSSFileName(dssFileName);
        _temperatureTS.setBPart(_name);
        _temperatureTS.setCPart(DataInfo.temperatureParameter());
        _temperatureTS.setFPart(fPart);
        _temperatureTS.setInterval(interval);
        _temperatureTS.setTimeWindow(endFirstInterval, endTime);

        //        all units in snow local units system
        _accumInterceptionTS.setLocalUnitSystem(SnowParam.unitSystem());
        _coldContentTS.setLocalUnitSystem(SnowParam.unitSystem());
        _coldContentAtiTS.setLocalUnitSystem(SnowParam.unitSystem());
        _liquidWaterContentTS.setLocalUnitSystem(SnowParam.unitSystem());
        _meltRateAtiTS.setLocalUnitSystem(SnowParam.unitSystem());
        _snowWaterEquivalentTS.setLocalUnitSystem(SnowParam.unitSystem());
        _lwassTS.setLocalUnitSystem(SnowParam.unitSystem());

        // All the series share one window, so the lwass count sizes every buffer.
        int numberValues = _lwassTS.timeWindowNumber();

        _accumInterceptionValues = new double[numberValues];
        _coldContentValues = new double[numberValues];
        _coldContentAtiValues = new double[numberValues];
        _liquidWaterContentValues = new double[numberValues];
        _meltRateAtiValues = new double[numberValues];
        _snowWaterEquivalentValues = new double[numberValues];
        _lwassValues = new double[numberValues];
        _precipValues = new double[numberValues];
        _temperatureValues = new double[numberValues];

        // New Java arrays already hold zeros, and every slot must start at 0 because computePeriod
        // adds into the current slot with +=. These assignments set only slot 0.
        _accumInterceptionValues[0] = 0;
        _coldContentValues[0] = 0;
        _coldContentAtiValues[0] = 0;
        _liquidWaterContentValues[0] = 0;
        _meltRateAtiValues[0] = 0;
        _snowWaterEquivalentValues[0] = 0;
        _lwassValues[0] = 0;
        _precipValues[0] = 0;
        _temperatureValues[0] = 0;
        _bufferIndex = 0;
    }
    //--------------------------------------------------------------------------
    @Override
    public int postCompute() {
        // Writes only the _bufferIndex slots that computePeriod filled. The unit conversions run
        // in place on the buffers, so a second call without a new preCompute would convert the
        // same values again.
        int numberValues = _bufferIndex;
        int outputUnitSystem = _snowProcessor.getOutputUnitSystem();
        
        // When the output unit system is 2, the depth buffers are converted to millimetres and the
        // ATI and temperature buffers to degrees C. Precipitation is already in millimetres, so it
        // only gets its unit label.
        if(outputUnitSystem == 2) {
            HecDataConversion.convertDoubleUnits(_accumInterceptionValues, numberValues, 201, 101);  // inches, mm
            _accumInterceptionTS.setUnits("MM");
            HecDataConversion.convertDoubleUnits(_coldContentValues, numberValues, 201, 101);  // inches, mm
            _coldContentTS.setUnits("MM");
            HecDataConversion.convertDoubleUnits(_liquidWaterContentValues, numberValues, 201, 101);  // inches, mm
            _liquidWaterContentTS.setUnits("MM");
            HecDataConversion.convertDoubleUnits(_snowWaterEquivalentValues, numberValues, 201, 101);  // inches, mm
            _snowWaterEquivalentTS.setUnits("MM");
            HecDataConversion.convertDoubleUnits(_lwassValues, numberValues, 201, 101);  // inches, mm
            _lwassTS.setUnits("MM");
            _precipTS.setUnits("MM");  // already in mm

            HecDataConversion.convertDoubleUnits(_coldContentAtiValues, numberValues, 230, 130);  // F, C
            _coldContentAtiTS.setUnits("Deg C");
            HecDataConversion.convertDoubleUnits(_meltRateAtiValues, numberValues, 230, 130);  // F, C
            _meltRateAtiTS.setUnits("Deg C");
            HecDataConversion.convertDoubleUnits(_temperatureValues, numberValues, 230, 130);  // F, C
            _temperatureTS.setUnits("DEG C");
        } else {
            // In the other branch, depth and temperature buffers are written as they are, and only
            // precipitation, held in millimetres, is converted to inches.
            _accumInterceptionTS.setUnits("INCHES");
            _coldContentTS.setUnits("INCHES");
            _liquidWaterContentTS.setUnits("INCHES");
            _snowWaterEquivalentTS.setUnits("INCHES");
            _lwassTS.setUnits("INCHES");

            _coldContentAtiTS.setUnits("Deg F");
            _meltRateAtiTS.setUnits("Deg F");
            _temperatureTS.setUnits("Deg F");

            HecDataConversion.convertDoubleUnits(_precipValues, numberValues, 101, 201);  // mm, inches
            _precipTS.setUnits("INCHES");
        }

        // The writes form a chain: the first nonzero status skips every later write and is
        // returned, so the series after a failure are not stored.
        int status = _accumInterceptionTS.write(_accumInterceptionValues, numberValues, true);

        if(status == 0) {
            status = _coldContentTS.write(_coldContentValues, numberValues, true);
        }

        if(status == 0) {
            status = _coldContentAtiTS.write(_coldContentAtiValues, numberValues, true);
        }

        if(status == 0) {
            status = _liquidWaterContentTS.write(_liquidWaterContentValues, numberValues, true);
        }

        if(status == 0) {
            status = _meltRateAtiTS.write(_meltRateAtiValues, numberValues, true);
        }

        if(status == 0) {
            status = _snowWaterEquivalentTS.write(_snowWaterEquivalentValues, numberValues, true);
        }

        if(status == 0) {
            status = _lwassTS.write(_lwassValues, numberValues, true);
        }

        if(status == 0) {
            status = _precipTS.write(_precipValues, numberValues, true);
        }

        if(status == 0) {
            status = _temperatureTS.write(_temperatureValues, numberValues, true);
        }

        return status;
    }
    //--------------------------------------------------------------------------
    @Override
    public int computePeriod(HecTime startTime, HecTime endTime) {
        // Advances every cell from startTime to endTime and fills one buffer slot. The interval is
        // the difference of the two HecTime values and is given to each cell before it computes.
        // If a cell fails, the method returns at once, leaving the current slot partly summed and
        // _bufferIndex unchanged, so a later call would add onto those sums.
        int status = 0;
        int interval = endTime.value() - startTime.value();
        int numberCells;
        int i;
        double accumCellArea;
        double cellArea;

        accumCellArea = 0;
        numberCells = _cellList.size();
        for(i = 0; i < numberCells; ++i) {
            BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
            GridCellTemperatureIndex gridCellSnow =
                (GridCellTemperatureIndex) gridCell.getGridCellSnow();

            gridCellSnow.setTimeInterval(interval);

            // The cell's own precipitation, set earlier through setGridCellPrecip, drives its snow
            // step.
            status = gridCellSnow.computePeriod(endTime, gridCell.getPrecipValue());
            if(status < 0) {
                MessageProcessor.printError("Error computing snow for grid cell " + Integer.toString(gridCell.xCoord()) + "," + Integer.toString(gridCell.yCoord()) + " of subbasin \"" + _name + "\".");
                return status;
            }

            //        get goups from grid cell and multiply them by the cell area
            //        sum the group*cell area for all cell in the subbasin so we can
            //        compute the area weighted average of each group
            cellArea = gridCell.cellAreaInSubbasin();
            // Sums the weights so the averages below divide by the total subbasin area covered by
            // these cells. For example, cells with areas 1 and 3 and SWE values 2 and 4 add 2·1 +
            // 4·3 = 14, and 14 / 4 gives 3.5.
            accumCellArea += cellArea;
            // Precipitation and temperature are averaged from the values the cells hold after
            // their step, the same as the state variables.
            _precipValues[_bufferIndex] += gridCell.getPrecipValue() * cellArea;
            _temperatureValues[_bufferIndex] += gridCellSnow.getTemperatureValue() * cellArea;
            _lwassValues[_bufferIndex] += gridCellSnow.getLwassValue() * cellArea;

            _accumInterceptionValues[_bufferIndex] += gridCellSnow.getAccumInterception() * cellArea;
            _coldContentValues[_bufferIndex] += gridCellSnow.getColdContent() * cellArea;
            _coldContentAtiValues[_bufferIndex] += gridCellSnow.getColdContentAti() * cellArea;
            _liquidWaterContentValues[_bufferIndex] += gridCellSnow.getLiquidWaterContent() * cellArea;
            _meltRateAtiValues[_bufferIndex] += gridCellSnow.getMeltRateAti() * cellArea;
            _snowWaterEquivalentValues[_bufferIndex] += gridCellSnow.getSnowWaterEquivalent() * cellArea;
        }

        //        normalize group values with total area of cells
        _precipValues[_bufferIndex] = _precipValues[_bufferIndex] / accumCellArea;
        _temperatureValues[_bufferIndex] = _temperatureValues[_bufferIndex] / accumCellArea;
        _lwassValues[_bufferIndex] = _lwassValues[_bufferIndex] / accumCellArea;

        _accumInterceptionValues[_bufferIndex] = _accumInterceptionValues[_bufferIndex] / accumCellArea;
        _coldContentValues[_bufferIndex] = _coldContentValues[_bufferIndex] / accumCellArea;
        _coldContentAtiValues[_bufferIndex] = _coldContentAtiValues[_bufferIndex] / accumCellArea;
        _liquidWaterContentValues[_bufferIndex] = _liquidWaterContentValues[_bufferIndex] / accumCellArea;
        _meltRateAtiValues[_bufferIndex] = _meltRateAtiValues[_bufferIndex] / accumCellArea;
        _snowWaterEquivalentValues[_bufferIndex] = _snowWaterEquivalentValues[_bufferIndex] / accumCellArea;

        // The slot is advanced only after all averages are final, so postCompute sees complete
        // slots only.
        ++_bufferIndex;

        // Copies each cell's state at endTime into the processor's shared grids at that cell's
        // coordinates. This happens after the subbasin averages, and other subbasins write their
        // own cells into the same grids.
        setGridValues(_snowProcessor.coldContentGridData(), ParameterGridType.COLD_CONTENT);
        setGridValues(_snowProcessor.coldContentAtiGridData(), ParameterGridType.COLD_CONTENT_ATI);
        setGridValues(_snowProcessor.interceptionGridData(), ParameterGridType.INTERCEPTION);
        setGridValues(_snowProcessor.liquidWaterGridData(), ParameterGridType.LIQUID_WATER_CONTENT);
        setGridValues(_snowProcessor.meltRateAtiGridData(), ParameterGridType.MELT_RATE_ATI);
        setGridValues(_snowProcessor.sweGridData(), ParameterGridType.SNOW_WATER_EQUIVALENT);
        setGridValues(_snowProcessor.lwassGridData(), ParameterGridType.LWASS);

        return status;
    }
    //--------------------------------------------------------------------------
    private void setGridValues(GridData grid, ParameterGridType gridType) {
        // Writes the value of the requested parameter type from every cell into the grid at that
        // cell's x and y. Grid positions outside this subbasin are left as they were.
        int i;
        int numberCells = _cellList.size();
        for(i = 0; i < numberCells; ++i) {
            BasinGridCell gridCell = (BasinGridCell) _cellList.get(i);
            GridCellTemperatureIndex gridCellSnow =
                (GridCellTemperatureIndex) gridCell.getGridCellSnow();
            grid.setValueAt(gridCell.xCoord(), gridCell.yCoord(), gridCellSnow.getParameterValue(gridType));
        }
    }
    //--------------------------------------------------------------------------
    public void loadValues(Vector parameterList) {
        // Unlike loadParameters, this requires parameters to exist already and drops the status
        // from loadValues.
        _parameters.loadValues(parameterList);
    }
    //--------------------------------------------------------------------------
    protected AnnualPattern getGroundmeltPattern() {
        // Reloads the pattern only when nothing is cached or the configured name differs from the
        // cached name, ignoring case. The cache is cleared first, so a blank name or a failed
        // lookup returns null. A null name with a cached pattern also clears the cache, because
        // equalsIgnoreCase(null) is false.
        String patternName = getGroundMeltPatternName();
        if(_groundmeltPattern == null ||
            !_groundmeltPattern.name().equalsIgnoreCase(patternName)) {
            _groundmeltPattern = null;
            if(patternName != null && patternName.length() > 0) {
                PairedDataTable table =
                    DataStore.getTable(patternName, PairedDataType.GROUNDMELT_PATTERN);
                if(table != null) {
                    _groundmeltPattern = table.annualPattern();
                }
            }
        }

        return _groundmeltPattern;
    }
    //--------------------------------------------------------------------------
    protected AnnualPattern getInterceptionCapacityPattern() {
        // Same cache-by-name rule as getGroundmeltPattern, for the interception capacity pattern.
        String patternName = getInterceptionCapacityPatternName();
        if(_interceptionCapacityPattern == null ||
           !_interceptionCapacityPattern.name().equalsIgnoreCase(patternName)) {
            _interceptionCapacityPattern = null;
            if(patternName != null && patternName.length() > 0) {
                PairedDataTable table =
                    DataStore.getTable(patternName, PairedDataType.INTERCEPTION_PATTERN);
                if(table != null) {
                    _interceptionCapacityPattern = table.annualPattern();
                }
            }
        }

        return _interceptionCapacityPattern;
    }
    //--------------------------------------------------------------------------
    protected AnnualPattern getEvaporationPattern() {
        // Same cache-by-name rule, for the evaporation pattern, whose name comes from
        // percentEvaporationPatternName.
        String patternName = getEvaporationPatternName();
        if(_evaporationPattern == null ||
           !_evaporationPattern.name().equalsIgnoreCase(patternName)) {
            _evaporationPattern = null;
            if(patternName != null && patternName.length() > 0) {
                PairedDataTable table =
                    DataStore.getTable(patternName, PairedDataType.EVAPORATION_PATTERN);
                if(table != null) {
                    _evaporationPattern = table.annualPattern();
                }
            }
        }

        return _evaporationPattern;
    }
    //--------------------------------------------------------------------------
    protected AnnualPattern getMeltRatePattern() {
        // Same cache-by-name rule, for the melt rate pattern, whose name comes from
        // percentMeltRatePatternName.
        String patternName = getMeltRatePatternName();
        if(_meltRatePattern == null ||
           !_meltRatePattern.name().equalsIgnoreCase(patternName)) {
            _meltRatePattern = null;
            if(patternName != null && patternName.length() > 0) {
                PairedDataTable table =
                    DataStore.getTable(patternName, PairedDataType.MELTRATE_PATTERN);
                if(table != null) {
                    _meltRatePattern = table.annualPattern();
                }
            }
        }

        return _meltRatePattern;
    }
    //--------------------------------------------------------------------------
    protected PairedDataTable getElevationEvaporationTable() {
        // Caches the table by name the way the pattern getters do, but stores the DataStore result
        // directly, so a missing table leaves null and is looked up again on the next call.
        String tableName = getElevationEvaporationTableName();
        if(_elevationEvaporationTable == null ||
           !_elevationEvaporationTable.name().equalsIgnoreCase(tableName)) {
            _elevationEvaporationTable = null;
            if(tableName != null && tableName.length() > 0) {
                _elevationEvaporationTable =
                    DataStore.getTable(tableName, PairedDataType.ELEVATION_EVAPORATION);
            }
        }

        return _elevationEvaporationTable;
    }
    //--------------------------------------------------------------------------
    protected PairedDataTable getAtiColdRateTable() {
        // Same cache-by-name rule as getElevationEvaporationTable, for the ATI cold rate table.
        String tableName = getAtiColdRateTableName();
        if(_atiColdRateTable == null ||
           !_atiColdRateTable.name().equalsIgnoreCase(tableName)) {
            _atiColdRateTable = null;
            if(tableName != null && tableName.length() > 0) {
                _atiColdRateTable =
                    DataStore.getTable(tableName, PairedDataType.ATI_COLDRATE);
            }
        }

        return _atiColdRateTable;
    }
    //--------------------------------------------------------------------------
    protected PairedDataTable getAtiMeltRateTable() {
        // Same cache-by-name rule, for the ATI melt rate table.
        String tableName = getAtiMeltRateTableName();
        if(_atiMeltRateTable == null ||
           !_atiMeltRateTable.name().equalsIgnoreCase(tableName)) {
            _atiMeltRateTable = null;
            if(tableName != null && tableName.length() > 0) {
                _atiMeltRateTable =
                    DataStore.getTable(tableName, PairedDataType.ATI_MELTRATE);
            }
        }

        return _atiMeltRateTable;
    }
    //--------------------------------------------------------------------------
    protected PairedDataTable getPrecipEvaporationTable() {
        // Same cache-by-name rule, for the precipitation evaporation table.
        String tableName = getPrecipEvaporationTableName();
        if(_precipEvaporationTable == null ||
           !_precipEvaporationTable.name().equalsIgnoreCase(tableName)) {
            _precipEvaporationTable = null;
            if(tableName != null && tableName.length() > 0) {
                _precipEvaporationTable =
                    DataStore.getTable(tableName, PairedDataType.PRECIP_EVAPORATION);
            }
        }

        return _precipEvaporationTable;
    }
    //--------------------------------------------------------------------------
    protected PairedDataTable getTemperatureEvaporationTable() {
        // Same cache-by-name rule, for the temperature evaporation table.
        String tableName = getTemperatureEvaporationTableName();
        if(_temperatureEvaporationTable == null ||
           !_temperatureEvaporationTable.name().equalsIgnoreCase(tableName)) {
            _temperatureEvaporationTable = null;
            if(tableName != null && tableName.length() > 0) {
                _temperatureEvaporationTable =
                    DataStore.getTable(tableName, PairedDataType.TEMPERATURE_EVAPORATION);
            }
        }

        return _temperatureEvaporationTable;
    }
    //--------------------------------------------------------------------------
    SnowParam getBaseTemperature() {
        // Uses this subbasin's value only when it is marked defined, and otherwise uses the
        // processor's default. The same fallback rule holds for every SnowParam getter below.
        if(_parameters.baseTemperature().isDefined())
            return _parameters.baseTemperature();

        return _snowProcessor.defaultParameters().baseTemperature();
    }
    //--------------------------------------------------------------------------
    SnowParam getSnowVsRainTemperature() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.snowVsRainTemperature().isDefined())
            return _parameters.snowVsRainTemperature();

        return _snowProcessor.defaultParameters().snowVsRainTemperature();
    }
    //--------------------------------------------------------------------------
    SnowParam getDryMeltRainRateLimit() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.dryMeltRainRateLimit().isDefined())
            return _parameters.dryMeltRainRateLimit();

        return _snowProcessor.defaultParameters().dryMeltRainRateLimit();
    }
    //--------------------------------------------------------------------------
    SnowParam getRainMeltRate() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.rainMeltRate().isDefined())
            return _parameters.rainMeltRate();

        return _snowProcessor.defaultParameters().rainMeltRate();
    }
    //--------------------------------------------------------------------------
    SnowParam getCcAtiSnowRateLimit() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.ccAtiSnowRateLimit().isDefined())
            return _parameters.ccAtiSnowRateLimit();

        return _snowProcessor.defaultParameters().ccAtiSnowRateLimit();
    }
    //--------------------------------------------------------------------------
    SnowParam getCcAtiDecayFactor() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.ccAtiDecayFactor().isDefined()) 
            return _parameters.ccAtiDecayFactor();

        return _snowProcessor.defaultParameters().ccAtiDecayFactor();
    } 
    //--------------------------------------------------------------------------
    SnowParam getMrAtiDecayFactor() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.mrAtiDecayFactor().isDefined())
            return _parameters.mrAtiDecayFactor();

        return _snowProcessor.defaultParameters().mrAtiDecayFactor();
    }
    //--------------------------------------------------------------------------
    SnowParam getTreeLineElevation() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.treeLineElevation().isDefined())
            return _parameters.treeLineElevation();

        return _snowProcessor.defaultParameters().treeLineElevation();
    }     
    //--------------------------------------------------------------------------
    SnowParam getInterceptionCapacity() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.interceptionCapacity().isDefined())
            return _parameters.interceptionCapacity();

        return _snowProcessor.defaultParameters().interceptionCapacity();
    } 
    //--------------------------------------------------------------------------
    SnowParam getLiquidWaterHoldingCapacity() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.liquidWaterHoldingCapacity().isDefined())
            return _parameters.liquidWaterHoldingCapacity();

        return _snowProcessor.defaultParameters().liquidWaterHoldingCapacity();
    } 
    //--------------------------------------------------------------------------
    SnowParam getGroundMeltConstant() {
        // Uses the subbasin value if defined, otherwise the default from the processor.
        if(_parameters.groundMeltConstant().isDefined())
            return _parameters.groundMeltConstant();

        return _snowProcessor.defaultParameters().groundMeltConstant();
    } 
    //--------------------------------------------------------------------------
    String getElevationEvaporationTableName() {
        // A null or empty subbasin name falls back to the default name, which may itself be blank;
        // checkParameters and the cached getters treat a blank name as not configured. The name
        // getters below follow the same rule.
        String name = _parameters.elevationEvaporationTableName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().elevationEvaporationTableName();
    }
    //--------------------------------------------------------------------------
    String getGroundMeltPatternName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.groundMeltPatternName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().groundMeltPatternName();
    }
        //--------------------------------------------------------------------------
    String getInterceptionCapacityPatternName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.interceptionCapacityPatternName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().interceptionCapacityPatternName();
    }
        //--------------------------------------------------------------------------
    String getEvaporationPatternName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.percentEvaporationPatternName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().percentEvaporationPatternName();
    }
        //--------------------------------------------------------------------------
    String getMeltRatePatternName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.percentMeltRatePatternName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().percentMeltRatePatternName();
    }
    //--------------------------------------------------------------------------
    String getAtiColdRateTableName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.atiColdRateTableName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().atiColdRateTableName();
    }
        //--------------------------------------------------------------------------
    String getAtiMeltRateTableName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.atiMeltRateTableName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().atiMeltRateTableName();
    }
    //--------------------------------------------------------------------------
    String getPrecipEvaporationTableName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.precipEvaporationTableName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().precipEvaporationTableName();
    }
        //--------------------------------------------------------------------------
    String getTemperatureEvaporationTableName() {
        // A null or empty subbasin name falls back to the processor's default name.
        String name = _parameters.temperatureEvaporationTableName();
        if(name != null && name.length() > 0) return name;

        return _snowProcessor.defaultParameters().temperatureEvaporationTableName();
    }
    //--------------------------------------------------------------------------
}
//--------------------------------------------------------------------------end
