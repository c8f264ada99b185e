/*
 * Clusters numeric rows with the Commons Math DBSCAN clusterer and keeps the clusters, per-row
 * labels and unclustered points for the getters. When minPts or epsilon has not been set, cluster
 * first builds a full distance matrix and estimates parameters from it, and a value that was set
 * takes the place of its estimate. kNNs averages each row's nearest distances, epsArrayList picks
 * knee values from the sorted averages, and a neighbour count for each candidate radius gives a
 * matching minPts. Each estimated pair then runs
 * in turn over the points not yet assigned. The result fields are written only at the end of
 * cluster, so the getters return null until it completes.
 */
package zml.lib.clustering.dbscan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;

import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;

import zml.lib.exception.ZMLException;
import zml.lib.utils.common.MathUtils;

/**
 * 
 * This DBSCAN algorithm works only for numeric data. Density Based Spatial
 * Clustering of Applications with Noise (DBSCAN) algorithm is a data clustering
 * algorithm that groups densely packed points into clusters and marks points
 * in sparse regions as outliers.
 * 
 * To create the object for the DBSCAN algorithm from package
 * "zml.lib.clustering.dbscan.DBSCAN", we need to pass the numeric data in the
 * method "cluster(double[][] data)" as the parameter.
 * 
 * There aren't any restrictions for the method in the DBSCAN algorithm. So, we
 * can directly use the method "cluster(double[][] data)", and retrieve all
 * the clusters, outliers, clusterlabels, min points and epsilon using their
 * getters.
 * 
 * Min points and epsilon can be set before clustering. If they are not set, the
 * default value of min points will be -1 and the value for the epsilon will be
 * Double.NaN, and the parameters are estimated from the data. When only one of
 * them is set, the other is estimated.
 * 
 */
public class DBSCAN {
	/**
	 * Each inner list holds the rows of one cluster in the order the clusterer returned them;
	 * clusters from every parameter set are appended to the same list.
	 */
	private ArrayList<ArrayList<double[]>> clusters; // Final clusters
	private ArrayList<double[]> outliers; // Outliers
	/**
	 * One label per input row, by input position: numbered from 1 across all parameter sets, and 0
	 * for rows that no cluster took.
	 */
	private int[] clusterLabels; // CLusterLabels
	/**
	 * -1, or a NaN epsilon, is what makes cluster estimate that parameter; estimated values are
	 * never written back here.
	 */
	private int minPts = -1; // minPts [DEFAULT VALUE]
	private double epsilon = Double.NaN; // epsilon(EPS) radius

	/**
	 * It performs the DBSCAN clustering and sets the clusters, cluster
	 * labels, outliers which can be getter by using the respective getters.
	 * 
	 * @param data-Input
	 *            Data for the performing clustering
	 */
	public void cluster(double[][] data) throws ZMLException {
		int dataLength = data.length; // for row length
		List<ClusterableData> clusterableList = new ArrayList<ClusterableData>();
		for (int eachDataPoint = 0; eachDataPoint < dataLength; eachDataPoint++) { // for data row
			// Each row is wrapped once, and these same instances are later looked up in the copy
			// and removed from this list by the clustering loop.
			clusterableList.add(new ClusterableData(data[eachDataPoint]));
		}
		// clusterableList shrinks as clustered points are removed, so this untouched copy is what
		// indexOf uses to recover each point's original row position.
		List<ClusterableData> copyOfClusterableData = new ArrayList<ClusterableData>(clusterableList);
		ArrayList<Integer> minPoints = new ArrayList<Integer>();
		ArrayList<Double> eps = new ArrayList<Double>();
		// estimate the parameters when minPts or epsilon has not been set
		if (minPts == -1 || Double.isNaN(epsilon)) {
			// calculating euclidean distance
			double distanceArray[][] = new double[dataLength][dataLength];
			// Each entry is a row's distance sum divided by 2*(n-1): with n=3 and distances 0, 1.5
			// and 2.5, this gives 4 / 4 = 1.0.
			double[] overallDistanceArray = new double[dataLength];
			for (int eachVectorIndex = 0; eachVectorIndex < dataLength; eachVectorIndex++) {
				double[] eachVector = data[eachVectorIndex];
				double eachDistance = 0.0d;
				for (int forEveryVecIndex = 0; forEveryVecIndex < dataLength; forEveryVecIndex++) {
					// Every pair is computed from both ends, so the two symmetric writes store the
					// same value twice; the diagonal is 0.
					double eachDstMsure = euclideanDistanceMeasure(eachVector, data[forEveryVecIndex]);
					eachDistance += eachDstMsure;
					distanceArray[eachVectorIndex][forEveryVecIndex] = eachDstMsure;
					distanceArray[forEveryVecIndex][eachVectorIndex] = eachDstMsure;
				}
				double overallDstMsure = (eachDistance / (2 * (dataLength - 1)));
				overallDistanceArray[eachVectorIndex] = overallDstMsure;
			}
			// A set epsilon is the only candidate radius, and minPts is still estimated for it, so
			// the search for eps candidates runs only when epsilon is unset.
			if (Double.isNaN(epsilon)) {
				// Sorting is needed only for the median below; it breaks the link between entries and
				// rows, which nothing later relies on.
				Arrays.sort(overallDistanceArray);
				double medianDistance = 0.0;
				// STEP-1: is to find the median of the entire distance array
				if (dataLength % 2 == 1) {
					medianDistance = overallDistanceArray[dataLength / 2];
				} else {
					// An even n averages the two middle values: sorted [1, 2, 3, 5] gives (2 + 3) / 2
					// = 2.5.
					medianDistance = (overallDistanceArray[(dataLength / 2) - 1] + overallDistanceArray[dataLength / 2])
							/ 2.0d;
				}
				// STEP-2: is to find the distance value greater to the median of the entire
				// distance array and find minimum
				int[] countIndex = new int[dataLength];
				// countIndex[row] ends as the number of other rows within that row's smallest distance
				// at or above the median.
				for (int eachRow = 0; eachRow < dataLength; eachRow++) {
					ArrayList<Double> eachdist = new ArrayList<Double>();
					// add that distance value which is greater than the median value
					for (int eachCol = 0; eachCol < dataLength; eachCol++) {
						if ((distanceArray[eachRow][eachCol] - medianDistance) >= 0.0) {
							eachdist.add(distanceArray[eachRow][eachCol]);
						}
					}
					// This is the smallest distance that is at least the median; if a row has no such
					// distance, eachdist is empty and Collections.min throws NoSuchElementException.
					double closestDistance = Collections.min(eachdist);

					// STEP-3: is to find the count of instances that are less and equal than the
					// closest distance
					for (int eachCol = 0; eachCol < distanceArray.length; eachCol++) {
						// Uses <=, so rows exactly at closestDistance are counted; the row itself is
						// excluded by index, not by distance.
						if ((distanceArray[eachRow][eachCol] - closestDistance) <= 0.0 && eachRow != eachCol) {
							countIndex[eachRow]++;
						}
					}
				}
				// STEP-4: is to find the mode of the countIndex
				int kNearestValue = (int) MathUtils.mode(Arrays.stream(countIndex).asDoubleStream().toArray());
				// Each row's mean k-nearest distance is independent, so rows are computed in parallel;
				// the sort below puts the averages in ascending order for the knee search.
				List<Double> meanKNN = IntStream.range(0, dataLength).parallel()
						.mapToDouble(i -> kNNs(i, distanceArray, kNearestValue)).boxed().collect(Collectors.toList());
				Collections.sort(meanKNN);
				// This may return several eps candidates, or none; with none, no clustering runs
				// and every row ends as an outlier with label 0.
				eps = epsArrayList(meanKNN);
			} else {
				eps.add(epsilon);
			}

			// getting minPoints
			ArrayList<Double> epsCopy = eps;
			// eps is reassigned above, so the lambda reads it through the effectively final
			// epsCopy. Each candidate yields one minPts at the same index, which keeps the two
			// lists paired for the clustering loop.
			minPoints = (ArrayList<Integer>) IntStream.range(0, eps.size()).parallel().mapToObj(i -> {
				double[] index = new double[dataLength];
				for (int eachRow = 0; eachRow < dataLength; eachRow++) {
					for (int eachCol = 0; eachCol < dataLength; eachCol++) {
						// Strict <, unlike the <= in STEP-3: neighbours exactly at the candidate
						// radius are not counted.
						if ((distanceArray[eachRow][eachCol] - epsCopy.get(i)) < 0.0 && eachRow != eachCol) {
							index[eachRow] += 1;
						}
					}
				}
				// This is the average neighbour count per row, rounded: n=4 with counts [1, 2, 2,
				// 3] gives round(8 / 4) = 2.
				return (int) Math.round(DoubleStream.of(index).sum() / dataLength);
			}).collect(Collectors.toList());
			// A set minPts replaces the estimate of every parameter set.
			if (minPts != -1) {
				Collections.fill(minPoints, minPts);
			}
		} else {
			// The configured values form the single parameter set.
			minPoints.add(minPts);
			eps.add(epsilon);
		}
		if (eps.size() == minPoints.size()) {
			int parameterListSize = eps.size();
			ArrayList<ArrayList<double[]>> clusters = new ArrayList<>();
			ArrayList<double[]> outliers = new ArrayList<>();
			int[] clusterLabels = new int[dataLength]; // Cluster Labels Array
			// Labels run on across parameter sets, as the clusters accumulate, so label k is the
			// k-th cluster.
			int label = 1;
			// Clustering
			for (int eachParameterSet = 0; eachParameterSet < parameterListSize; eachParameterSet++) {
				// Creating DBSCAN Object

				DBSCANClusterer<ClusterableData> dbscanClusterer = new DBSCANClusterer<ClusterableData>(
						eps.get(eachParameterSet), minPoints.get(eachParameterSet));
				// DBSCAN Clusters
				List<Cluster<ClusterableData>> dbscanClusters = dbscanClusterer.cluster(clusterableList);
				// Initialising the clusters list
				ArrayList<double[]> clusterMembers = null;

				// Assigning Cluster Labels for every cluster
				for (Cluster<ClusterableData> eachCluster : dbscanClusters) {
					// Initialising the cluster list
					clusterMembers = new ArrayList<double[]>();
					for (ClusterableData eachVector : eachCluster.getPoints()) {
						// Adding every single point in the each cluster to the above created list
						clusterMembers.add(eachVector.getPoint());
						// The position in the unmodified copy is the row's index in data, so the
						// labels line up with the input rows.
						clusterLabels[copyOfClusterableData.indexOf(eachVector)] = label;
						// Removing assigned points means later parameter sets cluster only what
						// earlier ones left, and whatever remains after the loop is reported as
						// outliers.
						clusterableList.remove(eachVector);
					}
					label++;
					clusters.add(clusterMembers);
				}
			}
			// outlier detection based on the clusters
			for (ClusterableData outlierPoints : clusterableList) {
				outliers.add(outlierPoints.getPoint());
			}
			// The result fields are replaced only here, after every parameter set has run; an
			// exception thrown earlier leaves any previous results in place.
			this.clusters = clusters;
			this.clusterLabels = clusterLabels;
			this.outliers = outliers;
		}
	}

	/**
	 * To find the euclidean distance measure between two vectors
	 * 
	 * @param fromVector:first
	 *            vector
	 * @param toVector:second
	 *            vector
	 * @return euclidean distance between two vectors
	 */
	private static double euclideanDistanceMeasure(double[] fromVector, double[] toVector) {
		// Only fromVector's length is iterated, so extra entries in toVector are ignored and a
		// shorter toVector throws ArrayIndexOutOfBoundsException.
		int vectorSize = fromVector.length;
		double distance = 0.0d;
		for (int vectorIndex = 0; vectorIndex < vectorSize; vectorIndex++) {
			distance += Math.pow(fromVector[vectorIndex] - toVector[vectorIndex], 2);
		}
		return Math.sqrt(distance);
	}

	/**
	 * Determines KNN with K as the mode of the count of distance minima
	 * @param i                    row index of the point in the distance matrix
	 * @param distanceArray        2D Dissimilarity matrix
	 * @param kNearestValue        mode of the count of distance minima
	 * @return avgK                Returns the average K
	 */
	private static Double kNNs(int i, double[][] distanceArray, int kNearestValue) {
		// The row is copied into a new list so that the removals below never touch the shared
		// matrix, which other parallel tasks are reading.
		ArrayList<Double> eachDist = DoubleStream.of(distanceArray[i]).boxed()
				.collect(Collectors.toCollection(ArrayList::new));
		// drop the smallest distance before averaging the k nearest ones
		eachDist.remove(Collections.min(eachDist));
		double avgK = 0.0;
		// Each pass adds and then removes the current minimum. For row [0, 1, 2, 4] with k=2, the
		// 0 is dropped first, then 1 + 2 is summed, giving 1.5; remove(Object) drops one equal
		// value, so tied distances are each taken once.
		for (int k = 0; k < kNearestValue; k++) {
			avgK += Collections.min(eachDist);
			eachDist.remove(Collections.min(eachDist));
		}
		// A k of 0 gives 0/0, i.e. NaN; a k larger than the remaining entries makes
		// Collections.min throw on an empty list.
		avgK = avgK / kNearestValue;
		return avgK;
	}

	/**
	 * Here we find the slope array and slope difference for each average
	 *  K distance nearest neighbour using the knee-point method
	 * @param avgKDistance sorted average K distance of nearest neighbours
	 * @return eps array the eps value(s) of knee
	 */
	private static ArrayList<Double> epsArrayList(List<Double> avgKDistance) {
		// Needs at least two values; with only one, slopediff gets length -1 and its allocation
		// throws NegativeArraySizeException.
		double[] slopeArray = new double[avgKDistance.size() - 1];
		// This is the slope between neighbours with an x step of 1, so dividing by 1.0 leaves the
		// difference unchanged.
		for (int eachElement = 0; eachElement < avgKDistance.size() - 1; eachElement++) {
			slopeArray[eachElement] = Math
					.abs(avgKDistance.get(eachElement + 1) - avgKDistance.get(eachElement)) / (1.0d);
		}
		// Each entry is the change in slope at an interior point of the sorted curve.
		double[] slopediff = new double[slopeArray.length - 1];
		for (int eachSlope = 0; eachSlope < slopeArray.length - 1; eachSlope++) {
			slopediff[eachSlope] = Math.abs(slopeArray[eachSlope] - slopeArray[eachSlope + 1]);
		}
		ArrayList<Double> epsArray = new ArrayList<Double>();
		// The last slopediff is never examined. For averages [1.0, 2.0, 3.2, 4.4], the slopes are
		// [1.0, 1.2, 1.2] and the slopediffs [0.2, 0.0]; at i=0, 0.2 lies strictly between 0.1 and
		// 0.25 times the slope 1.0, so 1.0 is kept.
		for (int eachDiff = 0; eachDiff < slopediff.length - 1; eachDiff++) {
			if ((slopediff[eachDiff] > (0.1 * slopeArray[eachDiff]))
					&& (slopediff[eachDiff] < (0.25 * slopeArray[eachDiff]))) {
				epsArray.add(avgKDistance.get(eachDiff));
			}
		}
		return epsArray;
	}

	/**
	 * @return the clusters
	 */
	public ArrayList<ArrayList<double[]>> getClusters() {
		// Returns the stored list itself, or null before cluster has completed.
		return clusters;
	}

	/**
	 * @param clusters the clusters to set
	 */
	protected DBSCAN setClusters(ArrayList<ArrayList<double[]>> clusters) {
		this.clusters = clusters;
		return this;
	}

	/**
	 * @return the outliers
	 */
	public ArrayList<double[]> getOutliers() {
		return outliers;
	}

	/**
	 * @param outliers the outliers to set
	 */
	protected DBSCAN setOutliers(ArrayList<double[]> outliers) {
		this.outliers = outliers;
		return this;
	}

	/**
	 * @return the clusterLabels
	 */
	public int[] getClusterLabels() {
		// The returned array is the field itself, so writes through it change the stored labels.
		return clusterLabels;
	}

	/**
	 * @param clusterLabels the clusterLabels to set
	 */
	protected DBSCAN setClusterLabels(int[] clusterLabels) {
		this.clusterLabels = clusterLabels;
		return this;
	}
	
	/**
	 * @return the minPts
	 */
	public int getMinPts() {
		// Reports the configured value, or -1 if it is unset, and never an estimated one.
		return minPts;
	}

	/**
	 * @param minPts,the minPts to set: Throws ZMLException,if minimum
	 *                        number of points within the epsilon is less than two
	 */
	public DBSCAN setMinPts(int minPts) throws ZMLException {
		// Values below 2 are rejected, so the -1 default cannot be set again; minPts is estimated
		// only while this setter has never succeeded on the instance.
		if (minPts < 2) {
			throw new ZMLException(2610, "minimum number of points within the epsilon(radius) must be greater than one",
					null);
		}
		this.minPts = minPts;
		return this;
	}

	/**
	 * @return the epsilon
	 */
	public double getEps() {
		// NaN unless setEps has succeeded; an estimated epsilon is not reported here.
		return epsilon;
	}

	/**
	 * @param epsilon,the epsilon to set: Throws ZMLException, if epsilon
	 *                             value is Zero or less than zero and if it is
	 *                             NaN or infinity
	 */
	public DBSCAN setEps(double epsilon) throws ZMLException {
		// Rejects non-positive and non-finite values, so NaN, the marker for estimation, cannot be
		// restored once a value is set.
		if ((epsilon <= 0.0) || Double.isNaN(epsilon) || Double.isInfinite(epsilon)) {
			throw new ZMLException(2611, "epsilon(radius) must be greater than zero and cannot be NaN or Infinity",
					null);
		}
		this.epsilon = epsilon;
		return this;
	}
}
