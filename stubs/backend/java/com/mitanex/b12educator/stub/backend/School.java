package com.mitanex.b12educator.stub.backend;

import static com.mitanex.b12educator.stub.backend.Backend.*;

import com.google.gson.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;
import java.util.stream.*;

/**
 * Part of the stand-in backend (see Backend): the school's structure and what a signed-in user may
 * reach (classes, students, recipients, permissions, weeks), shared by both API layers.
 */
final class School {
    static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    static final int CURRENT_WEEK = 5, WEEKS = 10;

    // ---------------------------------------------------------------- people and permissions

    static boolean principal(Req q) { return "principal".equals(s(q.user, "role")); }

    /** Every permission flag of the user's role (Java and Kotlin keys), with the week days and SMS limit. */
    static JsonObject perms(Req q) {
        List<String> grants = a(obj(db, "roles"), s(q.user, "role")).asList().stream().map(JsonElement::getAsString).collect(Collectors.toList());
        JsonObject p = new JsonObject();
        for (JsonElement f : a(db, "flags")) p.addProperty(f.getAsString(), grants.contains("*") || grants.contains(f.getAsString()));
        List<Long> work = ids(tenant(q), "workingDays");
        JsonObject days = new JsonObject();
        for (int d = 0; d < 7; d++) days.addProperty(DAYS[d], work.contains((long) d));
        p.add("weekDaysConfiguration", days);
        p.addProperty("maxCountOfSMSAllowed", 160);
        return p;
    }

    static boolean can(Req q, String flag) { return b(perms(q), flag); }

    static void need(Req q, String flag) {
        if (!can(q, flag)) throw new Fail(403, "You are not authorized to do this.");
    }

    static JsonObject tenant(Req q) { return byId("tenants", q.tenant); }

    static JsonObject user(long id) { return find("users", id); }

    static Stream<JsonObject> people(Req q, int type) { return mine("users", q).filter(u -> l(u, "type") == type); }

    static List<JsonObject> guardiansOf(long studentId) {
        return all("users").filter(u -> l(u, "type") == 3 && contains(u, "childIds", studentId)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- units

    static Stream<JsonObject> units(Req q, String kind) { return mine("units", q).filter(u -> kind.equals(s(u, "kind"))); }

    static JsonObject classOf(JsonObject student) { return find("units", l(student, "classId")); }

    /** Classes the user teaches (all, for a principal), optionally of one subject. */
    static List<JsonObject> academicClasses(Req q, Long subjectId) {
        return units(q, "class").filter(c -> list(a(c, "teaching")).stream().anyMatch(t ->
                (principal(q) || l(t, "teacherId") == q.uid()) && (subjectId == null || l(t, "subjectId") == subjectId))).collect(Collectors.toList());
    }

    static boolean teaches(Req q, long cls, long subject) { return academicClasses(q, subject).stream().anyMatch(c -> l(c, "id") == cls); }

    /** Classes the user is in charge of: all for a principal, the homeroom classes for a teacher. */
    static List<JsonObject> adminClasses(Req q) {
        return units(q, "class").filter(c -> principal(q) || l(c, "homeroomId") == q.uid()).collect(Collectors.toList());
    }

    /** Subjects the user teaches in a class (all of the class for a principal). */
    static List<JsonObject> subjectsOf(Req q, JsonObject cls) {
        Set<Long> ids = list(a(cls, "teaching")).stream().filter(t -> principal(q) || l(t, "teacherId") == q.uid())
                .map(t -> l(t, "subjectId")).collect(Collectors.toCollection(LinkedHashSet::new));
        return ids.stream().map(id -> find("subjects", id)).collect(Collectors.toList());
    }

    /** The members of a unit: students under an org unit (by code), or the listed members of a group. */
    static List<JsonObject> members(JsonObject unit) {
        if (has(unit, "members")) return ids(unit, "members").stream().map(School::user).collect(Collectors.toList());
        String code = s(unit, "code");
        return all("users").filter(u -> l(u, "type") == 2 && l(u, "tenantId") == l(unit, "tenantId"))
                .filter(u -> { JsonObject c = classOf(u); return c != null && (s(c, "code") + ".").startsWith(code + "."); })
                .collect(Collectors.toList());
    }

    /** The students of these classes as Java Individuals (id, fullName, className). */
    static JsonArray individuals(List<JsonObject> classes) {
        return arr(classes.stream().flatMap(c -> members(c).stream().map(u -> o("id", l(u, "id"), "fullName", name(l(u, "id")),
                "className", s(c, "displayName"), "activityName", null, "userTypeId", 2, "classId", l(c, "id"), "selected", false))));
    }

    /** The org tree (school > section > grade > class) cut down to the branches that hold these classes. */
    static JsonArray tree(Req q, List<JsonObject> classes, boolean flat) {
        Set<Long> keep = new LinkedHashSet<>();
        for (JsonObject c : classes) for (JsonObject u = c; u != null; u = has(u, "parentId") ? find("units", l(u, "parentId")) : null) keep.add(l(u, "id"));
        List<JsonObject> kept = mine("units", q).filter(u -> keep.contains(l(u, "id"))).collect(Collectors.toList());
        if (flat) return arr(kept.stream().map(u -> node(u, kept, false)));
        return arr(kept.stream().filter(u -> !has(u, "parentId") || !keep.contains(l(u, "parentId"))).map(u -> node(u, kept, true)));
    }

    /** A tree node in both layers' keys (Java TreeChild, Kotlin GroupRecipient). */
    static JsonObject node(JsonObject u, List<JsonObject> among, boolean nested) {
        List<JsonObject> kids = among.stream().filter(k -> l(k, "parentId") == l(u, "id") && has(k, "parentId")).collect(Collectors.toList());
        return o("id", l(u, "id"), "code", s(u, "code"), "displayName", s(u, "displayName"), "className", s(u, "displayName"),
                "parentId", has(u, "parentId") ? l(u, "parentId") : null, "discriminatorId", has(u, "discriminatorId") ? l(u, "discriminatorId") : null,
                "isLeaf", kids.isEmpty(), "isSelectable", true, "children", nested ? arr(kids.stream().map(k -> node(k, among, true))) : null);
    }

    /** Flat groups (staff groups, trips, activities) as tree leaves. */
    static JsonArray groups(Req q, String kind) { return arr(units(q, kind).map(u -> node(u, List.of(), true))); }

    // ---------------------------------------------------------------- messages

    static JsonObject category(long id) {
        return all("categories").filter(c -> l(c, "id") == id).findFirst().orElse(o("id", id, "type", 0, "nameEn", "Message", "nameAr", "رسالة"));
    }

    /** Everyone a message reaches: the chosen users and the members of the chosen groups. */
    static Set<Long> recipients(JsonObject m) {
        Set<Long> out = new LinkedHashSet<>(ids(m, "userIds"));
        for (long g : ids(m, "groupIds")) { JsonObject u = find("units", g); if (u != null) members(u).forEach(x -> out.add(l(x, "id"))); }
        return out;
    }

    static Stream<JsonObject> messages(Req q) { return mine("messages", q).filter(m -> !b(m, "isDeleted")); }

    static boolean inInbox(Req q, JsonObject m) {
        return l(m, "messageStatus") == 1 && recipients(m).contains(q.uid()) && !contains(m, "deletedFor", q.uid());
    }

    static boolean read(JsonObject m, long uid) { return has(obj(m, "readBy"), String.valueOf(uid)); }

    static void history(JsonObject m, Req q, int action) { a(m, "history").add(o("userId", q.uid(), "action", action, "time", now())); }

    static Stream<JsonObject> byNewest(Stream<JsonObject> rows, String key) {
        return rows.sorted(Comparator.comparing((JsonObject r) -> String.valueOf(s(r, key))).reversed());
    }

    /** The approver's view of a message in approval: may the user approve, and is it waiting? */
    static JsonObject pending(Req q, long messageId) {
        need(q, "canApproveMessages");
        JsonObject m = get("messages", messageId, q);
        if (l(m, "messageStatus") != 2 || b(m, "isDeleted")) throw new Fail(400, "This message is not waiting for approval.");
        return m;
    }

    // ---------------------------------------------------------------- weeks

    /** Weeks 1..10 of the term, week 5 being the current one (Sunday to Saturday). */
    static final List<JsonObject> WEEK_LIST = new ArrayList<>();

    static void initWeeks() {
        WEEK_LIST.clear();
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        DateTimeFormatter show = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
        for (int n = 1; n <= WEEKS; n++) {
            LocalDate st = sunday.plusWeeks(n - CURRENT_WEEK), en = st.plusDays(6);
            WEEK_LIST.add(o("id", n, "weekNumber", n, "curentWeek", n == CURRENT_WEEK, "weekStart", st + "T00:00:00.000+0000", "weekEnd", en + "T00:00:00.000+0000",
                    "weekStartDisplayName", show.format(st), "weekEndDisplayName", show.format(en),
                    "weekDisplayName", "Week " + n + " (" + show.format(st) + " - " + show.format(en) + ")"));
        }
        for (JsonObject p : list(a(db, "weeklyPlans"))) if (!has(p, "weekNumber")) p.addProperty("weekNumber", CURRENT_WEEK + l(p, "week"));
    }

    static JsonObject week(long n) {
        if (n < 1 || n > WEEKS) throw new Fail(400, "No such week: " + n);
        return WEEK_LIST.get((int) n - 1);
    }

    static JsonObject planOf(Req q, long classId, long subjectId, long week) {
        return mine("weeklyPlans", q).filter(p -> l(p, "classId") == classId && l(p, "subjectId") == subjectId && l(p, "weekNumber") == week).findFirst().orElse(null);
    }

    private School() {}
}
