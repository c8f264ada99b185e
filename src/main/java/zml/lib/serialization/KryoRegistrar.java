package zml.lib.serialization;

import java.util.logging.Logger;

import com.esotericsoftware.kryo.Kryo;

/**
 * Registers the classes of one module with a Kryo instance.
 */
public interface KryoRegistrar {

    Logger LOGGER = Logger.getLogger(KryoRegistrar.class.getName());

    /**
     * Registers the module's classes on the given Kryo instance.
     *
     * @param kryo the Kryo instance to register classes on
     * @throws ClassNotFoundException when a class registered by name cannot be loaded
     */
    void registerClasses(Kryo kryo) throws ClassNotFoundException;

    /**
     * Registers one class on the given Kryo instance.
     *
     * @param type the class to register
     * @param kryo the Kryo instance to register it on
     */
    default void register(Class<?> type, Kryo kryo) {
        kryo.register(type);
    }
}
