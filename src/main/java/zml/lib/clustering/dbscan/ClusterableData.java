/*
 * Wraps one numeric row as a Commons Math Clusterable. equals and hashCode are left to Object, so
 * two equal rows stay two distinct points, and getPoint returns the row array itself.
 */
package zml.lib.clustering.dbscan;

import org.apache.commons.math3.ml.clustering.Clusterable;

public class ClusterableData implements Clusterable {

	private final double[] point;

	public ClusterableData(double[] point) {
		this.point = point;
	}

	@Override
	public double[] getPoint() {
		return point;
	}

}
