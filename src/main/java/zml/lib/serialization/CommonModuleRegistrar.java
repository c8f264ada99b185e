/*
 * Registers with one Kryo instance the array, collection, java.time and map-entry types, plus the
 * library's statistics, tuple, window, preprocessing, correspondence-analysis and matrix classes
 * that its serialized objects contain. Each class is handed to register together with that
 * instance, in a fixed sequence. The method ends with one INFO log line naming this registrar. A
 * class that cannot be loaded by name aborts the method with ClassNotFoundException, before the
 * remaining registrations and the log line.
 */
package zml.lib.serialization;

import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

import zml.lib.statistics.BasicStatistics;
import zml.lib.tuples.Pair;
import zml.lib.tuples.Triplet;
import zml.lib.utils.anomaly.ConceptDriftTracker;
import zml.lib.utils.common.DifferencingFlag;
import zml.lib.utils.common.MovingWindow;
import zml.lib.utils.common.PreProcessor;
import zml.lib.utils.mca.MultipleCorrespondenceAnalysis;

/**
 * Registrar for serializing common Java classes using Kryo.
 */
public class CommonModuleRegistrar implements KryoRegistrar {

    /**
     * Registers primitive arrays, collections, and other common classes.
     *
     * @param kryo the Kryo instance to register classes on
     */
    @Override
    public void registerClasses(Kryo kryo) throws ClassNotFoundException {
        // Primitive arrays
        register(boolean[].class, kryo);
        register(int[].class, kryo);
        register(double[].class, kryo);
        register(double[][].class, kryo);

        // Wrapper/object arrays
        register(Long[].class, kryo);
        register(String[].class, kryo);
        register(String[][].class, kryo);
        register(Class.class, kryo);
        register(Class[].class, kryo);
        register(Object.class, kryo);
        register(Object[].class, kryo);

        // Collections
        register(ArrayList.class, kryo);
        register(LinkedList.class, kryo);
        register(HashMap.class, kryo);
        register(LinkedHashMap.class, kryo);
        register(HashSet.class, kryo);
        register(Vector.class, kryo);
        register(TreeSet.class, kryo);

        // Java internal classes
        register(Class.forName("java.time.ZoneRegion"), kryo);
        register(Class.forName("java.time.ZoneOffset"), kryo);
        register(Class.forName("java.util.AbstractMap$SimpleEntry"), kryo);
        
        // Libraries
        register(BasicStatistics.class, kryo);
        register(ConceptDriftTracker.class, kryo);
        register(DifferencingFlag.class, kryo);
        register(MovingWindow.class, kryo);
        register(Pair.class, kryo);
        register(Triplet.class, kryo);
        register(PreProcessor.class, kryo);
        register(MultipleCorrespondenceAnalysis.class, kryo);
        register(Array2DRowRealMatrix.class, kryo);

        // The {0} placeholder is filled from the parameter by java.util.logging's message
        // formatting.
        LOGGER.log(Level.INFO, "Kryo registration completed for module: {0}", CommonModuleRegistrar.class.getName());
    }
}
