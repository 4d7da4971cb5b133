// Stands in for JsonDeserializer of the shaded copy of Gson that crash/verify names; GsonBuilder
// hands such a deserializer on to the real Gson (com.google.code.gson).
package com.google.gson6;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

    T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
