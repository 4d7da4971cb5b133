// Stands in for JsonDeserializationContext of the shaded copy of Gson that crash/verify names;
// GsonBuilder passes one that hands on to the real Gson's context (com.google.code.gson).
package com.google.gson6;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {

    <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
