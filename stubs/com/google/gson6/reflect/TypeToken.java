// Stands in for TypeToken of the shaded copy of Gson that crash/verify names. A subclass captures
// its type argument; the type is put in the real Gson's (com.google.code.gson) form, so that it
// matches the types that the real Gson is given and asked for.
package com.google.gson6.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken must be created with a type argument");
        }
        type = com.google.gson.reflect.TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    private TypeToken(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return type;
    }

    public static TypeToken<?> getParameterized(Type rawType, Type... typeArguments) {
        return new TypeToken<>(com.google.gson.reflect.TypeToken.getParameterized(rawType, typeArguments).getType());
    }
}
