package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** Stand-in for the game's component serializer: the JSON form a component travels in. */
public final class ComponentJson {
    private ComponentJson() {
    }

    public static String toJson(Component component) {
        return write(component).toString();
    }

    public static MutableComponent fromJson(String json) {
        return read(JsonParser.parseString(json));
    }

    private static JsonElement write(Component c) {
        JsonObject o = new JsonObject();
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.m_237113_(c.getString());
        if (m.literalText() != null) {
            o.addProperty("text", m.literalText());
        } else {
            o.addProperty("translate", m.translationKey());
            if (m.args().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : m.args()) {
                    with.add(arg instanceof Component a ? write(a) : new JsonPrimitive(String.valueOf(arg)));
                }
                o.add("with", with);
            }
        }
        Style s = m.m_7383_();
        if (s.color != null) {
            o.addProperty("color", s.color);
        }
        flag(o, "bold", s.bold);
        flag(o, "italic", s.italic);
        flag(o, "underlined", s.underlined);
        flag(o, "strikethrough", s.strikethrough);
        flag(o, "obfuscated", s.obfuscated);
        if (!m.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            m.getSiblings().forEach(sibling -> extra.add(write(sibling)));
            o.add("extra", extra);
        }
        return o;
    }

    private static void flag(JsonObject o, String name, Boolean value) {
        if (value != null) {
            o.addProperty(name, value);
        }
    }

    private static MutableComponent read(JsonElement e) {
        if (e.isJsonPrimitive()) {
            return Component.m_237113_(e.getAsString());
        }
        // A top-level JSON array throws here, unlike the game, which reads its first element and
        // appends the rest as siblings.
        JsonObject o = e.getAsJsonObject();
        MutableComponent m;
        if (o.has("text")) {
            m = Component.m_237113_(o.get("text").getAsString());
        } else {
            Object[] args = new Object[0];
            if (o.has("with")) {
                JsonArray with = o.getAsJsonArray("with");
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : read(with.get(i));
                }
            }
            m = Component.m_237110_(o.get("translate").getAsString(), args);
        }
        Style s = new Style(o.has("color") ? o.get("color").getAsInt() : null, bool(o, "bold"), bool(o, "italic"),
                bool(o, "underlined"), bool(o, "strikethrough"), bool(o, "obfuscated"));
        m.m_130948_(s);
        if (o.has("extra")) {
            o.getAsJsonArray("extra").forEach(x -> m.m_7220_(read(x)));
        }
        return m;
    }

    private static Boolean bool(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsBoolean() : null;
    }
}
