package zml.lib.statistics.boxplot;

import java.util.ArrayList;
import java.util.Arrays;

import zml.lib.exception.InputDataException;

/**
 * Generates BoxPlot for a given data
 *
 * <p>
 * <a href="https://en.wikipedia.org/wiki/Box_plot">Features</a> :
 * <li>The higher and lower percentile for test data is known as inter
 * quartile, difference obtained from this range is multiplied with 1.5</li>
 * <li>This multiplied value is then added to the upper quartile or subtracted
 * from the lower quartile</li>
 * <li>Outliers are clearly identified</li>
 * <li>notchValue is also calculated</li>
 * <p>
 * </p>
 */
public class BoxPlot {

	protected static final int MIN_OBSERVATIONS = 5;
	protected static final double TUKEY_WHISKER_COEFFICIENT = 1.5;
	protected static final double CONFIDENCE_COEFFICIENT = 1.58;

	/**
	 * generates the box plot for a given dataset
	 * 
	 * @param data
	 * @throws InputDataException
	 */
	public BoxPlotResult boxPlot(double[] data) throws InputDataException {
		return boxPlot(data, TUKEY_WHISKER_COEFFICIENT, CONFIDENCE_COEFFICIENT);
	}

	/**
	 * generates the box plot for a given dataset
	 * 
	 * @param data                        Data for which box plot is to be
	 *                                    generated
	 * @param whiskerCoefficient          cofficient value for calculating the
	 *                                    whisker range
	 * 
	 * @param notchConfidenceCoefficient  cofficient value for calculating the
	 *                                    notch value. This determines the
	 *                                    confidence of the statistical result
	 * 
	 * @return BoxPlotResult containing values of Q0 to Q4 points including outliers
	 *         if any
	 * @throws InputDataException
	 */
	public BoxPlotResult boxPlot(double[] data, double whiskerCoefficient, double notchConfidenceCoefficient)
			throws InputDataException {

		preCheck(data);
		int population = data.length;
		int halfSize = population / 2;
		// Sorts a copy, so the caller's array keeps its order.
		data = Arrays.copyOf(data, population);
		Arrays.sort(data);
		double q0 = data[0];
		double q4 = data[population - 1];

		double q2 = median(data);
		double q1 = median(Arrays.copyOfRange(data, 1, (halfSize - (population % 2 == 0 ? 1 : 0))));
		double q3 = median(Arrays.copyOfRange(data, halfSize + 1, population - 1));

		double interQuartileRange = q3 - q1;
		double whiskerMargin = whiskerCoefficient * interQuartileRange;
		double notchMargin = (notchConfidenceCoefficient * interQuartileRange) / (Math.sqrt(population));
		double lowerNotch = q2 - notchMargin;
		double upperNotch = q2 + notchMargin;

		// whiskerMin = q1 - (whiskerCoefficient * IQR)
		double Q0Estimate = q1 - whiskerMargin;

		double Q4Estimate = q3 + whiskerMargin;

		double scanPoint = 0;

		ArrayList<Double> outliersList = new ArrayList<Double>();
		for (int eachIndexFromQ0 = 0; eachIndexFromQ0 < halfSize; eachIndexFromQ0++) {

			scanPoint = data[eachIndexFromQ0];
			if (data[eachIndexFromQ0] >= Q0Estimate) {
				q0 = scanPoint;
				break;
			} else {
				outliersList.add(scanPoint);
			}

		}

		for (int eachIndexFromQ4 = population - 1; eachIndexFromQ4 > halfSize; eachIndexFromQ4--) {
			scanPoint = data[eachIndexFromQ4];
			if (scanPoint <= Q4Estimate) {
				q4 = scanPoint;
				break;
			} else {
				outliersList.add(scanPoint);
			}

		}

		double[] outliers = outliersList.stream().mapToDouble(Double::doubleValue).toArray();
		return new BoxPlotResult(q0, q1, q2, q3, q4, interQuartileRange, whiskerMargin, notchMargin, lowerNotch, upperNotch, outliers);

	}

	private double median(double[] data) {

		int population = data.length;
		return population % 2 == 0 ? (data[population / 2] + data[(population / 2) - 1]) / 2.0 : data[population / 2];

	}

	/**
	 * Performs data validation. Throws Exception when data is not valid
	 * 
	 * @param data
	 * @throws InputDataException
	 */
	private void preCheck(double[] data) throws InputDataException {

		if (data == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "data cannot be null !");
		}

		if (data.length < MIN_OBSERVATIONS) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
					"data should have at least " + MIN_OBSERVATIONS + " entries !");
		}

	}

}
