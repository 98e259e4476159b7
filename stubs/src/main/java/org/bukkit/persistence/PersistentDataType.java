// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.persistence;

/**
 * The stored value type; T is the primitive form, Z the complex one.
 */
public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<Z> getComplexType();
}
