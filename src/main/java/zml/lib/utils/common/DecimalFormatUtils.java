package zml.lib.utils.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.stream.DoubleStream;

import zml.lib.exception.InputDataException;

public class DecimalFormatUtils {

	// A point separator whatever the default locale, so that Double.parseDouble reads the text back
	public static DecimalFormat twoDecimalFormat = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	public static DecimalFormat fourDecimalFormat = new DecimalFormat(".####", DecimalFormatSymbols.getInstance(Locale.ROOT));

	/**
	 * Utility method for formatting Double Value upto two decimals
	 * 
	 * @param number value to format
	 * @return formatted value, 0.0 if it cannot be parsed back
	 */
	public static double twoDecimalFormat(final Double number) {

		try {
			return Double.parseDouble(twoDecimalFormat.format(number));
		} catch (NumberFormatException nFException) {
			return 0.0;
		}

	}

	/**
	 * Utility method for formatting array of Double values upto two decimals
	 * 
	 * @param doubleArray values to format
	 * @return double array of formatted double values
	 */
	public static double[] twoDecimalFormat(final double[] doubleArray) throws InputDataException {

		preCheck(doubleArray);
		return DoubleStream.of(doubleArray).map(e -> twoDecimalFormat(e)).toArray();

	}

	/**
	 * Utility method for formatting Double value upto four decimals
	 * 
	 * @param number value to format
	 * @return formatted value, Double.MAX_VALUE for infinite input, 0.0 if it
	 *         cannot be parsed back otherwise
	 */
	public static double fourDecimalFormat(final Double number) {
		try {
			return Double.parseDouble(fourDecimalFormat.format(number));
		} catch (NumberFormatException nFException) {
			if (Double.isInfinite(number)) {
				return Double.MAX_VALUE;
			} else {
				return 0.0;
			}
		}

	}

	/**
	 * Utility method for formatting double array values upto four decimals
	 * 
	 * @param doubleArray values to format
	 * @return double array of formatted double values
	 */
	public static double[] fourDecimalFormat(final double[] doubleArray) throws InputDataException {

		preCheck(doubleArray);
		return DoubleStream.of(doubleArray).map(e -> fourDecimalFormat(e)).toArray();

	}

	/**
	 * For formatting n-decimal places
	 * 
	 * @param inputDouble
	 * @param n           (number of decimal places)
	 * @return n digit decimal place
	 */
	public static double formatDouble(double inputDouble, int n) {
		double multiplyFactor = Math.pow(10, n);
		return Math.round(inputDouble * multiplyFactor) / multiplyFactor;
	}

	/**
	 * Performs data validation. Throws InputDataException when the input data is
	 * empty
	 * 
	 * @param inputArray
	 * @throws InputDataException
	 */
	private static void preCheck(double[] inputArray) throws InputDataException {

		if (inputArray.length == 0) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		}

	}
}
