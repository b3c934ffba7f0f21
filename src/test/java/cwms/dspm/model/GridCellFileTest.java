/*
 * Writes grid-cell text to a temporary folder, reads it with GridCellFile and checks the read
 * status and the cells it parsed. Cell offsets are static in BasinGridCell, so a test that sets
 * them resets them afterwards.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    The layouts of the grid cell file: the default column order, a ParameterOrder block, the storm
    cell offset, and a block of unknown type.
 */
class GridCellFileTest
{
	@TempDir
	Path dir;

	/**
	 * Every read asserts the status that readFile returns: 0 on success, -1 on failure.
	 */
	private GridCellFile read(String text, int expectedStatus) throws Exception
	{
		Files.writeString(dir.resolve("cells.txt"), text);
		GridCellFile file = new GridCellFile(dir.toString(), "cells.txt");
		assertEquals(expectedStatus, file.readFile());
		return file;
	}

	@Test
	void defaultOrderTakesFourOrFiveValues() throws Exception
	{
		// By default the columns are x, y, travel length and area, with an optional fifth value:
		// the areas 4.0 + 8.0 sum to 12.0, the longest travel is 7.0, and the cells span x from 1
		// and y up to 6.
		List list = read("Subbasin: A\nGridCell: 1 2 3.0 4.0 70\nGridCell: 5 6 7.0 8.0\nEnd:\n", 0)
			.getSubbasinCellDataList();
		SubbasinCellData data = (SubbasinCellData) list.get(0);
		assertEquals(2, data.getCellList().size());
		assertEquals(12.0, data.getAccumCellArea());
		assertEquals(7.0, data.getMaxTravelLength());
		assertEquals(1, data.getLowerLeft().x);
		assertEquals(6, data.getUpperRight().y);

		// Six values on one line is more than the default order allows.
		read("Subbasin: A\nGridCell: 1 2 3.0 4.0 70 9\nEnd:\n", -1);
	}

	@Test
	void parameterOrderSetsTheColumnsOfLaterBlocks() throws Exception
	{
		// With this order, 2.5 is read as the area, 10 and 11 as x and y, and 3.0 as the travel
		// length.
		List list = read("ParameterOrder: Area xCoord yCoord TravelLength\nEnd:\n"
			+ "Subbasin: B\nGridCell: 2.5 10 11 3.0\nEnd:\n", 0).getSubbasinCellDataList();
		BasinGridCell cell = (BasinGridCell) ((SubbasinCellData) list.get(0)).getCellList().get(0);
		assertEquals(10, cell.xCoord());
		assertEquals(11, cell.yCoord());
		assertEquals(2.5, cell.cellAreaInSubbasin());
		assertEquals(3.0, cell.travelLength());

		// A text column such as SmaUnit U1 is accepted when the order names it.
		list = read("ParameterOrder: yCoord xCoord TravelLength Area ScsCN SmaUnit\nEnd:\n"
			+ "Subbasin: B\nGridCell: 11 10 3.0 2.5 70 U1\nEnd:\n", 0).getSubbasinCellDataList();
		cell = (BasinGridCell) ((SubbasinCellData) list.get(0)).getCellList().get(0);
		assertEquals(10, cell.xCoord());
		assertEquals(2.5, cell.cellAreaInSubbasin());

		// An unknown label fails the read; the blocks after it are still read without a fault.
		read("ParameterOrder: Area xCoord yCoord Colour\nEnd:\nSubbasin: B\nGridCell: 2.5 10 11 3.0\nEnd:\n", -1);
	}

	@Test
	void stormCellSetsThePrecipitationOffset() throws Exception
	{
		// The offset is the storm cell minus the basin cell: 105 − 100 = 5 in x and 40 − 38 = 2 in
		// y.
		read("StormCell: 105 40\nBasinCell: 100 38\nEnd:\nSubbasin: C\nGridCell: 1 1 1 1\nEnd:\n", 0);
		assertEquals(5, BasinGridCell._xCellOffset);
		assertEquals(2, BasinGridCell._yCellOffset);
		// The offsets are static, so they are reset here to keep other tests unshifted.
		BasinGridCell.setCellOffsets(0, 0);
	}

	@Test
	void unknownBlockTypeStopsTheRead() throws Exception
	{
		// Basin is not a block type the reader accepts.
		read("Basin: D\nGridCell: 1 1 1 1\nEnd:\n", -1);
	}
}
