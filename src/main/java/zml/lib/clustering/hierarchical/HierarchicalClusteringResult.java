/*
 * Holds the outcome of a hierarchical clustering: every level of the merges, the optimal level's
 * clusters as lists of 1-based record numbers, one label per record, the optimal level's merge
 * distance and its Dunn index. Setters are protected and return this, so only code in the same
 * package or a subclass fills it, by chaining.
 */
package zml.lib.clustering.hierarchical;

import java.util.ArrayList;

public class HierarchicalClusteringResult {

	private ArrayList<ClusterData> clusterData = null;
	private ArrayList<ArrayList<Integer>> optimalClusterIndices = null;
	private int[] clusterResults = null;
	private double optimalClusteredDistance = 0.0;
	private double dunnIndex = 0.0;

	public ArrayList<ClusterData> getClusterData() {
		return clusterData;
	}

	protected HierarchicalClusteringResult setClusterData(ArrayList<ClusterData> clusterData) {
		this.clusterData = clusterData;
		return this;
	}

	public ArrayList<ArrayList<Integer>> getOptimalClusterIndices() {
		return optimalClusterIndices;
	}

	protected HierarchicalClusteringResult setOptimalClusterIndices(ArrayList<ArrayList<Integer>> optimalClusterIndices) {
		this.optimalClusterIndices = optimalClusterIndices;
		return this;
	}

	/**
	 * One label per record, numbered from 1 in the order of the optimal cluster lists.
	 */
	public int[] getClusterResults() {
		return clusterResults;
	}

	protected HierarchicalClusteringResult setClusterResults(int[] clusterResults) {
		this.clusterResults = clusterResults;
		return this;
	}

	public double getOptimalClusteredDistance() {
		return optimalClusteredDistance;
	}

	protected HierarchicalClusteringResult setOptimalClusteredDistance(double optimalClusteredDistance) {
		this.optimalClusteredDistance = optimalClusteredDistance;
		return this;
	}

	public double getDunnIndex() {
		return dunnIndex;
	}

	protected HierarchicalClusteringResult setDunnIndex(double dunnIndex) {
		this.dunnIndex = dunnIndex;
		return this;
	}

}
