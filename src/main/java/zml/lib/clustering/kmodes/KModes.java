/*
 * Groups rows of categorical string values with a k-modes procedure. getClusters counts the
 * distinct rows and seeds the clusters with the most frequent ones. It then repeats two steps:
 * assign every row to its nearest centroid under the chosen dissimilarity measure, and rebuild
 * each centroid as the per-feature mode of its members. An emptied cluster is reseeded with an
 * unused distinct row, and the loop stops once no assignment changes and nothing was reseeded. If
 * no cluster count was set, the count is first estimated by pruning distinct rows that nearly
 * match other distinct rows. Purity metrics are then written into the returned KModesResult.
 */
package zml.lib.clustering.kmodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;
import zml.lib.measures.similarity.TextAnalytics;
import zml.lib.utils.common.DecimalFormatUtils;

public class KModes {

	private static final double DISSIMILARITY_THRESHOLD = 0.05; // Fraction of features that may differ for two unique
																// rows to be merged during auto-clusters identification

	/**
	 * Joins a row's values into one key. Text values hold no NUL character, so a comma inside a
	 * value neither splits it nor makes two rows one; keys are split with a limit of -1, which keeps
	 * trailing empty values.
	 */
	private static final String KEY_SEPARATOR = "\0";

	public enum DissimilarityMeasure {
		BINARY, GLOBAL_FREQUENCY, RELATIVE_FREQUENCY, JARO_WINKLER, LEVENSHTEIN, JACCARD
	}

	/**
	 * -1 means estimate the count automatically; the setter rejects anything below 2, so -1 is
	 * reachable only as the initial value. getClusters works on a copy, so a later call on the same
	 * instance estimates again.
	 */
	private int clustersCount = -1;

	/**
	 * Lower bound on how far automatic pruning may shrink the set of distinct rows.
	 */
	private int minimumClusterCount = 2;

	private DissimilarityMeasure dissimilarityMeasure = DissimilarityMeasure.JARO_WINKLER;	

	/**
	 * -1 means no cap is applied to the automatically estimated count.
	 */
	private int maxClusters = -1;

	/**
	 * Rows are expected to share the length of row 0, which sets the feature count and the shape
	 * of the transposed matrix.
	 */
	public KModesResult getClusters(String[][] data) throws ZMLException {
		if (data == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "Input data cannot be null");
		}

		if (data.length == 0) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		}

		int clustersCount = this.clustersCount;

		// An explicit count may not exceed the number of distinct rows; for example, 5 rows with
		// only 3 distinct patterns and a requested count of 4 throw here.
		if (clustersCount != -1) {
			HashSet<String> uniqueSet = new HashSet<>();
			for (String[] row : data) {
				uniqueSet.add(Arrays.toString(row));
			}
			int uniqueValuesSize = uniqueSet.size();
			if (clustersCount > uniqueValuesSize) {
				throw new ZMLException(2318, "Possible Clusters: " + uniqueValuesSize + ", No of Clusters should be less than or equal to " + uniqueValuesSize);
			}
		}

		KModesResult results = null;

		ArrayList<CategoricalCluster> categoricalClusters = new ArrayList<>();
		ArrayList<String> listOfCentroids = new ArrayList<>();

		int features = data[0].length;
		int population = data.length;

		String[][] dataMatrixPerFeature = transpose(data);

		// Each distinct row becomes one key of its values joined by KEY_SEPARATOR, mapped to how
		// many rows share it; the key is split again wherever a centroid is needed.
		Map<String, Long> occurrences = Arrays.stream(data).map(row -> String.join(KEY_SEPARATOR, row))
				.collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

		// Rebuilds the counts sorted from most to least frequent, and the LinkedHashMap keeps that
		// order for the seeding loop below.
		Map<String, Long> sortedMap = occurrences.entrySet().stream()
				.sorted(Map.Entry.<String, Long>comparingByValue().reversed())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

		// Keeps every distinct row, including those later pruned from sortedMap, in frequency
		// order.
		Map<String, Long> copyOfSortedMap = new LinkedHashMap<>(sortedMap);

		Set<String> keys = sortedMap.keySet();

		// Recorded before clustersCount is overwritten, so the result can still report the
		// estimated count.
		boolean automatedK = false;
		if (clustersCount == -1) {
			automatedK = true;
		}
		int automatedClusterCount = 0;
		if (clustersCount == -1) 
		{

			if (features != 1) 
			{

				List<String> keyList = new ArrayList<>();

				keyList.addAll(keys);

				String[] eachUniqueCombination = null;
				// At least one differing feature is always tolerated: 10 features give ceil(0.5) =
				// 1, and 30 features give ceil(1.5) = 2.
				double threshold = Math.ceil((DISSIMILARITY_THRESHOLD * features));
				double score;
				int matchedCount;
				ArrayList<String> updatedKeyList = null;
				// Walks from the least frequent distinct row up to the most frequent, and removes
				// a row when another remaining row lies within the threshold. The neighbour list
				// is rebuilt from sortedMap each time, so rows already removed no longer count as
				// neighbours.
				for (int eachKey = keyList.size() - 1; eachKey >= 0; eachKey--) 
				{
					eachUniqueCombination = keyList.get(eachKey).split(KEY_SEPARATOR, -1);
					matchedCount = 0;
					updatedKeyList = new ArrayList<>();
					updatedKeyList.addAll(sortedMap.keySet());
					for (int eachValue = 0; eachValue < updatedKeyList.size(); eachValue++) 
					{
						// Skips the row itself; the comparison ignores case, so keys differing
						// only in case are also skipped.
						if (!keyList.get(eachKey).equalsIgnoreCase(updatedKeyList.get(eachValue))) 
						{
							score = getBinaryDissimilarityMeasure(eachUniqueCombination,
									updatedKeyList.get(eachValue).split(KEY_SEPARATOR, -1));
							if (score <= threshold) 
							{
								matchedCount++;		
							}
						}
					}
					if (matchedCount > 0) 
					{
            // Stops pruning entirely once no more than minimumClusterCount distinct rows are left.
            if (sortedMap.size() <= minimumClusterCount) 
            {
              break;
            }
						sortedMap.remove(keyList.get(eachKey));
					}
				}

				// The pruned count is kept as the reported optimum even when maxClusters caps the
				// count actually used below it.
				automatedClusterCount = sortedMap.size();
				if (maxClusters != -1)
				{
					if (automatedClusterCount <= maxClusters) 
					{
						clustersCount = automatedClusterCount;
					} 
					else 
					{
						clustersCount = maxClusters;
					}
				} 
				else 
				{
					clustersCount = automatedClusterCount;
				}
			} 
			else 
			{
				// With a single feature there is no near-match pruning, so every distinct value
				// becomes its own cluster.
				clustersCount = sortedMap.size();
			}
		}

		int clusterCount = 0;
		
		List<String> possibleCentroids = new ArrayList<>();		
		
		possibleCentroids.addAll(copyOfSortedMap.keySet());
		
		
		// Seeds centroids with the first clustersCount keys in frequency order; clusterCount ends
		// as the number of seeds created.
		for (String eachKey : sortedMap.keySet()) 
		{
			CategoricalCluster categoricalCluster = new CategoricalCluster(eachKey.split(KEY_SEPARATOR, -1));
			listOfCentroids.add(eachKey);
			categoricalCluster.setIndex(new HashSet<Integer>());
			categoricalClusters.add(categoricalCluster);
			clusterCount++;
			if(clusterCount>=clustersCount)
			{
				break;
			}
			
		}

		// Starts at all zeros, so the first assignment pass counts every row placed outside
		// cluster 0 as a change; that first count is discarded.
		int[] assignments = new int[population];

		// The seeds have no members of an earlier pass.
		assignPointsToCluster(data, dataMatrixPerFeature, categoricalClusters,
				Collections.nCopies(categoricalClusters.size(), new HashSet<Integer>()), assignments, dissimilarityMeasure);

		// Each pass builds a fresh cluster list with empty member sets, which
		// assignPointsToCluster then fills.
		for (int eachIteration = 0; eachIteration < Integer.MAX_VALUE; eachIteration++) 
		{
			// The search for reseed candidates starts at the most frequent row in
			// possibleCentroids, and the listOfCentroids check skips rows already used as
			// centroids.
			int index = 0;
			ArrayList<CategoricalCluster> newClusters = new ArrayList<>();
			// The members of the previous pass, one set per new cluster; a reseeded cluster had none.
			List<HashSet<Integer>> previousMembers = new ArrayList<>();
			boolean emptyCluster = false;
			for (CategoricalCluster eachCluster : categoricalClusters) 
			{
				String[] newCentroid = null;
				String centroid = null;
				// An empty cluster gets the next unused unique row as its centroid
				if (eachCluster.getIndex().isEmpty()) 
				{
					boolean contains = true;
					// Advances until it finds an unused row or runs off the end; in the latter
					// case contains stays true, newCentroid stays null and the cluster is left out
					// of the next pass, so the cluster count can shrink.
					while (contains && index < possibleCentroids.size()) 
					{
						centroid = possibleCentroids.get(index);
						if (!listOfCentroids.contains(centroid)) 
						{
							contains = false;
						}
						index++;						
						if (index >= possibleCentroids.size()) 
						{
							break;
						}						
					}
					if (!contains)
					{
						// Records the new seed so it is not used again, and emptyCluster forces at
						// least one more pass.
						newCentroid = centroid.split(KEY_SEPARATOR, -1);
						listOfCentroids.add(centroid);
						emptyCluster = true;
					}
				} 
				else 
				{
					newCentroid = getUpdatedCentroid(eachCluster, data);
				}
				if (newCentroid != null) 
				{
					newClusters.add(new CategoricalCluster(newCentroid).setIndex(new HashSet<Integer>()));
					previousMembers.add(eachCluster.getIndex());
				}
			}

			// The return value counts rows whose cluster position differs from the previous pass.
			int changes = assignPointsToCluster(data, dataMatrixPerFeature, newClusters, previousMembers, assignments,
					dissimilarityMeasure);
			categoricalClusters = newClusters;

			// Converges only when assignments are stable and no cluster was reseeded in this pass.
			if (changes == 0 && !emptyCluster) 
			{
				break;
			}
		}

		results = new KModesResult().setCategoricalCluster(categoricalClusters).setClusterWrtDataIndex(assignments);

		performanceMetrics(data, categoricalClusters, results);
		if (automatedK) 
		{
			// Only automatic runs report an estimate; otherwise the result keeps its default of
			// -1.
			results.setOptimalClusterCount(automatedClusterCount);
		}
		return results;
	}

	/**
	 * Produces the column-per-feature view used to count how often each value appears in each
	 * feature; the column count comes from row 0.
	 */
	private static String[][] transpose(String[][] matrix) {
		int rows = matrix.length;
		int cols = matrix[0].length;

		String[][] transposed = new String[cols][rows];

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				transposed[j][i] = matrix[i][j];
			}
		}

		return transposed;
	}

	/**
	 * For each row, measures the distance to every centroid, takes the smallest, adds the row
	 * index to that cluster's member set and records the position in assignment. The clusters
	 * passed in should have empty member sets, because members are only ever added here; the
	 * relative frequency measure reads each cluster's members of the previous pass instead.
	 */
	private int assignPointsToCluster(String[][] dataMatrixPerData, String[][] dataMatrixPerFeature,
			ArrayList<CategoricalCluster> categoricalClusters, List<HashSet<Integer>> previousMembers, int[] assignment,
			DissimilarityMeasure measure)
			throws InputDataException {
		double distance;
		double min;
		int index;
		int minIndex;
		int alterations = 0;

		for (int eachPoint = 0; eachPoint < dataMatrixPerData.length; eachPoint++) {
			min = Double.MAX_VALUE;
			minIndex = 0;
			index = 0;
			for (CategoricalCluster eachCluster : categoricalClusters) {
				distance = 0.0;
				switch (measure) {
				case BINARY:
					distance = getBinaryDissimilarityMeasure(dataMatrixPerData[eachPoint], eachCluster.getCentroid());					
					break;
				case GLOBAL_FREQUENCY:
					// The per-feature frequency tables are rebuilt from the transposed data for
					// every row and cluster pair.
					List<HashMap<String, Integer>> globalFrequency = getGlobalFrequencyOfCategories(
							dataMatrixPerFeature);
					distance = getGlobalFrequencyDissimilaryMeasure(eachCluster.getCentroid(),
							dataMatrixPerData[eachPoint], globalFrequency);
					break;
				case RELATIVE_FREQUENCY:
					distance = getRelativeFrequencyDissimilarityMeasure(eachCluster, previousMembers.get(index),
							dataMatrixPerData[eachPoint], dataMatrixPerData);
					break;
				case JARO_WINKLER:
					distance = getJaroWinklerDissimilarity(dataMatrixPerData[eachPoint], eachCluster.getCentroid(),
							new TextAnalytics());
					break;

				case LEVENSHTEIN:
					distance = getLevenshteinDissimilarity(dataMatrixPerData[eachPoint], eachCluster.getCentroid(),
							new TextAnalytics());
					break;

				case JACCARD:
					distance = getJaccardDissimilarity(dataMatrixPerData[eachPoint], eachCluster.getCentroid(),
							new TextAnalytics());
					break;
				default:
					break;
				}
				// A strict comparison keeps the earliest cluster when distances tie.
				if (distance < min) {
					min = distance;
					minIndex = index;
				}
				index++;
			}
			if (minIndex != assignment[eachPoint]) {
				alterations++;
			}

			CategoricalCluster categoricalCluster = categoricalClusters.get(minIndex);
			categoricalCluster.getIndex().add(eachPoint);
			assignment[eachPoint] = minIndex;
		}
		return alterations;
	}

	/**
	 * Builds the new centroid by taking, for each feature, the most common value among the
	 * cluster's members; for example, values [a, a, b] give a. Ties go to whichever maximal entry
	 * Collections.max reaches first in HashMap order.
	 */
	private String[] getUpdatedCentroid(CategoricalCluster categoricalCluster, String[][] dataMatrix) {
		int feature = dataMatrix[0].length;
		HashSet<Integer> indicies = categoricalCluster.getIndex();
		String[] newCentroid = new String[feature];
		ArrayList<String> values = null;
		for (int eachFeature = 0; eachFeature < feature; eachFeature++) {
			values = new ArrayList<>();
			for (Integer eachIndex : indicies) {
				values.add(dataMatrix[eachIndex][eachFeature]);
			}

			Map<String, Long> occurrences = values.stream()
					.collect(Collectors.groupingBy(w -> w, Collectors.counting()));
			String maxEntry = Collections.max(occurrences.entrySet(), Map.Entry.comparingByValue()).getKey();
			newCentroid[eachFeature] = maxEntry;
		}

		return newCentroid;
	}

	// Binary dissimilarity Measure
	private static int getBinaryDissimilarityMeasure(String[] data, String[] centroid) {
		// Counts the positions that differ, for example [x, y, z] against [x, q, z] gives 1; it
		// loops over the first array's length.
		int score = 0;
		for (int eachData = 0; eachData < data.length; eachData++) {
			if (!data[eachData].equals(centroid[eachData])) {
				score += 1;
			}
		}
		return score;
	}

	// Global Frequency Dissimilarity measure
	private double getGlobalFrequencyDissimilaryMeasure(String[] data, String[] centroid,
			List<HashMap<String, Integer>> globalFrequency) {
		// Each mismatching feature adds (fD + fC) / (fD * fC) from the global counts, so values
		// with counts 2 and 3 add 5/6, and rarer values push rows further apart; matching features
		// add nothing.
		double score = 0.0;
		int frequencyD = 0;
		int frequencyC = 0;

		for (int eachData = 0; eachData < data.length; eachData++) {
			HashMap<String, Integer> frequencyMap = globalFrequency.get(eachData);
			if (!data[eachData].equals(centroid[eachData])) {
				frequencyD = frequencyMap.get(data[eachData]);
				frequencyC = frequencyMap.get(centroid[eachData]);
				score += ((double) (frequencyD + frequencyC) / (frequencyD * frequencyC));
			}
		}

		return score;
	}

	// Relative Frequency Dissimilarity Measure
	private double getRelativeFrequencyDissimilarityMeasure(CategoricalCluster categoricalCluster, Set<Integer> members,
			String[] data, String[][] dataMatrix) {
		// A matching feature adds 1 minus the share of cluster members holding that value; for
		// example, members [a, a, b] and a row value a equal to the centroid add 1 - 2/3. A
		// mismatch adds a full 1.
		double score = 0.0;
		int frequency = 0;

		for (int eachFeature = 0; eachFeature < data.length; eachFeature++) {

			ArrayList<String> listOfValues = new ArrayList<>();
			for (Integer eachValue : members) {
				listOfValues.add(dataMatrix[eachValue][eachFeature]);
			}
			// An empty cluster falls back to its centroid value alone, so a match there adds 0.
			if (listOfValues.isEmpty()) {
				listOfValues.add(categoricalCluster.getCentroid()[eachFeature]);
			}
			frequency = Collections.frequency(listOfValues, data[eachFeature]);

			if (data[eachFeature].equals(categoricalCluster.getCentroid()[eachFeature])) {
				score += 1 - ((double) frequency / listOfValues.size());
			} else {
				score += 1.0;
			}
		}

		return score;
	}

	// Jaro Winkler Dissimilarity
	private double getJaroWinklerDissimilarity(String[] data, String[] centroid, TextAnalytics textAnalytics) throws InputDataException {
		// Sums 1 minus the Jaro-Winkler similarity over the features, so identical rows score 0.
		double score = 0.0;

		TextAnalytics.Measure measure = TextAnalytics.Measure.JARO_WINKLER_SIMILARITY;
		for (int eachFeature = 0; eachFeature < data.length; eachFeature++) {
			score += (1 - textAnalytics.textSimilarityScore(data[eachFeature], centroid[eachFeature], measure));
		}
		return score;
	}

	// Levenshtein Dissimilarity
	private double getLevenshteinDissimilarity(String[] data, String[] centroid, TextAnalytics textAnalytics) throws InputDataException {
		// Divides each feature's score by the longer of the two strings' lengths; a score of 1 on
		// strings of lengths 3 and 4 adds 0.25.
		double score = 0.0;

		TextAnalytics.Measure measure = TextAnalytics.Measure.LEVENSHTEIN_DISTANCE;
		for (int eachFeature = 0; eachFeature < data.length; eachFeature++) {
			score += (textAnalytics.textSimilarityScore(data[eachFeature], centroid[eachFeature], measure)
					/ (Math.max(data[eachFeature].length(), centroid[eachFeature].length())));
		}
		return score;
	}

	// Jaccard Dissimilarity
	private double getJaccardDissimilarity(String[] data, String[] centroid, TextAnalytics textAnalytics) throws InputDataException {
		// Sums 1 minus the Jaccard similarity over the features.
		double score = 0.0;

		TextAnalytics.Measure measure = TextAnalytics.Measure.JACCARD_SIMILARITY;
		for (int eachFeature = 0; eachFeature < data.length; eachFeature++) {
			score += (1 - textAnalytics.textSimilarityScore(data[eachFeature], centroid[eachFeature], measure));
		}
		return score;
	}

	/**
	 * Returns one map per feature from each value to the number of rows holding it; for example,
	 * the column [a, b, a] gives {a=2, b=1}.
	 */
	private List<HashMap<String, Integer>> getGlobalFrequencyOfCategories(String[][] dataMatrixPerFeature) {
		List<HashMap<String, Integer>> globalFrequency = new ArrayList<>();
		for (int eachFeature = 0; eachFeature < dataMatrixPerFeature.length; eachFeature++) {
			HashSet<String> levels = new HashSet<>(Arrays.asList(dataMatrixPerFeature[eachFeature]));
			HashMap<String, Integer> frequencyMap = new HashMap<>();
			for (String eachLevel : levels) {
				frequencyMap.put(eachLevel,
						Collections.frequency(Arrays.asList(dataMatrixPerFeature[eachFeature]), eachLevel));
			}
			globalFrequency.add(frequencyMap);
		}
		return globalFrequency;
	}

	/**
	 * For each cluster, finds the most common complete row among its members. Per-cluster purity
	 * is that count divided by the cluster size, times 100, so rows [r1, r1, r2] give 66.67.
	 * Overall purity adds those counts across clusters and divides by the total number of rows.
	 * Both are rounded to two decimals, and the per-cluster array follows the order of clusters.
	 */
	public void performanceMetrics(String[][] datapoints, ArrayList<CategoricalCluster> clusters, KModesResult results) {
		double purity = 0.0;
		int clusterCount = 0;
		String eachValue = "";
		Long maxEntry = 0L;
		double[] purityPercentagePerCluster = new double[clusters.size()];
		for (CategoricalCluster eachCluster : clusters) {
			ArrayList<String> values = new ArrayList<>();
			for (Integer eachIndex : eachCluster.getIndex()) {
				eachValue = String.join(KEY_SEPARATOR, datapoints[eachIndex]);
				values.add(eachValue);
			}

			Map<String, Long> occurrences = values.stream()
					.collect(Collectors.groupingBy(w -> w, Collectors.counting()));
			maxEntry = Collections.max(occurrences.entrySet(), Map.Entry.comparingByValue()).getValue();
			purity += maxEntry;		
			purityPercentagePerCluster[clusterCount++] = DecimalFormatUtils
					.twoDecimalFormat((((double) maxEntry / values.size()) * 100.0));
		}
		results.setPurityPerCluster(purityPercentagePerCluster);
		purity = (purity / datapoints.length) * 100.0;
		results.setPurity(DecimalFormatUtils.twoDecimalFormat(purity));
	}

	public int getClustersCount() {
		return clustersCount;
	}

  /**
   * Values below 2 throw, so automatic estimation cannot be switched back on through this setter.
   */
  public KModes setClustersCount(int clustersCount) throws ZMLException 
  {
    if (clustersCount < 2) 
    {
      throw new ZMLException(2600, "clustersCount should be at least 2!");
    }
    this.clustersCount = clustersCount;
    return this;
	}

  public int getMinimumClusterCount() 
  {
    return minimumClusterCount;
  }

  public KModes setMinimumClusterCount(int minimumClusterCount) throws ZMLException 
  {
    if (minimumClusterCount < 2) 
    {
      throw new ZMLException(2600, "min clustersCount should be at least 2!");
    }
    this.minimumClusterCount = minimumClusterCount;
    return this;
  }

  public int getMaxClusters() 
  {
    return maxClusters;
  }

  /**
   * Caps only the automatically estimated count; an explicit clustersCount ignores it.
   */
  public KModes setMaxClusters(int maxClusters) throws ZMLException 
  {
    if (maxClusters < 2) 
    {
      throw new ZMLException(2600, "max clusters should be at least 2!");
    }
    this.maxClusters = maxClusters;
    return this;
  }

  public DissimilarityMeasure getDissimilarityMeasure() 
  {
    return dissimilarityMeasure;
  }

  /**
   * Accepts any enum constant, and assignPointsToCluster reads it on every call.
   */
  public KModes setDissimilarityMeasure(DissimilarityMeasure dissimilarityMeasure) 
  {
    this.dissimilarityMeasure = dissimilarityMeasure;
    return this;
  }
  
}
