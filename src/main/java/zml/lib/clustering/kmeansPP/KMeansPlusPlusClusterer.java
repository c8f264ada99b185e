/*
 * K-means with K-Means++ seeding from a given first centre. Each further centre is a row drawn
 * with weight equal to its squared distance to the nearest centre chosen so far, from a generator
 * with a fixed seed, so the same data gives the same clusters. Then every row is assigned to its
 * nearest centre and each centre moves to its members' mean, until no assignment changes or
 * maxIterations passes have run. A cluster left empty takes the row farthest from its own centre;
 * when every row lies on its centre, none can be taken and the clustering does not converge.
 */
package zml.lib.clustering.kmeansPP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.exception.ConvergenceException;
import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.apache.commons.math3.ml.clustering.Clusterable;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.distance.DistanceMeasure;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;

public class KMeansPlusPlusClusterer<T extends Clusterable> {

	private static final int SEED = 1;

	private final int k;

	/**
	 * A negative value means no limit on the passes.
	 */
	private final int maxIterations;

	private final DistanceMeasure distanceMeasure = new EuclideanDistance();

	private int[] assignments = null;

	private int totalIterations = 0;

	public KMeansPlusPlusClusterer(int k) {
		this(k, -1);
	}

	public KMeansPlusPlusClusterer(int k, int maxIterations) {
		this.k = k;
		this.maxIterations = maxIterations;
	}

	/**
	 * Returns k clusters of the points, seeded with initialCentroid as the first centre.
	 * 
	 * @throws NotStrictlyPositiveException when k is below 1
	 * @throws NumberIsTooSmallException    when there are fewer points than k
	 * @throws ConvergenceException         when a cluster is left empty with no row to take
	 */
	public List<CentroidCluster<T>> cluster(List<T> points, T initialCentroid) {
		if (k < 1) {
			throw new NotStrictlyPositiveException(k);
		}
		if (points.size() < k) {
			throw new NumberIsTooSmallException(points.size(), k, false);
		}
		int population = points.size();
		double[][] centres = chooseInitialCenters(points, initialCentroid.getPoint());

		assignments = new int[population];
		Arrays.fill(assignments, -1);
		totalIterations = 0;
		while (maxIterations < 0 || totalIterations < maxIterations) {
			totalIterations++;
			int changes = 0;
			for (int eachPoint = 0; eachPoint < population; eachPoint++) {
				int nearest = nearestCentre(points.get(eachPoint).getPoint(), centres);
				if (nearest != assignments[eachPoint]) {
					assignments[eachPoint] = nearest;
					changes++;
				}
			}
			if (changes == 0) {
				break;
			}
			centres = updatedCentres(points, centres);
		}

		List<CentroidCluster<T>> clusters = new ArrayList<>(k);
		for (double[] eachCentre : centres) {
			clusters.add(new CentroidCluster<T>(new DoublePoint(eachCentre)));
		}
		for (int eachPoint = 0; eachPoint < population; eachPoint++) {
			CentroidCluster<T> cluster = clusters.get(assignments[eachPoint]);
			cluster.addPoint(points.get(eachPoint));
			cluster.getIndex().add(eachPoint);
		}
		return clusters;
	}

	private double[][] chooseInitialCenters(List<T> points, double[] firstCentre) {
		int population = points.size();
		double[][] centres = new double[k][];
		centres[0] = firstCentre.clone();
		boolean[] taken = new boolean[population];
		double[] minDistSquared = new double[population];
		for (int eachPoint = 0; eachPoint < population; eachPoint++) {
			double distance = distanceMeasure.compute(points.get(eachPoint).getPoint(), centres[0]);
			minDistSquared[eachPoint] = distance * distance;
		}

		RandomGenerator random = new JDKRandomGenerator();
		random.setSeed(SEED);
		for (int eachCentre = 1; eachCentre < k; eachCentre++) {
			double distSqSum = 0.0;
			for (int eachPoint = 0; eachPoint < population; eachPoint++) {
				if (!taken[eachPoint]) {
					distSqSum += minDistSquared[eachPoint];
				}
			}
			double r = random.nextDouble() * distSqSum;
			int nextPoint = -1;
			int lastFree = -1;
			double sum = 0.0;
			for (int eachPoint = 0; eachPoint < population; eachPoint++) {
				if (taken[eachPoint]) {
					continue;
				}
				lastFree = eachPoint;
				sum += minDistSquared[eachPoint];
				if (sum > r) {
					nextPoint = eachPoint;
					break;
				}
			}
			// All free rows lie on chosen centres, or rounding left r unreached.
			if (nextPoint == -1) {
				nextPoint = lastFree;
			}
			taken[nextPoint] = true;
			centres[eachCentre] = points.get(nextPoint).getPoint().clone();
			for (int eachPoint = 0; eachPoint < population; eachPoint++) {
				double distance = distanceMeasure.compute(points.get(eachPoint).getPoint(), centres[eachCentre]);
				minDistSquared[eachPoint] = Math.min(minDistSquared[eachPoint], distance * distance);
			}
		}
		return centres;
	}

	private int nearestCentre(double[] point, double[][] centres) {
		int nearest = 0;
		double min = Double.MAX_VALUE;
		for (int eachCentre = 0; eachCentre < centres.length; eachCentre++) {
			double distance = distanceMeasure.compute(point, centres[eachCentre]);
			if (distance < min) {
				min = distance;
				nearest = eachCentre;
			}
		}
		return nearest;
	}

	/**
	 * Moves each centre to the mean of its members; an empty cluster takes a copy of the row
	 * farthest from its own centre, and that row joins it.
	 * 
	 * @throws ConvergenceException when no row lies away from its own centre
	 */
	private double[][] updatedCentres(List<T> points, double[][] centres) {
		int dimension = centres[0].length;
		double[][] sums = new double[k][dimension];
		int[] counts = new int[k];
		for (int eachPoint = 0; eachPoint < points.size(); eachPoint++) {
			double[] point = points.get(eachPoint).getPoint();
			counts[assignments[eachPoint]]++;
			for (int eachFeature = 0; eachFeature < dimension; eachFeature++) {
				sums[assignments[eachPoint]][eachFeature] += point[eachFeature];
			}
		}
		for (int eachCentre = 0; eachCentre < k; eachCentre++) {
			if (counts[eachCentre] == 0) {
				int farthest = 0;
				double maxDistance = -1;
				for (int eachPoint = 0; eachPoint < points.size(); eachPoint++) {
					double distance = distanceMeasure.compute(points.get(eachPoint).getPoint(),
							centres[assignments[eachPoint]]);
					if (counts[assignments[eachPoint]] > 1 && distance > maxDistance) {
						maxDistance = distance;
						farthest = eachPoint;
					}
				}
				if (maxDistance <= 0) {
					throw new ConvergenceException();
				}
				double[] point = points.get(farthest).getPoint();
				counts[assignments[farthest]]--;
				for (int eachFeature = 0; eachFeature < dimension; eachFeature++) {
					sums[assignments[farthest]][eachFeature] -= point[eachFeature];
				}
				assignments[farthest] = eachCentre;
				counts[eachCentre] = 1;
				sums[eachCentre] = point.clone();
			}
		}
		double[][] newCentres = new double[k][dimension];
		for (int eachCentre = 0; eachCentre < k; eachCentre++) {
			for (int eachFeature = 0; eachFeature < dimension; eachFeature++) {
				newCentres[eachCentre][eachFeature] = sums[eachCentre][eachFeature] / counts[eachCentre];
			}
		}
		return newCentres;
	}

	/**
	 * Per point, the position of its cluster in the list returned by cluster.
	 */
	public int[] getAssignments() {
		return assignments;
	}

	/**
	 * The assignment passes run by the last call of cluster.
	 */
	public int getTotalIterations() {
		return totalIterations;
	}

}
