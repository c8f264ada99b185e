/*
 * Turns a matrix of string records into a pairwise distance matrix and hands it to ClusterLinkage
 * with the chosen linkage criterion, then packs the linkage's optimal clustering into a
 * HierarchicalClusteringResult. The isNumeric flag picks the path: numeric records are converted
 * to doubles and compared by Euclidean distance, while text records are compared column by column
 * with the selected string measure and the scores summed. clusterResults turns the optimal cluster
 * index lists into one label per record. Settings live in fields and are read only when fit runs,
 * so they must be set before calling it.
 */
package zml.lib.clustering.hierarchical;

import java.util.ArrayList;

import org.apache.commons.math3.ml.distance.EuclideanDistance;

import zml.lib.exception.InputDataException;
import zml.lib.measures.similarity.TextAnalytics;
import zml.lib.utils.common.MatrixUtils;

/**
 * Clustering is the task of dividing the data points into a number of groups
 * such that data points in the same groups are more similar to other data
 * points in the same group than those in other groups. In simple words, the
 * aim is to segregate groups with similar traits and assign them into clusters.
 * The goal of unsupervised learning is to find relations between unlabeled data points.
 * 
 * <p>
 * Hierarchical clustering is a method of cluster analysis which seeks to build
 * a hierarchy of clusters. Strategies for hierarchical clustering generally
 * fall into two types:
 * <ol>
 * <li>Agglomerative</li> <li>Divisive</li>
 * </ol>
 * 
 * This class builds a matrix of distances between the observations and passes it to
 * {@link zml.lib.clustering.hierarchical.ClusterLinkage}.
 * The similarity criteria is selected by {@link #setLinkageCriterion(LinkageCriterion)}. There are
 * four methods of calculating similarity:
 * <ol>
 * <li>Single Link</li><li>Complete Link</li><li>Average Link</li><li>Ward Link</li>
 * </ol>
 */

public class HierarchicalClustering {
	/**
	 * This is the criterion that is used for determining distance between nodes.
	 * <p>
	 * Linkage Criteria:
	 * <ol>
	 * <li><b>Single link</b>, clustering, SLINK or nearest neighbor method measures
	 * similarity or distance between two clusters by the closest pair of
	 * elements</li>
	 * <li><b>Complete Link</b>, clustering measures similarity or distance between 
	 * two clusters by the farthest pair of elements</li>
	 * <li><b>Group Average</b>, UPGMA, or Group Average method deals with distance 
	 * between two clusters as the average distance between all pairs of observations in the two
	 * distinct clusters</li>
	 * <li><b>Ward's</b> method attempts to minimize the total within-cluster variance</li>
	 * </ol>
	 */
	public enum LinkageCriterion {
		SINGLE_LINK, COMPLETE_LINK, AVERAGE_LINK, WARD_LINK
	}
	/**
	 * String dissimilarity measures used for text data.
	 **/
	public enum DissimilarityMeasure {
		JAROWINKLER, LEVENSHTEIN, JACCARD;
	}

	/**
	 * These defaults apply when the setters are never called: Ward linkage, numeric input, and
	 * Jaro-Winkler for text.
	 */
	private LinkageCriterion linkageCriterion = LinkageCriterion.WARD_LINK;
	private boolean isNumeric = true;
	private DissimilarityMeasure dissimilarityMeasure = DissimilarityMeasure.JAROWINKLER;

	/**
	 * Fits a matrix of observations (records) and features (numerical or textual 
	 * values). Numeric data is compared by Euclidean distance, text data by the
	 * selected dissimilarity measure.
	 * 
	 * @param data    a matrix of observational data
	 * @return an object containing the results of the hierarchical clustering analysis
	 * @throws InputDataException  If the input is {@code null} or is not sufficient
	 */
	public HierarchicalClusteringResult fit(String[][] data) throws InputDataException {
		ClusterLinkage clusterLinkage = null;
		int dataSize = 0;
		// Both branches repeat the same null and empty checks, so either path rejects bad input
		// before any matrix is built.
		if (isNumeric) {
			if (data == null)
				throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
						"Input Data cannot be null");
			if (data.length == 0)
				throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
						"Input Data cannot be empty");
			// convert to numeric data
			dataSize = data.length;
			// The conversion is done by MatrixUtils; fit itself does not check that rows have
			// equal lengths.
			double[][] numericData = MatrixUtils.convertToDoubleMatrix(data);
			// populate the Euclidean distance matrix
			double[][] distanceMatrix = new double[dataSize][dataSize];
			EuclideanDistance euclidean = new EuclideanDistance();
			// The full n×n matrix is filled, including the zero diagonal and both halves, so
			// ClusterLinkage receives a symmetric matrix; the cost grows with n squared distance
			// calls.
			for (int eachRow = 0; eachRow < dataSize; eachRow++) {
				for (int eachColumn = 0; eachColumn < dataSize; eachColumn++) {
					distanceMatrix[eachRow][eachColumn] = euclidean.compute(numericData[eachRow],
							numericData[eachColumn]);
				}
			}
			clusterLinkage = new ClusterLinkage(distanceMatrix, linkageCriterion);
		} else {
			if (data == null)
				throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
						"Input Data cannot be null");
			if (data.length == 0)
				throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
						"Input Data cannot be empty");
			// populate the distance matrix
			dataSize = data.length;
			double[][] distanceMatrix = new double[dataSize][dataSize];
			// One TextAnalytics instance is shared across all pairs and passed to whichever helper
			// the selected measure picks.
			TextAnalytics textAnalytics = new TextAnalytics();
			for (int row = 0; row < dataSize; row++) {
				for (int column = 0; column < dataSize; column++) {
					// The measure is rechecked for every cell; each case fills the cell with that
					// pair's sum over all columns.
					switch (dissimilarityMeasure) {
					case JACCARD:
						distanceMatrix[row][column] = getJaccardDissimilarity(data[row], data[column], textAnalytics);						
						break;
					case JAROWINKLER:
						distanceMatrix[row][column] = getJaroWinklerDissimilarity(data[row], data[column], textAnalytics);					
						break;
					case LEVENSHTEIN:
						distanceMatrix[row][column] = getLevenshteinDissimilarity(data[row], data[column], textAnalytics);						
						break;
					default:
						break;
					}
				}
			}
			clusterLinkage = new ClusterLinkage(distanceMatrix, linkageCriterion);
		}
		// Returns the optimal clustering where all records are segregated by single cluster id
	    ArrayList<ArrayList<Integer>> optimalClusterIndices = clusterLinkage.getOptimalCluster().getClusterIndices();
		// Each result setter returns the result, so the calls chain; getOptimalCluster() is called
		// separately for each of the three values taken from it.
		return new HierarchicalClusteringResult()
				.setClusterData(clusterLinkage.getClusterData())
				.setOptimalClusterIndices(optimalClusterIndices)
				.setClusterResults(clusterResults(dataSize, optimalClusterIndices))
				.setOptimalClusteredDistance(clusterLinkage.getOptimalCluster().getClusteredDistance())
				.setDunnIndex(clusterLinkage.getOptimalCluster().getDunnIndex());
	}


	/**
	 * Iterates over the first record's length, so a second record with fewer columns throws
	 * ArrayIndexOutOfBoundsException; per-column scores are added exactly as returned.
	 */
	private double getLevenshteinDissimilarity(String[] array, String[] data, TextAnalytics textAnalytics) throws InputDataException {
		double score = 0.0d;
		for (int eachData = 0; eachData < array.length; eachData++) {
			score += textAnalytics.textSimilarityScore(array[eachData], data[eachData],
					TextAnalytics.Measure.LEVENSHTEIN_DISTANCE);
		}
		return score;
	}

	/**
	 * Uses the same column-wise sum as the Levenshtein helper, with the Jaro-Winkler measure.
	 */
	private double getJaroWinklerDissimilarity(String[] array, String[] data, TextAnalytics textAnalytics) throws InputDataException  {
		double score = 0.0d;
		for (int eachData = 0; eachData < array.length; eachData++) {
			score += textAnalytics.textSimilarityScore(array[eachData], data[eachData],
					TextAnalytics.Measure.JARO_WINKLER_DISTANCE);
		}
		return score;
	}

	/**
	 * Similarities are turned into dissimilarities column by column before summing: Jaccard
	 * similarities of 1.0 and 0.25 give 0 + 0.75 = 0.75.
	 */
	private double getJaccardDissimilarity(String[] array, String[] data, TextAnalytics textAnalytics) throws InputDataException {
		double score = 0.0d;
		for (int eachData = 0; eachData < array.length; eachData++) {
			// 1 - similarity gives a dissimilarity
			score += 1- textAnalytics.textSimilarityScore(array[eachData], data[eachData],
					TextAnalytics.Measure.JACCARD_SIMILARITY);
		}
		return score;
	}

	/**
	 * Indices are treated as 1-based record numbers, hence index - 1, and an index of 0 or above
	 * dataSize throws ArrayIndexOutOfBoundsException. Labels follow list order, so [[1, 3], [2]]
	 * gives [1, 2, 1], and a record that appears in no list keeps label 0.
	 */
	private int[] clusterResults(int dataSize, ArrayList<ArrayList<Integer>> optimalClusterIndices) {
		int[] clusterResults = new int[dataSize];
		int clusterLabel = 1;
		int index = 0;
		for (int eachList = 0; eachList < optimalClusterIndices.size(); eachList++) {
			ArrayList<Integer> listOfCluster = optimalClusterIndices.get(eachList);
			for (int eachElement = 0; eachElement < listOfCluster.size(); eachElement++) {
				index = listOfCluster.get(eachElement);
				clusterResults[index - 1] = clusterLabel;
			}
			clusterLabel++;
		}
		return clusterResults;
	}

	/**
	 * @return the linkage type for clustering data points
	 */
	public LinkageCriterion getLinkageCriterion() {
		return linkageCriterion;
	}

	/**
	 * The means by which observations should be compared to form clusters
	 * 
	 * @param linkageCriterion the method for ranking distances between points Default
	 * is {@code LinkageCriterion.WARD_LINK}
	 */
	public HierarchicalClustering setLinkageCriterion(LinkageCriterion linkageCriterion) {
		// Not checked for null; the value is passed as it stands to ClusterLinkage on the next
		// fit.
		this.linkageCriterion = linkageCriterion;
		return this;
	}

	/**
	 * @return whether the input data is numeric
	 */
	public boolean isNumeric() {
		return isNumeric;
	}

	/**
	 * @param isNumeric whether the input data is numeric
	 */
	public HierarchicalClustering setNumeric(boolean isNumeric) {
		// Decides which branch fit takes; the data itself is never inspected to decide this.
		this.isNumeric = isNumeric;
		return this;
	}

	/**
	 * Get the string similarity algorithm if text data
	 * @return the dissimilarityMeasure
	 */
	public DissimilarityMeasure getDissimilarityMeasure() {
		return dissimilarityMeasure;
	}

	/**
	 * Set the string similarity algorithm if text data
	 * @param dissimilarityMeasure the dissimilarityMeasure to set
	 */
	public HierarchicalClustering setDissimilarityMeasure(DissimilarityMeasure dissimilarityMeasure) {
		// Read by fit only when isNumeric is false.
		this.dissimilarityMeasure = dissimilarityMeasure;
		return this;
	}

}
