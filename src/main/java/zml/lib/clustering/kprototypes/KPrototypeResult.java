/*
 * Holds the outcome of a k-prototypes run: the clusters, the per-row cluster indices, the
 * iteration count and the quality figures. Setters are protected and return this, so only code in
 * the same package or a subclass fills it, by chaining. Arrays and lists are kept as the references
 * supplied.
 */
package zml.lib.clustering.kprototypes;

import java.util.ArrayList;

public class KPrototypeResult {

	private boolean normalize = false;
	private ArrayList<MixedCluster> cluster = null;
	private int[] clusterIndexWrtData = null;
	private int totalIterations = 0;
	private double chIndex = 0.0, dbIndex = 0.0;
	private double purity = 0.0;
	private double[] purityPercentagePercluster = null;
	private double silhouetteScore = 0.0;

	public boolean getNormalize() {
		return normalize;
	}

	protected KPrototypeResult setNormalize(boolean normalize) {
		this.normalize = normalize;
		return this;
	}

	public ArrayList<MixedCluster> getCluster() {
		return cluster;
	}

	protected KPrototypeResult setCluster(ArrayList<MixedCluster> cluster) {
		this.cluster = cluster;
		return this;
	}

	/**
	 * Entry i is the position in the cluster list of the cluster that row i was assigned to.
	 */
	public int[] getClusterIndexWrtData() {
		return clusterIndexWrtData;
	}

	protected KPrototypeResult setClusterIndexWrtData(int[] clusterIndexWrtData) {
		this.clusterIndexWrtData = clusterIndexWrtData;
		return this;
	}

	public int getTotalIterations() {
		return totalIterations;
	}

	protected KPrototypeResult setTotalIterations(int totalIterations) {
		this.totalIterations = totalIterations;
		return this;
	}

	public double getChIndex() {
		return chIndex;
	}

	protected KPrototypeResult setChIndex(double chIndex) {
		this.chIndex = chIndex;
		return this;
	}

	public double getDbIndex() {
		return dbIndex;
	}

	protected KPrototypeResult setDbIndex(double dbIndex) {
		this.dbIndex = dbIndex;
		return this;
	}

	public double getPurity() {
		return purity;
	}

	protected KPrototypeResult setPurity(double purity) {
		this.purity = purity;
		return this;
	}

	public double[] getPurityPercentagePercluster() {
		return purityPercentagePercluster;
	}

	protected KPrototypeResult setPurityPercentagePercluster(double[] purityPercentagePercluster) {
		this.purityPercentagePercluster = purityPercentagePercluster;
		return this;
	}

	public double getSilhouetteScore() {
		return silhouetteScore;
	}

	protected KPrototypeResult setSilhouetteScore(double silhouetteScore) {
		this.silhouetteScore = silhouetteScore;
		return this;
	}

}
