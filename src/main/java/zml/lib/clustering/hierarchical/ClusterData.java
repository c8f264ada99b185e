/*
 * One level of an agglomerative clustering: the clusters after a merge, as lists of 1-based record
 * numbers, the distance at which that merge happened and the Dunn index of the level.
 */
package zml.lib.clustering.hierarchical;

import java.util.ArrayList;

public class ClusterData {

	private final ArrayList<ArrayList<Integer>> clusterIndices;
	private final double clusteredDistance;
	private final double dunnIndex;

	public ClusterData(ArrayList<ArrayList<Integer>> clusterIndices, double clusteredDistance, double dunnIndex) {
		this.clusterIndices = clusterIndices;
		this.clusteredDistance = clusteredDistance;
		this.dunnIndex = dunnIndex;
	}

	/**
	 * Each list holds ascending 1-based record numbers, and the lists are ordered by their first
	 * record.
	 */
	public ArrayList<ArrayList<Integer>> getClusterIndices() {
		return clusterIndices;
	}

	public double getClusteredDistance() {
		return clusteredDistance;
	}

	public double getDunnIndex() {
		return dunnIndex;
	}

}
