/*
 * Turns a JSON object into an ApiResponse by copying its code field as a string and converting its
 * data field to the response's type argument. The key names and the error text are built at
 * runtime from slices of one shared short array, each slice picked by an offset, a length and a
 * key number.
 */
package crash.verify.util;

import com.google.gson6.JsonDeserializationContext;
import com.google.gson6.JsonDeserializer;
import com.google.gson6.JsonElement;
import com.google.gson6.JsonObject;
import com.google.gson6.JsonParseException;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;

import crash.verify.model.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

class ApiResponseDeserializer<T> implements JsonDeserializer<ApiResponse<T>> {
    // Keys and the error message are stored encoded
    private static final short[] encodedShorts = {2807, 2811, 2800, 2801, 1090, 1095, 1106, 1095, 2339, 2328, 2323, 2318, 2310,
            2323, 2325, 2306, 2323, 2322, 2390, 2322, 2327, 2306, 2327, 2390, 2320, 2329, 2308, 2331, 2327, 2306, 2380,
            2390};

    /**
     * Parses a string built at runtime as an int and prints it; if that string is not numeric,
     * construction throws NumberFormatException.
     */
    public ApiResponseDeserializer() {
        int value = Integer.parseInt(_u6e7u6e3u6e8u6e5._ۣ۟۠ۢۨ("RuawoiBxoBwEE0gPm"));
        System.out.println(value);
    }

    @Override
    public ApiResponse<T> deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject root = element.getAsJsonObject();
        // Slice 0–3 gives the code key. If that key is absent, get returns null and this line
        // throws.
        String code = root.get(_u6dfu6dfu6e8u6e5u6e6._ۣ۟ۡ۟ۧ(encodedShorts, 0, 4, 2708)).getAsString();
        JsonElement dataElement = root.get(_u6e0u6dfu6dfu6e7._۟۠ۢ۟(encodedShorts, 4, 4, 1062));
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(code);

        if (dataElement == null || dataElement.isJsonNull()) {
            response.setData(null);
        } else if (dataElement.isJsonObject()) {
            // The type passed in must be a parameterized ApiResponse type, because its first type
            // argument is the target for data.
            Object data = context.deserialize(dataElement, ((ParameterizedType) type).getActualTypeArguments()[0]);
            response.setData((T) data);
        } else if (dataElement.isJsonPrimitive() && dataElement.getAsJsonPrimitive().isString()
                && dataElement.getAsString().isEmpty()) {
            // An empty string counts as no data
            response.setData(null);
        } else {
            // Arrays, numbers, booleans and non-empty strings reach this branch.
            throw new JsonParseException(new StringBuffer()
                    .append(_u6e0u6dfu6dfu6e7._۟۠ۢ۟(encodedShorts, 8, 24, 2422)).append(dataElement).toString());
        }

        return response;
    }
}
