/*
 * Agglomerative clustering of records from their distance matrix. It starts from one cluster per
 * record and merges the two closest clusters until one is left, updating the distances after each
 * merge with the Lance-Williams rule of the linkage criterion: the smaller distance for single
 * link, the larger for complete link, the size-weighted mean for average link, and Ward's update
 * of the squared distances for Ward link. Each merge records a level with its clusters, merge
 * distance and Dunn index; the optimal level is the one of 2 to n-1 clusters with the largest Dunn
 * index, the one with fewer clusters on a tie.
 */
package zml.lib.clustering.hierarchical;

import java.util.ArrayList;
import java.util.Comparator;

import zml.lib.clustering.hierarchical.HierarchicalClustering.LinkageCriterion;
import zml.lib.exception.InputDataException;

public class ClusterLinkage {

	private final ArrayList<ClusterData> clusterData = new ArrayList<>();
	private ClusterData optimalCluster = null;

	/**
	 * @param distanceMatrix   symmetric matrix of the distances between records
	 * @param linkageCriterion the rule for the distance between merged clusters
	 * @throws InputDataException when there are fewer than three records
	 */
	public ClusterLinkage(double[][] distanceMatrix, LinkageCriterion linkageCriterion) throws InputDataException {
		int population = distanceMatrix.length;
		if (population < 3) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
					"At least 3 records are required !");
		}
		boolean ward = linkageCriterion == LinkageCriterion.WARD_LINK;
		double[][] distances = new double[population][population];
		ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
		for (int eachRow = 0; eachRow < population; eachRow++) {
			for (int eachColumn = 0; eachColumn < population; eachColumn++) {
				double distance = distanceMatrix[eachRow][eachColumn];
				distances[eachRow][eachColumn] = ward ? distance * distance : distance;
			}
			ArrayList<Integer> cluster = new ArrayList<>();
			cluster.add(eachRow + 1);
			clusters.add(cluster);
		}

		// clusters.get(i) is null once cluster i has been merged into another one.
		for (int eachMerge = 1; eachMerge < population; eachMerge++) {
			int first = -1, second = -1;
			double min = Double.MAX_VALUE;
			for (int i = 0; i < population; i++) {
				for (int j = i + 1; j < population && clusters.get(i) != null; j++) {
					if (clusters.get(j) != null && (first == -1 || distances[i][j] < min)) {
						min = distances[i][j];
						first = i;
						second = j;
					}
				}
			}
			double firstSize = clusters.get(first).size(), secondSize = clusters.get(second).size();
			for (int other = 0; other < population; other++) {
				if (clusters.get(other) == null || other == first || other == second) {
					continue;
				}
				double toFirst = distances[first][other], toSecond = distances[second][other];
				double otherSize = clusters.get(other).size();
				double updated;
				switch (linkageCriterion) {
				case SINGLE_LINK:
					updated = Math.min(toFirst, toSecond);
					break;
				case COMPLETE_LINK:
					updated = Math.max(toFirst, toSecond);
					break;
				case AVERAGE_LINK:
					updated = (firstSize * toFirst + secondSize * toSecond) / (firstSize + secondSize);
					break;
				default:
					updated = ((firstSize + otherSize) * toFirst + (secondSize + otherSize) * toSecond - otherSize * min)
							/ (firstSize + secondSize + otherSize);
					break;
				}
				distances[first][other] = updated;
				distances[other][first] = updated;
			}
			clusters.get(first).addAll(clusters.get(second));
			clusters.get(first).sort(null);
			clusters.set(second, null);

			ArrayList<ArrayList<Integer>> level = new ArrayList<>();
			for (ArrayList<Integer> eachCluster : clusters) {
				if (eachCluster != null) {
					level.add(new ArrayList<>(eachCluster));
				}
			}
			level.sort(Comparator.comparing(eachCluster -> eachCluster.get(0)));
			clusterData.add(new ClusterData(level, ward ? Math.sqrt(min) : min, dunnIndex(level, distanceMatrix)));
		}

		for (ClusterData eachLevel : clusterData) {
			int clusterCount = eachLevel.getClusterIndices().size();
			if (clusterCount >= 2 && clusterCount <= population - 1
					&& (optimalCluster == null || eachLevel.getDunnIndex() >= optimalCluster.getDunnIndex())) {
				optimalCluster = eachLevel;
			}
		}
	}

	/**
	 * The smallest distance between records of different clusters over the largest distance
	 * between records of one cluster; 0 for a single cluster or touching clusters.
	 */
	private static double dunnIndex(ArrayList<ArrayList<Integer>> clusters, double[][] distanceMatrix) {
		if (clusters.size() < 2) {
			return 0.0;
		}
		int[] labels = new int[distanceMatrix.length];
		for (int eachCluster = 0; eachCluster < clusters.size(); eachCluster++) {
			for (Integer eachRecord : clusters.get(eachCluster)) {
				labels[eachRecord - 1] = eachCluster;
			}
		}
		double minBetween = Double.MAX_VALUE, maxWithin = 0.0;
		for (int i = 0; i < labels.length; i++) {
			for (int j = i + 1; j < labels.length; j++) {
				if (labels[i] == labels[j]) {
					maxWithin = Math.max(maxWithin, distanceMatrix[i][j]);
				} else {
					minBetween = Math.min(minBetween, distanceMatrix[i][j]);
				}
			}
		}
		// Touching clusters score 0, also when every cluster is a set of equal records.
		return minBetween == 0 ? 0.0 : minBetween / maxWithin;
	}

	/**
	 * The levels in merge order, from n-1 clusters down to one.
	 */
	public ArrayList<ClusterData> getClusterData() {
		return clusterData;
	}

	public ClusterData getOptimalCluster() {
		return optimalCluster;
	}

}
