/*
 * Checks shared by the mesh readers. Each error names the JSON path it failed at, as "at: message".
 */
package mod.azure.azurelib.common.loading.json.raw;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Every check throws on the first bad value instead of returning a flag, so a read stops at the
 * first fault.
 */
final class MeshValidation {

    private MeshValidation() {}

    /**
     * Returns rather than throws, so callers write "throw error(...)" and the compiler sees that
     * branch end.
     */
    static JsonParseException error(String at, String message) {
        return new JsonParseException(at + ": " + message);
    }

    static JsonArray array(JsonElement element, String at) {
        // A null element covers a key absent from the object.
        if (element == null || !element.isJsonArray()) {
            throw error(at, "must be an array");
        }
        return element.getAsJsonArray();
    }

    static void checkCount(String at, int count, int max) {
        // A count equal to max is allowed; only a larger one fails.
        if (count > max) {
            throw error(at, "has " + count + " entries, at most " + max + " allowed");
        }
    }

    /**
     * A whole number of 0 or more.
     */
    static int index(JsonElement element, String at) {
        double value = number(element, at);
        // The upper bound keeps the int cast exact, and the rint test refuses fractions: 2.0
        // passes as 2, 2.5 fails.
        if (value < 0 || value > Integer.MAX_VALUE || value != Math.rint(value)) {
            throw error(at, "index must be a whole number of 0 or more, got " + element);
        }
        return (int) value;
    }

    static void checkIndex(int index, int size, String at, String what) {
        // The valid range is 0 to size - 1, so a size of 0 refuses every index.
        if (index < 0 || index >= size) {
            throw error(at, what + " index " + index + " is out of range for " + size + " entries");
        }
    }

    static float finiteFloat(JsonElement element, String at) {
        // Narrowing to float turns a double beyond float range, such as 1e39, into infinity, which
        // is then refused.
        float value = (float) number(element, at);
        if (!Float.isFinite(value)) {
            throw error(at, "must be a finite number, got " + element);
        }
        return value;
    }

    private static double number(JsonElement element, String at) {
        // A string such as "3" is refused, because the primitive must itself be a number.
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw error(at, "must be a number");
        }
        return element.getAsDouble();
    }
}
