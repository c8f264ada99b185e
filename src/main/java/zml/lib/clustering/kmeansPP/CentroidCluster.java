/*
 * A Commons Math centroid cluster that also keeps, for each member, its position in the list of
 * points handed to KMeansPlusPlusClusterer.cluster.
 */
package zml.lib.clustering.kmeansPP;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.ml.clustering.Clusterable;

public class CentroidCluster<T extends Clusterable> extends org.apache.commons.math3.ml.clustering.CentroidCluster<T> {

	private static final long serialVersionUID = 1L;

	private final ArrayList<Integer> index = new ArrayList<>();

	public CentroidCluster(Clusterable center) {
		super(center);
	}

	/**
	 * Positions of the members in the clustered list, in the order they were added.
	 */
	public List<Integer> getIndex() {
		return index;
	}

}
