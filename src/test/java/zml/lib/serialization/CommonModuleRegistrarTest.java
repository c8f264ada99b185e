/*
 * Writes objects through a Kryo instance set up by CommonModuleRegistrar, reads them back, and
 * checks that each copy gives the same results as the original. The objects are a fitted
 * PreProcessor, a ConceptDriftTracker partway through counting, a fitted correspondence analysis
 * and a Pair that holds BasicStatistics. Each copy is used after reading, so the test checks
 * fitted state as well as field values.
 */
package zml.lib.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import zml.lib.statistics.BasicStatistics;
import zml.lib.tuples.Pair;
import zml.lib.utils.anomaly.ConceptDriftTracker;
import zml.lib.utils.common.PreProcessor;
import zml.lib.utils.mca.MultipleCorrespondenceAnalysis;

class CommonModuleRegistrarTest {

    /**
     * Serializes into a buffer that starts at 1024 bytes and, with a maximum of -1, can grow
     * without a limit. It then reads the written bytes back as the given type.
     */
    private static <T> T roundTrip(Kryo kryo, T object, Class<T> type) {
        Output output = new Output(1024, -1);
        kryo.writeObject(output, object);
        return kryo.readObject(new Input(output.toBytes()), type);
    }

    @Test
    void registeredObjectsReadBackWithTheSameResults() throws Exception {
        Kryo kryo = new Kryo();
        // Registration is applied once, before any write, so writing and reading share the same
        // class registrations.
        new CommonModuleRegistrar().registerClasses(kryo);

        PreProcessor preProcessor = new PreProcessor();
        List<String> colors = Arrays.asList("color", "red", "blue", "red");
        preProcessor.oneHotEncodingFit(colors);
        preProcessor.frequencyEncodingFit(colors);
        preProcessor.standardScalerFit(Arrays.asList("size", "1", "3", "5"));
        PreProcessor copy = roundTrip(kryo, preProcessor, PreProcessor.class);
        List<String> query = Arrays.asList("color", "blue", "green");
        // The query holds "green", which was never fitted, so the copy must treat unseen values
        // the same way as the original.
        assertArrayEquals(preProcessor.oneHotEncodingTransform(query).get(0), copy.oneHotEncodingTransform(query).get(0));
        assertArrayEquals(preProcessor.frequencyEncodingTransform(query), copy.frequencyEncodingTransform(query));
        // Fitting on 1, 3, 5 gives mean 3 and deviation 2, so 7 scales to (7 - 3) / 2 = 2 only if
        // the copy kept both values.
        assertArrayEquals(new double[] { 2 }, copy.standardScalerTransfrom(Arrays.asList("size", "7")), 1e-12);

        ConceptDriftTracker tracker = new ConceptDriftTracker(4, 0.5);
        // With window 4 and tolerance 0.5, drift needs more than 2 anomalies, and this update
        // records 2.
        tracker.update(Arrays.asList(0, 1), 4);
        ConceptDriftTracker trackerCopy = roundTrip(kryo, tracker, ConceptDriftTracker.class);
        assertEquals(4, trackerCopy.getCDIdentificationWindow());
        trackerCopy.update(Arrays.asList(3), 4);
        // The copy adds a third anomaly, so drift is reported only if the first two were carried
        // over.
        assertTrue(trackerCopy.isDriftIdentified());

        MultipleCorrespondenceAnalysis analysis = new MultipleCorrespondenceAnalysis();
        // 66 indicator columns: large enough for commons-math3 to hand back a block matrix
        double[][] indicators = new double[66][66];
        for (int row = 0; row < indicators.length; row++) {
            // Builds a 66 by 66 identity matrix: each row sets a single indicator column.
            indicators[row][row] = 1;
        }
        analysis.fit(indicators, 0.99f);
        // Projecting the same rows through the original and through the copy must give equal
        // matrices.
        assertArrayEquals(analysis.get(indicators), roundTrip(kryo, analysis, MultipleCorrespondenceAnalysis.class).get(indicators));

        Pair<String, BasicStatistics> pair = new Pair<>("load", new BasicStatistics(new double[] { 1, 3 }));
        // Pair.class is a raw type, so the typed result needs an unchecked assignment.
        @SuppressWarnings("unchecked")
        Pair<String, BasicStatistics> pairCopy = roundTrip(kryo, pair, Pair.class);
        assertEquals("load", pairCopy.getFirst());
        // The values 1 and 3 have mean 2 and sample variance (1 + 1) / 1 = 2.
        assertEquals(2.0, pairCopy.getSecond().getVariance(), 1e-12);
    }
}
