/*
 * Stand-in for the game's GsonHelper, which the game provides at run time: only the member this
 * library calls.
 */
package net.minecraft.util;

import com.google.gson.JsonObject;

public final class GsonHelper {

    private GsonHelper() {}

    /**
     * The member's string when the object has it, else the fallback.
     */
    public static String getAsString(JsonObject object, String member, String fallback) {
        return object.has(member) ? object.get(member).getAsString() : fallback;
    }
}
