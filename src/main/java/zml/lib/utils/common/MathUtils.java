package zml.lib.utils.common;

import java.util.Arrays;
import java.util.stream.DoubleStream;

import zml.lib.exception.InputDataException;

public class MathUtils {

	/**
	 * Finds Sum of the values in the input array
	 * 
	 * @param inputArray
	 * @return Sum
	 */
	public static final double sum(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		return DoubleStream.of(inputArray).sum();

	}

	/**
	 * Finds Absolute Sum of the values in the input array
	 * 
	 * @param inputArray
	 * @return absoluteSum
	 */
	public static final double absoluteSum(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		return DoubleStream.of(inputArray).map(Math::abs).sum();

	}

	/**
	 * Finds L1 norm for the values in the input array
	 * 
	 * @param inputArray
	 * @return L1Norm
	 */
	public static final double l1Norm(final double[][] inputArray) throws InputDataException {

		if (inputArray == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "Input data cannot be null");
		} else if (inputArray.length == 0) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		}

		double sum = 0, absoluteSum = 0;
		for (double[] eachRow : inputArray) {
			absoluteSum = absoluteSum(eachRow);
			sum += absoluteSum;
		}
		return sum;

	}

	/**
	 * Finds L2 norm for the values in the input array
	 * 
	 *
	 * @param inputArray
	 * @return L2Norm
	 */
	public static final double l2Norm(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		double sum = 0;
		for (double eachElement : inputArray) {
			sum += eachElement * eachElement;
		}
		return Math.sqrt(sum);

	}

	/**
	 * Finds Median of the values in the input array
	 * 
	 * @param inputArray
	 * @return median
	 */
	public static final double median(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		int population = inputArray.length;
		double[] sortedData = Arrays.copyOf(inputArray, population);
		Arrays.sort(sortedData);
		return population % 2 == 0 ? (sortedData[population / 2] + sortedData[(population / 2) - 1]) / 2.0 : sortedData[population / 2];

	}

	/**
	 * Finds Mid Mean of the values in the input array
	 * 
	 * @param inputArray
	 * @return mid mean
	 */
	public static final double midMean(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		int nOfSamples = inputArray.length;
		// A single value would be weighted twice below, as both the first and the last kept value.
		if (nOfSamples == 1) {
			return inputArray[0];
		}

		double[] sortedData = new double[inputArray.length];
		for (int element = 0; element < inputArray.length; element++) {
			sortedData[element] = inputArray[element];
		}
		Arrays.sort(sortedData);

		int chunk = nOfSamples / 4;
		double weight = 1.0;

		if (nOfSamples % 4 != 0) {
			weight = 1 - ((double) nOfSamples / 4 - chunk);
			sortedData[chunk] = sortedData[chunk] * weight;
			sortedData[nOfSamples - chunk - 1] = sortedData[nOfSamples - chunk - 1] * weight;
		}

		return Arrays.stream(sortedData, chunk, nOfSamples - chunk).sum() / (nOfSamples - (2 * chunk) - 2 + (2.0 * weight));

	}

	/**
	 * Finds Mode of the values in the input array
	 * 
	 * @param inputArray
	 * @return mode
	 */
	public static final double mode(final double[] inputArray) throws InputDataException {

		preCheck(inputArray);
		int length = inputArray.length;
		int resultingIndex = 0, maxCount = 0;
		for (int eachValue = 0; eachValue < length; eachValue++) {
			int count = 0;
			for (int otherValue = 0; otherValue < length; otherValue++) {
				if (inputArray[otherValue] == inputArray[eachValue]) {
					count++;
				}
			}
			if (count > maxCount) {
				resultingIndex = eachValue;
				maxCount = count;
			}
		}

		return inputArray[resultingIndex];

	}

	/**
	 * Performs data validation. Throws InputDataException when the input data is
	 * null or empty
	 * 
	 * @param inputArray
	 * @throws InputDataException
	 */
	private static void preCheck(double[] inputArray) throws InputDataException {

		if (inputArray == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "Input data cannot be null");
		} else if (inputArray.length == 0) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		}
	}
}
