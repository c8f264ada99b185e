package zml.lib.statistics.boxplot;

/**
 * Box plot result contains values of Q0 to Q4 points including outliers
 */
public class BoxPlotResult {

	private double q0 = 0.0, q1 = 0.0, q2 = 0.0, q3 = 0.0, q4 = 0.0;
	private double interQuartileRange = 0.0;
	private double whiskerMarginTukeyStyle = 0.0;
	private double notchMargin = 0.0;
	private double lowerNotch = 0.0;
	private double upperNotch = 0.0;
	private double[] outliers = null;

	/**
	 * Box plot result contains values of Q0 to Q4 points including outliers
	 * 
	 * @param q0                 minimum
	 * @param q1                 lower quartile
	 * @param q2                 median
	 * @param q3                 upper quartile
	 * @param q4                 maximum
	 * @param interQuartileRange inter quartile range
	 * @param outliers           outliers if any
	 */
	protected BoxPlotResult(double q0, double q1, double q2, double q3, double q4, double interQuartileRange, double whiskerMargin,
			double notchMargin, double lowerNotch, double upperNotch, double[] outliers) {

		this.q0 = q0;
		this.q1 = q1;
		this.q2 = q2;
		this.q3 = q3;
		this.q4 = q4;
		this.interQuartileRange = interQuartileRange;
		this.whiskerMarginTukeyStyle = whiskerMargin;
		this.notchMargin = notchMargin;
		this.lowerNotch = lowerNotch;
		this.upperNotch = upperNotch;
		this.outliers = outliers;
	}

	/**
	 * @return minimum
	 */
	public double getQ0() {
		return q0;
	}

	/**
	 * @param q0 minimum
	 */
	protected BoxPlotResult setQ0(double q0) {
		this.q0 = q0;
		return this;
	}

	/**
	 * @return lower quartile
	 */
	public double getQ1() {
		return q1;
	}

	/**
	 * @param q1 lower quartile
	 */
	protected BoxPlotResult setQ1(double q1) {
		this.q1 = q1;
		return this;
	}

	/**
	 * @return median
	 */
	public double getQ2() {
		return q2;
	}

	/**
	 * @param q2 median
	 */
	protected BoxPlotResult setQ2(double q2) {
		this.q2 = q2;
		return this;
	}

	/**
	 * @return upper quartile
	 */
	public double getQ3() {
		return q3;
	}

	/**
	 * @param q3 upper quartile
	 */
	protected BoxPlotResult setQ3(double q3) {
		this.q3 = q3;
		return this;
	}

	/**
	 * @return maximum
	 */
	public double getQ4() {
		return q4;
	}

	/**
	 * @param q4 maximum
	 */
	protected BoxPlotResult setQ4(double q4) {
		this.q4 = q4;
		return this;
	}

	/**
	 * @return the inter quartile range
	 */
	public double getInterQuartileRange() {
		return interQuartileRange;
	}

	/**
	 * @param interQuartileRange the inter quartile range to set
	 */
	protected BoxPlotResult setInterQuartileRange(double interQuartileRange) {
		this.interQuartileRange = interQuartileRange;
		return this;
	}

	
	/**
	 * @return the whiskerMarginTukeyStyle
	 */
	public double getWhiskerMarginTukeyStyle() {
		return whiskerMarginTukeyStyle;
	}

	/**
	 * @param whiskerMarginTukeyStyle the whiskerMarginTukeyStyle
	 */
	protected BoxPlotResult setWhiskerMarginTukeyStyle(double whiskerMarginTukeyStyle) {
		this.whiskerMarginTukeyStyle = whiskerMarginTukeyStyle;
		return this;
	}

	
	/**
	 * @return the notchMargin
	 */
	public double getNotchMargin() {
		return notchMargin;
	}

	/**
	 * @param notchMargin the notchMargin
	 */
	protected BoxPlotResult setNotchMargin(double notchMargin) {
		this.notchMargin = notchMargin;
		return this;
	}

	/**
	 * @return the lowerNotch
	 */
	public double getLowerNotch() {
		return lowerNotch;
	}

	/**
	 * @param lowerNotch the lowerNotch
	 */
	protected BoxPlotResult setLowerNotch(double lowerNotch) {
		this.lowerNotch = lowerNotch;
		return this;
	}

	/**
	 * @return the upperNotch
	 */
	public double getUpperNotch() {
		return upperNotch;
	}

	/**
	 * @param upperNotch the upperNotch
	 */
	protected BoxPlotResult setUpperNotch(double upperNotch) {
		this.upperNotch = upperNotch;
		return this;
	}

	/**
	 * @return outliers
	 */
	public double[] getOutliers() {
		return outliers;
	}

	/**
	 * @param outliers outliers
	 */
	protected BoxPlotResult setOutliers(double[] outliers) {
		this.outliers = outliers;
		return this;
	}

}
