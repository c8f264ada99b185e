/*
 * Holds one cluster: its centroid, the set of row indices of its member points, and a
 * BasicStatistics record of member distances. KMeansPP in the same package fills and updates these
 * through the setters, and setIndex returns the cluster so calls can be chained.
 */
package zml.lib.clustering.kmeansPP;

import java.util.HashSet;

import zml.lib.statistics.BasicStatistics;

public class Cluster {

	double[] centroid=null;
	
	BasicStatistics bstatistics=null;
	
	HashSet<Integer> index=null;

	public Cluster(double[] centroid)
	{
		this.centroid=centroid;
	}
	
	public HashSet<Integer> getIndex() {
		return index;
	}

	public Cluster setIndex(HashSet<Integer> index) {
		this.index = index;
		return this;
	}

	public double[] getCentroid() {
		return centroid;
	}

	protected void setCentroid(double[] centroid) {
		this.centroid = centroid;
	}

	public BasicStatistics getBstatistics() {
		return bstatistics;
	}

	protected void setBstatistics(BasicStatistics bstatistics) {
		this.bstatistics = bstatistics;
	}
	
}
