/*
 * Clusters rows that mix numeric and categorical columns and returns prototypes (a mean vector
 * plus a per-column mode), a cluster index for every row and quality scores. Data comes in through
 * a constructor as a numeric matrix and a String matrix. fit then optionally min-max scales the
 * numeric columns, finds the center of all data, seeds centroids by a weighted draw or by a
 * density ordering, settles the cluster count, and hands off to getClusters, which alternates
 * assignPointsToCluster and updatedCentroid. Much of the state lives in instance fields
 * (assignments, the updated centroid pair, the seeded centroid lists, meanOfStandardDeviation), so
 * the helper methods depend on being called in the order fit uses. getPrototypeDistance is the
 * shared dissimilarity: Euclidean distance on the numbers plus a weighted fraction of mismatched
 * categories.
 */
package zml.lib.clustering.kprototypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;

import zml.lib.clustering.kprototypes.PerformanceMetrics.PerformanceIndicator;
import zml.lib.exception.InputDataException;
import zml.lib.exception.InputDataException.InputDataExceptions;
import zml.lib.exception.ZMLException;
import zml.lib.scaler.minmax.MinMaxScaler;
import zml.lib.statistics.BasicStatistics;
import zml.lib.utils.common.DecimalFormatUtils;
import zml.lib.utils.common.MatrixUtils;

/**
 * A Java implementation of the K-Prototypes algorithm for clustering mixed-type data.
 * <p>
 * K-Prototypes is a clustering algorithm that can handle datasets containing both numerical and categorical attributes.
 * It combines the k-means algorithm for numerical data with the k-modes algorithm for categorical data.
 * </p>
 * 
 * <p>
 * The algorithm divides the data into clusters where each cluster is represented by a prototype (centroid).
 * This implementation includes several features:
 * <ul>
 *   <li>Automatic determination of the optimal number of clusters using the total clustering cost</li>
 *   <li>Multiple initialization methods (K-means++ and density-based)</li>
 *   <li>Performance metrics to evaluate clustering quality</li>
 *   <li>Normalization of numerical attributes</li>
 * </ul>
 * </p>
 * 
 * <p>
 * The algorithm works as follows:
 * <ol>
 *   <li>Initialize the cluster centroids using K-means++ or density-based approach</li>
 *   <li>Assign each data point to the cluster with the nearest prototype
 *       (using a combined distance measure for numerical and categorical attributes)</li>
 *   <li>Update the cluster prototypes</li>
 *   <li>Repeat steps 2-3 until convergence or a stopping criterion is met</li>
 * </ol>
 * </p>
 */
public class KPrototypes {

	/**
	 * Tolerance for standard deviation in cluster assignment.
	 * Used when determining if a data point should be assigned to a cluster.
	 */
	private static final double SD_TOLERANCE = 2;

	/**
	 * Tolerance for standard deviation during initial batch of data points.
	 * Used when the first few data points are being assigned to clusters.
	 */
	private static final double SD_TOLERANCE_INITIAL = 1.5;

	/**
	 * Fraction of the cluster mean used as standard deviation when the standard deviation is zero.
	 */
	private static final double ZERO_SD_ERROR = 0.3;

	/**
	 * Percentage of the population processed with the initial tolerance.
	 * Used at the beginning of cluster formation to still allow forming more clusters.
	 */
	private static final int INITIAL_BATCH_SIZE = 20;

	/**
	 * Maximum number of data points scanned when looking for new centroids for empty clusters.
	 */
	private static final int MAX_ITERATIONS_FOR_EMPTY_CLUSTERS = 50;

	/**
	 * Static maximum number of clusters to try when determining optimal cluster count.
	 */
	private static final int STATIC_KMAX = 25;

	/**
	 * Min-max scalers of the numeric features
	 */
	private ArrayList<MinMaxScaler> minMax = null;

	/**
	 * Centroids obtained using KMeans++ initialization
	 */
	private List<double[]> kmeansPlusPlusNumericCentroids = null;

	/**
	 * Categorical Centroids obtained using KMeans++ initialization
	 */
	private List<String[]> kmeansPlusPlusCategoricalCentroids = null;

	/**
	 * basic statistics of dataset
	 */
	private BasicStatistics basicStatistics = null;

	/**
	 * Numeric data matrix
	 */
	private double[][] numericDataMatrix = null;

	/**
	 * Categorical data matrix
	 */
	private String[][] categoricalDataMatrix = null;

	/**
	 * Categorical centerOfData
	 */
	private String[] categoricalCenterOfData = null;

	/**
	 * Updated categorical centroid
	 */
	private String[] updatedCategoricalCentroid = null;

	/**
	 * Cluster indexes for data
	 */
	private int[] assignments = null;

	/**
	 * Initial centroids for calculation
	 */
	private int[] initialCentroids = null;

	/**
	 * Centerpoint of dataset Numeric
	 */
	private double[] numericCenterOfData = null;

	/**
	 * Updated numeric centroid
	 */
	private double[] updatedNumericCentroid = null;

	/**
	 * Density of each datapoint
	 */
	private double[] density = null;

	/**
	 * Probability of each datapoint
	 */
	private double[] probability = null;

	/**
	 * Maximum number of clusters to consider
	 */
	private int kMax = -1;

	/**
	 * Maximum number of iterations for clustering
	 */
	private int iterations = 10;

	/**
	 * Number of clusters to form
	 */
	private int clusterCount = -1;

	/**
	 * Number of features
	 */
	private int features;

	/**
	 * Number of data points
	 */
	private int population;

	/**
	 * Number of numeric features
	 */
	private int numericFeatures;

	/**
	 * Number of categorical features
	 */
	private int categoricalFeatures;

	/**
	 * Final iteration of clustering
	 */
	private int finalIteration;

	/**
	 * Average standard deviation
	 */
	private double meanOfStandardDeviation = 0.0;

	/**
	 * Gamma parameter
	 */
	private double gamma = -1;

	/**
	 * If true, find the optimal K automatically from the clustering cost
	 */
	boolean chIndexBasedOptimalK = true;

	/**
	 * If true, also compute Silhouette score
	 */
	boolean calculateSilhouetteCoefficient = true;

	/**
	 * If true, normalize numeric features
	 */
	boolean normalize = true;

	/**
	 * Performance indicator to optimize
	 */
	PerformanceIndicator performanceIndicator = PerformanceIndicator.CHINDEX_DBINDEX_PURITY;

	/**
	 * Method for initializing cluster centroids
	 */
	InitializationMethod initializationMethod = InitializationMethod.KMEANS_PLUS_PLUS;

	/**
	 * Initialization methods available
	 */
	public enum InitializationMethod {
		/**
		 * KMEANS_PLUS_PLUS starts from the center of all data and adds rows by a distance-weighted
		 * draw; DENSITY_BASED ranks rows by the probability score from
		 * calculateDensityAndProbability and takes them in ascending order.
		 */
		KMEANS_PLUS_PLUS, DENSITY_BASED
	}

	/**
	 * Default constructor
	 */
	public KPrototypes() {
	}

	/**
	 * Creates a KPrototypes object with preprocessed data.
	 * 
	 * <p>This constructor preprocesses the data by separating numeric and categorical features.
	 * The data is processed using the provided feature indices, and the resulting data
	 * is stored in internal data structures for later clustering operations.</p>
	 * 
	 * @param data               The input data matrix (n x m) where n is the number of objects
	 *                           and m is the total number of features (both numeric and categorical)
	 * @param numericalIndices   Array of indices indicating which features are numeric
	 * @param categoricalIndices Array of indices indicating which features are categorical
	 * 
	 * @throws InputDataException if data is null or empty
	 * @throws ZMLException if any other error occurs during data preprocessing
	 */
	public KPrototypes(String[][] data, int[] numericalIndices, int[] categoricalIndices)
			throws ZMLException {
		// Rejects a null or zero-row matrix before splitting, so dataPreprocessor can assume at
		// least one row exists.
		if (data == null) {
			throw new InputDataException(InputDataExceptions.INPUT_DATA_INVALID, "Input data cannot be null");
		} else if (data.length == 0) {
			throw new InputDataException(InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		}
		// Splits every row into a numeric part and a categorical part; the index arrays decide
		// which columns go where, and a column listed in neither array is dropped.
		dataPreprocessor(data, numericalIndices, categoricalIndices);
	}

	/**
	 * Creates KPrototypes object with pre-separated numeric and categorical data matrices.
	 * 
	 * <p>This constructor allows you to provide the data already separated into numeric
	 * and categorical matrices. The matrices must have the same number of rows (objects).</p>
	 * 
	 * @param numericDataMatrix   The matrix containing only numeric features (n x numeric_features)
	 * @param categoricalDataMatrix The matrix containing only categorical features (n x categorical_features)
	 */
	public KPrototypes(double[][] numericDataMatrix, String[][] categoricalDataMatrix) {
		// Both matrices are kept by reference, not copied, so the scaling step in fit overwrites
		// the caller's numeric array in place; equal row counts are only checked later, in fit.
		this.numericDataMatrix = numericDataMatrix;
		this.categoricalDataMatrix = categoricalDataMatrix;
	}

	/**
	 * Separates the input data matrix into numeric and categorical data matrices based on feature indices.
	 * 
	 * <p>This method processes the input dataset and splits it into two separate matrices:
	 * one for numeric features and another for categorical features. It uses the provided
	 * indices to determine which features belong to which category.</p>
	 * 
	 * @param data               The input data matrix containing both numeric and categorical features
	 * @param numericalIndices   Array of indices indicating which features are numeric
	 * @param categoricalIndices Array of indices indicating which features are categorical
	 * @throws ZMLException if any error occurs during data preprocessing
	 */
	private void dataPreprocessor(String[][] data, int[] numericalIndices, int[] categoricalIndices)
			throws ZMLException {
		// Initialize local variables
		int initialPopulation = data.length;
		// Reading length here means null index arrays fail at once with a NullPointerException,
		// and every index must be within the bounds of every row.
		int numericIndexLength = numericalIndices.length;
		int categoricalIndexLength = categoricalIndices.length;

		// Create new arrays for the separated data
		double[][] initialNumericDataMatrix = new double[initialPopulation][numericIndexLength];
		// Rows are built one at a time and slotted in, so the column order inside each part
		// follows the order of the index arrays, not the order of the source columns.
		String[][] initialCategoricalDataMatrix = new String[initialPopulation][categoricalIndexLength];

		// Temporary variables used during iteration
		String[] categoricalValues = null;
		double[] numericValues = null;
		String[] eachRowData;

		// Process each data point (row) in the dataset
		for (int eachData = 0; eachData < initialPopulation; eachData++) {
			// Get the current row of data
			eachRowData = data[eachData];

			// Initialize arrays for storing separated features
			numericValues = new double[numericIndexLength];
			categoricalValues = new String[categoricalIndexLength];

			// Extract numeric values from their respective positions
			for (int eachValue = 0; eachValue < numericIndexLength; eachValue++) {
				// Double.parseDouble throws an unchecked NumberFormatException for text that is
				// not a number; it is not wrapped and leaves the constructor as is. For example,
				// row ["3.5","red","7"] with numeric indices {0,2} and categorical {1} becomes
				// [3.5, 7.0] and ["red"].
				numericValues[eachValue] = Double.parseDouble(eachRowData[numericalIndices[eachValue]]);
			}

			// Extract categorical values from their respective positions
			for (int i = 0; i < categoricalIndexLength; i++) {
				// Categorical values are the same String objects as in the input; they are
				// compared later with equals, so a null value fails when compared.
				categoricalValues[i] = eachRowData[categoricalIndices[i]];
			}

			// Store the extracted features in their respective matrices
			initialNumericDataMatrix[eachData] = numericValues;
			initialCategoricalDataMatrix[eachData] = categoricalValues;
		}

		// Assign the processed matrices to instance variables
		this.numericDataMatrix = initialNumericDataMatrix;
		// From here on all methods read only these two matrices; the original String data is no
		// longer used.
		this.categoricalDataMatrix = initialCategoricalDataMatrix;
	}

	/**
	 * Performs K-Prototype clustering on the mixed-type data.
	 *
	 * <p>
	 * This method implements the K-Prototype clustering algorithm which combines K-Means for numerical features and K-Mode
	 * for categorical features. The algorithm either automatically determines the optimal number of clusters or uses a
	 * user-specified number.
	 * </p>
	 *
	 * @return KPrototypeResult containing the clustering results
	 * @throws ZMLException if there's an error during clustering
	 */
	public KPrototypeResult fit() throws ZMLException {
		// Validate input
		if (this.numericDataMatrix == null || this.categoricalDataMatrix == null) {
			// Both parts must be present even when one has no columns; a data set with only
			// numeric columns still needs a categorical matrix of zero-width rows.
			throw new InputDataException(InputDataExceptions.INPUT_DATA_INVALID, "Input data cannot be null");
		} else if (this.numericDataMatrix.length == 0 || this.categoricalDataMatrix.length == 0) {
			throw new InputDataException(InputDataExceptions.INPUT_DATA_INSUFFICIENT, "Input data cannot be empty");
		} else if (this.numericDataMatrix.length != this.categoricalDataMatrix.length) {
			// Rows are paired by position across the two matrices, so their row counts must match.
			throw new ZMLException(2610, "Numeric dataMatrix and categorical dataMatrix should be of same length ! ",
					null);
		}

		// Initialize data structures for clustering
		ArrayList<MixedCluster> clusters = new ArrayList<MixedCluster>();
		ArrayList<String[]> listOfCategoricalCentroids = new ArrayList<String[]>();
		ArrayList<double[]> listOfNumericalCentroids = new ArrayList<double[]>();

		// Extract features and validate cluster count
		this.numericFeatures = numericDataMatrix[0].length;
		// Column counts come from row 0, so every row is expected to be as wide as the first one.
		this.categoricalFeatures = categoricalDataMatrix[0].length;
		this.features = this.numericFeatures + this.categoricalFeatures;
		this.population = this.numericDataMatrix.length;

		// A user-set count above the number of rows fails here; otherwise, when kMax is unset, it
		// defaults to the smaller of the row count and STATIC_KMAX.
		if ((clusterCount != -1) && (clusterCount > population)) {
			throw new ZMLException(2611, "Cluster count should be less than number of data points !");
		} else if (kMax == -1) {
			// Set kMax to either STATIC_KMAX or population size, whichever is smaller
			if (population < STATIC_KMAX) {
				// For example, 10 rows give kMax 10 and 100 rows give kMax 25.
				kMax = population;
			} else {
				kMax = STATIC_KMAX;
			}
		}

		// Flag to check if user defined cluster count
		boolean isUserDefinedClusterCount = clusterCount != -1;

		// Only reachable when a caller set kMax by hand above the row count, because the default
		// never exceeds it.
		if ((clusterCount == -1) && chIndexBasedOptimalK && (kMax > population)) {
			throw new ZMLException(2312, "kMax must be less than given population !");
		}

		// For density-based initialization, normalization is required
		if (initializationMethod.equals(InitializationMethod.DENSITY_BASED)) {
			// The density-based distance takes numeric differences as they are, so it needs the
			// columns min-max scaled; density seeding forces scaling on.
			normalize = true;
		}

		// Calculate standard deviation of numeric features
		double[][] transposedNumericMatrix = MatrixUtils.transpose(this.numericDataMatrix);

		// Averages the standard deviation over columns whose variance is not zero, so constant
		// columns do not pull the mean down; with deviations 2 and 4 plus one constant column the
		// result is 3. It runs before scaling and so stays in the original units. When gamma is -1
		// it becomes the weight on categorical mismatch.
		if (numericFeatures != 0) {
			double[] series = null;
			int count = 0;

			// Calculate average standard deviation across all numeric features
			for (int eachNumericIndex = 0; eachNumericIndex < numericFeatures; eachNumericIndex++) {
				// Columns are read from the transposed copy, so each series is one numeric feature
				// across all rows.
				series = transposedNumericMatrix[eachNumericIndex];
				basicStatistics = new BasicStatistics(series);
				if (basicStatistics.getVariance() != 0) {
					meanOfStandardDeviation += basicStatistics.getStandardDeviation();
					count++;
				}
			}

			meanOfStandardDeviation /= count;
		}

		// Normalize numeric features if required
		if (normalize) {
			// One scaler per numeric column, stored in column order; getNonNormalizedCentroids
			// looks scalers up by the same position.
			MinMaxScaler minMaxScalar = null;
			minMax = new ArrayList<MinMaxScaler>();
			double[][] transposedMatrix = MatrixUtils.transpose(numericDataMatrix);
			double[] series = null;
			double[] scaledSeries = null;

			// Scale each numeric feature to [0,1] range
			for (int eachIndex = 0; eachIndex < numericFeatures; eachIndex++) {
				series = transposedMatrix[eachIndex];
				minMaxScalar = new MinMaxScaler(series);
				scaledSeries = minMaxScalar.transform(series);

				// Update normalized values in the data matrix
				for (int eachData = 0; eachData < population; eachData++) {
					// Scaled values are written back into numericDataMatrix, so every later
					// distance, centroid and cost works on scaled numbers.
					numericDataMatrix[eachData][eachIndex] = scaledSeries[eachData];
				}

				minMax.add(minMaxScalar);
			}
		}

		// Create set of all data indices
		HashSet<Integer> indices = new HashSet<>();
		// Every row index; passed to updatedCentroid with the center flag, it yields the mean and
		// mode of the whole data set, which seeds K-means++ and feeds the density score.
		for (int eachData = 0; eachData < population; eachData++) {
			indices.add(eachData);
		}

		// Set global center of data using all points
		updatedCentroid(indices, true);

		// Initialize density and probability arrays
		if (initializationMethod.equals(InitializationMethod.DENSITY_BASED)) {
			// Fills one density and one probability per row, then initialCentroids lists row
			// indices by ascending probability; the stream sort is stable, so equal scores keep
			// their index order.
			density = new double[population];
			probability = new double[population];

			// Calculate density and probability for each data point
			for (Integer eachIndex : indices) {
				// Each call compares the row with every row, itself included, so this step grows
				// with the square of the row count.
				calculateDensityAndProbability(eachIndex);
			}

			// Sort data indices by probability in ascending order
			initialCentroids = IntStream.range(0, probability.length).boxed()
					.sorted((i, j) -> Double.compare(probability[i], probability[j])).mapToInt(ele -> ele)
					.toArray();
		}

		// Without a preset count and without cost-based search, clusters grow one row at a time;
		// this path reads initialCentroids, which only density seeding builds, hence the check.
		if ((clusterCount == -1) && !chIndexBasedOptimalK) {
			// Check if density-based initialization is used
			if (!initializationMethod.equals(InitializationMethod.DENSITY_BASED)) {
				throw new ZMLException(2313, "DENSITY_BASED initialization method has to be selected !");
			}

			// The row with the lowest probability starts the first cluster; its index set starts
			// empty, and the row joins as a member when the loop reaches it.
			int initialIndex = initialCentroids[0];
			// updateStaticstics seeds the cluster's statistics with the distance from this row to
			// its nearest distinct row.
			MixedCluster initialCluster = new MixedCluster(this.numericDataMatrix[initialIndex],
					this.categoricalDataMatrix[initialIndex]);
			initialCluster.setIndices(new HashSet<>());

			// Initialize the first cluster
			clusters.add(updateStaticstics(initialCluster, this.numericDataMatrix[initialIndex],
					this.categoricalDataMatrix[initialIndex], gamma));

			// Reused for each cluster in turn as the member count the cluster would have if the
			// current row joined.
			int currentSample = 0;
			MixedCluster cluster1 = null;

			// Process each data point to form clusters or assign to existing ones
			for (int eachPoint = 0; eachPoint < population; eachPoint++) {
				// The tolerance multiplies a cluster's standard deviation to decide how far a
				// row's distance may move the cluster's mean.
				double tolerance = 0.0;

				// Use different tolerance value for initial points
				int initialBatch = (population * INITIAL_BATCH_SIZE) / 100;
				// The first INITIAL_BATCH_SIZE percent of rows use the tighter 1.5, so early rows
				// start new clusters more readily; with 50 rows the first 10 use 1.5 and the rest
				// use 2. Integer division gives 0 for fewer than 5 rows, so they all use 2.
				if (eachPoint < initialBatch) {
					tolerance = SD_TOLERANCE_INITIAL;
				} else {
					tolerance = SD_TOLERANCE;
				}

				double newMean = 0.0;
				HashSet<Integer> newIndex = null;
				// possibleCluster and distances are filled in step: entry i of each describes the
				// same candidate cluster.
				ArrayList<Integer> possibleCluster = new ArrayList<>();
				ArrayList<Double> distances = new ArrayList<>();
				int clusterCounter = 0;
				BasicStatistics b;

				// Evaluate assignment to each existing cluster
				for (MixedCluster eachCluster : clusters) {
					newMean = 0.0;
					// Null indices count as no members. The new mean adds this row's prototype
					// distance to the running mean; a cluster with 3 members and mean 0.4 seeing
					// distance 0.8 gives (3*0.4 + 0.8)/4 = 0.5.
					currentSample = eachCluster.getIndices() == null ? 1 : eachCluster.getIndices().size() + 1;

					// Calculate new mean after including current point
					newMean = ((currentSample - 1) * eachCluster.getBstatistics().getMean()
							+ getPrototypeDistance(numericDataMatrix[eachPoint], categoricalDataMatrix[eachPoint],
									eachCluster.getNumericCentroid(), eachCluster.getCategoricalCentroid(),
									meanOfStandardDeviation, gamma))
							/ currentSample;

					// Use a portion of mean if standard deviation is zero
					double sd = eachCluster.getBstatistics().getStandardDeviation() == 0.0
							? ZERO_SD_ERROR * eachCluster.getBstatistics().getMean()
							: eachCluster.getBstatistics().getStandardDeviation();

					// Check if point is within tolerance of cluster
					if (newMean < tolerance * sd + eachCluster.getBstatistics().getMean()
							|| newMean < eachCluster.getBstatistics().getMean() - tolerance * sd) {
						// A cluster is a candidate when the new mean stays under mean +
						// tolerance*sd; a zero deviation is replaced by ZERO_SD_ERROR times the
						// mean, so mean 0.5 gives sd 0.15 and, at tolerance 2, a bound of 0.8.
						possibleCluster.add(clusterCounter);
						// Records how much the row would raise the cluster's mean.
						distances.add((newMean - eachCluster.getBstatistics().getMean()));
					}

					// Counts position in clusters, so possibleCluster holds list positions, not
					// row indices.
					clusterCounter++;
				}

				// If point fits in one or more existing clusters
				if (possibleCluster.size() != 0) {
					// With one candidate the row goes straight to it.
					if (possibleCluster.size() == 1) {
						cluster1 = clusters.get(possibleCluster.get(0));
					}

					if (possibleCluster.size() > 1) {
						// Choose cluster with minimum distance
						cluster1 = clusters.get(possibleCluster.get(distances.indexOf(Collections.min(distances))));
					}

					// Add point to chosen cluster
					newIndex = cluster1.getIndices();
					// The row index is added to the cluster's own set, so the set and the
					// cluster's member count grow together.
					newIndex.add(eachPoint);
					currentSample = newIndex.size();

					// Update statistics of chosen cluster
					b = cluster1.getBstatistics();

					// The running statistics take the density-based distance from the row to the
					// cluster's current centroid, measured before the centroid is recomputed
					// below.
					b.updateStatistics(getDensityBasedDistance(numericDataMatrix[eachPoint],
							cluster1.getNumericCentroid(), categoricalDataMatrix[eachPoint],
							cluster1.getCategoricalCentroid()));

					// Update cluster with new point
					cluster1.setIndices(newIndex);
					// The statistics object was updated in place; setting it again leaves the
					// cluster holding the same object.
					cluster1.setBstatistics(b);

					// Update centroid of the cluster
					updatedCentroid(newIndex, false);
					// updatedCentroid writes its result into shared fields, which are read right
					// away before any other call can replace them.
					cluster1.setNumericCentroid(this.updatedNumericCentroid);
					cluster1.setCategoricalCentroid(this.updatedCategoricalCentroid);
				} else {
					// Point doesn't fit in any existing cluster, create a new one
					cluster1 = new MixedCluster(numericDataMatrix[eachPoint], categoricalDataMatrix[eachPoint]);
					// No cluster accepted the row, so it becomes a new cluster centered on itself
					// and is its only member so far.
					HashSet<Integer> indicies1 = new HashSet<>();
					indicies1.add(eachPoint);
					cluster1.setIndices(indicies1);

					// Initialize statistics for the new cluster
					clusters.add(updateStaticstics(cluster1, numericDataMatrix[eachPoint],
							this.categoricalDataMatrix[eachPoint], gamma));
				}
			}

			// Update cluster count based on number of clusters found
			clusterCount = clusters.size();
		}
		else if ((clusterCount == -1) && (chIndexBasedOptimalK)) {
			// Initialize variables for cost-based cluster count
			ArrayList<Double> chValues = new ArrayList<Double>();
			double cost;
			double minValue = Double.MAX_VALUE;
			// minIndex holds a cluster count, not a list position; it stays 0 if the first trial's
			// cost is infinite.
			int minIndex = 0;

			// Use K-means++ initialization if specified
			if (initializationMethod.equals(InitializationMethod.KMEANS_PLUS_PLUS)) {
				// Initialize centroids using KMeans++ method
				chooseInitialCenters(this.numericCenterOfData, this.categoricalCenterOfData, kMax, gamma);
			}

			// Try different cluster counts from 2 to kMax, but K-means++ seeding stops early when
			// rows repeat, so no count above the number of its seeds is tried
			int largestK = initializationMethod.equals(InitializationMethod.KMEANS_PLUS_PLUS)
					? Math.min(kMax, kmeansPlusPlusCategoricalCentroids.size()) : kMax;
			for (int eachIterations = 0; eachIterations <= (largestK - 2); eachIterations++) {
				// Each trial starts from new cluster objects, so member sets from the previous
				// trial are not carried over.
				clusters = new ArrayList<MixedCluster>();

				// Initialize clusters with appropriate centroids
				for (int eachCluster = 0; eachCluster < (eachIterations + 2); eachCluster++) {
					MixedCluster initialCluster = null;

					// Use K-means++ centroids if that method is selected
					if (initializationMethod.equals(InitializationMethod.KMEANS_PLUS_PLUS)) {
						// The first k seeded centroids start this trial; since the list grows one
						// pick at a time, a larger k keeps all the seeds of a smaller k.
						initialCluster = new MixedCluster(kmeansPlusPlusNumericCentroids.get(eachCluster),
								kmeansPlusPlusCategoricalCentroids.get(eachCluster));

						// getClusters reads these lists to avoid reusing an existing centroid when
						// it reseeds an empty cluster.
						listOfNumericalCentroids.add(kmeansPlusPlusNumericCentroids.get(eachCluster));
						listOfCategoricalCentroids.add(kmeansPlusPlusCategoricalCentroids.get(eachCluster));
					} else {
						// Use density-based centroids
						initialCluster = new MixedCluster(this.numericDataMatrix[initialCentroids[eachCluster]],
								this.categoricalDataMatrix[initialCentroids[eachCluster]]);

						// Density seeding uses the k rows with the lowest probability scores as
						// starting centroids.
						listOfNumericalCentroids.add(this.numericDataMatrix[initialCentroids[eachCluster]]);
						listOfCategoricalCentroids.add(this.categoricalDataMatrix[initialCentroids[eachCluster]]);
					}

					// assignPointsToCluster only adds to these sets and never clears them, so
					// every cluster must start with an empty set.
					initialCluster.setIndices(new HashSet<>());
					clusters.add(initialCluster);
				}

				// Run K-Prototype clustering with current cluster count
				this.assignments = new int[this.population];
				clusters = getClusters(clusters, this.population, gamma, iterations, this.numericDataMatrix,
						this.categoricalDataMatrix, listOfNumericalCentroids, listOfCategoricalCentroids);

				// Calculate total clustering cost
				cost = getCost(clusters, gamma);

				// An infinite cost ends the search; otherwise the search keeps going only while
				// cost strictly falls, so costs 40, 31, 33 for k = 2, 3, 4 stop at k = 4 and pick
				// 3.
				if (Double.isInfinite(cost)) {
					break;
				} else {
					chValues.add(cost);

					// Keep the cluster count while the cost keeps decreasing
					if (cost < minValue) {
						minValue = cost;
						minIndex = eachIterations + 2;
					} else {
						break;
					}
				}
			}

			// Set optimal cluster count based on the lowest cost
			int optimalK = minIndex;
			// The chosen count replaces the -1 sentinel and is used by the final run below.
			clusterCount = optimalK;
		}

		int clusterSize = 0;
		// The final run rebuilds clusters and centroid lists from scratch and drops those of the
		// trials.
		clusters = new ArrayList<MixedCluster>();
		listOfNumericalCentroids = new ArrayList<double[]>();
		listOfCategoricalCentroids = new ArrayList<String[]>();

		// Initialize centroids for the final clustering
		if (initializationMethod.equals(InitializationMethod.KMEANS_PLUS_PLUS)) {
			// The first seeds from the search are reused; they are drawn here only when no
			// earlier step has seeded any.
			if (kmeansPlusPlusNumericCentroids == null && kmeansPlusPlusCategoricalCentroids == null) {
				chooseInitialCenters(this.numericCenterOfData, this.categoricalCenterOfData, clusterCount, gamma);
			}

			// clusterCount clusters start, but never more than were actually seeded, since the
			// weighted draw can stop early when no unchosen row is left.
			clusterSize = Math.min(clusterCount, kmeansPlusPlusCategoricalCentroids.size());

			// A user-set count that the seeding could not reach fails here instead of running with
			// fewer clusters.
			if (clusterSize != clusterCount && isUserDefinedClusterCount) {
				throw new ZMLException(2314, clusterSize + " clusters can formed, but user has requested for "
						+ clusterCount + " clusters !", null);
			}
		} else {
			// Density seeding starts clusterCount clusters from the first entries of
			// initialCentroids.
			clusterSize = clusterCount;
		}

		// Initialize clusters with appropriate centroids
		for (int eachCluster = 0; eachCluster < clusterSize; eachCluster++) {
			MixedCluster initialCluster = null;

			if (initializationMethod.equals(InitializationMethod.KMEANS_PLUS_PLUS)) {
				initialCluster = new MixedCluster(kmeansPlusPlusNumericCentroids.get(eachCluster),
						kmeansPlusPlusCategoricalCentroids.get(eachCluster));

				listOfNumericalCentroids.add(kmeansPlusPlusNumericCentroids.get(eachCluster));
				listOfCategoricalCentroids.add(kmeansPlusPlusCategoricalCentroids.get(eachCluster));
			} else {
				initialCluster = new MixedCluster(this.numericDataMatrix[initialCentroids[eachCluster]],
						this.categoricalDataMatrix[initialCentroids[eachCluster]]);

				listOfNumericalCentroids.add(this.numericDataMatrix[initialCentroids[eachCluster]]);
				listOfCategoricalCentroids.add(this.categoricalDataMatrix[initialCentroids[eachCluster]]);
			}

			// Fresh empty sets, for the same reason as in the search loop.
			initialCluster.setIndices(new HashSet<>());
			clusters.add(initialCluster);
		}

		// Perform final clustering with the determined number of clusters
		this.assignments = new int[this.population];
		// getClusters can drop a cluster it cannot reseed, so the size of the returned list may
		// differ from clusterSize.
		clusters = getClusters(clusters, this.population, gamma, iterations, this.numericDataMatrix,
				this.categoricalDataMatrix, listOfNumericalCentroids, listOfCategoricalCentroids);

		// Check if final cluster count matches user's request
		if ((clusters.size() != clusterCount) && (isUserDefinedClusterCount)) {
			// Raised when clusters were lost during the run while the caller asked for an exact
			// count.
			throw new ZMLException(2315, clusters.size() + " clusters can formed, but user has requested for "
					+ clusterCount + " clusters !", null);
		}

		// Calculate performance metrics for final clustering
		PerformanceMetrics performanceIndicators = new PerformanceMetrics(clusters, this.numericDataMatrix,
				this.categoricalDataMatrix, this.numericCenterOfData, this.performanceIndicator);

		// The result gets the silhouette score first; the remaining fields are set on return,
		// after centroids go back to original units when scaling was on.
		KPrototypeResult result = new KPrototypeResult();

		// Calculate Silhouette coefficient if requested
		if (!this.performanceIndicator.equals(PerformanceIndicator.SILHOUETTE_COEFFICIENT)) {
			if (calculateSilhouetteCoefficient) {
				PerformanceMetrics silhouetteIndicators = new PerformanceMetrics(clusters, this.numericDataMatrix,
						this.categoricalDataMatrix, this.numericCenterOfData,
						PerformanceIndicator.SILHOUETTE_COEFFICIENT);

				result.setSilhouetteScore(silhouetteIndicators.getSilhouetteCoefficient());
			}
		} else {
			// Reuses the silhouette computed for the main indicator instead of computing it twice.
			result.setSilhouetteScore(performanceIndicators.getSilhouetteCoefficient());
		}

		// Convert normalized centroids back to original scale if needed
		clusters = normalize ? getNonNormalizedCentroids(clusters, this.minMax) : clusters;

		// Create and populate the result object with all the clustering information
		return result.setNormalize(this.normalize).setCluster(clusters).setClusterIndexWrtData(assignments)
				.setTotalIterations(finalIteration).setChIndex(performanceIndicators.getCalinkskiHarabaszIndex())
				.setDbIndex(performanceIndicators.getDaviesBouldinIndex())
				.setPurity(performanceIndicators.getPurity())
				.setPurityPercentagePercluster(performanceIndicators.getPurityPercentagePerCluster());
	}

	/**
	 * Performs the clustering algorithm by assigning points to clusters and updating centroids.
	 * 
	 * <p>This method implements the core K-Prototypes algorithm logic. It repeatedly assigns data points
	 * to their nearest clusters and updates the cluster centroids until convergence or until the
	 * maximum number of iterations is reached. It also handles empty clusters by creating new ones
	 * with representative data points.</p>
	 * 
	 * @param clusters The initial list of clusters with their centroids
	 * @param population The total number of data points
	 * @param gamma The weighting factor between numeric and categorical distances
	 * @param iterations The maximum number of iterations to perform
	 * @param numericDataMatrix The matrix containing numeric features of all data points
	 * @param categoricalDataMatrix The matrix containing categorical features of all data points
	 * @param listOfNumericCentroids List of current numeric centroids (will be updated)
	 * @param listOfCategoricalCentroids List of current categorical centroids (will be updated)
	 * @return The updated list of clusters after convergence
	 */
	protected ArrayList<MixedCluster> getClusters(ArrayList<MixedCluster> clusters, int population, double gamma,
			int iterations, double[][] numericDataMatrix, String[][] categoricalDataMatrix,
			ArrayList<double[]> listOfNumericCentroids, ArrayList<String[]> listOfCategoricalCentroids) {
		// Assign each data point to its nearest cluster
		assignPointsToCluster(clusters, this.assignments, gamma);

		// Before this, the given clusters received their members and this.assignments was filled
		// from the starting centroids; the loop below refines from there.
		ArrayList<MixedCluster> newClusters = null;
		String[] newCategoricalCentroid = null;
		double[] newNumericCentroid = null;
		boolean emptyCluster = false;

		// Iteratively update clusters until convergence or max iterations reached
		for (int eachIteration = 0; eachIteration < iterations; eachIteration++) {
			// Each pass builds a new list, so a cluster that gets no centroid is simply missing
			// from the next pass.
			newClusters = new ArrayList<MixedCluster>();
			// Update each cluster's centroid based on its assigned points
			emptyCluster = false;
			for (MixedCluster eachCluster : clusters) {
				newCategoricalCentroid = null;
				newNumericCentroid = null;

				// Handle empty clusters by finding a new centroid from the data
				if (eachCluster.getIndices().isEmpty()) {
					// Looks for the first row whose numeric and categorical parts are not both
					// already in the centroid lists, so a reseeded cluster does not copy an
					// existing centroid.
					int index = 0;
					boolean contains = true;

					// Find a data point that's not already a centroid
					while (contains) {
						// Rows equal to a centroid in only one part still count as free.
						if (containsArray(listOfNumericCentroids, this.numericDataMatrix[index])
								&& containsArray(listOfCategoricalCentroids, this.categoricalDataMatrix[index])) {
							contains = true;
						} else {
							contains = false;
							break;
						}

						// index reaches 51 after rows 0 to 50 have been checked, so at most 51
						// rows are tried, fewer when the data is smaller; if all are taken, no
						// replacement is found.
						if (++index > MAX_ITERATIONS_FOR_EMPTY_CLUSTERS || index >= this.population) {
							break;
						}
					}

					// If found a suitable point, make it the new centroid
					if (!contains) {
						// The row's own arrays become the centroid, not copies.
						newNumericCentroid = this.numericDataMatrix[index];
						newCategoricalCentroid = this.categoricalDataMatrix[index];
						// Adding the new centroid to the lists stops a later empty cluster in the
						// same pass from taking the same row.
						listOfNumericCentroids.add(newNumericCentroid);
						listOfCategoricalCentroids.add(newCategoricalCentroid);
						emptyCluster = true;
					}
				} else {
					// Update centroid based on assigned points
					updatedCentroid(eachCluster.getIndices(), false);
					newNumericCentroid = this.updatedNumericCentroid;
					newCategoricalCentroid = this.updatedCategoricalCentroid;
				}

				// Create new cluster with the updated centroid
				if (newNumericCentroid != null && newCategoricalCentroid != null) {
					// Each new cluster starts with an empty set, which assignPointsToCluster then
					// fills.
					newClusters.add(new MixedCluster(newNumericCentroid, newCategoricalCentroid)
							.setIndices(new HashSet<>()));
				}
			}

			// Reassign points to the new clusters
			int changes = assignPointsToCluster(newClusters, this.assignments, gamma);

			clusters = newClusters;
			// Records passes actually run; with iterations 0 the loop never runs, finalIteration
			// keeps its old value and the clusters from the first assignment are returned.
			this.finalIteration = eachIteration + 1;

			// Check for convergence (no changes in cluster assignments)
			if (changes == 0) {
				// Stops only when no row moved and no cluster was reseeded, because a reseeded
				// centroid still needs a pass to gather members.
				if (!emptyCluster) {
					break;
				}
			}
		}

		// The returned clusters' sets and this.assignments both reflect the last assignment pass.
		return clusters;
	}

	/**
	 * Assigns each data point to its nearest cluster based on the K-Prototypes distance.
	 * 
	 * <p>This method calculates the distance between each data point and each cluster centroid
	 * using the K-Prototypes distance metric, and assigns each point to the nearest cluster.
	 * It also tracks the number of alterations to help determine convergence.</p>
	 * 
	 * @param clusters The list of current clusters with their centroids
	 * @param assignment Array to store the cluster assignment for each data point
	 * @param gamma The weighting factor between numeric and categorical distances
	 * @return The number of data points that changed cluster assignment
	 */
	protected int assignPointsToCluster(ArrayList<MixedCluster> clusters, int[] assignment, double gamma) {
		// Rows whose nearest cluster differs from the value already in assignment; callers zero
		// the array before the first pass.
		int alterations = 0;
		for (int eachPoint = 0; eachPoint < this.population; eachPoint++) {
			// Strict less-than keeps the earlier cluster on ties, and a NaN distance never wins,
			// so if every distance is NaN the row goes to cluster 0.
			double min = Double.MAX_VALUE;
			double distance;
			int minIndex = 0;
			int index = 0;
			MixedCluster categoricalCluster;

			// Find the nearest cluster for the current point
			for (MixedCluster eachCluster : clusters) {
				distance = getPrototypeDistance(this.numericDataMatrix[eachPoint],
						this.categoricalDataMatrix[eachPoint], eachCluster.getNumericCentroid(),
						eachCluster.getCategoricalCentroid(), this.meanOfStandardDeviation, gamma);

				if (distance < min) {
					min = distance;
					minIndex = index;
				}
				index++;
			}

			// Track if this point changed cluster assignment
			if (minIndex != assignment[eachPoint]) {
				alterations++;
			}

			// Add the point to its nearest cluster
			categoricalCluster = clusters.get(minIndex);
			// The set is only added to, so a row can end up in two clusters if the caller reuses
			// sets between passes.
			categoricalCluster.getIndices().add(eachPoint);

			// Store the cluster assignment
			assignment[eachPoint] = minIndex;
		}
		// getClusters treats a return of 0 as the sign that assignments are stable.
		return alterations;
	}

	/**
	 * Calculates the total cost of the current clustering configuration.
	 * 
	 * <p>This method sums up the distances between each data point and its assigned cluster centroid
	 * using the K-Prototypes distance metric. This total cost is used to evaluate the quality of
	 * the clustering solution during the optimization process.</p>
	 * 
	 * @param clusters The list of current clusters with their centroids
	 * @param gamma The weighting factor between numeric and categorical distances
	 * @return The total cost (sum of distances) of the current clustering
	 */
	protected double getCost(ArrayList<MixedCluster> clusters, double gamma) {
		// Sums each member's prototype distance to its cluster's centroid; members come from the
		// sets filled by the last assignment pass, so empty clusters add nothing.
		double cost = 0.0;
		HashSet<Integer> indicies = null;
		for (MixedCluster eachCluster : clusters) {
			indicies = eachCluster.getIndices();

			for (Integer eachIndex : indicies) {
				cost += getPrototypeDistance(
						this.numericDataMatrix[eachIndex.intValue()],
						this.categoricalDataMatrix[eachIndex.intValue()],
						eachCluster.getNumericCentroid(),
						eachCluster.getCategoricalCentroid(),
						this.meanOfStandardDeviation,
						gamma);
			}
		}
		// A cost of 0 means every row sits on its centroid; the search in fit only accepts a cost
		// lower than the best so far.
		return cost;
	}

	/**
	 * Calculates new centroids for a cluster based on the mean of numeric features and mode of categorical features.
	 *
	 * <p>This method computes the center point of a set of data points by averaging their numerical features 
	 * and finding the most frequent category for categorical features. The result can either be used as the 
	 * global center of the entire dataset or as an updated centroid for a specific cluster of points.</p>
	 *
	 * @param indices Set of indices identifying which data points belong to the cluster
	 * @param calculateCenterOfData If true, calculates the global center of all data; if false, calculates
	 *                              an updated centroid for a specific cluster
	 */
	protected void updatedCentroid(HashSet<Integer> indices, boolean calculateCenterOfData) {
		// New arrays on every call, so centroids already stored in clusters are never overwritten
		// by a later call.
		double[] numericCentroid = new double[this.numericFeatures];
		String[] categoricalCentroid = new String[this.categoricalFeatures];

		// Initialize array for numeric sums
		double[] numericSum = new double[this.numericFeatures];

		// Map to store frequency of each categorical value
		Map<Integer, Map<String, Integer>> categoricalValueCounts = new HashMap<>();

		// Calculate sum for numeric features and count categorical values
		for (Integer eachIndex : indices) {
			// indices must not be empty: an empty set gives 0/0 for each numeric mean and no count
			// map for any categorical column.
			int index = eachIndex;

			// Sum up numeric features
			for (int eachNumericIndex = 0; eachNumericIndex < this.numericFeatures; eachNumericIndex++) {
				numericSum[eachNumericIndex] += this.numericDataMatrix[index][eachNumericIndex];
			}

			// Count occurrences of each categorical value
			for (int eachCategoricalIndex = 0; eachCategoricalIndex < categoricalFeatures; eachCategoricalIndex++) {
				String value = this.categoricalDataMatrix[index][eachCategoricalIndex];
				// One value-to-count map per categorical column, created on first use.
				Map<String, Integer> valueCounts = categoricalValueCounts.computeIfAbsent(eachCategoricalIndex,
						k -> new HashMap<>());
				valueCounts.put(value, valueCounts.getOrDefault(value, 0) + 1);
			}
		}

		// Calculate mean for numeric features
		for (int i = 0; i < numericSum.length; i++) {
			// Plain average; members with values 1, 2 and 6 give 3.
			numericCentroid[i] = numericSum[i] / indices.size();
		}

		Map<String, Integer> valueCounts = null;
		// Get mode (most frequent value) for categorical features
		for (int eachCategoricalIndex = 0; eachCategoricalIndex < categoricalFeatures; eachCategoricalIndex++) {
			valueCounts = categoricalValueCounts.get(eachCategoricalIndex);
			// Takes the most frequent value; on a tie Collections.max keeps the first tied entry
			// in the HashMap's iteration order, so which value wins is not fixed by the data
			// order. Values red, blue, red give red.
			String modeValue = Collections.max(valueCounts.entrySet(), Map.Entry.comparingByValue()).getKey();
			categoricalCentroid[eachCategoricalIndex] = modeValue;
		}

		// Assign the calculated centroid to the appropriate variable
		if (calculateCenterOfData) {
			// The center of all data is kept separately so later per-cluster calls do not
			// overwrite it.
			this.numericCenterOfData = numericCentroid;
			this.categoricalCenterOfData = categoricalCentroid;
		} else {
			// Callers read these two fields right after the call; the next call replaces them.
			this.updatedNumericCentroid = numericCentroid;
			this.updatedCategoricalCentroid = categoricalCentroid;
		}
	}

	/**
	 * Calculates the density and probability of a data point.
	 * 
	 * <p>This method computes two important metrics for a data point:
	 * <ul>
	 * <li>Density: How many other points are similar to this point</li>
	 * <li>Probability: Combination of density and distance to the center of all data</li>
	 * </ul>
	 * These metrics are used in the density-based initialization method to determine
	 * good initial cluster centroids.</p>
	 * 
	 * @param eachDataPoint The index of the data point to calculate metrics for
	 */
	private void calculateDensityAndProbability(int eachDataPoint) {
		// Calculate the average similarity of this point to all other points (density)
		density[eachDataPoint] = 0;
		// Adds features minus the density-based distance for every row, the row itself included,
		// where that distance is 0 and adds the full feature count.
		for (int eachOtherPoint = 0; eachOtherPoint < population; eachOtherPoint++) {
			density[eachDataPoint] += features - getDensityBasedDistance(numericDataMatrix[eachDataPoint],
					numericDataMatrix[eachOtherPoint], categoricalDataMatrix[eachDataPoint],
					categoricalDataMatrix[eachOtherPoint]);
		}
		// Averages over all rows, so density grows as the row gets closer to the rest.
		density[eachDataPoint] /= population;

		// Combine density with distance to center of all data
		probability[eachDataPoint] = density[eachDataPoint] + getDensityBasedDistance(numericDataMatrix[eachDataPoint],
				numericCenterOfData, categoricalDataMatrix[eachDataPoint], categoricalCenterOfData);
		// Probability is (density + distance to the data center) / (2 * features); with 2
		// features, density 1.5 and distance 0.5 it is 0.5.
		probability[eachDataPoint] /= (2 * features);
	}

	/**
	 * Calculates a density-based distance between two data points.
	 * 
	 * <p>This method computes a distance metric that's useful for density calculations.
	 * It sums the absolute differences of the min-max scaled numeric features, which are already
	 * range-normalized, and the Hamming distance (0/1 match) of categorical features.</p>
	 * 
	 * @param dataPointI First numeric data point
	 * @param dataPointJ Second numeric data point
	 * @param categoricalDataPointI First categorical data point
	 * @param categoricalDataPointJ Second categorical data point
	 * @return The calculated distance between the two points
	 */
	private static double getDensityBasedDistance(double[] dataPointI, double[] dataPointJ,
			String[] categoricalDataPointI, String[] categoricalDataPointJ) {

		// Sum range-normalized differences for numeric features
		double numericalDistance = 0;
		// Unlike getPrototypeDistance, this distance has no gamma weight and counts each
		// categorical mismatch as a full 1.
		double categoricalDistance = 0;

		// Adds the absolute difference of dataPointI and dataPointJ; the scaled columns already
		// span [0, 1], and a constant column adds 0.
		for (int index = 0; index < dataPointI.length; index++) {
			double dp = dataPointI[index] - dataPointJ[index];
			numericalDistance += Math.abs(dp);
		}

		// Calculate Hamming distance for categorical features (count of mismatches)
		for (int index = 0; index < categoricalDataPointI.length; index++) {
			// Each mismatch adds 1, so ["a","b"] against ["a","c"] adds 1, not 1/2.
			if (!categoricalDataPointI[index].equals(categoricalDataPointJ[index])) {
				categoricalDistance += 1;
			}
		}

		// Combine numeric and categorical distances
		return numericalDistance + categoricalDistance;
	}

	/**
	 * Initializes statistical information for a newly created cluster.
	 * 
	 * <p>This method calculates and sets basic statistics (mean, standard deviation, etc.)
	 * for a cluster based on the distance between its centroid and the closest other data point.
	 * These statistics are used during the initial cluster formation process.</p>
	 * 
	 * @param cluster The cluster to update with statistics
	 * @param initialNumericCentroid The numeric centroid of the cluster
	 * @param initialCategoricalCentroid The categorical centroid of the cluster
	 * @param gamma The weighting factor between numeric and categorical distances
	 * @return The updated cluster with statistics
	 * @throws ZMLException if there's an error calculating statistics
	 */
	private MixedCluster updateStaticstics(MixedCluster cluster, double[] initialNumericCentroid,
			String[] initialCategoricalCentroid, double gamma) throws ZMLException {
		// Calculate distance to the closest other point
		double minDistance = getDistance(initialNumericCentroid, initialCategoricalCentroid, gamma);

		// Initialize cluster statistics with this minimum distance
		BasicStatistics bStatistics = new BasicStatistics(new double[] { minDistance });
		// The statistics start from a one-value series, the nearest-neighbour distance, which the
		// density path in fit then widens as rows join.
		cluster.setBstatistics(bStatistics);
		return cluster;
	}

	/**
	 * Converts normalized centroids back to their original scale.
	 * 
	 * <p>This method transforms normalized numeric centroids back to their original value range
	 * using the MinMaxScaler objects that were used during normalization. Categorical features
	 * remain unchanged as they weren't normalized.</p>
	 * 
	 * @param clusters The list of clusters with normalized centroids
	 * @param minMax List of MinMaxScaler objects used during normalization
	 * @return The updated list of clusters with non-normalized centroids
	 */
	private ArrayList<MixedCluster> getNonNormalizedCentroids(ArrayList<MixedCluster> clusters,
			ArrayList<MinMaxScaler> minMax) {
		// Centroid arrays are changed in place and then set back on the same cluster.
		double[] numericCentroid = null;

		// Process each cluster's centroid
		for (MixedCluster eachCluster : clusters) {
			// These centroids are in scaled units, which the inverse mapping below assumes.
			numericCentroid = eachCluster.getNumericCentroid();
			int count = 0;
			MinMaxScaler scaler = null;

			// Transform each numeric feature back to its original scale
			for (int numericIndex = 0; numericIndex < this.numericFeatures; numericIndex++) {
				scaler = minMax.get(count);
				// Inverse of min-max scaling: value*range + min, so 0.25 with min 10 and max 30
				// gives 15.
				double range = scaler.getMax() - scaler.getMin();

				// A constant column has zero range, so every scaled value maps back to that single
				// constant.
				if (range == 0) {
					// Use max value if range is zero (constant feature)
					numericCentroid[numericIndex] = scaler.getMax();
				} else {
					// Convert from [0,1] range back to original scale
					double normalizedValue = (numericCentroid[numericIndex] * range) + scaler.getMin();
					// The restored value is passed through DecimalFormatUtils.twoDecimalFormat
					// before storing; the zero-range branch stores the maximum unchanged.
					numericCentroid[numericIndex] = DecimalFormatUtils.twoDecimalFormat(normalizedValue);
				}

				count++;
				if (count < minMax.size()) {
					scaler = minMax.get(count);
				}
			}

			// The cluster holds the same array that was just edited.
			eachCluster.setNumericCentroid(numericCentroid);
		}

		return clusters;
	}

	/**
	 * Calculates the minimum distance between a point and all other data points.
	 * 
	 * <p>This method finds the closest non-identical data point to the given point
	 * using the K-Prototypes distance metric. It's used during cluster initialization
	 * to help establish appropriate cluster boundaries.</p>
	 * 
	 * @param numericalData The numeric features of the point
	 * @param categoricalData The categorical features of the point
	 * @param gamma The weighting factor between numeric and categorical distances
	 * @return The minimum distance to any other data point
	 */
	private double getDistance(double[] numericalData, String[] categoricalData, double gamma) {
		// One distance per row, kept only to find the minimum.
		double[] distance = new double[population];
		double minDistance = Double.MAX_VALUE;

		// Calculate distance to each data point in the dataset
		for (int eachData = 0; eachData < population; eachData++) {
			// Skip comparing the point with itself
			if (Arrays.equals(categoricalData, this.categoricalDataMatrix[eachData])
					&& Arrays.equals(numericalData, this.numericDataMatrix[eachData])) {
				// Any row equal to the point in both parts gets MAX_VALUE, so exact duplicates are
				// passed over along with the point itself.
				distance[eachData] = Double.MAX_VALUE;
			} else {
				distance[eachData] = getPrototypeDistance(
						this.numericDataMatrix[eachData],
						this.categoricalDataMatrix[eachData],
						numericalData,
						categoricalData,
						this.meanOfStandardDeviation,
						gamma);
			}

			// Track the minimum distance, ignoring distances of exactly 1.0 and 0.0
			if (distance[eachData] < minDistance && distance[eachData] != 1.0 && distance[eachData] != 0) {
				// Distances of exactly 0 or 1.0 are passed over; if every row is, as with one row,
				// the result stays Double.MAX_VALUE.
				minDistance = distance[eachData];
			}
		}
		return minDistance;
	}

	/**
	 * Calculates the K-Prototypes distance between two mixed-type data points.
	 * 
	 * <p>This method computes the total distance by combining:
	 * <ul>
	 * <li>Euclidean distance for numeric features</li>
	 * <li>Hamming distance (match/mismatch) for categorical features</li>
	 * </ul>
	 * The gamma parameter controls the relative importance of categorical features.</p>
	 * 
	 * @param numericData The numeric features of the first point
	 * @param categoricalData The categorical features of the first point
	 * @param numericCentroid The numeric features of the second point
	 * @param categoricalCentroid The categorical features of the second point
	 * @param meanOfStandardDeviation The average standard deviation of numeric features
	 * @param gamma The weighting factor for categorical features
	 * @return The calculated distance
	 */
	public static double getPrototypeDistance(double[] numericData, String[] categoricalData, double[] numericCentroid,
			String[] categoricalCentroid, double meanOfStandardDeviation, double gamma) {
		// Calculate Euclidean distance for numeric features
		double numericalDistance = getNumericalDistance(numericData, numericCentroid);

		// Calculate normalized Hamming distance for categorical features
		double categoricalDistance = getCategoricalDistance(categoricalData, categoricalCentroid);

		// Combine using either explicit gamma or auto-calculated gamma
		if (gamma != -1) {
			// Any gamma other than -1 weights the categorical part directly; with Euclidean 5 and
			// 1 of 3 categories mismatched, gamma 0.5 gives 5 + 0.5/3, about 5.17.
			return numericalDistance + (gamma * categoricalDistance);
		} else {
			// The -1 sentinel means the average numeric standard deviation from fit is the weight,
			// so categorical mismatch is on the same scale as a typical spread.
			return numericalDistance + (meanOfStandardDeviation * categoricalDistance);
		}
	}

	/**
	 * Calculates Euclidean distance between two numeric data points.
	 * 
	 * <p>This method computes the standard Euclidean distance (L2 norm) between two
	 * vectors of numeric features.</p>
	 * 
	 * @param dataPoint First vector of numeric features
	 * @param centroid Second vector of numeric features
	 * @return The Euclidean distance
	 */
	protected static double getNumericalDistance(double[] dataPoint, double[] centroid) {
		// Loops over the first argument's length, so the second must be at least as long; (0,0) to
		// (3,4) gives 5.
		double sumOfSquares = 0.0;

		// Sum up squared differences for each numeric feature
		for (int i = 0; i < dataPoint.length; i++) {
			double dp = dataPoint[i] - centroid[i];
			sumOfSquares += (dp * dp);
		}

		return Math.sqrt(sumOfSquares);
	}

	/**
	 * Calculates normalized Hamming distance for categorical features.
	 * 
	 * <p>This method counts the number of positions where the values differ,
	 * then normalizes by dividing by the total number of features.</p>
	 * 
	 * @param dataPoint Array of categorical values for the first point
	 * @param centroid Array of categorical values for the second point
	 * @return The normalized Hamming distance (fraction of mismatched features)
	 */
	protected static double getCategoricalDistance(String[] dataPoint, String[] centroid) {
		// Counts mismatches with equals, so a null in dataPoint throws, while a null in centroid
		// counts as a mismatch.
		int mismatchCount = 0;
		// Count the number of positions where values differ
		for (int index = 0; index < dataPoint.length; index++) {
			if (!dataPoint[index].equals(centroid[index])) {
				mismatchCount++;
			}
		}

		// Normalize by the total number of features
		return ((double) mismatchCount) / dataPoint.length;
	}

	/**
	 * Initializes cluster centroids using the K-means++ algorithm.
	 * 
	 * <p>This method implements the K-means++ initialization strategy for K-Prototypes clustering.
	 * K-means++ improves the initial selection of cluster centers by trying to spread them out
	 * across the data space. The algorithm:
	 * <ol>
	 *   <li>Uses the given center as the first centroid</li>
	 *   <li>Selects each subsequent center based on its squared distance
	 *       from the nearest existing center</li>
	 * </ol>
	 * </p>
	 * 
	 * @param initialNumericCentroid The numeric part of the first centroid
	 * @param initialCategoricalCentroid The categorical part of the first centroid
	 * @param initialClusterCount The number of clusters to initialize
	 * @param gamma The weight parameter for categorical features in the distance calculation
	 */
	protected void chooseInitialCenters(double[] initialNumericCentroid, String[] initialCategoricalCentroid,
			int initialClusterCount, double gamma) {

		// Make copies of the data rows to avoid modifying the originals
		double[][] numericMatrix = Arrays.stream(this.numericDataMatrix)
				.map(row -> row.clone())
				.toArray(double[][]::new);

		// Cloned rows mean centroids picked here are separate arrays from numericDataMatrix and
		// categoricalDataMatrix, though equal in value.
		String[][] categoricalMatrix = Arrays.stream(this.categoricalDataMatrix)
				.map(row -> row.clone())
				.toArray(String[][]::new);

		// Every row, duplicates included, takes part in the draw.
		int numPoints = this.population;

		// Initialize lists to store the selected centroids
		this.kmeansPlusPlusNumericCentroids = new ArrayList<>(initialClusterCount);
		this.kmeansPlusPlusCategoricalCentroids = new ArrayList<>(initialClusterCount);

		// Use the given center as the first centroid
		double[] numericFirstPoint = initialNumericCentroid;
		// The first centroid is the given center (the mean and mode of all data), which need not
		// equal any row.
		this.kmeansPlusPlusNumericCentroids.add(numericFirstPoint);
		String[] categoricalFirstPoint = initialCategoricalCentroid;
		this.kmeansPlusPlusCategoricalCentroids.add(categoricalFirstPoint);

		// Initialize array to store squared distances from each point to its nearest
		// centroid
		double[] minDistSquared = new double[numPoints];

		// Calculate initial distances from all points to the first centroid
		for (int i = 0; i < numPoints; i++) {
			// Weight of each row is its squared prototype distance to the nearest chosen centroid
			// so far; squaring favours far rows more.
			double d = getPrototypeDistance(numericFirstPoint, categoricalFirstPoint, numericMatrix[i],
					categoricalMatrix[i], this.meanOfStandardDeviation, gamma);
			minDistSquared[i] = d * d;
		}

		// Initialize random number generator
		RandomGenerator random = new JDKRandomGenerator();

		// Continue selecting centroids until we have enough
		while (this.kmeansPlusPlusNumericCentroids.size() < initialClusterCount
				&& this.kmeansPlusPlusCategoricalCentroids.size() < initialClusterCount) {
			// Calculate the sum of squared distances for probabilistic selection
			double distSqSum = 0.0;
			// Rows matching an existing centroid in both parts add no weight, so the draw only
			// lands on unchosen rows.
			for (int i = 0; i < numPoints; i++) {
				if (!containsArray(this.kmeansPlusPlusNumericCentroids, numericMatrix[i])
						|| !containsArray(this.kmeansPlusPlusCategoricalCentroids, categoricalMatrix[i])) {
					distSqSum += minDistSquared[i];
				}
			}
			// Reseeding with 1 before every draw gives the same fraction each round, so the whole
			// selection repeats exactly for the same data and settings.
			random.setSeed(1);
			// Generate a random value within the range of the sum of squared distances
			double randomDouble = random.nextDouble();
			// r lies in [0, distSqSum), so a row is picked in proportion to its share of the total
			// weight.
			double r = randomDouble * distSqSum;

			// Find the next centroid using a weighted probability based on squared
			// distances
			int nextPointIndex = -1;
			double sum = 0.0;
			// Walks the running sum until it reaches r; with weights 1, 4, 5 and r = 3 the sum
			// goes 1 then 5 and row 1 is picked.
			for (int i = 0; i < numPoints; i++) {
				// Skip points that are already selected as centroids
				if (containsArray(this.kmeansPlusPlusNumericCentroids, numericMatrix[i])
						&& containsArray(this.kmeansPlusPlusCategoricalCentroids, categoricalMatrix[i])) {
					continue;
				}
				// Accumulate distances until we find the point that corresponds to our
				// randomly chosen value
				sum += minDistSquared[i];
				// When r is 0, the first unchosen row whose running sum is 0 or more is taken,
				// which is the first unchosen row.
				if (sum >= r) {
					nextPointIndex = i;
					break;
				}
			}

			// If no next centroid is found, pick the last point that is not yet a centroid
			if (nextPointIndex == -1) {
				// Only reached when no running sum reached r; the last unchosen row is then taken.
				for (int i = numPoints - 1; i >= 0; i--) {
					if (!containsArray(this.kmeansPlusPlusNumericCentroids, numericMatrix[i])
							|| !containsArray(this.kmeansPlusPlusCategoricalCentroids, categoricalMatrix[i])) {
						nextPointIndex = i;
						break;
					}
				}
			}

			// If still no next centroid is found, exit the loop
			if (nextPointIndex < 0) {
				// No unchosen row remains, so fewer centroids than requested are returned; fit
				// compares the list size against a user-set count.
				break;
			}

			// Add the new centroid to our lists
			double[] numericalPoint = numericMatrix[nextPointIndex];
			String[] categoricalPoint = categoricalMatrix[nextPointIndex];

			// The chosen row is a cloned array, so it is stored in the lists without sharing
			// storage with the data.
			this.kmeansPlusPlusNumericCentroids.add(numericalPoint);
			this.kmeansPlusPlusCategoricalCentroids.add(categoricalPoint);

			// Update distances of all points to their nearest centroid
			if ((this.kmeansPlusPlusNumericCentroids.size() < initialClusterCount)
					&& (this.kmeansPlusPlusCategoricalCentroids.size() < initialClusterCount)) {
				for (int j = 0; j < numPoints; j++) {
					// Skip points that are already selected as centroids
					if (containsArray(this.kmeansPlusPlusNumericCentroids, numericMatrix[j])
							&& containsArray(this.kmeansPlusPlusCategoricalCentroids, categoricalMatrix[j])) {
						continue;
					}

					// Calculate distance to the new centroid
					double d = getPrototypeDistance(numericalPoint, categoricalPoint, numericMatrix[j],
							categoricalMatrix[j], this.meanOfStandardDeviation, gamma);
					double d2 = d * d;

					// Update the minimum distance if the new centroid is closer
					if (d2 < minDistSquared[j]) {
						minDistSquared[j] = d2;
					}
				}
			}
		}
	}

	/**
	 * Checks if the list contains an array that is equal to the given array.
	 *
	 * @param listOfArrays  the list of arrays to search in
	 * @param arrayToCheck  the array to check for in the list
	 * @return {@code true} if the list contains an array that is equal to the given array, {@code false} otherwise
	 */
	public static boolean containsArray(List<double[]> listOfArrays, double[] arrayToCheck) {
		// Linear scan using element-wise Arrays.equals, so two arrays with equal values count as
		// present even if they are distinct objects.
		for (double[] array : listOfArrays) {
			if (Arrays.equals(array, arrayToCheck)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overloaded method to check if the list contains a String array that is equal to the given array.
	 *
	 * @param listOfArrays  the list of String arrays to search in
	 * @param arrayToCheck  the String array to check for in the list
	 * @return {@code true} if the list contains an array that is equal to the given array, {@code false} otherwise
	 */
	public static boolean containsArray(List<String[]> listOfArrays, String[] arrayToCheck) {
		// Same element-wise check for String rows, using equals on each element.
		for (String[] array : listOfArrays) {
			if (Arrays.equals(array, arrayToCheck)) {
				return true;
			}
		}
		return false;
	}

	/* #region Getter and Setters */

	/**
	 * Returns the current value of gamma parameter used in KPrototypes calculation.
	 * 
	 * @return double value of gamma parameter
	 */
	public double getGamma() {
		// -1 is the default and means getPrototypeDistance weights categories by
		// meanOfStandardDeviation.
		return gamma;
	}

	/**
	 * Sets the value of gamma parameter used in KPrototypes calculation.
	 * 
	 * @param gamma the value to set for gamma parameter
	 * @return KPrototypes object with updated gamma value
	 */
	public KPrototypes setGamma(double gamma) throws ZMLException {
		// Reject gamma outside the range 0.1 to 2.0
		if ((gamma > 2.0) || (gamma < 0.1)) {
			// Only 0.1 to 2.0, inclusive, is accepted; 0.05 or 2.5 throw, and the -1 default
			// cannot be set back through this method.
			throw new ZMLException(2316,
					"Gamma value can't be greater than 2 or lesser than 0.1! Acceptable range : (0.1 to 2.0)");
		}

		this.gamma = gamma;
		return this;
	}

	/**
	 * Gets the maximum value of K used in KPrototypes calculation.
	 * 
	 * @return the kMax value
	 */
	public int getkMax() {
		return kMax;
	}

	/**
	 * Sets the maximum value of K used in KPrototypes calculation.
	 * 
	 * @param kMax the kMax value to set
	 * @return KPrototypes object with updated kMax value
	 */
	public KPrototypes setkMax(int kMax) {
		// -1 lets fit choose the smaller of the row count and STATIC_KMAX; a value above the row
		// count makes cost-based search fail.
		this.kMax = kMax;
		return this;
	}

	/**
	 * Gets the number of iterations used in KPrototypes calculation.
	 * 
	 * @return the iterations count
	 */
	public int getIterations() {
		return iterations;
	}

	/**
	 * Sets the number of iterations used in KPrototypes calculation.
	 * 
	 * @param iterations the iterations count to set
	 * @return KPrototypes object with updated iterations value
	 */
	public KPrototypes setIterations(int iterations) {
		// Upper bound on refinement passes in getClusters; 0 keeps only the first assignment.
		this.iterations = iterations;
		return this;
	}

	/**
	 * Gets the number of clusters used in KPrototypes calculation.
	 * 
	 * @return the cluster count
	 */
	public int getClusterCount() {
		return clusterCount;
	}

	/**
	 * Sets the number of clusters used in KPrototypes calculation.
	 * 
	 * @param clusterCount the cluster count to set
	 * @return KPrototypes object with updated clusterCount value
	 */
	public KPrototypes setClusterCount(int clusterCount) {
		// -1 lets fit choose the count; a value above the row count is rejected, and one the
		// seeding cannot reach raises an error.
		this.clusterCount = clusterCount;
		return this;
	}

	/**
	 * Checks if the optimal K is determined automatically.
	 * 
	 * @return true if optimal K is determined automatically, false otherwise
	 */
	public boolean isChIndexBasedOptimalK() {
		return chIndexBasedOptimalK;
	}

	/**
	 * Sets whether the optimal K should be determined automatically.
	 * 
	 * @param chIndexBasedOptimalK true to determine optimal K automatically, false otherwise
	 * @return KPrototypes object with updated chIndexBasedOptimalK value
	 */
	public KPrototypes setChIndexBasedOptimalK(boolean chIndexBasedOptimalK) {
		// Setting false with no cluster count requires DENSITY_BASED seeding, or fit throws.
		this.chIndexBasedOptimalK = chIndexBasedOptimalK;
		return this;
	}

	/**
	 * Checks if Silhouette coefficient calculation is enabled.
	 *
	 * @return true if Silhouette coefficient calculation is enabled, false otherwise
	 */
	public boolean isCalculateSilhouetteCoefficient() {
		return calculateSilhouetteCoefficient;
	}

	/**
	 * Sets whether Silhouette coefficient calculation is enabled or disabled.
	 *
	 * @param calculateSilhouetteCoefficient true to enable Silhouette coefficient calculation, false to disable it
	 * @return KPrototypes object with updated calculateSilhouetteCoefficient value
	 */
	public KPrototypes setCalculateSilhouetteCoefficient(boolean calculateSilhouetteCoefficient) {
		// Only matters when the main indicator is not the silhouette coefficient; then it decides
		// whether a separate silhouette is computed.
		this.calculateSilhouetteCoefficient = calculateSilhouetteCoefficient;
		return this;
	}

	/**
	 * Checks if numeric data normalization is enabled.
	 *
	 * @return true if normalization is enabled, false otherwise
	 */
	public boolean isNormalize() {
		return normalize;
	}

	/**
	 * Sets whether numeric data normalization is enabled or disabled.
	 *
	 * @param normalize true to enable normalization, false to disable it
	 * @return KPrototypes object with updated normalize value
	 */
	public KPrototypes setNormalize(boolean normalize) {
		// fit turns this back on when DENSITY_BASED seeding is chosen.
		this.normalize = normalize;
		return this;
	}

	/**
	 * Gets the performance indicator used for evaluating KPrototypes performance.
	 *
	 * @return the performance indicator
	 */
	public PerformanceIndicator getPerformanceIndicator() {
		return performanceIndicator;
	}

	/**
	 * Sets the performance indicator used for evaluating KPrototypes performance.
	 *
	 * @param performanceIndicator the performance indicator to set
	 * @return KPrototypes object with updated performanceIndicator value
	 */
	public KPrototypes setPerformanceIndicator(PerformanceIndicator performanceIndicator) {
		// Drives the main metrics object built at the end of fit.
		this.performanceIndicator = performanceIndicator;
		return this;
	}

	/**
	 * Gets the initialization method used in KPrototypes calculation.
	 *
	 * @return the initialization method
	 */
	public InitializationMethod getInitializationMethod() {
		return initializationMethod;
	}

	/**
	 * Sets the initialization method used in KPrototypes calculation.
	 *
	 * @param initializationMethod the initialization method to set
	 * @return KPrototypes object with updated initializationMethod value
	 */
	public KPrototypes setInitializationMethod(InitializationMethod initializationMethod) {
		// Decides how fit seeds centroids and whether the no-count path is allowed.
		this.initializationMethod = initializationMethod;
		return this;
	}
	/* #endregion */
}
