/*
 * Checks QuestDefinition.fromJson on one valid quest and two invalid ones. Values and defaults are
 * read back from the parsed definition, and each failure is checked by its QuestParseException
 * message.
 */
package dev.ixbetor.guild.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ixbetor.guild.rank.RankTier;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class QuestDefinitionTest {
    private static final ResourceLocation ID = new ResourceLocation("yurussguild", "test_quest");

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void parsesAQuestAndRefusesABadOneWithItsReason() {
        // The lower-case tier d is accepted, and the title has a formatting code in front of its
        // text.
        QuestDefinition quest = QuestDefinition.fromJson(ID, json("""
                {"tier": "d", "title": "\u00a76Wolf Trouble", "rankUpExam": true, "repeatable": true,
                 "objectives": [{"type": "kill", "target": "minecraft:zombie", "count": 3}],
                 "rewards": {"coins": 40, "items": [{"id": "minecraft:bread", "count": 2}]}}"""));
        assertEquals(RankTier.D, quest.tier());
        // getString gives the title text without the formatting code.
        assertEquals("Wolf Trouble", quest.title().getString());
        // No minRank is given, yet it equals the tier, D.
        assertEquals(RankTier.D, quest.minRank());
        assertFalse(quest.repeatable(), "an exam is never repeatable");
        assertEquals(3, quest.objectives().get(0).count());
        assertEquals(2, quest.reward().items().get(0).toStack().m_41613_());

        // An unknown entity in a kill objective fails the parse, and the message quotes its id.
        QuestParseException unknown = assertThrows(QuestParseException.class, () -> QuestDefinition.fromJson(ID, json("""
                {"tier": "E", "objectives": [{"type": "kill", "target": "minecraft:unicorn"}]}""")));
        assertEquals("unknown entity 'minecraft:unicorn'", unknown.getMessage());
        // A quest with a tier but no objectives fails with its own message.
        QuestParseException none = assertThrows(QuestParseException.class,
                () -> QuestDefinition.fromJson(ID, json("{\"tier\": \"E\"}")));
        assertEquals("quest has no objectives", none.getMessage());
    }
}
