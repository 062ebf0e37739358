package com.mitanex.b12educator.activities.conversations;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.TestSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * Conversations the stand-in's data file does not hold (more than a page of them, one nobody has
 * joined yet): the data file with them added is written under target/ and the stand-in loads it
 * (its setting b12.backend.data) until restore().
 */
final class ConversationData {
    private static final String SETTING = "b12.backend.data";

    /** Loads the stand-in's data with these conversations of school 1 added. */
    static void add(Consumer<JsonArray> conversations) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/data.json"))).getAsJsonObject();
            conversations.accept(data.getAsJsonArray("conversations"));
            Path file = Path.of("target/conversations-data.json");
            Files.writeString(file, new GsonBuilder().serializeNulls().create().toJson(data));
            System.setProperty(SETTING, file.toAbsolutePath().toString());
            TestSupport.resetBackend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A conversation of school 1 that a parent started with the school. */
    static JsonObject conversation(long id, long parentId, String details, String time, long... participants) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("tenantId", 1);
        c.addProperty("initiatorId", parentId);
        c.addProperty("initiatedWithId", 1);
        c.addProperty("isChat", false);
        c.addProperty("isClosed", false);
        c.addProperty("isDisabled", false);
        c.addProperty("details", details);
        c.add("childIds", new JsonArray());
        JsonArray ps = new JsonArray();
        for (long p : participants) ps.add(p);
        c.add("participants", ps);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id * 10);
        comment.addProperty("authorId", parentId);
        comment.addProperty("body", details + "?");
        comment.addProperty("time", time);
        comment.add("readBy", new JsonArray());
        JsonArray comments = new JsonArray();
        comments.add(comment);
        c.add("comments", comments);
        return c;
    }

    /** Back to the data file. */
    static void restore() {
        System.clearProperty(SETTING);
        TestSupport.resetBackend();
    }

    private ConversationData() {
    }
}
