package cwms.dspm.model;

import hec.heclib.util.doubleContainer;

/**
 * This class provides basic mathematical operations.
 */
public class Interpolation {
	/**
	 * Linear interpolation. Figures out which two data points to use for
	 * interpolation of the requested value. When requested x location is out
	 * of the data range, the value is defined as missing.
	 * 
	 * @param numberTablePairs
	 *            The number of pairs in the data table.
	 * @param xTable
	 *            The data array of independent values. This must be sorted in
	 *            ascending order.
	 * @param yTable
	 *            The data array of dependent values.
	 * @param numberXIn
	 *            The number of values to be interpolated.
	 * @param xIn
	 *            An array of values of the independent variable which are to be
	 *            interpolated.
	 * @param yOut
	 *            The interpolated value is returned in this parameter.
	 * @param errorMessage
	 *            The error message associated with a function(if any). If
	 *            there is an error, then one or more strings indicating the
	 *            error(s) are appended.
	 * @return Error code, 0 if no error occurred.
	 */
	public static int interpolateLinear(int numberTablePairs, double xTable[],
			double yTable[], int numberXIn, double xIn[], double yOut[],
			StringBuffer errorMessage) {
		return interpolateLinear(numberTablePairs, xTable, yTable, numberXIn, xIn, yOut, false,
				errorMessage);
	}

	/**
	 * Single value linear interpolation. Allows the caller to pass one
	 * independent value and receive one dependent value without the arrays.
	 */
	public static int interpolateLinear(int numberTablePairs, double xTable[],
			double yTable[], double xIn, doubleContainer yOut, StringBuffer errorMessage) {

		double[] xValue = new double[1];
		double[] yValue = new double[1];
		xValue[0] = xIn;
		int error = interpolateLinear(numberTablePairs, xTable, yTable, 1, xValue, yValue, false,
				errorMessage);
		yOut.value = yValue[0];
		return error;
	}

	/**
	 * Linear interpolation. Figures out which two data points to use for
	 * interpolation of the requested value. When requested x location is
	 * out-of-the-data range, the value will be extrapolated linearly using the
	 * line extending from the first or last two data points.
	 * 
	 * @param numberTablePairs
	 *            The number of pairs in the data table.
	 * @param xTable
	 *            The data array of independent values. This must be sorted in
	 *            ascending order.
	 * @param yTable
	 *            The data array of dependent values.
	 * @param numberXIn
	 *            The number of values to be interpolated.
	 * @param xIn
	 *            An array of values of the independent variable which are to be
	 *            interpolated.
	 * @param yOut
	 *            The interpolated value is returned in this parameter.
	 * @param errorMessage
	 *            The error message associated with a function(if any). If
	 *            there is an error, then one or more strings indicating the
	 *            error(s) are appended.
	 * @return Error code, 0 if no error occurred.
	 */
	public static int interpolateLinearExtrap(int numberTablePairs, double xTable[],
			double yTable[], int numberXIn, double xIn[], double yOut[],
			StringBuffer errorMessage) {
		return interpolateLinear(numberTablePairs, xTable, yTable, numberXIn, xIn, yOut, true, errorMessage);
	}

	/**
	 * Single value linear interpolation with extrapolation. Allows the caller
	 * to pass one independent value and receive one dependent value without
	 * the arrays.
	 */
	public static int interpolateLinearExtrap(int numberTablePairs, double xTable[],
			double yTable[], double xIn, doubleContainer yOut, StringBuffer errorMessage) {

		double[] xValue = new double[1];
		double[] yValue = new double[1];
		xValue[0] = xIn;
		int error = interpolateLinear(numberTablePairs, xTable, yTable, 1, xValue, yValue, true,
				errorMessage);
		yOut.value = yValue[0];
		return error;
	}

	/**
	 * Linear interpolation. Figures out which two data points to use for
	 * interpolation of the requested value. When requested x-location is
	 * out-of-data range, the value of "extrapolate" will determine if the value
	 * should be extrapolated using a straight line extending from the first or
	 * last two data points, or should be returned as missing.
	 * 
	 * @param numberTablePairs
	 *            The number of pairs in the data table.
	 * @param xTable
	 *            The data array of independent values. This must be sorted in
	 *            ascending order.
	 * @param yTable
	 *            The data array of dependent values.
	 * @param numberXIn
	 *            The number of values to be interpolated.
	 * @param xIn
	 *            An array of values of the independent variable which are to be
	 *            interpolated.
	 * @param yOut
	 *            The interpolated value is returned in this parameter.
	 * @param extrapolate
	 *            If false and x is out of table range, the returned value is
	 *            undefined. If extrapolate is true, the value is extrapolated
	 *            from the line generated by the first two points or last two
	 *            points, depending on whether x is less than the smallest
	 *            independent value or greater than the largest independent
	 *            value. It is up to the calling code to know if the value was
	 *            extrapolated or not.
	 * @param errorMessage
	 *            The error message associated with a function(if any). If
	 *            there is an error, then one or more strings indicating the
	 *            error(s) are appended.
	 * @return Error code, 0 if no error occurred.
	 */
	public static int interpolateLinear(int numberTablePairs, double xTable[],
			double yTable[], int numberXIn, double xIn[], double yOut[],
			boolean extrapolate, StringBuffer errorMessage) {
		double x1, x2, y1, y2, xin;
		int errorNumber = 0;
		int n, index, j;

		// Initialize variables to help in processing

		n = numberTablePairs;
		// The search starts at the middle pair; for 5 pairs, (5 - 1) / 2 = 2.
		index = (n - 1) / 2;
		// Get for which value of x we must interpolate

		if (numberXIn < 1) {
			// yOut may be empty here, so it is written only when it has room.
			if (yOut.length > 0)
				yOut[0] = -Float.MAX_VALUE;
			errorNumber = 14;
			errorMessage.append("No independent variable for interpolation");
			return errorNumber;
		}

		for (j = 0; j < numberXIn; j++) {
			// A missing input gives a missing output and no error, and the loop goes on to the
			// next value.
			if (xIn[j] == -Float.MAX_VALUE) {
				yOut[j] = -Float.MAX_VALUE;
				continue;
			}

			// Check that the table has enough pairs

			if (numberTablePairs < 1) {
				yOut[j] = -Float.MAX_VALUE;
				errorNumber = 15;
				errorMessage.append("Not enough x-y pairs for interpolation");
				return errorNumber;
			}

			// One pair can only answer its own x; any other x is an error even when extrapolating.
			if (numberTablePairs == 1) {
				if (xIn[j] != xTable[0]) {
					yOut[j] = -Float.MAX_VALUE;
					errorNumber = 15;
					errorMessage.append("Not enough x-y pairs for interpolation");
					return errorNumber;
				}
				yOut[j] = yTable[0];
				continue;
			}

			// Search the table for the interval containing the value

			do {
				if (xIn[j] < xTable[index + 1]) {
					if (xIn[j] < xTable[index]) {
						if (index > 0) {
							// Only the first value halves the search window; later values step one
							// slot from the last index, which is quick when inputs are sorted.
							if (j == 0) {
								n = index;
								index /= 2;
							} else
								index--;
						} else {
							if (extrapolate) {
								x1 = xTable[0];
								x2 = xTable[1];
								y1 = yTable[0];
								y2 = yTable[1];
								xin = xIn[j];
								// Below the table the line through the first two points is used.
								// With (0,0) and (2,4), x = -1 gives -2.
								yOut[j] = pointOnLine(x1, y1, x2, y2, xin);
								if (yOut[j] == -Float.MAX_VALUE) {
									errorNumber = 13;
									errorMessage
											.append(
													"Independent variable, ")
											.append(xIn[j]);
									errorMessage.append(
											", has two dependent values: ")
											.append(yTable[0]);
									errorMessage.append(" and ").append(
											yTable[1]);
								}
							} else {
								yOut[j] = -Float.MAX_VALUE;
								errorNumber = 11;
								errorMessage
										.append("Independent variable, ");
								errorMessage.append(xIn[j]);
								errorMessage
										.append(
												", is below minimum table value, ");
								errorMessage.append(xTable[0]);
							}
							break;
						}
					} else if (xIn[j] == xTable[index]) {
						yOut[j] = yTable[index];
						break;
					} else {

						x1 = xTable[index];
						x2 = xTable[index + 1];
						y1 = yTable[index];
						y2 = yTable[index + 1];
						xin = xIn[j];
						yOut[j] = pointOnLine(x1, y1, x2, y2, xin);
						if (yOut[j] == -Float.MAX_VALUE) {
							errorNumber = 13;
							errorMessage.append("Independent variable, ")
									.append(xIn[j]);
							errorMessage.append(", has two dependent values: ")
									.append(yTable[index]);
							errorMessage
									.append(" and ").append(yTable[index + 1]);
						}
						break;
					}
				}

				// Increase index to upper portion of table

				else if (xIn[j] == xTable[index + 1]) {
					// Two equal x values with a request at that x cannot pick a value, so an error
					// is reported.
					if (xTable[index] == xTable[index + 1]) {
						yOut[j] = -Float.MAX_VALUE;
						errorNumber = 13;
						errorMessage.append("Independent variable, ").append(
								xIn[j]);
						errorMessage.append(", has two dependent values: ")
								.append(yTable[index]);
						errorMessage.append(" and ").append(yTable[index + 1]);
						break;
					} else {
						yOut[j] = yTable[index + 1];
						break;
					}
				} else {
					// Stops at the last interval so index + 1 stays within the table.
					if (index + 1 < numberTablePairs - 1) {
						if (j == 0) {
							// The bisection upper bound n is only lowered when the search moves
							// down, so it moves halfway toward it. With n = 9 and index 4, the
							// next index is (9 - 4) / 2 + 4 = 6.
							index = (n - index) / 2 + index;
						} else
							index++;
					} else {
						if (extrapolate) {
							index = numberTablePairs - 2;
							x1 = xTable[index];
							x2 = xTable[index + 1];
							y1 = yTable[index];
							y2 = yTable[index + 1];
							xin = xIn[j];
							yOut[j] = pointOnLine(x1, y1, x2, y2, xin);
							if (yOut[j] == -Float.MAX_VALUE) {
								errorNumber = 13;
								errorMessage.append("Independent variable, ")
										.append(xIn[j]);
								errorMessage.append(
										", has two dependent values: ").append(
										yTable[index]);
								errorMessage.append(" and ").append(
										yTable[index + 1]);
							}
						} else {
							yOut[j] = -Float.MAX_VALUE;
							errorNumber = 12;
							errorMessage
									.append("Independent variable, ");
							errorMessage.append(xIn[j]);
							errorMessage
									.append(
											", is above maximum table value, ");
							errorMessage.append(xTable[numberTablePairs - 1]);
						}
						break;
					}
				}
			} while (true);
			// The first error stops the loop, and later entries in yOut are left as they were.
			if (errorNumber != 0)
				return errorNumber;
		}
		return errorNumber;
	}

	/**
	 * Calculate the point on straight line, that connects two points, based on
	 * the incoming independent value.
	 * 
	 * @param x1
	 *            The X Independent variable value for the first point.
	 * @param y1
	 *            The Y dependent value for the first point.
	 * @param x2
	 *            The X Independent variable value for the second point.
	 * @param y2
	 *            The Y dependent value for the second point.
	 * @param x3
	 *            The incoming independent value.
	 * @return The dependent value on the line.
	 */
	public static double pointOnLine(double x1, double y1, double x2,
			double y2, double x3) {
		double y3;
		if (x1 != x2) {
			// The line is written from the second point: (1,2) and (3,6) at x = 4 give 4 * 1 / 2 +
			// 6 = 8.
			y3 = (y2 - y1) * (x3 - x2) / (x2 - x1) + y2;
		} else if (y1 == y2) {
			y3 = y1;
		} else
			y3 = -Float.MAX_VALUE;
		return y3;
	}
}
