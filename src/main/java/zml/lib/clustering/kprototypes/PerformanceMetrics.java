/*
 * Quality figures of a k-prototypes clustering. CHINDEX_DBINDEX_PURITY gives the Calinski-Harabasz
 * and Davies-Bouldin indices of the numeric columns, taken from the k-means++ metrics, and the
 * purity of the categorical rows, overall and per cluster. SILHOUETTE_COEFFICIENT gives the mean
 * silhouette under the prototype distance. Figures of the other indicator stay 0.
 */
package zml.lib.clustering.kprototypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import zml.lib.clustering.kmeansPP.Cluster;
import zml.lib.utils.common.DecimalFormatUtils;

public class PerformanceMetrics {

	public enum PerformanceIndicator {
		CHINDEX_DBINDEX_PURITY, SILHOUETTE_COEFFICIENT
	}

	private double calinkskiHarabaszIndex = 0.0;
	private double daviesBouldinIndex = 0.0;
	private double purity = 0.0;
	private double[] purityPercentagePerCluster = null;
	private double silhouetteCoefficient = 0.0;

	public PerformanceMetrics(ArrayList<MixedCluster> clusters, double[][] numericDataMatrix,
			String[][] categoricalDataMatrix, double[] numericCenterOfData, PerformanceIndicator performanceIndicator) {
		if (performanceIndicator.equals(PerformanceIndicator.CHINDEX_DBINDEX_PURITY)) {
			ArrayList<Cluster> numericClusters = new ArrayList<>();
			for (MixedCluster eachCluster : clusters) {
				numericClusters.add(new Cluster(eachCluster.getNumericCentroid()).setIndex(eachCluster.getIndices()));
			}
			zml.lib.clustering.kmeansPP.PerformanceMetrics numericMetrics = new zml.lib.clustering.kmeansPP.PerformanceMetrics(
					numericDataMatrix, numericClusters, numericCenterOfData,
					zml.lib.clustering.kmeansPP.PerformanceMetrics.PerformanceIndicator.ALL);
			calinkskiHarabaszIndex = numericMetrics.getCalinkskiHarabaszIndex();
			daviesBouldinIndex = numericMetrics.getDaviesBouldinIndex();
			purity(clusters, categoricalDataMatrix);
		} else {
			silhouetteCoefficient = silhouetteCoefficient(clusters, numericDataMatrix, categoricalDataMatrix);
		}
	}

	/**
	 * Per cluster, the count of its most frequent categorical row over its size times 100; overall,
	 * those counts summed over all rows times 100. Both are rounded to two decimals.
	 */
	private void purity(ArrayList<MixedCluster> clusters, String[][] categoricalDataMatrix) {
		long mostFrequentSum = 0;
		int clusterCount = 0;
		purityPercentagePerCluster = new double[clusters.size()];
		for (MixedCluster eachCluster : clusters) {
			if (!eachCluster.getIndices().isEmpty()) {
				Map<String, Long> occurrences = eachCluster.getIndices().stream()
						.map(eachIndex -> String.join(",", categoricalDataMatrix[eachIndex]))
						.collect(Collectors.groupingBy(w -> w, Collectors.counting()));
				long mostFrequent = Collections.max(occurrences.values());
				mostFrequentSum += mostFrequent;
				purityPercentagePerCluster[clusterCount] = DecimalFormatUtils
						.twoDecimalFormat(((double) mostFrequent / eachCluster.getIndices().size()) * 100.0);
			}
			clusterCount++;
		}
		purity = DecimalFormatUtils.twoDecimalFormat(((double) mostFrequentSum / categoricalDataMatrix.length) * 100.0);
	}

	/**
	 * Mean over rows of (b - a) / max(a, b) under the prototype distance with gamma 1, where a is
	 * the mean distance to the other members of the row's cluster and b the smallest mean distance
	 * to the members of another cluster; a row alone in its cluster scores 0.
	 */
	private static double silhouetteCoefficient(ArrayList<MixedCluster> clusters, double[][] numericDataMatrix,
			String[][] categoricalDataMatrix) {
		double sum = 0.0;
		for (MixedCluster eachCluster : clusters) {
			if (eachCluster.getIndices().size() < 2) {
				continue;
			}
			for (Integer eachIndex : eachCluster.getIndices()) {
				double a = 0.0, b = Double.MAX_VALUE;
				for (MixedCluster otherCluster : clusters) {
					if (otherCluster.getIndices().isEmpty()) {
						continue;
					}
					double distance = 0.0;
					for (Integer otherIndex : otherCluster.getIndices()) {
						distance += KPrototypes.getPrototypeDistance(numericDataMatrix[eachIndex],
								categoricalDataMatrix[eachIndex], numericDataMatrix[otherIndex],
								categoricalDataMatrix[otherIndex], 0, 1.0);
					}
					if (otherCluster == eachCluster) {
						a = distance / (eachCluster.getIndices().size() - 1);
					} else {
						b = Math.min(b, distance / otherCluster.getIndices().size());
					}
				}
				double max = Math.max(a, b);
				if (b != Double.MAX_VALUE && max > 0) {
					sum += (b - a) / max;
				}
			}
		}
		return sum / numericDataMatrix.length;
	}

	public double getCalinkskiHarabaszIndex() {
		return calinkskiHarabaszIndex;
	}

	public double getDaviesBouldinIndex() {
		return daviesBouldinIndex;
	}

	public double getPurity() {
		return purity;
	}

	public double[] getPurityPercentagePerCluster() {
		return purityPercentagePerCluster;
	}

	public double getSilhouetteCoefficient() {
		return silhouetteCoefficient;
	}

}
