/*
 * Describes a generic type at runtime from a raw class and its type arguments. getOwnerType always
 * returns null.
 */
package app.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null.
        this.typeArguments = typeArguments != null ? typeArguments : new Type[0];
    }

    public Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    public Type getRawType() {
        return this.rawType;
    }

    public Type getOwnerType() {
        return null;
    }
}
