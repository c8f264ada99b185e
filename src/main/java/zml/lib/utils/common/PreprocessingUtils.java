/*
 * Turns a column of strings into numeric features. Each method takes a list whose first element is
 * a key and removes it in place, so the list must be mutable. Scaling, binary and frequency
 * encoding keep fitted state per key in this instance, so a fitting call (query false) should come
 * before query calls on that key.
 */
package zml.lib.utils.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.math3.linear.RealMatrix;

public class PreprocessingUtils {
	
	/**
	 * Fitted mean and population standard deviation (divided by n) per key; a zero spread is
	 * stored as 1.0.
	 */
	private Map<String, Double> meanMap = new HashMap<>();
	private Map<String, Double> stdDevMap = new HashMap<>();

	/**
	 * Categories per key in first-seen order; a category's code is its position plus one.
	 */
	private Map<String, List<String>> binaryCategoriesMap = new HashMap<>();
	
	private Map<String, Map<String, Double>> frequenciesMap =  new HashMap<>();

	
	public double[] standardScaler(List<String> input, Boolean query) {

		String key = input.get(0);
		input.remove(0);
		List<Double> doubleList = input.stream()
				.map(Double::parseDouble)
				.collect(Collectors.toList());
		
		// Only a fitting call recomputes and stores statistics. For an unknown key, mean 0 and
		// deviation 1 return the values unchanged.
		if(!query) {
			double mean = doubleList.stream()
					.mapToDouble(Double::doubleValue)
					.average()
					.orElse(0.0);
			double stdDev = Math.sqrt(doubleList.stream()
					.mapToDouble(Double::doubleValue)
					.map(x -> Math.pow(x - mean, 2))
					.sum() / doubleList.size());
			meanMap.put(key, mean);
			// A constant column has no spread; its values are only centred, not divided by zero.
			stdDevMap.put(key, stdDev == 0 ? 1.0 : stdDev);
		}

		double mean = meanMap.getOrDefault(key, 0.0);
		double stdDev = stdDevMap.getOrDefault(key, 1.0); 

		double[] scaledValues = doubleList.stream()
				.mapToDouble(value -> (value - mean) / stdDev)
				.toArray();
		return scaledValues;
	}
	
	public List<double[]> binaryEncoding(List<String> input) {
		String key = input.get(0);
		input.remove(0);
		List<double[]> categoricalDataProcessed = new ArrayList<>();
		
		int maxBits = 12;
		int maxBitsDecimal = (int) Math.pow(2, maxBits) - 1;

		List<String> binaryCategories = binaryCategoriesMap.computeIfAbsent(key, k -> new ArrayList<>());
		
		
		// Values are appended up to 4095 (2^12 - 1) categories; later ones are not stored, so
		// indexOf gives -1, code 0 and an all-zero row.
		input.stream().filter(value -> !binaryCategories.contains(value))
				.forEach(value -> {if(binaryCategories.size() < maxBitsDecimal) {binaryCategories.add(value);}});
	
		binaryCategoriesMap.put(key, binaryCategories);
		
		// Example: the third category has index 2 and code 3, is padded to "000000000011", then
		// split into twelve 0/1 doubles.
		double[][] binaryEncoding = input.stream()
				.map(str -> String.format("%" + maxBits + "s", Integer.toBinaryString((binaryCategories.indexOf(str) + 1))).replace(' ', '0').split(""))
				.map(strArray -> Arrays.stream(strArray).mapToDouble(Double::parseDouble).toArray())
				.toArray(double[][]::new);

		// Transposing gives twelve rows, one per bit with the most significant first, each as long
		// as the input.
		RealMatrix binaryEncodingTranspose = org.apache.commons.math3.linear.MatrixUtils.createRealMatrix(binaryEncoding).transpose();

		IntStream.range(0, 12).forEach(i -> categoricalDataProcessed.add(binaryEncodingTranspose.getData()[i]));

		return categoricalDataProcessed;
	}

	public double[] frequencyEncoding(List<String> input, Boolean query) {
		String key = input.get(0);
		input.remove(0);

		if(!query) {
			// Share of rows holding each value, e.g. a, a, b gives a 0.667 and b 0.333.
			Map<String, Double> valuesMapFrequencies = input.stream()
					.collect(Collectors.groupingBy(Function.identity(), Collectors.counting())).entrySet().stream()
					.collect(Collectors.toMap(Map.Entry::getKey, e -> ((double) e.getValue()) / input.size()));
			frequenciesMap.put(key, valuesMapFrequencies);
		}
		
		
		// Values unseen at fit time, or a key never fitted, encode as 0.0.
		Map<String, Double> frequencies = frequenciesMap.get(key);
	
		double[] frequency = input.stream()
				.mapToDouble(category -> frequencies != null ? 
						frequencies.getOrDefault(category, 0.0) : 0.0)
				.toArray();

		return frequency;
	}

	public List<double[]> oneHotEncoding(List<String> input, String[] categories) {
		input.remove(0);
		List<String> categoriesList = Arrays.asList(categories);
		
		List<double[]> categoricalDataProcessed = new ArrayList<>();
		
		int maxBits = categoriesList.size();
		
		// Index i becomes 2^i in maxBits binary digits, so with three categories index 0 gives
		// "001" and index 2 gives "100"; an unlisted value gives 2^-1 cast to 0, an all-zero row.
		double[][] oneHotEncoding = input.stream()
				.map(str -> String
						.format("%" + maxBits + "s", Integer.toBinaryString((int) Math.pow(2, categoriesList.indexOf(str))))
						.replace(' ', '0').split(""))
				.map(strArray -> Arrays.stream(strArray).mapToDouble(Double::parseDouble).toArray())
				.toArray(double[][]::new);

		RealMatrix oneHotEncodingTranspose = org.apache.commons.math3.linear.MatrixUtils.createRealMatrix(oneHotEncoding).transpose();

		// Row r therefore belongs to the category at index maxBits - 1 - r.
		IntStream.range(0, maxBits).forEach(i -> categoricalDataProcessed.add(oneHotEncodingTranspose.getData()[i]));

		return categoricalDataProcessed;
	}
	
	public double[] numericalEncoding(List<String> input, String[] categories) {
		input.remove(0);
		List<String> categoriesList = Arrays.asList(categories);
		// Codes start at 1; a value missing from categories gets 0.
		return input.stream()
				.mapToDouble(s -> categoriesList.indexOf(s)+1.0).toArray();
	}

}
