// Stands in for GsonBuilder of the shaded copy of Gson that crash/verify names: it hands on to the
// real GsonBuilder (com.google.code.gson), adapting the shaded deserializers to the real interface.
package com.google.gson6;

import java.lang.reflect.Type;

public final class GsonBuilder {

    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    public GsonBuilder registerTypeAdapter(Type type, JsonDeserializer<?> deserializer) {
        builder.registerTypeAdapter(type, (com.google.gson.JsonDeserializer<Object>) (json, typeOfT, context) ->
                deserializer.deserialize(JsonElement.wrap(json), typeOfT, new JsonDeserializationContext() {
                    @Override
                    public <T> T deserialize(JsonElement element, Type typeOfElement) {
                        return context.deserialize(element == null ? null : element.element, typeOfElement);
                    }
                }));
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
