package dev.ixbetor.guild.quest;

import java.util.Locale;

import javax.annotation.Nullable;

/** The eight objective kinds a Guild Book quest can demand. */
public enum ObjectiveType {
    /**
     * Arguments: whether progress is event-driven, then the kind of target. The target kind
     * decides validation, icons and display names in Objective.
     */
    KILL(true, Target.ENTITY),
    GATHER(false, Target.ITEM),
    MINE(true, Target.BLOCK),
    CRAFT(true, Target.ITEM),
    DELIVER(false, Target.ITEM),
    EXPLORE(false, Target.POSITION),
    BOSS(true, Target.ENTITY),
    SURVIVE(false, Target.DIMENSION);

    /** Kind of target the objective names. */
    public enum Target {
        ENTITY, ITEM, BLOCK, POSITION, DIMENSION
    }

    private final boolean eventDriven;
    private final Target target;

    ObjectiveType(boolean eventDriven, Target target) {
        this.eventDriven = eventDriven;
        this.target = target;
    }

    /** True when progress advances on a game action. */
    public boolean isEventDriven() {
        return eventDriven;
    }

    /** True when the objective is completed by standing somewhere rather than by an event. */
    public boolean isPositional() {
        // SURVIVE counts as positional even though its target kind is DIMENSION, not POSITION.
        return this == EXPLORE || this == SURVIVE;
    }

    /** True when progress is a live inventory count. */
    public boolean isInventoryChecked() {
        // These are exactly the two types that are not event-driven and not positional.
        return this == GATHER || this == DELIVER;
    }

    public Target targetKind() {
        return target;
    }

    /** Lowercase id ("gather", "boss", ...). */
    public String id() {
        // Locale.ROOT keeps ids stable under locales with special case rules, such as Turkish
        // dotted/dotless i.
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        // Derived from the constant name, so renaming a constant changes its translation key.
        return "yurussguild.objective." + id();
    }

    /** Parses a case-insensitive name; {@code null} when unknown. */
    public static @Nullable ObjectiveType byName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (ObjectiveType type : values()) {
            if (type.name().equalsIgnoreCase(name.trim())) {
                return type;
            }
        }
        return null;
    }
}
