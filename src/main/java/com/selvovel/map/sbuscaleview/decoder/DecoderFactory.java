/*
 * Supplies objects of type T through make, which may fail with the listed reflection exceptions.
 */
package com.selvovel.map.sbuscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory for creating decoder instances.
 */
public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
