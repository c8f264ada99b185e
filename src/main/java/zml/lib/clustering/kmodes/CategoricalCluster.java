/*
 * Holds one categorical cluster: its centroid of category values and the set of row indices of its
 * members. KModes fills the member set, and setIndex returns the cluster so calls can be chained.
 */
package zml.lib.clustering.kmodes;

import java.util.HashSet;

public class CategoricalCluster {

	String[] centroid = null;

	HashSet<Integer> index = null;

	public CategoricalCluster(String[] centroid) {
		this.centroid = centroid;
	}

	public HashSet<Integer> getIndex() {
		return index;
	}

	public CategoricalCluster setIndex(HashSet<Integer> index) {
		this.index = index;
		return this;
	}

	public String[] getCentroid() {
		return centroid;
	}

}
