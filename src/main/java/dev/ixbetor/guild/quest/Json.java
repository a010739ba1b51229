/*
 * Reads typed fields from Gson objects for quest parsing. A field that is absent or JSON null gets
 * the caller's fallback, or a QuestParseException naming the key when no fallback is given. The
 * four scalar readers share require for that missing case. object and array instead return empty
 * containers, so callers can iterate or read defaults without null checks, and asObject checks an
 * element the caller already holds.
 */
package dev.ixbetor.guild.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nullable;

/**
 * Field-level JSON helpers that throw {@link QuestParseException} with a pinpointed message.
 */
final class Json {
    private Json() {}

    static String string(JsonObject json, String key, @Nullable String fallback) {
        JsonElement element = json.get(key);
        // A missing key and an explicit JSON null are treated alike, so {"k": null} falls back
        // just as an absent k does.
        if (element == null || element.isJsonNull()) {
            return require(key, fallback);
        }
        // Objects and arrays are rejected, but any primitive is returned in its string form, so a
        // number 5 yields "5".
        if (!element.isJsonPrimitive()) {
            throw new QuestParseException("field '" + key + "' must be a string");
        }
        return element.getAsString();
    }

    static int integer(JsonObject json, String key, @Nullable Integer fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return require(key, fallback);
        }
        try {
            return element.getAsInt();
        } catch (RuntimeException e) {
            throw new QuestParseException("field '" + key + "' must be a whole number");
        }
    }

    static double decimal(JsonObject json, String key, @Nullable Double fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return require(key, fallback);
        }
        try {
            return element.getAsDouble();
        } catch (RuntimeException e) {
            throw new QuestParseException("field '" + key + "' must be a number");
        }
    }

    static boolean bool(JsonObject json, String key, @Nullable Boolean fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return require(key, fallback);
        }
        try {
            return element.getAsBoolean();
        } catch (RuntimeException e) {
            throw new QuestParseException("field '" + key + "' must be true or false");
        }
    }

    /** Returns the named sub-object, or a fresh empty object when absent. */
    static JsonObject object(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            // A new detached object is returned, so anything a caller adds to it never reaches the
            // source json.
            return new JsonObject();
        }
        if (!element.isJsonObject()) {
            throw new QuestParseException("field '" + key + "' must be an object");
        }
        // Returns the live sub-object, not a copy.
        return element.getAsJsonObject();
    }

    /** Returns the named array, or an empty array when absent. */
    static JsonArray array(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return new JsonArray();
        }
        if (!element.isJsonArray()) {
            throw new QuestParseException("field '" + key + "' must be an array");
        }
        return element.getAsJsonArray();
    }

    static JsonObject asObject(JsonElement element, String context) {
        // Unlike the field readers, a missing element or JSON null is an error here rather than a
        // default, and the message uses the caller's context, for example "field 'position' must
        // be an object".
        if (element == null || !element.isJsonObject()) {
            throw new QuestParseException(context + " must be an object");
        }
        return element.getAsJsonObject();
    }

    /**
     * A null fallback marks the field as required. The generic type lets each scalar reader pass a
     * boxed fallback and unbox the result.
     */
    private static <T> T require(String key, @Nullable T fallback) {
        if (fallback == null) {
            throw new QuestParseException("missing required field '" + key + "'");
        }
        return fallback;
    }
}
