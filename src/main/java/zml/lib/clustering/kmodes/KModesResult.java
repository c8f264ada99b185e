/*
 * Holds the k-modes outcome: final clusters, row-to-cluster positions, overall and per-cluster
 * purity, and the estimated cluster count. Setters are protected and return this, so only code in
 * the same package or a subclass fills it, by chaining. Arrays and lists are kept as the
 * references supplied.
 */
package zml.lib.clustering.kmodes;

import java.util.ArrayList;

public class KModesResult 
{

	private ArrayList<CategoricalCluster> categoricalCluster = null;
	private double purity = 0.0;
	/**
	 * Stays -1 unless the cluster count was estimated automatically.
	 */
	private int optimalClusterCount = -1;
	private double[] purityPerCluster = null;
	private int clusterIndexWrtData[] = null;

	public ArrayList<CategoricalCluster> getCategoricalCluster() {
		return categoricalCluster;
	}

	protected KModesResult setCategoricalCluster(ArrayList<CategoricalCluster> categoricalCluster) {
		this.categoricalCluster = categoricalCluster;
		return this;
	}

	public double getPurity() {
		return purity;
	}

	protected KModesResult setPurity(double purity) {
		this.purity = purity;
		return this;
	}

	public double[] getPurityPerCluster() {
		return purityPerCluster;
	}

	protected KModesResult setPurityPerCluster(double[] purityPerCluster) {
		this.purityPerCluster = purityPerCluster;
		return this;
	}

	public int[] getClusterWrtDataIndex() {
		return clusterIndexWrtData;
	}

	/**
	 * Entry i is the position in the cluster list of the cluster that row i was assigned to.
	 */
	protected KModesResult setClusterWrtDataIndex(int[] clusterWrtDataIndex) {
		this.clusterIndexWrtData = clusterWrtDataIndex;
		return this;
	}

	public int getOptimalClusterCount() {
		return optimalClusterCount;
	}

	protected KModesResult setOptimalClusterCount(int optimalClusterCount) {
		this.optimalClusterCount = optimalClusterCount;
		return this;
	}

}
