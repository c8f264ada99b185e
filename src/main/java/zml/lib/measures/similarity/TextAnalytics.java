package zml.lib.measures.similarity;

import org.apache.commons.text.similarity.JaccardSimilarity;
import org.apache.commons.text.similarity.JaroWinklerSimilarity;
import org.apache.commons.text.similarity.LevenshteinDistance;

import zml.lib.exception.InputDataException;

/**
 * Scores how alike two strings are, by the chosen measure.
 */
public class TextAnalytics {

	/**
	 * JARO_WINKLER_SIMILARITY and JACCARD_SIMILARITY lie in [0, 1], 1 for equal strings;
	 * JARO_WINKLER_DISTANCE is 1 minus the Jaro-Winkler similarity; LEVENSHTEIN_DISTANCE is the
	 * number of single-character edits.
	 */
	public enum Measure {
		JARO_WINKLER_SIMILARITY, JARO_WINKLER_DISTANCE, LEVENSHTEIN_DISTANCE, JACCARD_SIMILARITY
	}

	private static final JaroWinklerSimilarity JARO_WINKLER = new JaroWinklerSimilarity();
	private static final JaccardSimilarity JACCARD = new JaccardSimilarity();

	public TextAnalytics() {
	}

	/**
	 * Returns the score of the two strings under the given measure
	 * 
	 * @param first
	 * @param second
	 * @param measure
	 * @return the score
	 * @throws InputDataException when either string is null
	 */
	public double textSimilarityScore(String first, String second, Measure measure) throws InputDataException {
		if (first == null || second == null) {
			throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "Strings cannot be null");
		}
		switch (measure) {
		case JARO_WINKLER_SIMILARITY:
			return JARO_WINKLER.apply(first, second);
		case JARO_WINKLER_DISTANCE:
			return 1 - JARO_WINKLER.apply(first, second);
		case LEVENSHTEIN_DISTANCE:
			return LevenshteinDistance.getDefaultInstance().apply(first, second);
		default:
			return JACCARD.apply(first, second);
		}
	}
}
