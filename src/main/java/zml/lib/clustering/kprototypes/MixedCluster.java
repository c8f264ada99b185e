/*
 * Holds one mixed cluster: its numeric centroid, its categorical centroid, the set of row indices
 * of its members, and a BasicStatistics record of member distances. KPrototypes in the same package
 * fills and updates these through the setters, and setIndices returns the cluster so calls can be
 * chained.
 */
package zml.lib.clustering.kprototypes;

import java.util.HashSet;

import zml.lib.statistics.BasicStatistics;

public class MixedCluster {

	double[] numericCentroid = null;

	String[] categoricalCentroid = null;

	BasicStatistics bstatistics = null;

	HashSet<Integer> indices = null;

	public MixedCluster(double[] numericCentroid, String[] categoricalCentroid) {
		this.numericCentroid = numericCentroid;
		this.categoricalCentroid = categoricalCentroid;
	}

	public HashSet<Integer> getIndices() {
		return indices;
	}

	public MixedCluster setIndices(HashSet<Integer> indices) {
		this.indices = indices;
		return this;
	}

	public double[] getNumericCentroid() {
		return numericCentroid;
	}

	protected void setNumericCentroid(double[] numericCentroid) {
		this.numericCentroid = numericCentroid;
	}

	public String[] getCategoricalCentroid() {
		return categoricalCentroid;
	}

	protected void setCategoricalCentroid(String[] categoricalCentroid) {
		this.categoricalCentroid = categoricalCentroid;
	}

	public BasicStatistics getBstatistics() {
		return bstatistics;
	}

	protected void setBstatistics(BasicStatistics bstatistics) {
		this.bstatistics = bstatistics;
	}

}
