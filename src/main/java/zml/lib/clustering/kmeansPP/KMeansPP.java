/*
 * Clusters the rows of a numeric matrix with K-Means++ and packs the labels, clusters,
 * singleton-cluster outliers and optional quality metrics into a KMeansPPResult.
 * getScaleBasedCluster checks the input, fixes kMax, optionally min-max scales each column, and
 * then picks the cluster count: a count set by the caller, a one-pass dynamic grouping driven by
 * distance statistics, or the k with the largest CH index. After that it runs
 * KMeansPlusPlusClusterer with that count. getBehaviourBasedCluster instead L2-normalizes each row
 * and uses the matrix rank as the default count. A call works on its own copies of clustersCount
 * and kMax, so a later call on the same instance starts from the values that were set.
 */
package zml.lib.clustering.kmeansPP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.math3.exception.ConvergenceException;
import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.ml.distance.DistanceMeasure;
import org.apache.commons.math3.ml.distance.EuclideanDistance;

import zml.lib.clustering.dbscan.ClusterableData;
import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;
import zml.lib.scaler.minmax.MinMaxScaler;
import zml.lib.statistics.BasicStatistics;

/**
 * Implements Scaled dynamic clustering algorithm. Cluster the Dataset using Euclidean distance and Returns the resulted clusters.
 * */
public class KMeansPP {

	/**
	 * Multiplier of a cluster's standard deviation in the admission test for points after the
	 * initial batch.
	 */
	private static final double SD_TOLERANCE = 2;

	/**
	 * Narrower multiplier used for the first INITIAL_BATCH_SIZE percent of points.
	 */
	private static final double SD_TOLERANCE_INITIAL = 1.5;

	/**
	 * Divisor that gives how many of the sorted L2 norms are skipped at each end when the start
	 * centroid is built.
	 */
	private static final int INTER_QUARTILE_RANGE = 4;

	/**
	 * Percentage of the population that forms the initial batch.
	 */
	private static final int INITIAL_BATCH_SIZE = 20;

	private static final int STATIC_KMAX = 25;

	/**
	 * When a cluster's standard deviation is 0, the admission test uses this factor times the
	 * cluster mean instead. Each retry pass of the dynamic grouping takes the next entry, so there
	 * are at most nine passes.
	 */
	private static final double[] ZERO_SD_ERROR_THRESHOLD = { 2.2, 2, 1.5, 1, 0.5, 0.4, 0.3, 0.2, 0.1 };

	private boolean normalize = true;

	private boolean calculatePerformanceMetrics = true;

	private boolean orderClustersByDistance = false;

	private boolean chIndexBasedOptimalK = false;

	private int clustersCount = -1;// -1: the clusters count is calculated by the algorithm

	private int kMax = -1;// -1 until set; the upper bound of k when the CalinkskiHarabasz Index determines the optimal k value

	/**
	 * Passed as the second constructor argument of KMeansPlusPlusClusterer in
	 * getScaleBasedCluster.
	 */
	private int iterations = Integer.MAX_VALUE;

	private PerformanceMetrics.PerformanceIndicator performanceIndicator = PerformanceMetrics.PerformanceIndicator.ALL;

	/**
	 * Determines the clusters count with dynamic clustering (or the CalinkskiHarabasz Index) unless it is set,
	 * then clusters the data with K-Means++.
	 * */
	public KMeansPPResult getScaleBasedCluster(double[][] data) throws ZMLException {

		// Null and empty input are rejected here because data[0] is read just below.
		if (data == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
					"Input data cannot be null");
		}

		if (data.length == 0) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
					"Input data cannot be empty");
		}

		int population = data.length;

		// The feature count is taken from the first row, so every row is expected to have that
		// length.
		int features = data[0].length;

		// Copies of the settings; the values chosen below stay with this call.
		int kMax = this.kMax;
		int clustersCount = this.clustersCount;

		// An unset kMax becomes min(population - 1, 25), so that every tried k stays below the
		// population. For example, a population of 10 gives 9 and a population of 100 gives 25.
		if (kMax == -1) {
			if (population <= STATIC_KMAX) {
				kMax = population - 1;
			} else {
				kMax = STATIC_KMAX;
			}
		}else if(kMax>population) {
			throw new ZMLException(2699, "Kmax should be less than population");
		}

		int currentSample = 0;// Current clusters
		double difference = 0;// difference between mean and element 
		double[][] transposeOfDataMatrix = new double[0][0];
		double[][] datamatrix = new double[population][features];
		DistanceMeasure euclideanDistance = new EuclideanDistance();
		// Keyed by norm, so rows with equal norms overwrite each other and only the last index is
		// kept for each distinct norm.
		HashMap<Double, Integer> l2Norm = new HashMap<Double, Integer>();

		// keep the unscaled rows
		for (int eachPopulation = 0; eachPopulation < population; eachPopulation++) {
			// Stores a reference to the caller's row rather than a copy. Scaling later replaces
			// data with new arrays, so datamatrix keeps the unscaled values.
			datamatrix[eachPopulation] = data[eachPopulation];
			// map the L2 norm of each row to its index
			l2Norm.put(MatrixUtils.createRealVector(data[eachPopulation]).getNorm(), eachPopulation);

		}

		if (normalize) {

			// Each column gets its own MinMaxScaler and is then transposed back, so data ends up
			// as scaled rows while datamatrix stays raw.
			transposeOfDataMatrix = zml.lib.utils.common.MatrixUtils.transpose(data);// transposes the data based on columns

			for (int eachFeature = 0; eachFeature < features; eachFeature++) {

				MinMaxScaler scalar = new MinMaxScaler(transposeOfDataMatrix[eachFeature]);
				transposeOfDataMatrix[eachFeature] = scalar.transform(transposeOfDataMatrix[eachFeature]);
			}

			data = MatrixUtils.createRealMatrix(transposeOfDataMatrix).transpose().getData();
		}

		// ***************************GENERATING CLUSTERS ****************************\\

		if (clustersCount == -1 && !chIndexBasedOptimalK) {

			ArrayList<Cluster> clusters = null;

			double tolerance;

			double newMean;

			double sd;

			double[] initialCentroid = new double[features];

			// Assign starting Centroid
			initialCentroid = getInitialCentroid(data, l2Norm);

			int clusterThreshold=0; // number of clusters found in the last pass

			// Index into ZERO_SD_ERROR_THRESHOLD; it grows by one per pass.
			int thresholdCount = 0;

			// repeat with smaller zero-sd thresholds until more than one cluster is found
			while (clusterThreshold<=1) {

				// Each pass restarts from an empty list. Only the zero-sd factor differs between
				// passes.
				clusters = new ArrayList<>();

				// Add first cluster and start clustering
				Cluster initialCluster = new Cluster(initialCentroid);

				initialCluster.setIndex(new HashSet<>());

				// The first cluster starts with no members; its statistics are seeded with the
				// nearest nonzero distance from the start centroid to any row, so the first
				// comparison has a mean to test against.
				clusters.add(updateStaticstics(initialCluster, euclideanDistance, initialCentroid, data));

				for (int eachPoint = 0; eachPoint < population; eachPoint++) {
					tolerance = 0;

					// Integer arithmetic. For example, a population of 12 gives 240/100 = 2, so
					// points 0 and 1 use 1.5 and the rest use 2; a population of 4 gives 0, and
					// every point uses 2.
					int initialBatch = (population * INITIAL_BATCH_SIZE / 100);

					if (eachPoint < initialBatch) {
						// Tolerance distance
						tolerance = SD_TOLERANCE_INITIAL;
					} else {
						// Tolerance distance
						tolerance = SD_TOLERANCE;
					}

					newMean = 0;

					ArrayList<Integer> possibleCluster = new ArrayList<>();

					ArrayList<Double> distances = new ArrayList<>();

					int clusterCount = 0;

					for (Cluster eachCluster : clusters) {

						newMean = 0;

						// Member count plus one, counting the candidate point as if it had already
						// joined.
						currentSample = (eachCluster.getIndex() == null) ? 1 : eachCluster.getIndex().size() + 1;

						// Running mean of member distances with the candidate included. Example: a
						// mean of 0.2 over 3 members and a distance of 0.6 give (3*0.2+0.6)/4 =
						// 0.3.
						newMean = (((currentSample - 1) * eachCluster.getBstatistics().getMean())
								+ euclideanDistance.compute(data[eachPoint], eachCluster.getCentroid()))
								/ currentSample;

						// Find the clusters whose mean distance stays within the tolerance

						sd = (eachCluster.getBstatistics().getStandardDeviation() == 0)
								? ZERO_SD_ERROR_THRESHOLD[thresholdCount] * eachCluster.getBstatistics().getMean()
								: eachCluster.getBstatistics().getStandardDeviation();

						// A cluster is a candidate when the new mean stays below mean +
						// tolerance*sd. Example: mean 0.2, sd 0.05 and tolerance 2 give a bound of
						// 0.3, so a new mean of 0.3 is not admitted and 0.29 is.
						if (newMean < (eachCluster.getBstatistics().getMean() + (tolerance * sd))
								|| newMean < (eachCluster.getBstatistics().getMean() - (tolerance * sd))) {

							// clusterCount is the cluster's position in clusters, so
							// possibleCluster holds list positions.
							possibleCluster.add(clusterCount);

							// How far the cluster's mean would rise if the point joined; the
							// smallest rise wins below.
							difference = newMean - eachCluster.getBstatistics().getMean();

							distances.add(difference);
						}
						clusterCount++;
					}
					
					HashSet<Integer> newIndex = null;
					Cluster cluster = null;
					BasicStatistics b = null;

					if (!possibleCluster.isEmpty()) {

						if (possibleCluster.size() == 1) {
							cluster = clusters.get(possibleCluster.get(0));
						}

						if (possibleCluster.size() > 1) {
							// With several candidates, the cluster whose mean rises least takes
							// the point. On ties, indexOf returns the first, so the earliest
							// cluster wins.
							cluster = clusters.get(possibleCluster.get(distances.indexOf(Collections.min(distances))));
						}

						// Add the gene to the cluster
						newIndex = cluster.getIndex();

						// newIndex is the cluster's own set, so this add already changes the
						// cluster; setIndex below stores the same set again.
						newIndex.add(eachPoint);

						// Update the Cluster
						currentSample = newIndex.size();

						b = cluster.getBstatistics();

						// The distance is measured to the centroid before it moves; the centroid
						// is recomputed from all members right after.
						b.updateStatistics(euclideanDistance.compute(data[eachPoint], cluster.getCentroid()));
						
						cluster.setIndex(newIndex);

						cluster.setBstatistics(b);

						// Update the centroid of the cluster
						// Cluster centroid update from the value of newIndex
						cluster.setCentroid(getUpdatedCentroid(newIndex, data));

					} else {
						// create new cluster
						cluster = new Cluster(data[eachPoint]);
						// A point that fits no cluster starts its own, with itself as centroid.
						// Its statistics mean becomes the nearest nonzero distance from that point
						// to any row.
						HashSet<Integer> indicies = new HashSet<>();
						indicies.add(eachPoint);
						cluster.setIndex(indicies);
						clusters.add(updateStaticstics(cluster, euclideanDistance, data[eachPoint], data));

					}

				}
				// The pass is accepted once it yields more than one cluster.
				clusterThreshold = clusters.size();
				thresholdCount++;
				// After the last factor the loop stops, and the clusters of that pass are used
				// even if there is only one.
				if (thresholdCount > ZERO_SD_ERROR_THRESHOLD.length - 1) {
					break;
				}
			}
			// The K-Means step below uses this count.
			clustersCount = clusters.size();

		} else if (clustersCount == -1 && chIndexBasedOptimalK) {

			// k runs from 2 to kMax, and every tried k must stay below the population.
			if (kMax >= population) {
				throw new ZMLException(2618, "kMax must be less than given population !");
			}

			// Indexed by k; entries 0 and 1 are never written and stay 0.
			double[] chValues = new double[kMax + 1];

			double[] globalCentroid = null;
			
			List<ClusterableData> clusterableList = new ArrayList<>();

			// The global mean is taken from the scaled rows when normalize is on, otherwise from
			// the raw rows, matching the rows being clustered.
			globalCentroid = normalize ? PerformanceMetrics.meanOfDataset(data)
					: PerformanceMetrics.meanOfDataset(datamatrix);

			for (int eachData = 0; eachData < population; eachData++) {
				if (normalize) {
					clusterableList.add(new ClusterableData(data[eachData]));
				} else {
					clusterableList.add(new ClusterableData(datamatrix[eachData]));
				}
			}

			ClusterableData initialCentroid = new ClusterableData(globalCentroid);
			
			int infiniteIndex = 0;

			KMeansPlusPlusClusterer<ClusterableData> clusterer = null;
			
			List<CentroidCluster<ClusterableData>> centroidClusters = null;
			
			HashSet<Integer> index = null;

			// Example: kMax 25 tries k = 2..25, running a full clustering for each.
			for (int eachIterations = 2; eachIterations <= kMax; eachIterations++) {
				clusterer = new KMeansPlusPlusClusterer<>(eachIterations, iterations);
				centroidClusters = null;
				try {
					centroidClusters = clusterer.cluster(clusterableList, initialCentroid);
				} catch (ConvergenceException convergenceException) {
					throw new ZMLException(2619, "Convergence problem !", convergenceException);
				} catch (MathIllegalArgumentException miaException) {
					throw new ZMLException(2620, "Math insolvency !", miaException);
				}
				ArrayList<Cluster> clusters = new ArrayList<>();
				Cluster cluster = null;
				for (CentroidCluster<ClusterableData> eachCluster : centroidClusters) {
					cluster=new Cluster(eachCluster.getCenter().getPoint());
					index=new HashSet<>();
					for (Integer eachIndex : eachCluster.getIndex()) {
						index.add(eachIndex);
					}
					cluster.setIndex(index);
					clusters.add(cluster);
				}
				double chIndex=PerformanceMetrics.getCHIndex(clusters, globalCentroid, normalize ? data : datamatrix);// value can be infinite
				// An infinite CH index ends the search. infiniteIndex then holds that k, whose
				// chValues entry stays 0.
				if(Double.isInfinite(chIndex)) {
					infiniteIndex = eachIterations;
					break;
				}else {
					chValues[eachIterations]=chIndex;
					infiniteIndex = eachIterations;
				}
			}
			//fetch Top best Index Value
			int[] sortedIndices = IntStream.range(0, (infiniteIndex + 1)).boxed()
                    .sorted((i, j) -> Double.compare(chValues[i], chValues[j]))
                    .mapToInt(ele -> ele).toArray();
			// Indices 0..infiniteIndex are sorted by ascending CH value, so the last one is the k
			// with the largest CH. Example: chValues[2]=10, [3]=15, [4]=12 sort to 0,1,2,4,3 and
			// give k = 3. The sort is stable, so ties go to the larger k.
			int optimalK = sortedIndices[sortedIndices.length - 1];
			clustersCount = optimalK;
		}

		// ***************** GENERATING CLUSTERS COMPLETED *********************/\\

		// **************DIVIDING CLUSTERS using K-Means algorithm ************\\

		if (clustersCount >= population) {
			// This check covers every way the count was chosen: set by the caller, dynamic, or
			// CH-based.
			throw new ZMLException(2621, "clustersCount must be less than given population !", null);
		}
		
		List<ClusterableData> clusterableList = new ArrayList<>();

		
		// The mean of the clustered rows. It is passed to the clusterer, used as the reference
		// point when clusters are ordered, and passed to the metrics.
		double[] initialC = normalize ? PerformanceMetrics.meanOfDataset(data)
				: PerformanceMetrics.meanOfDataset(datamatrix);

		for (int eachData = 0; eachData < population; eachData++) {
			if (normalize) {
				clusterableList.add(new ClusterableData(data[eachData]));
			} else {
				clusterableList.add(new ClusterableData(datamatrix[eachData]));
			}
		}

		KMeansPlusPlusClusterer<ClusterableData> clusterer = new KMeansPlusPlusClusterer<>(clustersCount, iterations);

		List<CentroidCluster<ClusterableData>> centroidClusters = null;

		ClusterableData initialCentroid = new ClusterableData(initialC);

		try {
			centroidClusters = clusterer.cluster(clusterableList, initialCentroid);
		} catch (ConvergenceException convergenceException) {
			throw new ZMLException(2622, "Convergence problem !", convergenceException);
		} catch (MathIllegalArgumentException miaException) {
			throw new ZMLException(2623, "Math insolvency !", miaException);
		}

		ArrayList<Cluster> clusters = new ArrayList<>(centroidClusters.size());
		
		ArrayList<double[]> keySet = null;
		
		int[] indexWrtCluster=null;

		// Clusters are ranked by the distance of their centroid from initialC. indexWrtCluster
		// then labels each row with that rank instead of the clusterer's assignment.
		if (orderClustersByDistance) {

			indexWrtCluster=new int[clusterer.getAssignments().length];
//			 Map of centroid of the cluster and their distances
			Map<double[], Double> mapOfCentroidDistances = new HashMap<double[], Double>();

			// Map keys are arrays, so they are matched by reference. One null placeholder is added
			// per cluster so that clusters.set(clusterIndex, ...) below can put each cluster at its
			// rank.
			for (CentroidCluster<ClusterableData> eachCluster : centroidClusters) {
				mapOfCentroidDistances.put(eachCluster.getCenter().getPoint(),
						(euclideanDistance.compute(eachCluster.getCenter().getPoint(), initialC)));
				clusters.add(null);

			}
//			Sort Map of centroid and their distances
			Map<double[], Double> sortedMap = mapOfCentroidDistances.entrySet().stream().sorted(Map.Entry.comparingByValue())
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

//			Set of centroid of the cluster

			keySet = new ArrayList<>(sortedMap.keySet());
		}

		HashSet<Integer> index = null;

		for (CentroidCluster<ClusterableData> eachCluster : centroidClusters) {
			double[] centroid = eachCluster.getCenter().getPoint();
			Cluster cluster = new Cluster(centroid);
			// Rank 0 is the centroid nearest to initialC; indexOf compares the arrays by
			// reference. Without ordering the value is unused.
			int clusterIndex = orderClustersByDistance ? keySet.indexOf(centroid) : 0;
			index = new HashSet<>();
			for (Integer eachIndex : eachCluster.getIndex()) {
				index.add(eachIndex);
				//			Indexing of point with cluster respectively.
				if (orderClustersByDistance) {
					// Records, for each data row, the rank of the cluster that holds it.
					indexWrtCluster[eachIndex]=clusterIndex;
				}

			}
			cluster.setIndex(index);

			if (orderClustersByDistance) {
				clusters.set(clusterIndex, cluster);
			} else {
				clusters.add(cluster);
			}
		}

		// Drops the placeholders added during ordering; without ordering none exist.
		clusters.removeIf(element -> element == null);

		// Outliers are the list positions of clusters with exactly one member.
		ArrayList<Integer> outliers = getOutliers(clusters, data, initialC, euclideanDistance);

		//Estimate PerformanceMetrix
		if (calculatePerformanceMetrics) {
			// Metrics use the scaled rows when normalize is on, otherwise the raw rows, matching
			// what was clustered.
			PerformanceMetrics performance = new PerformanceMetrics(normalize ? data : datamatrix, clusters, initialC,
					performanceIndicator);

			return new KMeansPPResult().setNormalize(normalize).setCluster(clusters)
					.setClusterIndexWrtData(orderClustersByDistance ? indexWrtCluster : clusterer.getAssignments())
					.setOutliers(outliers).setTotalIterations(clusterer.getTotalIterations())
					.setSilhouetteScore(performance.getSilhouetteCoefficient())
					.setFstatisticsPerVariable(performance.getfStatistics())
					.setChIndex(performance.getCalinkskiHarabaszIndex()).setDbIndex(performance.getDaviesBouldinIndex())
					.setConsolidatedFstatistics(performance.getConsolidatedFstatistics())
					.setfCritical(performance.getConsolidatedFCritical())
					.setpValuePerVariable(performance.getpValue())
					.setConsolidatedpValue(performance.getConsolidatedPvalue())
					.setBetweenSumOfSquares(performance.getSsBetweenAllClusters())
					.setWithinSumOfSquares(performance.getSsWithinAllClusters())
					.setDfBetwennCluster(performance.getDfBetweenCluster())
					.setDfWithinClusters(performance.getDfWithCluster())
					.setConsolidatedSSBetween(performance.getConsolidatedSSBetween())
					.setConsolidatedSSWithin(performance.getConsolidatedSSWithin());
		}

		// Without metrics the result carries only labels, clusters, outliers and the iteration
		// count.
		return new KMeansPPResult().setNormalize(normalize).setCluster(clusters)
				.setClusterIndexWrtData(orderClustersByDistance ? indexWrtCluster : clusterer.getAssignments())
				.setOutliers(outliers).setTotalIterations(clusterer.getTotalIterations());
	}

	/**
	 * Clusters the L2 normalized data with K-Means++; the clusters count defaults to the rank of the data.
	 * */
	public KMeansPPResult getBehaviourBasedCluster(double[][] data) throws ZMLException {

		int population = data.length;

		int features = data[0].length;

		double[][] datamatrix = new double[population][features];

		double[][] l2NormalizedDataMatrix = new double[population][features];

		// create variable to store L2 norms of data as l2NormOfEachData
		double[] l2NormOfEachData = new double[population];

		for (int eachPopulation = 0; eachPopulation < population; eachPopulation++) {
			double[] eachData = data[eachPopulation];
			// Stores the caller's row by reference; only l2NormalizedDataMatrix holds new values.
			datamatrix[eachPopulation] = eachData;
			// normalize the data using l2 normalization method
			l2NormOfEachData[eachPopulation] = MatrixUtils.createRealVector(eachData).getNorm();

			for (int eachFeature = 0; eachFeature < features; eachFeature++) {
				// Each row is divided by its own norm, and a zero-norm row stays all zeros instead
				// of dividing by zero. Example: the row (3,4) has norm 5 and becomes (0.6,0.8).
				l2NormalizedDataMatrix[eachPopulation][eachFeature] = l2NormOfEachData[eachPopulation] == 0 ? 0
						: datamatrix[eachPopulation][eachFeature] / l2NormOfEachData[eachPopulation];
			}
		}
		// ***************************GENERATING CLUSTERS ****************************\\

		List<ClusterableData> clusterableList = new ArrayList<>();

		for (int eachData = 0; eachData < population; eachData++) {
			clusterableList.add(new ClusterableData(l2NormalizedDataMatrix[eachData]));
		}

		RealMatrix matrix = MatrixUtils.createRealMatrix(datamatrix);

		SingularValueDecomposition svd = new SingularValueDecomposition(matrix);

		// The rank is taken from the SVD of the raw rows, not the normalized ones. A clustersCount
		// set on the instance takes precedence.
		int clusterCount = clustersCount == -1 ? svd.getRank() : clustersCount;

		// Built with the count only; no iteration argument is passed here.
		KMeansPlusPlusClusterer<ClusterableData> clusterer = new KMeansPlusPlusClusterer<>(clusterCount);

		List<CentroidCluster<ClusterableData>> centroidClusters = null;

		double[] initialC = PerformanceMetrics.meanOfDataset(l2NormalizedDataMatrix);

		ClusterableData initialCentroid = new ClusterableData(initialC);

		try {
			centroidClusters = clusterer.cluster(clusterableList, initialCentroid);
		} catch (ConvergenceException convergenceException) {
			throw new ZMLException(2620, "Convergence problem !", convergenceException);
		} catch (MathIllegalArgumentException miaException) {
			throw new ZMLException(2621, "Math insolvency !", miaException);
		}

		HashSet<Integer> index = null;

		ArrayList<Cluster> clusters = new ArrayList<>();

		Cluster cluster = null;

		for (CentroidCluster<ClusterableData> eachCluster : centroidClusters) {
			cluster = new Cluster(eachCluster.getCenter().getPoint());
			index = new HashSet<>();
			for (Integer eachIndex : eachCluster.getIndex()) {

				index.add(eachIndex);

			}
			cluster.setIndex(index);
			clusters.add(cluster);
		}

		// Metrics are always computed on this path, using the normalized rows and their mean.
		PerformanceMetrics performance = new PerformanceMetrics(l2NormalizedDataMatrix, clusters, initialC,
				performanceIndicator);

		return new KMeansPPResult().setCluster(clusters).setClusterIndexWrtData(clusterer.getAssignments())
				.setSilhouetteScore(performance.getSilhouetteCoefficient())
				.setFstatisticsPerVariable(performance.getfStatistics())
				.setChIndex(performance.getCalinkskiHarabaszIndex()).setDbIndex(performance.getDaviesBouldinIndex())
				.setConsolidatedFstatistics(performance.getConsolidatedFstatistics())
				.setfCritical(performance.getConsolidatedFCritical());
	}

	/**
	 * Sorts the distinct row norms ascending, keeps the rows whose rank lies from q up to, but not
	 * including, size-q with q = size/4, and returns their average as the start centroid.
	 */
	private static double[] getInitialCentroid(double[][] datamatrix, HashMap<Double, Integer> l2Norm) {

		int features = datamatrix[0].length;

		TreeMap<Double, Integer> map = new TreeMap<>(l2Norm);

		ArrayList<Integer> midIndicies = new ArrayList<>();

		int midMeanRange = map.size() / INTER_QUARTILE_RANGE;

		int count = 0;

		double[] initialCentroid = new double[features];

		// Find the rows in the interquartile range of the L2 norms
		// and average them into the start centroid

		for (Double key : map.keySet()) {
			// Example: 8 distinct norms give q = 2, so ranks 2..5 (four rows) are kept. With fewer
			// than 4 norms q is 0 and every row is kept.
			if (count >= midMeanRange && count < map.size() - midMeanRange) {
				midIndicies.add(map.get(key));
			}
			count++;
		}

		for (Integer eachIndex : midIndicies) {
			for (int eachFeature = 0; eachFeature < features; eachFeature++) {
				initialCentroid[eachFeature] += datamatrix[eachIndex][eachFeature];
			}
		}

		for (int eachFeature = 0; eachFeature < features; eachFeature++) {
			// midIndicies is never empty, since rank q always satisfies q < size-q when q =
			// size/4 and the data has at least one row.
			initialCentroid[eachFeature] /= midIndicies.size();
		}
		return initialCentroid;
	}

	/**
	 * Returns the column-wise mean of the listed rows. It is called only right after a point was
	 * added, so indices is not empty.
	 */
	private static double[] getUpdatedCentroid(HashSet<Integer> indices, double[][] dataMatrix) {

		double[] sum = new double[dataMatrix[0].length];

		for (Integer forEachIndex : indices) {
			for (int eachFeature = 0; eachFeature < sum.length; eachFeature++) {
				sum[eachFeature] += dataMatrix[forEachIndex][eachFeature];
			}
		}

		for (int eachFeature = 0; eachFeature < sum.length; eachFeature++) {
			sum[eachFeature] /= indices.size();
		}

		return sum;
	}

	private static Cluster updateStaticstics(Cluster cluster, DistanceMeasure euclideanDistance,
			double[] initialCentroid, double[][] data) throws ZMLException {

		// The cluster's statistics start from this single distance value.
		double minDistance = getDistance(data, initialCentroid, euclideanDistance);

		BasicStatistics bStatistics = new BasicStatistics(new double[] { minDistance });

		cluster.setBstatistics(bStatistics);

		return cluster;
	}

	/**
	 * Rows equal to the given point get Double.MAX_VALUE, and distances of exactly 0 or 1 are
	 * skipped. Returns the smallest remaining distance, or Double.MAX_VALUE when no row qualifies,
	 * for example when all rows are identical.
	 */
	private static double getDistance(double[][] matrix, double[] data, DistanceMeasure euclideanDistance) {

		double[] distance = new double[matrix.length];

		double minDistance = Double.MAX_VALUE;

		for (int eachData = 0; eachData < matrix.length; eachData++) {

			if (Arrays.equals(data, matrix[eachData])) {
				distance[eachData] = Double.MAX_VALUE;
			} else {
				distance[eachData] = euclideanDistance.compute(matrix[eachData], data);
			}

			if (distance[eachData] < minDistance && distance[eachData] != 1 && distance[eachData] != 0) {

				minDistance = distance[eachData];
			}
		}

		return minDistance;

	}

	/**
	 * Returns positions in the clusters list, not data row indices; only the clusters argument is
	 * read.
	 */
	public static ArrayList<Integer> getOutliers(ArrayList<Cluster> clusters, double[][] dataMatrix, double[] midMean,
			DistanceMeasure distanceMeasure) throws DimensionMismatchException, ZMLException {
		// Create a list of the indices of clusters of size equals to 1
		ArrayList<Integer> outliers = new ArrayList<>();

		int clusterCount = 0;

		for (Cluster eachCluster : clusters) {

			if (eachCluster.getIndex().size() == 1)
				outliers.add(clusterCount);

			clusterCount++;
		}

		return outliers;
	}

	public int getkMax() {
		return kMax;
	}

	/**
	 * kMax below 2 is rejected because the CH search starts at k = 2.
	 */
	public KMeansPP setkMax(int kMax) throws ZMLException {
		if (kMax < 2) {
			throw new ZMLException(2602, "ClustersCount must be positive and should atleast be 2");
		}
		this.kMax = kMax;
		return this;
	}

	public boolean isNormalize() {
		return normalize;
	}

	public KMeansPP setNormalize(boolean normalize) {
		this.normalize = normalize;
		return this;
	}

	public boolean isCalculatePerformanceMetrics() {
		return calculatePerformanceMetrics;
	}

	public KMeansPP setCalculatePerformanceMetrics(boolean calculatePerformanceMetrics) {
		this.calculatePerformanceMetrics = calculatePerformanceMetrics;
		return this;
	}

	public boolean isOrderClustersByDistance() {
		return orderClustersByDistance;
	}

	public KMeansPP setOrderClustersByDistance(boolean orderClustersByDistance) {
		this.orderClustersByDistance = orderClustersByDistance;
		return this;
	}
	
	public boolean isChIndexBasedOptimalK() {
		return chIndexBasedOptimalK;
	}

	public KMeansPP setChIndexBasedOptimalK(boolean chIndexBasedOptimalK) {
		this.chIndexBasedOptimalK = chIndexBasedOptimalK;
		return this;
	}

	public int getClustersCount() {
		return clustersCount;
	}

	/**
	 * Any count of 2 or more is accepted here; the check against the population happens only
	 * inside getScaleBasedCluster.
	 */
	public KMeansPP setClustersCount(int clustersCount) throws ZMLException {
		if (clustersCount < 2) {
			throw new ZMLException(2602, "ClustersCount must be positive and should atleast be 2");
		}
		this.clustersCount = clustersCount;
		return this;
	}

	public int getIterations() {
		return iterations;
	}

	public KMeansPP setIterations(int iterations) {
		this.iterations = iterations;
		return this;
	}

	public PerformanceMetrics.PerformanceIndicator getPerformanceIndicator() {
		return performanceIndicator;
	}

	public KMeansPP setPerformanceIndicator(PerformanceMetrics.PerformanceIndicator performanceIndicator) {
		this.performanceIndicator = performanceIndicator;
		return this;
	}
}
