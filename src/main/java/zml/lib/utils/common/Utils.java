package zml.lib.utils.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;

public class Utils {

	public static final Predicate<Integer> NON_ZERO_INTEGER = (val) -> {
		return val > 0;
	};
	public static final Predicate<Double> NON_ZERO_DOUBLE = (val) -> {
		return val > 0;
	};
	private final static Logger LOGGER = Logger.getLogger(Utils.class.getName());
	private final static int BOUND = 10_000_000;
	private final static SecureRandom RANDOM = new SecureRandom();

	/**
	 * Checks if the given string has valid value
	 * 
	 * @param stringValue
	 * @return true if valid value else false
	 */
	public static boolean hasValue(String stringValue) {
		return (stringValue != null && !stringValue.isEmpty());
	}

	/**
	 * Checks if the given collection has valid values
	 * 
	 * @param collection
	 * @return true if has values in the collection else false
	 */
	public static <V> boolean hasValue(Collection<V> collection) {
		return (collection != null && !collection.isEmpty());
	}

	/**
	 * Checks if the given array has valid values
	 * 
	 * @param array
	 * @return true if has values in the array else false
	 */
	public static <V> boolean hasValue(V[] array) {
		return (array != null && array.length > 0);
	}

	/**
	 * Checks if the given array has valid values
	 * 
	 * @param array
	 * @return true if has values in the array else false
	 */
	public static boolean hasValue(long[] array) {
		return (array != null && array.length > 0);
	}

	/**
	 * Returns the String to a comma separated format
	 * 
	 * @param labels
	 * @return comma separated value
	 */
	public static String asString(String[] labels) {
		return Arrays.stream(labels).collect(Collectors.joining(","));
	}

	/**
	 * Converts the comma separated list of values to array of integers
	 * 
	 * @param params
	 * @return array of integerValues
	 */
	public static int[] asIntArray(String params) {
		return asIntArray(params, ",");
	}

	/**
	 * Converts the delimited condition to array of integers
	 * 
	 * @param params
	 * @param delimiter
	 * @return array of integerValues
	 */
	public static int[] asIntArray(String params, String delimiter) {
		return Arrays.stream(params.split(delimiter)).map(String::trim).mapToInt(Integer::parseInt).toArray();
	}

	/**
	 * Converts the comma separated list of values to array of doubleValues
	 * 
	 * @param params
	 * @return array of doubleValues
	 */
	public static double[] asDoubleArray(String params) {
		return asDoubleArray(params, ",");
	}

	/**
	 * Converts the delimited condition to array of doubleValues
	 * 
	 * @param params
	 * @param delimiter
	 * @return double array
	 */
	public static double[] asDoubleArray(String params, String delimiter) {
		return Arrays.stream(params.split(delimiter)).map(String::trim).mapToDouble(Double::parseDouble).toArray();
	}

	/**
	 * converts string to double list
	 */
	public static List<Double> asDoubleList(List<String> listData) {
		return listData.stream().map(String::trim).mapToDouble(Double::valueOf).boxed().collect(Collectors.toList());
	}

	/**
	 * Generates a unique value using time of the system as baseline
	 * 
	 * @return random number followed by the current time in milliseconds
	 */
	public static String getRandom() {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
			Thread.currentThread().interrupt();
		}
		return new StringBuilder().append(RANDOM.nextInt(BOUND)).append(System.currentTimeMillis()).toString();
	}

	/**
	 * Filters duplicate values from the given list
	 * 
	 * @param listData
	 * @return distinct values as list of provided type
	 */
	public static <V> List<V> removeDuplicate(List<V> listData) {
		return listData.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Converts the double list to an array of strings
	 * 
	 * @param doubleList
	 * @return array of string values
	 */
	public static String[] asStringArray(List<Double> doubleList) {
		return doubleList.stream().map(String::valueOf).toArray(String[]::new);
	}

	/**
	 * Converts list to array
	 * 
	 * @param list
	 * @return array of string
	 */
	public static String[] listToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 
	 * @param list
	 * @return converts a list of doubles to array of primitive double
	 */
	public static double[] doubleListToArray(List<Double> list) {
		return list.stream().mapToDouble(Double::doubleValue).toArray();
	}

	public static String getHashCaseString(String... values) {
		return String.join("#", values);
	}

	/**
	 * Encode Byte arrays to string using Base64
	 * 
	 * @param serializedOject
	 * @return Base64 encoded string
	 */
	public static String getEncodedByteString(byte[] serializedOject) {
		return Base64.getEncoder().encodeToString(serializedOject);
	}

	/**
	 * Decode String to Byte array using Base64
	 * 
	 * @param encodeedByteString
	 * @return decoded bytes
	 */
	public static byte[] getDecodedByteArray(String encodeedByteString) {
		return Base64.getDecoder().decode(encodeedByteString);
	}

	// csv to list
	public static List<String> CSVToList(String list) {
		return Arrays.asList(list.split(","));
	}

	public static boolean isWindows() {
		String osName = System.getProperty("os.name").toLowerCase();

		if (osName.startsWith("windows"))
			return true;
		else
			return false;
	}

	/**
	 * Reads the file line by line into a list of the requested type (String,
	 * String[] split by the delimiter, or Double)
	 * 
	 * @param queryFilePath
	 * @return list of values read from the file
	 * @throws InputDataException
	 */
	public static <T> List<T> convertFileToList(String queryFilePath, Class<T> type, String delimiter) throws InputDataException {

		String line;
		List<T> list = null;
		try (BufferedReader robj = new BufferedReader(new FileReader(queryFilePath))) {
			list = new ArrayList<>();
			while ((line = robj.readLine()) != null) {
				if (type.equals(String[].class)) {
					if (delimiter != null) {
						String[] words = line.split(delimiter);
						list.add((T) words);
					} else {
						throw new ParameterException(1000, "delimiter is null");
					}
				} else if (type.equals(String.class)) {
					list.add((T) line);
				} else if (type.equals(Double.class)) {
					list.add((T) Double.valueOf((Double.parseDouble(line))));
				} else {
					throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
							"Invalid Type requested in Utils::convertFileToList()");
				}
			}

		} catch (Exception e) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, queryFilePath + " not present");
		}
		return list;

	}

	/**
	 * Performs data validation. InputDataException will be thrown when the input
	 * data is null or empty
	 * 
	 * @param collectionData
	 * @param collectionName
	 * @throws InputDataException
	 */
	public static <T> void validateCollection(Collection<T> collectionData, String collectionName) throws InputDataException {

		if (!Utils.hasValue(collectionData)) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
					collectionName + " cannot be empty or null");
		}

	}

	/**
	 * Checks if array is empty
	 * 
	 * @param array
	 * @param arrayName
	 * @throws InputDataException
	 */
	public static void validateArray(long[] array, String arrayName) throws InputDataException {

		if (!Utils.hasValue(array)) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, arrayName + " cannot be empty or null");
		}
	}

	/**
	 * Checks if array is empty
	 * 
	 * @param array
	 * @param arrayName
	 * @throws InputDataException
	 */
	public static <T> void validateArray(T[] array, String arrayName) throws InputDataException {

		if (!Utils.hasValue(array)) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, arrayName + " cannot be empty or null");
		}
	}

	/**
	 * Returns the value, or throws a ParameterException with the given code and
	 * message when the predicate holds for it
	 * 
	 * @param value
	 * @param invalid
	 * @param errorCode
	 * @param message
	 * @return the value
	 * @throws ParameterException
	 */
	public static <V> V validateParameter(V value, Predicate<V> invalid, int errorCode, String message) throws ParameterException {

		if (invalid.test(value)) {
			throw new ParameterException(errorCode, message);
		}
		return value;
	}

	public static void writeToFile(String content, String file) {

		try (BufferedWriter wrtr = new BufferedWriter(new FileWriter(file));) {

			wrtr.write(content);
		} catch (IOException e) {

			throw new RuntimeException(e);
		}

		return;
	}

}
