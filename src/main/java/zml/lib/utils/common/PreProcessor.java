/*
 * Encodes categorical columns as binary, frequency, one-hot or ordinal numbers, and scales numeric
 * columns to z-scores. Every input list carries the column key first and the values after it. Each
 * fit stores its parameters under that key, replacing any earlier fit, and returns the encoded
 * values. The matching transform must follow a fit for the same key; it reuses the stored
 * parameters on new values and fails with a ParameterException otherwise. The caller's list is
 * copied before the key is removed.
 */
package zml.lib.utils.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;
import zml.lib.statistics.BasicStatistics;

public class PreProcessor {

    /**
     * Per-key state: category order for binary and ordinal, value-to-frequency and
     * value-to-column-index maps, and fitted statistics for scaling.
     */
    private Map<String, List<String>> binaryEncodingMap = new HashMap<>();
    private Map<String, Map<String, Double>> frequencyEncodingMap = new HashMap<>();
    private Map<String, Map<String, Integer>> oneHotEncodingMap = new HashMap<>();
    private Map<String, List<String>> ordinalEncodingMap = new HashMap<>();
    private Map<String, BasicStatistics> standardScalerMap = new HashMap<>();

    private List<String> getUniqueCategories(List<String> data) throws InputDataException {
        validateData(data);
        // Distinct values after the key, in first-seen order; e.g. [color, red, blue, red] gives
        // [red, blue].
        return new ArrayList<>(new LinkedHashSet<>(data.subList(1, data.size())));
    }

    /**
     * Methods, below, to get the corresponding encoding maps.
     */
    public List<String> getBinaryEncodingMap(String key) {
        // Unknown keys yield a new empty collection that is not stored in the map, whereas
        // getStandardScalerMap returns null.
        return binaryEncodingMap.getOrDefault(key, new ArrayList<>());
    }

    public Map<String, Double> getFrequencyEncodingMap(String key) {
        return frequencyEncodingMap.getOrDefault(key, new HashMap<>());
    }

    public Map<String, Integer> getOneHotEncodingMap(String key) {
        return oneHotEncodingMap.getOrDefault(key, new HashMap<>());
    }

    public List<String> getOrdinalEncodingMap(String key) {
        return ordinalEncodingMap.getOrDefault(key, new ArrayList<>());
    }

    public BasicStatistics getStandardScalerMap(String key) {
        return standardScalerMap.get(key);
    }

    /**
     * Methods, below, to validate corresponding objects.
     */
    private void validateCategories(List<?> categories) throws InputDataException {
        Utils.validateCollection(categories, "Categories");
    }

    private void validateData(List<?> data) throws InputDataException {
        // Only the values after the key are validated; the key element itself is not checked here.
        Utils.validateCollection(data.subList(1, data.size()), "Data");
    }

    private <K, V> V validateEncodingParameter(Map<K, V> map, K key) throws ParameterException {
        // Looks up the fitted parameters for the key and passes them to Utils.validateParameter
        // with the null check and code 6000, so an unfitted key is rejected rather than returned.
        return Utils.validateParameter(map.get(key), Objects::isNull, 6000, "The requested data has not been trained.");
    }

    /**
     * Methods, below, to perform Binary Encoding.
     */
    private List<double[]> binaryRepresentation(List<String> data, List<String> categories) {
        // Use ordinal representation to generate binary representation.
        double[] dataOrdinalRepresentation = ordinalRepresentation(data, categories);

        // Bit width is one less than the category count, but never narrower than the largest code.
        // With four categories each row has three bits, and ordinal 3 becomes [0, 1, 1], written
        // most significant bit first.
        int maxBits = Math.max(categories.size() - 1, 32 - Integer.numberOfLeadingZeros(categories.size()));

        return IntStream.range(0, dataOrdinalRepresentation.length)
                .mapToObj(i -> {
                    // Ordinal codes are 1-based with 0 for unknown values, so an unseen value
                    // becomes an all-zero row.
                    int intValue = (int) dataOrdinalRepresentation[i];
                    double[] binaryRow = new double[maxBits];

                    for (int j = maxBits - 1; j >= 0; j--) {
                        binaryRow[j] = (intValue & 1) == 1 ? 1.0 : 0.0;
                        intValue >>= 1;
                    }

                    return binaryRow;
                })
                .collect(Collectors.toList());
    }

    public List<double[]> binaryEncodingFit(List<String> data) throws InputDataException {
        return binaryEncodingFit(data, getUniqueCategories(data));
    }

    /**
     * Explicit categories fix the code order, so values absent from them encode like unknown
     * values.
     */
    public List<double[]> binaryEncodingFit(List<String> data, List<String> categories) throws InputDataException {
        validateData(data);
        validateCategories(categories);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        //Put this data representation into the map.
        binaryEncodingMap.put(key, categories);

        return binaryRepresentation(dataCopy, categories);
    }

    public List<double[]> binaryEncodingTransform(List<String> data) throws InputDataException, ParameterException {
        validateData(data);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        List<String> categories = validateEncodingParameter(binaryEncodingMap, key);

        return binaryRepresentation(dataCopy, categories);
    }

    /**
     * Methods, below, to perform Frequency Encoding.
     */
    public double[] frequencyEncodingFit(List<String> data) throws InputDataException {

        validateData(data);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        // Create a frequency map
        Map<String, Long> countMap = dataCopy.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

        // Convert counts to frequencies
        int totalCount = dataCopy.size();
        // Frequencies are counts over the values after the key: e.g. values [a, b, a, a] give a =
        // 0.75 and b = 0.25, and each value is replaced by its own frequency.
        Map<String, Double> frequencyMap = countMap.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        e -> e.getValue() / (double) totalCount));

        //Put this data representation into the map.
        frequencyEncodingMap.put(key, frequencyMap);

        return dataCopy.stream().mapToDouble(s -> frequencyMap.get(s)).toArray();
    }

    public double[] frequencyEncodingTransform(List<String> data) throws InputDataException, ParameterException {
        validateData(data);
        List<String> dataCopy = new ArrayList<>(data);
        String key = dataCopy.remove(0);
        Map<String, Double> frequencyMap = validateEncodingParameter(frequencyEncodingMap, key);

        // Values not seen during the fit get frequency 0.0.
        return dataCopy.stream().mapToDouble(s -> frequencyMap.getOrDefault(s, 0.0)).toArray();
    }

    /**
     * Methods, below, to perform One-Hot Encoding.
     */
    private List<double[]> oneHotRepresentation(List<String> data, Map<String, Integer> oneHotMap) {
        return data.stream()
                .map(s -> {
                    double[] oneHotVector = new double[oneHotMap.size()];
                    // Find the index of the element and set the corresponding value to 1.0
                    Integer index = oneHotMap.get(s);
                    if (index != null) {
                        // The index comes from the category position, so vector length equals the
                        // category count and an unknown value leaves the vector all zeros.
                        oneHotVector[index] = 1.0;
                    }
                    return oneHotVector;
                })
                .collect(Collectors.toList());
    }

    public List<double[]> oneHotEncodingFit(List<String> data) throws InputDataException {
        return oneHotEncodingFit(data, getUniqueCategories(data));
    }

    public List<double[]> oneHotEncodingFit(List<String> data, List<String> categories) throws InputDataException {
        validateData(data);
        validateCategories(categories);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        // Collectors.toMap throws IllegalStateException if the category list holds a duplicate,
        // before anything is stored.
        Map<String, Integer> oneHotMap = IntStream.range(0, categories.size())
                .boxed()
                .collect(Collectors.toMap(categories::get, Function.identity()));

        //Put this data representation into the map.
        oneHotEncodingMap.put(key, oneHotMap);

        return oneHotRepresentation(dataCopy, oneHotMap);
    }

    public List<double[]> oneHotEncodingTransform(List<String> data) throws InputDataException, ParameterException {
        validateData(data);
        List<String> dataCopy = new ArrayList<>(data);
        String key = dataCopy.remove(0);
        Map<String, Integer> oneHotMap = validateEncodingParameter(oneHotEncodingMap, key);

        return oneHotRepresentation(dataCopy, oneHotMap);
    }

    /**
     * Methods, below, to perform Ordinal Encoding.
     */
    private double[] ordinalRepresentation(List<String> data, List<String> categories) {
        return data.stream()
                .mapToDouble(s -> {
                    // indexOf scans the category list for each value; e.g. categories [low, mid,
                    // high] map mid to 2 and an unseen value to 0.
                    int idx = categories.indexOf(s);
                    return idx == -1 ? 0 : (idx + 1);
                })
                .toArray();
    }

    public double[] ordinalEncodingFit(List<String> data) throws InputDataException {
        return ordinalEncodingFit(data, getUniqueCategories(data));
    }

    public double[] ordinalEncodingFit(List<String> data, List<String> categories) throws InputDataException {
        validateData(data);
        validateCategories(categories);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        //Put this data representation into the map.
        ordinalEncodingMap.put(key, categories);

        return ordinalRepresentation(dataCopy, categories);
    }

    public double[] ordinalEncodingTransform(List<String> data) throws InputDataException, ParameterException {
        validateData(data);
        List<String> dataCopy = new ArrayList<>(data);
        String key = dataCopy.remove(0);
        List<String> categories = validateEncodingParameter(ordinalEncodingMap, key);

        return ordinalRepresentation(dataCopy, categories);
    }

    /**
     * Methods, below, to perform Standard Scaling.
     */
    public double[] standardScalerFit(List<String> data) throws InputDataException {
        validateData(data);

        List<String> dataCopy = new ArrayList<>(data);

        String key = dataCopy.remove(0);

        // Values are parsed with Double.parseDouble, so a non-numeric value throws
        // NumberFormatException before anything is stored.
        double[] dataDoubleRepresentation = dataCopy.stream().mapToDouble(Double::parseDouble).toArray();

        // BasicStatistics gives the sample mean and standard deviation; e.g. values 1, 3, 5 give
        // mean 3 and deviation 2, so they scale to −1, 0, 1.
        BasicStatistics stats = new BasicStatistics(dataDoubleRepresentation);

        //Put this data representation into the map.
        standardScalerMap.put(key, stats);

        // If every value is equal, the deviation is zero and the parsed values come back unscaled.
        return stats.zScoreNormalization(dataDoubleRepresentation);
    }

    public double[] standardScalerTransfrom(List<String> data) throws InputDataException, ParameterException {
        validateData(data);
        List<String> dataCopy = new ArrayList<>(data);
        String key = dataCopy.remove(0);
        double[] dataDoubleRepresentation = dataCopy.stream().mapToDouble(Double::parseDouble).toArray();

        // Scales new values with the statistics stored by the fit, not with their own.
        BasicStatistics stats = validateEncodingParameter(standardScalerMap, key);

        return stats.zScoreNormalization(dataDoubleRepresentation);
    }

}
