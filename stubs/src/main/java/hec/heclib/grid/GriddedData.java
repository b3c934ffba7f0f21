// Stand-in for the DSS library class of this name (the library itself cannot be had): reads and
// writes grid records of the text store. A grid's times are its D and E parts, as ddMMMyyyy:hhmm.
package hec.heclib.grid;

import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

public class GriddedData extends HecDataManager
{
	private static String part(HecTime time)
	{
		return time.isDefined() ? time.date().toUpperCase() + ":" + time.time() : "";
	}

	/** Puts the time in the D part and blanks the E part; an undefined time blanks both. */
	public void setGridTime(HecTime time)
	{
		setDPart(part(time));
		setEPart("");
	}

	public void setGriddedTimeWindow(HecTime startTime, HecTime endTime)
	{
		setDPart(part(startTime));
		setEPart(part(endTime));
	}

	public void setGriddedPathnameParts(String aPart, String bPart, String cPart, String fPart)
	{
		_path.setPathname("/" + aPart + "/" + bPart + "/" + cPart + "/" + dPart() + "/" + ePart()
			+ "/" + fPart + "/");
	}

	/** @return the description of the grid at the pathname, or null when there is none. */
	public GridInfo retrieveGriddedData()
	{
		return retrieveGriddedData(false, null, new int[1]);
	}

	/**
	 * Reads the grid at the pathname into gridData (when readData is set).
	 * @return its description; null, with status[0] set to -1, when there is no such grid.
	 */
	public GridInfo retrieveGriddedData(boolean readData, GridData gridData, int[] status)
	{
		status[0] = -1;
		Record record = readRecord(pathname());
		if (record == null || !record.get("type").equalsIgnoreCase("grid"))
			return null;
		String projection = record.get("projection");
		GridInfo info = projection.equalsIgnoreCase("ALBERS") ? new AlbersInfo()
			: projection.equalsIgnoreCase("HRAP") ? new HrapInfo() : new GridInfo();
		try
		{
			info._lowerLeftX = Integer.parseInt(record.get("lowerleftx"));
			info._lowerLeftY = Integer.parseInt(record.get("lowerlefty"));
			info._cellsX = Integer.parseInt(record.get("cellsx"));
			info._cellsY = Integer.parseInt(record.get("cellsy"));
			info._units = record.get("units");
			info._dataType = DssDataType.fromName(record.get("datatype")).value();
			float[] data = new float[info._cellsX * info._cellsY];
			for (int j = 0; readData && j < info._cellsY; j++)
			{
				String[] row = record.values.get(j).split("\\s+");
				for (int i = 0; i < info._cellsX; i++)
					data[j * info._cellsX + i] = row[i].equals("M") ? -Float.MAX_VALUE : Float.parseFloat(row[i]);
			}
			if (readData)
				gridData.initGridData(data, info);
		}
		catch (RuntimeException e)
		{
			message("invalid grid record " + record.pathname + ": " + e);
			return null;
		}
		status[0] = 0;
		return info;
	}

	/** Writes the grid at the pathname. @return 0, or -1 when the file cannot be written. */
	public int storeGriddedData(GridInfo info, GridData gridData)
	{
		Record record = new Record(pathname(), "grid");
		record.header.put("projection", info instanceof AlbersInfo ? "ALBERS"
			: info instanceof HrapInfo ? "HRAP" : "NONE");
		record.header.put("units", info._units);
		record.header.put("datatype", DssDataType.fromInt(info._dataType).toString());
		record.header.put("lowerleftx", Integer.toString(info._lowerLeftX));
		record.header.put("lowerlefty", Integer.toString(info._lowerLeftY));
		record.header.put("cellsx", Integer.toString(info._cellsX));
		record.header.put("cellsy", Integer.toString(info._cellsY));
		float[] data = gridData.getData();
		for (int j = 0; j < info._cellsY; j++)
		{
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < info._cellsX; i++)
			{
				float value = data[j * info._cellsX + i];
				row.append(i > 0 ? " " : "").append(value == -Float.MAX_VALUE ? "M" : Float.toString(value));
			}
			record.values.add(row.toString());
		}
		return writeRecord(record);
	}
}
