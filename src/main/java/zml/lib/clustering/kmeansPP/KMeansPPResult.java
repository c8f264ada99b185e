/*
 * Holds the outcome of a k-means++ run: the clusters, outlier list, per-row cluster indices,
 * iteration count and a set of cluster-quality and variance statistics, both combined and per
 * variable. Every setter stores the value and returns this, so a producer can fill the object in
 * one chained expression. The setters for clusters, outliers and the three quality indices are
 * protected, so only code in the same package or a subclass can write them, while the remaining
 * setters are public. Arrays and lists are kept as the exact references passed in, so later
 * changes to them by either side are seen by both.
 */
package zml.lib.clustering.kmeansPP;

import java.util.ArrayList;

public class KMeansPPResult 
{

	/**
	 * Public and also reachable through the getter and setter; null means the flag was never set,
	 * which differs from an explicit false.
	 */
	public Boolean normalize = null;
	
	private ArrayList<Cluster> cluster = null;
	/**
	 * Package-private, like the next field, so code in this package can also assign both directly
	 * without the setters.
	 */
	ArrayList<Integer> outliers = null;
	int[] clusterIndexWrtData = null;
	/**
	 * Numeric results default to zero, so a metric that was never set reads the same as one
	 * computed as zero.
	 */
	private double silhouetteScore = 0.0;
	private double chIndex = 0.0, dbIndex = 0.0;
	
	private double consolidatedFstatistics = 0, consolidatedfCritical = 0;
	private double consolidatedSSWithin = 0.0;
	private double consolidatedSSBetween = 0.0;
	private double consolidatedpValue = 0.0;
	private int dfBetwennCluster = 0;
	private int dfWithinClusters = 0;
	private int totalIterations = 0;
	
	/**
	 * Per-variable arrays stay null until a producer sets them.
	 */
	private double[] fstatisticsPerVariable = null;
	private double[] pValuePerVariable = null;
	private double[] betweenSumOfSquares = null;
	private double[] withinSumOfSquares = null;
	
	public ArrayList<Cluster> getCluster() 
	{
		return cluster;
	}
	
	protected KMeansPPResult setCluster(ArrayList<Cluster> cluster) 
	{
		this.cluster = cluster;
		return this;
	}
	
	public double getChIndex() 
	{
		return chIndex;
	}
	
	/**
	 * Protected, like the other index setters, so outside callers can only read this value.
	 */
	protected KMeansPPResult setChIndex(double chIndex) 
	{
		this.chIndex = chIndex;
		return this;
	}
	
	public double getDbIndex() 
	{
		return dbIndex;
	}
	
	protected KMeansPPResult setDbIndex(double dbIndex) 
	{
		this.dbIndex = dbIndex;
		return this;
	}
	
	/**
	 * Reads consolidatedfCritical, even though its name does not say consolidated.
	 */
	public double getfCritical() 
	{
		return consolidatedfCritical;
	}
	
	protected KMeansPPResult setfCritical(double consolidatedFCritical) 
	{
		this.consolidatedfCritical = consolidatedFCritical;
		return this;
	}
	
	public double getSilhouetteScore () 
	{
		return silhouetteScore ;
	}
	
	protected KMeansPPResult setSilhouetteScore (double silhouetteScore ) 
	{
		this.silhouetteScore  = silhouetteScore ;
		return this;
	}
	
	public ArrayList<Integer> getOutliers() 
	{
		return outliers;
	}

	protected KMeansPPResult setOutliers(ArrayList<Integer> outliers) 
	{
		this.outliers = outliers;
		return this;
	}
	public int[] getClusterIndexWrtData() 
	{
		return clusterIndexWrtData;
	}
	/**
	 * Public, unlike the outlier and cluster setters, so any caller may replace the per-row index
	 * array.
	 */
	public KMeansPPResult setClusterIndexWrtData(int[] clusterIndexWrtData) 
	{
		this.clusterIndexWrtData = clusterIndexWrtData;
		return this;
	}

	public double getConsolidatedFstatistics() 
	{
		return consolidatedFstatistics;
	}

	public KMeansPPResult setConsolidatedFstatistics(double consolidatedFstatistics) 
	{
		this.consolidatedFstatistics = consolidatedFstatistics;
		return this;
	}

	public double getConsolidatedSSWithin() 
	{
		return consolidatedSSWithin;
	}

	public KMeansPPResult setConsolidatedSSWithin(double consolidatedSSWithin) 
	{
		this.consolidatedSSWithin = consolidatedSSWithin;
		return this;
	}

	public double getConsolidatedSSBetween() 
	{
		return consolidatedSSBetween;
	}

	public KMeansPPResult setConsolidatedSSBetween(double consolidatedSSBetween) 
	{
		this.consolidatedSSBetween = consolidatedSSBetween;
		return this;
	}
	
	public double getConsolidatedpValue() 
	{
		return consolidatedpValue;
	}

	/**
	 * The pValue argument is stored as the consolidated value, not into the per-variable array.
	 */
	public KMeansPPResult setConsolidatedpValue(double pValue) 
	{
		this.consolidatedpValue = pValue;
		return this;
	}
	
	public int getDfBetwennCluster() 
	{
		return dfBetwennCluster;
	}

	public KMeansPPResult setDfBetwennCluster(int dfBetwennCluster) 
	{
		this.dfBetwennCluster = dfBetwennCluster;
		return this;
	}

	public int getDfWithinClusters() 
	{
		return dfWithinClusters;
	}

	public KMeansPPResult setDfWithinClusters(int dfWithinClusters) 
	{
		this.dfWithinClusters = dfWithinClusters;
		return this;
	}

	public double[] getFstatisticsPerVariable() 
	{
		return fstatisticsPerVariable;
	}

	public KMeansPPResult setFstatisticsPerVariable(double[] fstatisticsPerVariable) 
	{
		this.fstatisticsPerVariable = fstatisticsPerVariable;
		return this;
	}
	
	public double[] getBetweenSumOfSquares() 
	{
		return betweenSumOfSquares;
	}

	public KMeansPPResult setBetweenSumOfSquares(double[] betweenSumOfSquares) 
	{
		this.betweenSumOfSquares = betweenSumOfSquares;
		return this;
	}

	public double[] getWithinSumOfSquares() 
	{
		return withinSumOfSquares;
	}

	public KMeansPPResult setWithinSumOfSquares(double[] withinSumOfSquares) 
	{
		this.withinSumOfSquares = withinSumOfSquares;
		return this;
	}

	public double[] getpValuePerVariable() 
	{
		return pValuePerVariable;
	}

	public KMeansPPResult setpValuePerVariable(double[] pValuePerVariable) 
	{
		this.pValuePerVariable = pValuePerVariable;
		return this;
	}
	
	public int getTotalIterations() 
	{
		return totalIterations;
	}

	/**
	 * Public setter, so the count shown by the getter is whatever the last writer supplied.
	 */
	public KMeansPPResult setTotalIterations(int totalIterations) 
	{
		this.totalIterations = totalIterations;
		return this;
	}

	public Boolean getNormalize() 
  {
    return normalize;
  }

  /**
   * Accepts null, which resets the flag to its unset state.
   */
  public KMeansPPResult setNormalize(Boolean normalize) 
  {
    this.normalize = normalize;
    return this;
  }
	
}
