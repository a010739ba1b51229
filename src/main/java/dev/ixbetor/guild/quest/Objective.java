/*
 * Represents one quest condition as a record, built from a JSON object by fromJson or from a
 * network buffer by read, and written back by write in the same field order. fromJson fills in
 * defaults that depend on the objective type, then checks the target against the target kind that
 * type names before constructing. read skips that registry check, so wire data passes only the
 * constructor's type and count checks. icon, targetName and describe turn the same target string
 * into display items and text, and isComplete compares progress with count.
 */
package dev.ixbetor.guild.quest;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * One condition of a quest. Entity, item and block targets are registry ids, explore objectives instead carry a {@link #position} + {@link #radius}, and survive objectives carry an optional dimension id.
 */
public record Objective(ObjectiveType type, String target, int count, boolean consume, @Nullable BlockPos position, double radius) {

    /** Canonical constructor — rejects a missing type and counts below 1. */
    public Objective {
        // Runs on both the JSON path and the wire path, so a count of 0 from either source is
        // rejected.
        if (type == null) {
            throw new QuestParseException("objective type is required");
        }
        if (count < 1) {
            throw new QuestParseException("objective count must be at least 1, got " + count);
        }
    }

    /** Parses one objective object; strictly validates the target against its registry. */
    public static Objective fromJson(JsonObject json) {
        // A missing type field throws inside Json.string before byName runs, so a null here means
        // a present but unknown name.
        ObjectiveType type = ObjectiveType.byName(Json.string(json, "type", null));
        if (type == null) {
            // Reads the field again with an empty fallback only to put the raw value into the
            // message.
            throw new QuestParseException("unknown objective type '" + Json.string(json, "type", "") + "'");
        }
        String target = Json.string(json, "target", "");
        // Defaults depend on type: an absent count is 60 for survive objectives and 1 for every
        // other type. consume defaults to true only for deliver objectives.
        int count = Json.integer(json, "count", type == ObjectiveType.SURVIVE ? 60 : 1);
        boolean consume = Json.bool(json, "consume", type == ObjectiveType.DELIVER);
        double radius = Json.decimal(json, "radius", 8.0D);

        BlockPos position = null;
        // has is true even for "position": null, and asObject then rejects it, so an explicit null
        // fails instead of leaving position unset.
        if (json.has("position")) {
            JsonObject pos = Json.asObject(json.get("position"), "field 'position'");
            // Each missing coordinate takes its own default, so {"x": 10} yields 10, 64, 0.
            position = new BlockPos(Json.integer(pos, "x", 0), Json.integer(pos, "y", 64), Json.integer(pos, "z", 0));
        }

        // Runs after position parsing because explore objectives are checked for a position rather
        // than a registry id.
        validateTarget(type, target, position);
        return new Objective(type, target, count, consume, position, radius);
    }

    private static void validateTarget(ObjectiveType type, String target, @Nullable BlockPos position) {
        switch (type.targetKind()) {
            // Entity, item and block targets are each checked against the registry matching their
            // kind. A failure reports the kind and the raw target string.
            case ENTITY -> requireRegistered(BuiltInRegistries.f_256780_.m_6566_().contains(parse(target)), "entity", target);
            case ITEM -> requireRegistered(BuiltInRegistries.f_257033_.m_6566_().contains(parse(target)), "item", target);
            case BLOCK -> requireRegistered(BuiltInRegistries.f_256975_.m_6566_().contains(parse(target)), "block", target);
            case POSITION -> {
                // For explore objectives only the position is required, and the target string is
                // not checked.
                if (position == null) {
                    throw new QuestParseException("explore objective needs a \"position\" object with x/y/z");
                }
            }
            case DIMENSION -> {
                // Only the id shape is checked; an empty target means "any dimension".
                if (!target.isEmpty() && parse(target) == null) {
                    throw new QuestParseException("malformed dimension id '" + target + "'");
                }
            }
        }
    }

    private static @Nullable ResourceLocation parse(String id) {
        // Null and empty ids return null without calling the parser, and callers treat a null
        // result as having no usable id.
        return id == null || id.isEmpty() ? null : ResourceLocation.m_135820_(id);
    }

    private static void requireRegistered(boolean present, String kind, String target) {
        if (!present) {
            throw new QuestParseException("unknown " + kind + " '" + target + "'");
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130068_(type);
        // The field order must match read exactly. Strings are capped at 256 characters, and read
        // uses the same cap.
        buf.m_130072_(target, 256);
        buf.m_130130_(count);
        buf.writeBoolean(consume);
        // A presence flag comes before the optional position so that read knows whether one
        // follows.
        buf.writeBoolean(position != null);
        if (position != null) {
            buf.m_130064_(position);
        }
        buf.writeDouble(radius);
    }

    public static Objective read(FriendlyByteBuf buf) {
        // Goes straight to the constructor, so the registry validation done in fromJson is not
        // repeated for received data.
        ObjectiveType type = buf.m_130066_(ObjectiveType.class);
        String target = buf.m_130136_(256);
        int count = buf.m_130242_();
        boolean consume = buf.readBoolean();
        BlockPos position = buf.readBoolean() ? buf.m_130135_() : null;
        double radius = buf.readDouble();
        return new Objective(type, target, count, consume, position, radius);
    }

    /** Display icon derived from the target. */
    public ItemStack icon() {
        ResourceLocation key = parse(target);
        // With no usable id, for example an explore objective with an empty target, a fixed item
        // is returned before the kind switch.
        if (key == null) {
            return new ItemStack(Items.f_42522_);
        }
        return switch (type.targetKind()) {
            // Entity targets get one item for boss objectives and another for every other entity
            // objective, not an item per entity.
            case ENTITY -> new ItemStack(type == ObjectiveType.BOSS ? Items.f_42686_ : Items.f_42383_);
            case ITEM -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(key);
                // When the lookup returns the item compared here, a different fixed item is shown
                // instead.
                yield item == Items.f_41852_ ? new ItemStack(Items.f_42516_) : new ItemStack(item);
            }
            case BLOCK -> {
                Block block = BuiltInRegistries.f_256975_.m_7745_(key);
                // A block shows its item form unless that form is the same compared item, in which
                // case a fixed item is used.
                yield new ItemStack(block.m_5456_() == Items.f_41852_ ? Items.f_41905_ : block.m_5456_());
            }
            case POSITION -> new ItemStack(Items.f_42522_);
            case DIMENSION -> new ItemStack(Items.f_42524_);
        };
    }

    /** Human-readable target name used in objective lines. */
    public Component targetName() {
        ResourceLocation key = parse(target);
        if (key == null) {
            // With no id, an objective that has a position shows its coordinates as "10, 64, 0".
            // Otherwise the translated "any" text is shown.
            return position != null
                    ? Component.m_237113_(position.m_123341_() + ", " + position.m_123342_() + ", " + position.m_123343_())
                    : Component.m_237115_("yurussguild.objective.target.any");
        }
        return switch (type.targetKind()) {
            // An entity's name is looked up only when the registry reports the key, and the raw id
            // is shown otherwise. Items and blocks are looked up without that check.
            case ENTITY -> BuiltInRegistries.f_256780_.m_7804_(key)
                    ? BuiltInRegistries.f_256780_.m_7745_(key).m_20676_().m_6881_() : Component.m_237113_(key.toString());
            case ITEM -> BuiltInRegistries.f_257033_.m_7745_(key).m_41466_().m_6881_();
            case BLOCK -> BuiltInRegistries.f_256975_.m_7745_(key).m_49954_().m_6881_();
            // Dimension and position targets that parse to an id display the id itself.
            default -> Component.m_237113_(key.toString());
        };
    }

    /** A full objective line: the objective text followed by progress and required count. */
    public Component describe(int progress) {
        // Argument order differs by type, so each translation string must match it: explore gets
        // only the target, survive gets count then target, and the rest get target then count.
        Component body = switch (type) {
            case EXPLORE -> Component.m_237110_(type.translationKey(), targetName());
            case SURVIVE -> Component.m_237110_(type.translationKey(), count,
                    target.isEmpty() ? Component.m_237115_("yurussguild.objective.target.any") : Component.m_237113_(target));
            default -> Component.m_237110_(type.translationKey(), targetName(), count);
        };
        // Wraps the body with progress and count, so progress 3 of count 5 passes 3 and 5.
        return Component.m_237110_("yurussguild.objective.line", body, progress, count);
    }

    /** True once {@code progress} satisfies this objective. */
    public boolean isComplete(int progress) {
        // Progress beyond count also counts, so 7 of 5 is complete.
        return progress >= count;
    }
}
