// Stand-in for the game's resource location argument, written for this mod's callers.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** A namespaced id ("namespace:path", or "path" in the minecraft namespace). */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    private static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType("Invalid ID");

    private ResourceLocationArgument() {
    }

    /** id */
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    /** getId */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /** Reads up to the next space; a malformed id fails at its start. */
    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = text.isEmpty() ? null : ResourceLocation.m_135820_(text);
        if (id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID.createWithContext(reader);
        }
        return id;
    }
}
