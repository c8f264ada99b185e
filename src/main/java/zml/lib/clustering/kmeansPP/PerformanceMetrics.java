/*
 * Quality figures of a clustering of numeric rows. Cluster means are taken from the rows each
 * cluster's index set names, and the global centroid is the one given. Per variable it keeps the
 * between and within sums of squares, the F statistic and its p value; in total, their sums, the
 * consolidated F statistic with its p value and 95% critical value, the Calinski-Harabasz index,
 * the Davies-Bouldin index and, when asked for, the mean silhouette coefficient.
 */
package zml.lib.clustering.kmeansPP;

import java.util.ArrayList;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.stat.StatUtils;

public class PerformanceMetrics {

	/**
	 * ALL computes every figure.
	 */
	public enum PerformanceIndicator {
		ALL
	}

	private static final EuclideanDistance EUCLIDEAN_DISTANCE = new EuclideanDistance();

	private static final double F_CRITICAL_PROBABILITY = 0.95;

	private double[] ssBetweenAllClusters;
	private double[] ssWithinAllClusters;
	private double consolidatedSSBetween = 0.0;
	private double consolidatedSSWithin = 0.0;
	private int dfBetweenCluster;
	private int dfWithCluster;
	private double[] fStatistics;
	private double[] pValue;
	private double consolidatedFstatistics;
	private double consolidatedPvalue;
	private double consolidatedFCritical;
	private double calinkskiHarabaszIndex;
	private double daviesBouldinIndex;
	private final double[][] data;
	private final ArrayList<Cluster> clusters;

	public PerformanceMetrics(double[][] data, ArrayList<Cluster> clusters, double[] globalCentroid,
			PerformanceIndicator performanceIndicator) {
		int population = data.length;
		int features = globalCentroid.length;
		int clusterCount = clusters.size();
		double[][] means = clusterMeans(clusters, data);

		double[][] sumsOfSquares = sumsOfSquares(clusters, globalCentroid, data, means);
		ssBetweenAllClusters = sumsOfSquares[0];
		ssWithinAllClusters = sumsOfSquares[1];
		dfBetweenCluster = clusterCount - 1;
		dfWithCluster = population - clusterCount;

		fStatistics = new double[features];
		pValue = new double[features];
		for (int eachFeature = 0; eachFeature < features; eachFeature++) {
			consolidatedSSBetween += ssBetweenAllClusters[eachFeature];
			consolidatedSSWithin += ssWithinAllClusters[eachFeature];
			fStatistics[eachFeature] = fStatistic(ssBetweenAllClusters[eachFeature], ssWithinAllClusters[eachFeature]);
			pValue[eachFeature] = pValue(fStatistics[eachFeature]);
		}
		consolidatedFstatistics = fStatistic(consolidatedSSBetween, consolidatedSSWithin);
		consolidatedPvalue = pValue(consolidatedFstatistics);
		consolidatedFCritical = hasDegreesOfFreedom()
				? new FDistribution(dfBetweenCluster, dfWithCluster).inverseCumulativeProbability(F_CRITICAL_PROBABILITY)
				: Double.NaN;
		calinkskiHarabaszIndex = chIndex(consolidatedSSBetween, consolidatedSSWithin, clusterCount, population);
		daviesBouldinIndex = daviesBouldinIndex(clusters, data, means);
		this.data = data;
		this.clusters = clusters;
	}

	/**
	 * Returns the mean of each column of the data.
	 */
	public static double[] meanOfDataset(double[][] data) {
		double[] mean = new double[data[0].length];
		for (double[] eachRow : data) {
			for (int eachFeature = 0; eachFeature < mean.length; eachFeature++) {
				mean[eachFeature] += eachRow[eachFeature];
			}
		}
		for (int eachFeature = 0; eachFeature < mean.length; eachFeature++) {
			mean[eachFeature] /= data.length;
		}
		return mean;
	}

	/**
	 * Returns the Calinski-Harabasz index of the clusters, infinite when the within sum of
	 * squares is 0.
	 */
	public static double getCHIndex(ArrayList<Cluster> clusters, double[] globalCentroid, double[][] data) {
		double[][] sumsOfSquares = sumsOfSquares(clusters, globalCentroid, data, clusterMeans(clusters, data));
		return chIndex(StatUtils.sum(sumsOfSquares[0]), StatUtils.sum(sumsOfSquares[1]), clusters.size(), data.length);
	}

	/**
	 * Per variable, the between sum of squares (row 0) and the within sum of squares (row 1).
	 */
	private static double[][] sumsOfSquares(ArrayList<Cluster> clusters, double[] globalCentroid, double[][] data,
			double[][] means) {
		double[][] sumsOfSquares = new double[2][globalCentroid.length];
		for (int eachCluster = 0; eachCluster < clusters.size(); eachCluster++) {
			for (Integer eachIndex : clusters.get(eachCluster).getIndex()) {
				for (int eachFeature = 0; eachFeature < globalCentroid.length; eachFeature++) {
					double between = means[eachCluster][eachFeature] - globalCentroid[eachFeature];
					double within = data[eachIndex][eachFeature] - means[eachCluster][eachFeature];
					sumsOfSquares[0][eachFeature] += between * between;
					sumsOfSquares[1][eachFeature] += within * within;
				}
			}
		}
		return sumsOfSquares;
	}

	private static double chIndex(double ssBetween, double ssWithin, int clusterCount, int population) {
		if (ssWithin == 0) {
			return Double.POSITIVE_INFINITY;
		}
		return (ssBetween / (clusterCount - 1)) / (ssWithin / (population - clusterCount));
	}

	/**
	 * Means of the rows named by each cluster's index set; an empty cluster gets NaN.
	 */
	private static double[][] clusterMeans(ArrayList<Cluster> clusters, double[][] data) {
		int features = data[0].length;
		double[][] means = new double[clusters.size()][features];
		for (int eachCluster = 0; eachCluster < clusters.size(); eachCluster++) {
			for (Integer eachIndex : clusters.get(eachCluster).getIndex()) {
				for (int eachFeature = 0; eachFeature < features; eachFeature++) {
					means[eachCluster][eachFeature] += data[eachIndex][eachFeature];
				}
			}
			for (int eachFeature = 0; eachFeature < features; eachFeature++) {
				means[eachCluster][eachFeature] /= clusters.get(eachCluster).getIndex().size();
			}
		}
		return means;
	}

	private boolean hasDegreesOfFreedom() {
		return dfBetweenCluster > 0 && dfWithCluster > 0;
	}

	private double fStatistic(double ssBetween, double ssWithin) {
		return (ssBetween / dfBetweenCluster) / (ssWithin / dfWithCluster);
	}

	private double pValue(double fStatistic) {
		if (!hasDegreesOfFreedom()) {
			return Double.NaN;
		}
		return 1 - new FDistribution(dfBetweenCluster, dfWithCluster).cumulativeProbability(fStatistic);
	}

	/**
	 * Mean over clusters of the largest (s_i + s_j) / |m_i - m_j| against any other cluster, with
	 * s_i the mean distance of the members to their mean m_i. Empty clusters are left out.
	 */
	private static double daviesBouldinIndex(ArrayList<Cluster> clusters, double[][] data, double[][] means) {
		int clusterCount = clusters.size();
		double[] scatter = new double[clusterCount];
		int nonEmpty = 0;
		for (int eachCluster = 0; eachCluster < clusterCount; eachCluster++) {
			for (Integer eachIndex : clusters.get(eachCluster).getIndex()) {
				scatter[eachCluster] += EUCLIDEAN_DISTANCE.compute(data[eachIndex], means[eachCluster]);
			}
			scatter[eachCluster] /= clusters.get(eachCluster).getIndex().size();
			if (!clusters.get(eachCluster).getIndex().isEmpty()) {
				nonEmpty++;
			}
		}
		double sum = 0.0;
		for (int eachCluster = 0; eachCluster < clusterCount; eachCluster++) {
			if (clusters.get(eachCluster).getIndex().isEmpty()) {
				continue;
			}
			double max = 0.0;
			for (int otherCluster = 0; otherCluster < clusterCount; otherCluster++) {
				if (otherCluster != eachCluster && !clusters.get(otherCluster).getIndex().isEmpty()) {
					max = Math.max(max, (scatter[eachCluster] + scatter[otherCluster])
							/ EUCLIDEAN_DISTANCE.compute(means[eachCluster], means[otherCluster]));
				}
			}
			sum += max;
		}
		return sum / nonEmpty;
	}

	/**
	 * Mean over rows of (b - a) / max(a, b), with a the mean distance to the other members of the
	 * row's cluster and b the smallest mean distance to the members of another cluster; a row alone
	 * in its cluster scores 0.
	 */
	private static double silhouetteCoefficient(ArrayList<Cluster> clusters, double[][] data) {
		double sum = 0.0;
		for (int eachCluster = 0; eachCluster < clusters.size(); eachCluster++) {
			for (Integer eachIndex : clusters.get(eachCluster).getIndex()) {
				if (clusters.get(eachCluster).getIndex().size() == 1) {
					continue;
				}
				double a = 0.0, b = Double.MAX_VALUE;
				for (int otherCluster = 0; otherCluster < clusters.size(); otherCluster++) {
					if (clusters.get(otherCluster).getIndex().isEmpty()) {
						continue;
					}
					double distance = 0.0;
					for (Integer otherIndex : clusters.get(otherCluster).getIndex()) {
						distance += EUCLIDEAN_DISTANCE.compute(data[eachIndex], data[otherIndex]);
					}
					if (otherCluster == eachCluster) {
						a = distance / (clusters.get(eachCluster).getIndex().size() - 1);
					} else {
						b = Math.min(b, distance / clusters.get(otherCluster).getIndex().size());
					}
				}
				double max = Math.max(a, b);
				if (b != Double.MAX_VALUE && max > 0) {
					sum += (b - a) / max;
				}
			}
		}
		return sum / data.length;
	}

	public double[] getSsBetweenAllClusters() {
		return ssBetweenAllClusters;
	}

	public double[] getSsWithinAllClusters() {
		return ssWithinAllClusters;
	}

	public double getConsolidatedSSBetween() {
		return consolidatedSSBetween;
	}

	public double getConsolidatedSSWithin() {
		return consolidatedSSWithin;
	}

	public int getDfBetweenCluster() {
		return dfBetweenCluster;
	}

	public int getDfWithCluster() {
		return dfWithCluster;
	}

	public double[] getfStatistics() {
		return fStatistics;
	}

	public double[] getpValue() {
		return pValue;
	}

	public double getConsolidatedFstatistics() {
		return consolidatedFstatistics;
	}

	public double getConsolidatedPvalue() {
		return consolidatedPvalue;
	}

	public double getConsolidatedFCritical() {
		return consolidatedFCritical;
	}

	public double getCalinkskiHarabaszIndex() {
		return calinkskiHarabaszIndex;
	}

	public double getDaviesBouldinIndex() {
		return daviesBouldinIndex;
	}

	/**
	 * Computed on each call, since it compares every pair of rows and not every caller reads it.
	 */
	public double getSilhouetteCoefficient() {
		return silhouetteCoefficient(clusters, data);
	}

}
