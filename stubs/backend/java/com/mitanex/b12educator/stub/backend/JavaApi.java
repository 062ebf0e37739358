package com.mitanex.b12educator.stub.backend;

import static com.mitanex.b12educator.stub.backend.Backend.*;
import static com.mitanex.b12educator.stub.backend.School.*;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;

/**
 * Part of the stand-in backend (see Backend): the endpoints of the app's Java API layer
 * (main/api/ApiService.java), computed from the in-memory state.
 */
final class JavaApi {
    static final String[] RECORD = {null, "topic", "assignment", "exam", "notes"};

    static void register() {
        // ---- start path: tenants, permissions, counts, device
        open("GET", "User/GetUserTenants", q -> {
            String email = q.s("Email");
            if (email == null) throw new Fail(400, "The Email field is required.");
            return arr(all("users").filter(u -> l(u, "type") == 1 && email.equalsIgnoreCase(s(u, "email")))
                    .map(u -> pick(byId("tenants", l(u, "tenantId")), "id", "tenantName", "tenantNameAr", "preferredIdp", "tenantLogoUrl", "tenantLogoUrlThumbnail", "displayName=tenantName")));
        });
        on("GET", "User/GetUserPermissionsFlags", School::perms);
        on("GET", "Message/GetUserMessagesCounts", q -> o(
                "numberOfUnreadInboxMessages", messages(q).filter(m -> inInbox(q, m) && !read(m, q.uid())).count(),
                "numberOfApprovalItems", can(q, "canApproveMessages") ? approvalItems(q).count() : 0,
                "numberOfUnhandledDiscussions", discussionMessages(q).flatMap(m -> list(a(m, "discussions")).stream()).filter(d -> !b(d, "handled")).count()));
        on("PUT", "User/UpdateUserDevice", q -> {
            JsonObject d = q.obj();
            JsonArray devices = a(q.user, "devices");
            for (int i = devices.size() - 1; i >= 0; i--)
                if (String.valueOf(s(devices.get(i).getAsJsonObject(), "deviceId")).equals(s(d, "deviceId"))) devices.remove(i);
            d.addProperty("updateTime", now());
            devices.add(d);
            return null;
        });
        // the stand-in's own: what a user's devices have sent (for tests)
        open("GET", "/stand-in/devices", q -> a(byId("users", q.need("userId")), "devices"));

        // ---- message lists
        on("GET", "Message/GetStaffInboxMessages", q -> items(q, messages(q).filter(m -> inInbox(q, m))));
        on("GET", "Message/GetSentMessages", q -> items(q, messages(q).filter(m -> l(m, "creatorUserId") == q.uid())));
        on("GET", "Message/GetFYIMessages", q -> items(q, !can(q, "isFyiPageEnabled") ? Stream.empty()
                : messages(q).filter(m -> l(m, "creatorUserId") != q.uid() && category(l(m, "categoryId")).get("type").getAsInt() != 5 && l(m, "messageStatus") != 5)));
        on("GET", "Message/GetDiscussionMessages", q -> items(q, discussionMessages(q)));
        on("GET", "Approvals/GetAllApprovals", q -> {
            boolean ok = can(q, "canApproveMessages");
            return o("messages", arr(!ok ? Stream.empty() : byNewest(messages(q).filter(m -> l(m, "messageStatus") == 2), "creationTime").map(m -> msg(q, m))),
                    "classSubjectWeeklyPlans", arr(!ok ? Stream.empty() : mine("weeklyPlans", q).filter(p -> l(p, "status") == 2).map(JavaApi::plan)),
                    "behavioralOffences", arr(!ok ? Stream.empty() : mine("offences", q).filter(f -> l(f, "status") == 1).map(JavaApi::offence)),
                    "items", null);
        });

        // ---- one message
        on("PUT", "Message/UpdateStaffMessageReadStatus", q -> {
            JsonObject m = get("messages", q.need("messageId"), q);
            if (!read(m, q.uid())) { if (!has(m, "readBy")) m.add("readBy", new JsonObject()); obj(m, "readBy").addProperty(String.valueOf(q.uid()), fmt("yyyy-MM-dd'T'HH:mm:ssZ", new java.util.Date())); }
            return null;
        });
        on("GET", "Message/GetMessageById", q -> editable(q, get("messages", q.need("messageId"), q)));
        on("GET", "Message/GetMessageActionsHistory", q -> arr(list(a(get("messages", q.need("messageId"), q), "history")).stream().map(h -> o(
                "actionCreatorFullName", name(l(h, "userId")), "actionCreatorEmailAddress", s(user(l(h, "userId")), "email"), "action", l(h, "action"), "actionTime", s(h, "time")))));
        on("POST", "Message/EducatorCreateMessage", q -> {
            JsonObject r = q.obj(), m = o("tenantId", q.tenant, "creatorUserId", q.uid(), "creationTime", now());
            put(m, r, "categoryId", "subjectId", "title", "bodyText", "isUrgent", "minutesToWait", "smsText", "scheduledPushDateTime", "alertRecipientsDateTime",
                    "attachments", "startEventDateTime", "endEventDatetime", "reminders", "dispatchToGuardiansOnBehalfOfStudents", "dispatchToRecipients");
            m.add("bodyHtml", r.get("bodyHTML"));
            m.add("groupIds", a(r, "groupsRecipients"));
            m.add("userIds", a(r, "groupUsersRecipients"));
            save(q, m, false, 0);
            insert("messages", m);
            return null;
        });
        on("PUT", "Message/EducatorEditMessage", q -> {
            JsonObject r = q.obj(), m = get("messages", has(r, "messageId") ? l(r, "messageId") : q.need("messageId"), q);
            if (l(m, "creatorUserId") != q.uid() && !can(q, "canApproveMessages")) throw new Fail(403, "Only the sender or an approver can edit this message.");
            put(m, r, "title", "bodyText", "isUrgent", "minutesToWait", "smsText", "attachments", "startEventDateTime", "endEventDatetime", "reminders",
                    "subjectId", "scheduledPushDateTime", "alertRecipientsDateTime", "dispatchToGuardiansOnBehalfOfStudents", "dispatchToRecipients");
            if (r.has("bodyHTML")) m.add("bodyHtml", r.get("bodyHTML"));
            for (String k : new String[]{"selectedGroupsRecipients", "selectedUsersRecipients"})
                if (has(r, k)) m.add(k.contains("Groups") ? "groupIds" : "userIds", arr(list(a(r, k)).stream().map(x -> l(x, "id"))));
            m.addProperty("lastModificationTime", now());
            save(q, m, b(r, "saveWithApproval"), 1);
            return null;
        });
        on("DELETE", "Message/DeleteMessage", q -> {
            for (long id : q.longs("messageIds")) {
                JsonObject m = get("messages", id, q);
                if (l(m, "creatorUserId") != q.uid() && !can(q, "canApproveMessages")) throw new Fail(403, "Only the sender or an approver can delete this message.");
                m.addProperty("isDeleted", true);
                history(m, q, 4);
            }
            return null;
        });
        on("DELETE", "Message/DeleteStaffInboxMessage", q -> {
            for (long id : q.longs("messageIds")) a(get("messages", id, q), "deletedFor").add(q.uid());
            return null;
        });
        on("POST", "Message/ApproveMessage", q -> {
            JsonObject m = pending(q, q.need("messageId"));
            m.addProperty("messageStatus", 1);
            m.addProperty("approverUserId", q.uid());
            m.addProperty("approvalDateTime", now());
            history(m, q, 2);
            return null;
        });
        on("POST", "Message/RejectMessage", q -> reject(q, 3, null));
        on("POST", "Message/ReturnMessageWithComment", q -> {
            if (q.s("rejectMessage") == null || q.s("rejectMessage").isBlank()) throw new Fail(400, "A comment is required.");
            return reject(q, 4, q.s("rejectMessage"));
        });
        on("POST", "Message/MessageReadReport", q -> o("items", readReport(q, get("messages", q.need("messageId"), q))));

        // ---- discussions
        on("GET", "Discussion/GetMessageDiscussions", q -> {
            JsonObject m = get("messages", q.need("messageId"), q);
            return arr(list(a(m, "discussions")).stream().map(d -> {
                List<JsonObject> cs = list(a(d, "comments"));
                long author = l(d, "authorId");
                return o("discussionAuthorId", author, "discussionAuthorName", name(author), "discussionStartTime", s(d, "startTime"),
                        "lastCommentTime", cs.isEmpty() ? null : s(cs.get(cs.size() - 1), "time"), "numberOfComments", cs.size(),
                        "numberOfUnreadComments", cs.stream().filter(c -> unread(q, c)).count(), "messageCreatorUserId", l(m, "creatorUserId"),
                        "messageId", l(m, "id"), "isCreatorUserDiscussionParticipant", contains(d, "participants", l(m, "creatorUserId")),
                        "isDiscussionHandled", b(d, "handled"),
                        "discussionAuthorChildren", arr(ids(user(author), "childIds").stream().map(c -> o("childName", name(c), "childClassName", s(classOf(user(c)), "displayName")))),
                        "allowedParticipants", arr(ids(d, "participants").stream().map(p -> o("id", p, "firstName", s(user(p), "firstName"), "fullName", name(p)))));
            }));
        });
        on("GET", "Discussion/GetMessageDiscussionComments", q -> {
            JsonObject m = get("messages", q.need("messageId"), q), d = discussion(m, q.need("discussionAuthorId"));
            return arr(list(a(d, "comments")).stream().map(c -> o("discussionCommentId", l(c, "id"), "commentAuthorId", l(c, "authorId"),
                    "commentAuthorName", name(l(c, "authorId")), "creationTime", s(c, "time"), "commentBody", s(c, "body"),
                    "isMessageRecipientComment", l(user(l(c, "authorId")), "type") != 1, "isRead", !unread(q, c), "isUserDeleted", b(c, "deleted"),
                    "canDeleteComment", l(c, "authorId") == q.uid() && !b(c, "deleted"), "messageId", l(m, "id"), "discussionAuthorId", l(d, "authorId"),
                    "attachments", a(c, "attachments"))));
        });
        on("POST", "Discussion/AddDiscussionComment", q -> {
            JsonObject r = q.obj(), d = discussion(get("messages", l(r, "messageId"), q), l(r, "discussionAuthorId"));
            if ((s(r, "commentBody") == null || s(r, "commentBody").isBlank()) && a(r, "attachments").isEmpty()) throw new Fail(400, "The comment is empty.");
            a(d, "comments").add(o("id", nextId(), "authorId", q.uid(), "body", s(r, "commentBody"), "time", now(), "readBy", arr(Stream.of(q.uid())), "attachments", a(r, "attachments")));
            if (!contains(d, "participants", q.uid())) a(d, "participants").add(q.uid());
            d.addProperty("handled", true);
            return null;
        });
        on("DELETE", "Discussion/DeleteComment", q -> {
            long id = q.need("CommentId");
            JsonObject c = list(a(get("messages", q.need("MessageId"), q), "discussions")).stream().flatMap(d -> list(a(d, "comments")).stream())
                    .filter(x -> l(x, "id") == id).findFirst().orElseThrow(() -> new Fail(404, "There is no comment with id = " + id));
            if (l(c, "authorId") != q.uid()) throw new Fail(403, "You can delete only your own comments.");
            c.addProperty("deleted", true);
            c.addProperty("body", "");
            return null;
        });
        on("POST", "Discussion/MarkCommentReadForParticipant", q -> {
            long upTo = q.l("commentId") == null ? Long.MAX_VALUE : q.l("commentId");
            for (JsonObject c : list(a(discussion(get("messages", q.need("messageId"), q), q.need("discussionAuthorId")), "comments")))
                if (l(c, "id") <= upTo && !contains(c, "readBy", q.uid())) a(c, "readBy").add(q.uid());
            return null;
        });
        on("POST", "Discussion/AddMessageDiscussionParticipants", q -> {
            JsonObject r = q.obj(), d = discussion(get("messages", l(r, "messageId"), q), l(r, "discussionAuthorId"));
            List<Long> ids = ids(r, has(r, "participantsIds") ? "participantsIds" : "participantIds");
            if (ids.isEmpty()) throw new Fail(400, "No participants were chosen.");
            for (long p : ids) {
                JsonObject u = user(p);
                if (u == null || l(u, "type") != 1 || l(u, "tenantId") != q.tenant) throw new Fail(400, "User " + p + " is not a staff member of this school.");
                if (!contains(d, "participants", p)) a(d, "participants").add(p);
            }
            return null;
        });

        // ---- recipients: trees and individuals
        on("GET", "StaffGroup/GetStaffGroupsAuthorizedTree", q -> groups(q, "staffGroup"));
        on("GET", "Trip/GetTripsAuthorizedTree", q -> groups(q, "trip"));
        on("GET", "Activity/GetActivitiesAuthorizedTree", q -> groups(q, "activity"));
        on("GET", "StaffGroup/GetAuthorizedStaffGroupsMembers", q -> o("items", arr(people(q, 1).filter(u -> l(u, "id") != q.uid()).map(u -> o(
                "id", l(u, "id"), "fullName", name(l(u, "id")), "userTypeId", 1, "className",
                units(q, "staffGroup").filter(g -> contains(g, "members", l(u, "id"))).map(g -> s(g, "displayName")).collect(Collectors.joining(", ")))))));
        on("GET", "Activity/GetAuthorizedActivityMemberships", q -> o("items", arr(units(q, "activity").flatMap(g -> members(g).stream().map(u -> o(
                "id", l(u, "id"), "fullName", name(l(u, "id")), "className", s(classOf(u), "displayName"), "activityName", s(g, "displayName"), "userTypeId", 2))))));
        on("GET", "Class/GetAuthorizedAcademicClassesMembers", q -> o("items", individuals(academicClasses(q, q.l("subjectId")))));
        on("GET", "Class/GetAuthorizedAdminClassesMembers", q -> o("items", individuals(adminClasses(q))));
        on("GET", "Class/GetAuthorizedNonAcademicClassesMembers", q -> o("items", individuals(nonAcademic(q))));
        on("GET", "Authorization/GetAdminAllHierachyTree", q -> tree(q, units(q, "class").collect(Collectors.toList()), false));
        on("GET", "Authorization/GetAdminAuthorizedTree", q -> tree(q, adminClasses(q), false));
        on("GET", "Authorization/GetAcademicsAuthorizedTree", q -> tree(q, academicClasses(q, q.l("subjectId")), false));
        on("GET", "Authorization/GetNonAcademicAuthorizedTree", q -> tree(q, nonAcademic(q), false));
        on("GET", "Authorization/GetUserAllAuthorizedAcademicClasses", q -> o("items", classes(academicClasses(q, null))));
        on("GET", "Authorization/GetUserAllAuthorizedAdminClasses", q -> o("items", classes(adminClasses(q))));
        on("GET", "User/GetAllAdministrativeAuthorizedsStudents", q -> arr(adminClasses(q).stream().flatMap(c -> members(c).stream().map(u -> o(
                "id", l(u, "id"), "fullName", name(l(u, "id")), "classes", arr(Stream.of(s(c, "displayName"))))))));
        on("GET", "Subject/GetAllSubjects", q -> o("items", arr(mine("subjects", q).filter(sb -> b(sb, "isActive")
                && (principal(q) || !academicClasses(q, l(sb, "id")).isEmpty())))));
        on("GET", "EducationalGroup/GetAuthorizedEducationalGroupSubjectsByEducationalGroupId", q ->
                arr(subjectsOf(q, get("units", q.need("educationalGroupId"), q)).stream()));

        // ---- absences, violations, offences, templates
        on("GET", "Template/GetTemplatesByType", q -> arr(mine("templates", q).filter(t -> q.l("templateType") == null || l(t, "templateType") == q.l("templateType"))
                .map(JavaApi::template)));
        on("GET", "Offence/GetViolationTypes", q -> a(db, "violationTypes"));
        on("POST", "Offence/CreateAbsences", q -> offences(q, 1));
        on("POST", "Offence/CreateViolations", q -> offences(q, 3));
        on("POST", "Offence/ApproveBehavioralOffences", q -> decide(q, 2));
        on("POST", "Offence/RejectBehavioralOffences", q -> decide(q, 3));

        // ---- child pickup
        on("GET", "Child/GetChildPickupRequests", q -> arr(mine("pickups", q).filter(p -> !b(p, "completed")).map(p -> {
            JsonObject c = classOf(user(l(p, "childId")));
            return o("id", l(p, "id"), "childName", name(l(p, "childId")), "creationTime", s(p, "creationTime"),
                    "class", o("classId", l(c, "id"), "className", s(c, "displayName"), "code", s(c, "code")));
        })));
        on("POST", "Child/CompleteChildRequests", q -> completePickups(q));

        // ---- marks
        on("GET", "MarkConfigurations/GetAssessmentElementsByClassId", q -> {
            get("units", q.need("classId"), q);
            return arr(mine("assessmentElements", q).map(e -> pick(e, "id", "displayName", "maxMark", "minMark")));
        });
        on("POST", "Mark/InitializeClassSubjectMarks", q -> marks(q, q.need("classId"), q.need("subjectId"), q.need("assessmentElementId")));
        on("POST", "Mark/InsertMarks", q -> {
            JsonObject r = q.obj();
            saveMarks(q, l(r, "classId"), l(r, "subjectId"), l(r, "educationalAssessmentElementId"), list(a(r, "studentsMarksForInsert")), b(r, "submitForReview"));
            return null;
        });

        // ---- weekly plans
        on("GET", "WeeklyPlan/GetWeekRange", q -> arr(WEEK_LIST.stream().map(w -> merge(w.deepCopy(), o("default", b(w, "curentWeek"))))));
        on("GET", "WeeklyPlan/GetOtherClassessInGroups", q -> {
            JsonObject c = get("units", q.need("classId"), q);
            long subject = q.need("SubjectId"), week = q.need("weekRnage");
            return arr(academicClasses(q, subject).stream().filter(o -> l(o, "id") != l(c, "id") && l(o, "parentId") == l(c, "parentId"))
                    .map(o -> o("classId", l(o, "id"), "className", s(o, "displayName"), "alreadyHasWeeklyPlan", planOf(q, l(o, "id"), subject, week) != null, "check", false)));
        });
        on("POST", "WeeklyPlan/InitiateClassSubjectWeeklyPlan", q -> {
            long cls = q.need("classId"), subject = q.need("SubjectId"), week = q.need("weekRange");
            JsonObject p = teaches(q, cls, subject) ? planOf(q, cls, subject, week) : null;
            return plan(p != null ? p : newPlan(q, cls, subject, week));
        });
        on("GET", "WeeklyPlan/GetTeacherClassSubjectWeeklyPlan", q -> plan(get("weeklyPlans", q.need("ClassWeeklyPlanId"), q)));
        on("POST", "WeeklyPlan/CreateOrUpdateClassSubjectWeeklyPlan", q -> {
            JsonObject r = q.obj();
            long subject = l(r, "subjectId"), week = l(r, "weekRange");
            week(week);
            List<Long> classes = ids(r, "otherClassesIds");
            classes.add(0, l(r, "classId"));
            for (long cls : classes) {
                JsonObject p = planOf(q, cls, subject, week);
                if (p == null) p = newPlan(q, cls, subject, week);
                JsonObject days = obj(p, "days") == null ? new JsonObject() : obj(p, "days");
                for (JsonObject rec : list(a(r, "classSubjectWeeklyPlanRecords")))
                    for (String day : DAYS) {
                        if (!has(days, day)) days.add(day, new JsonObject());
                        if (rec.has(day + "Plan")) days.getAsJsonObject(day).add(RECORD[(int) l(rec, "weeklyPlanRecordType")], rec.get(day + "Plan"));
                    }
                p.add("days", days);
                if (r.has("note")) p.add("notes", r.get("note"));
                p.addProperty("status", can(q, "canApproveMessages") ? 1 : 2);
            }
            return null;
        });
        on("POST", "WeeklyPlan/ApproveClassSubjectWeeklyPlan", q -> decidePlan(q, get("weeklyPlans", q.need("classWeeklyPlanId"), q), 1));
        on("POST", "WeeklyPlan/RejectClassSubjectWeeklyPlan", q -> decidePlan(q, get("weeklyPlans", q.need("classWeeklyPlanId"), q), 3));
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject items(Req q, Stream<JsonObject> rows) {
        return o("items", arr(byNewest(rows, "creationTime").map(m -> msg(q, m))), "totalCount", null);
    }

    /** Messages with parent discussions that the user sent or takes part in. */
    static Stream<JsonObject> discussionMessages(Req q) {
        return messages(q).filter(m -> !a(m, "discussions").isEmpty() && (l(m, "creatorUserId") == q.uid()
                || list(a(m, "discussions")).stream().anyMatch(d -> contains(d, "participants", q.uid()))));
    }

    static Stream<JsonObject> approvalItems(Req q) {
        return Stream.of(messages(q).filter(m -> l(m, "messageStatus") == 2), mine("weeklyPlans", q).filter(p -> l(p, "status") == 2),
                mine("offences", q).filter(f -> l(f, "status") == 1)).flatMap(x -> x);
    }

    static boolean unread(Req q, JsonObject comment) { return l(comment, "authorId") != q.uid() && !contains(comment, "readBy", q.uid()); }

    static JsonObject discussion(JsonObject m, long author) {
        return list(a(m, "discussions")).stream().filter(d -> l(d, "authorId") == author).findFirst()
                .orElseThrow(() -> new Fail(404, "There is no discussion of user " + author + " on this message."));
    }

    static List<JsonObject> nonAcademic(Req q) {
        Long type = q.l("categoryType");
        String flag = type == null ? null : type == 6 ? "hasFinancialCategoryTypeEnabled" : type == 7 ? "hasCounselingCategoryTypeEnabled"
                : type == 8 ? "hasStudentAffairsCategoryTypeEnabled" : null;
        return flag != null && !can(q, flag) ? List.of() : adminClasses(q);
    }

    static JsonArray classes(List<JsonObject> cs) {
        return arr(cs.stream().map(c -> o("classId", l(c, "id"), "className", s(c, "displayName"), "code", s(c, "code"))));
    }

    /** Sets the status of a new or edited message: approved when its author may approve, else waiting. */
    static void save(Req q, JsonObject m, boolean withApproval, int action) {
        if (s(m, "title") == null || s(m, "title").isBlank()) throw new Fail(400, "The title is required.");
        if (recipients(m).isEmpty()) throw new Fail(400, "Need to select recipients first.");
        boolean approve = can(q, "canApproveMessages") && (action == 0 || withApproval);
        m.addProperty("messageStatus", approve ? 1 : 2);
        if (approve) { m.addProperty("approverUserId", q.uid()); m.addProperty("approvalDateTime", now()); }
        m.addProperty("categoryType", category(l(m, "categoryId")).get("type").getAsInt());
        history(m, q, action);
        if (approve && action == 1) history(m, q, 2);
    }

    static Object reject(Req q, int status, String comment) {
        JsonObject m = pending(q, q.need("messageId"));
        m.addProperty("messageStatus", status);
        a(m, "rejections").add(o("userId", q.uid(), "comment", comment, "time", now()));
        history(m, q, status == 3 ? 3 : 5);
        return null;
    }

    static List<Long> approverIds(Req q) {
        return people(q, 1).filter(u -> a(obj(db, "roles"), s(u, "role")).asList().stream().map(JsonElement::getAsString)
                .anyMatch(g -> g.equals("*") || g.equals("canApproveMessages"))).map(u -> l(u, "id")).collect(Collectors.toList());
    }

    /** A message in the Java layer's keys. */
    static JsonObject msg(Req q, JsonObject m) {
        JsonObject c = category(l(m, "categoryId")), sub = has(m, "subjectId") ? find("subjects", l(m, "subjectId")) : null;
        JsonObject v = pick(m, "id", "title", "creationTime", "approvalDateTime", "bodyText", "bodyHtml", "isUrgent", "minutesToWait", "alertRecipientsDateTime",
                "categoryId", "subjectId", "startEventDateTime", "endEventDatetime", "scheduledPushDateTime", "messageStatus", "lastModificationTime",
                "dispatchToGuardiansOnBehalfOfStudents", "dispatchToRecipients", "smsText", "creatorUserId", "reminders", "attachments");
        a(v, "reminders");
        a(v, "attachments");
        for (String k : new String[]{"isUrgent", "dispatchToGuardiansOnBehalfOfStudents", "dispatchToRecipients"}) if (!has(v, k)) v.addProperty(k, false);
        if (!has(v, "lastModificationTime")) v.add("lastModificationTime", v.get("creationTime"));
        List<JsonObject> comments = list(a(m, "discussions")).stream().flatMap(d -> list(a(d, "comments")).stream()).collect(Collectors.toList());
        merge(v, o("categoryType", l(c, "type"), "categoryNameEn", s(c, "nameEn"), "categoryNameAr", s(c, "nameAr"),
                "subjectNameEn", s(sub, "name"), "subjectNameAr", s(sub, "nameAr"),
                "rejections", arr(list(a(m, "rejections")).stream().map(r -> o("messageRejectorName", name(l(r, "userId")),
                        "messageRejectorEmail", s(user(l(r, "userId")), "email"), "messageRejectionComment", s(r, "comment"), "rejectionDateTime", s(r, "time")))),
                "selectedGroupsRecipients", arr(ids(m, "groupIds").stream().map(g -> s(find("units", g), "displayName"))),
                "selectedUsersRecipients", arr(ids(m, "userIds").stream().map(Backend::name)),
                "creatorUser", name(l(m, "creatorUserId")), "approverUser", has(m, "approverUserId") ? name(l(m, "approverUserId")) : null,
                "approvers", arr(approverIds(q).stream().map(Backend::name)), "isStaffRead", read(m, q.uid()), "isStarredMessage", false,
                "lastCommentTime", comments.stream().map(x -> s(x, "time")).max(String::compareTo).orElse(null),
                "numberOfUnreadComments", comments.stream().filter(x -> unread(q, x)).count()));
        return v;
    }

    /** A message for editing (EditableMessage keys). */
    static JsonObject editable(Req q, JsonObject m) {
        JsonObject v = msg(q, m);
        merge(v, o("messageId", l(m, "id"), "bodyHTML", s(m, "bodyHtml"), "categoryName", s(v, "categoryNameEn"), "categoryNameAr", s(v, "categoryNameAr"),
                "subjectName", s(v, "subjectNameEn"), "subjectNameAr", s(v, "subjectNameAr"),
                "selectedGroupsRecipients", arr(ids(m, "groupIds").stream().map(g -> o("id", g, "name", s(find("units", g), "displayName")))),
                "selectedUsersRecipients", arr(ids(m, "userIds").stream().map(u -> o("id", u, "name", name(u))))));
        return v;
    }

    /** Who read a message: per student recipient (guardian and student), or per staff recipient. */
    static JsonArray readReport(Req q, JsonObject m) {
        JsonObject readBy = obj(m, "readBy") == null ? new JsonObject() : obj(m, "readBy");
        return arr(recipients(m).stream().map(School::user).map(u -> {
            long id = l(u, "id");
            List<JsonObject> gs = l(u, "type") == 2 ? guardiansOf(id) : List.of();
            List<JsonObject> readers = Stream.concat(Stream.of(u), gs.stream()).filter(r -> has(readBy, String.valueOf(l(r, "id")))).collect(Collectors.toList());
            JsonObject c = classOf(u);
            String group = c != null ? s(c, "displayName") : units(q, "staffGroup").filter(g -> contains(g, "members", id)).map(g -> s(g, "displayName")).findFirst().orElse(null);
            return o("recipientUserId", id, "recipientUserName", name(id), "groupName", group, "messageId", l(m, "id"),
                    "isGuardianRead", gs.stream().anyMatch(g -> has(readBy, String.valueOf(l(g, "id")))), "isStudentRead", has(readBy, String.valueOf(id)),
                    "isCoveredByAnActiveGuardian", !gs.isEmpty(),
                    "firstRead", readers.stream().map(r -> s(readBy, String.valueOf(l(r, "id")))).min(String::compareTo).orElse(null),
                    "readDetails", arr(readers.stream().map(r -> o("readerName", name(l(r, "id")), "readTime", s(readBy, String.valueOf(l(r, "id")))))));
        }));
    }

    static JsonObject template(JsonObject t) {
        return pick(t, "templateId=id", "templateName", "templateType", "textBody", "htmlBody", "templateConfigurationsDto");
    }

    static final String[] KINDS = {null, "Absence", "Tardiness", "Violation"};

    static JsonObject offence(JsonObject f) {
        JsonObject vt = list(a(db, "violationTypes")).stream().filter(t -> l(t, "typeId") == l(f, "violationType")).findFirst().orElse(null);
        return o("id", l(f, "id"), "behavioralOffenceDateTime", s(f, "date"), "behavioralOffenceLastModificationDateTime", has(f, "lastModificationTime") ? s(f, "lastModificationTime") : s(f, "date"),
                "behavioralOffenceType", KINDS[(int) l(f, "kind")], "violaionType", s(vt, "name"), "othersViolationType", s(f, "othersViolationType"),
                "bodyText", s(f, "text"), "excuseed", has(f, "excused") ? b(f, "excused") : null, "userFullName", name(l(f, "userId")),
                "creatorUserFullName", name(l(f, "creatorUserId")));
    }

    /** Records absences (kind 1) or violations (kind 3) for the listed students, waiting for approval. */
    static Object offences(Req q, int kind) {
        JsonArray rows = q.arr();
        if (rows.isEmpty()) throw new Fail(400, "Need to select students first.");
        Long tid = q.l("templateId");
        JsonObject t = tid == null ? null : get("templates", tid, q);
        String text = t != null ? s(t, "textBody") : q.s("freeText");
        if (text == null || text.isBlank()) throw new Fail(400, "Choose a template or write a text.");
        Set<Long> allowed = adminClasses(q).stream().flatMap(c -> members(c).stream()).map(u -> l(u, "id")).collect(Collectors.toSet());
        for (JsonObject r : list(rows)) {
            if (!allowed.contains(l(r, "userId"))) throw new Fail(403, "Student " + l(r, "userId") + " is not in your classes.");
            JsonObject f = o("tenantId", q.tenant, "kind", kind, "userId", l(r, "userId"), "creatorUserId", q.uid(), "status", 1, "text", text,
                    "templateId", tid, "date", s(r, kind == 1 ? "absenceDateTime" : "violationDateTime"), "shouldSendToGuardians", true);
            if (kind == 1) f.addProperty("excused", b(r, "excused"));
            else {
                f.add("violationType", r.get("violationType"));
                f.add("subjectId", r.get("subjectId"));
                if (l(r, "violationType") == 100) f.addProperty("othersViolationType", s(r, "othersViolationType"));
            }
            insert("offences", f);
        }
        return null;
    }

    static Object decide(Req q, int status) {
        need(q, "canApproveMessages");
        for (JsonElement id : q.arr()) {
            JsonObject f = get("offences", id.getAsLong(), q);
            f.addProperty("status", status);
            f.addProperty("approverUserId", q.uid());
            f.addProperty("lastModificationTime", now());
        }
        return null;
    }

    static Object completePickups(Req q) {
        for (long id : ids(q.obj(), "requestsIds")) {
            JsonObject p = get("pickups", id, q);
            if (b(p, "completed")) throw new Fail(400, "Request " + id + " is already completed.");
            p.addProperty("completed", true);
            p.addProperty("completedBy", q.uid());
            p.addProperty("completionTime", now());
        }
        return null;
    }

    /** Marks of a class, subject and assessment element, one row per student of the class. */
    static JsonObject marks(Req q, long classId, long subjectId, long elementId) {
        JsonObject c = get("units", classId, q), e = get("assessmentElements", elementId, q);
        List<JsonObject> rows = mine("marks", q).filter(k -> l(k, "classId") == classId && l(k, "subjectId") == subjectId).collect(Collectors.toList());
        return o("classId", classId, "subjectId", subjectId, "educationalAssessmentElementId", elementId, "maxMark", l(e, "maxMark"), "minMark", l(e, "minMark"),
                "isFinal", false, "submitForReview", rows.stream().anyMatch(k -> l(k, "assessmentElementId") == elementId && b(k, "submittedForReview")),
                "studentMarks", arr(members(c).stream().map(u -> {
                    JsonObject k = rows.stream().filter(x -> l(x, "studentId") == l(u, "id") && l(x, "assessmentElementId") == elementId).findFirst().orElse(new JsonObject());
                    return o("studentId", l(u, "id"), "studentFullName", name(l(u, "id")), "markValue", has(k, "markValue") ? k.get("markValue") : null,
                            "markNote", s(k, "markNote"), "isReviewed", b(k, "isReviewed"), "isFinalized", b(k, "isFinalized"),
                            "totalMarksOfSemesterAssessments", rows.stream().filter(x -> l(x, "studentId") == l(u, "id") && has(x, "markValue")).mapToDouble(x -> x.get("markValue").getAsDouble()).sum());
                })));
    }

    static void saveMarks(Req q, long classId, long subjectId, long elementId, List<JsonObject> marks, boolean review) {
        JsonObject c = get("units", classId, q), e = get("assessmentElements", elementId, q);
        if (academicClasses(q, subjectId).stream().noneMatch(x -> l(x, "id") == classId)) throw new Fail(403, "You do not teach this subject in " + s(c, "displayName") + ".");
        for (JsonObject k : marks) {
            long student = l(k, "studentId");
            if (members(c).stream().noneMatch(u -> l(u, "id") == student)) throw new Fail(400, "Student " + student + " is not in this class.");
            if (has(k, "markValue") && (k.get("markValue").getAsDouble() > l(e, "maxMark") || k.get("markValue").getAsDouble() < l(e, "minMark")))
                throw new Fail(400, "A mark must be between " + l(e, "minMark") + " and " + l(e, "maxMark") + ".");
        }
        for (JsonObject k : marks) {
            JsonObject row = mine("marks", q).filter(x -> l(x, "classId") == classId && l(x, "subjectId") == subjectId && l(x, "assessmentElementId") == elementId
                    && l(x, "studentId") == l(k, "studentId")).findFirst().orElse(null);
            if (row == null) row = insert("marks", o("tenantId", q.tenant, "classId", classId, "subjectId", subjectId, "assessmentElementId", elementId, "studentId", l(k, "studentId")));
            if (b(row, "isFinalized")) continue;
            row.add("markValue", k.get("markValue"));
            row.add("markNote", k.get("markNote"));
            row.addProperty("submittedForReview", review);
        }
    }

    static JsonObject newPlan(Req q, long cls, long subject, long week) {
        week(week);
        if (!teaches(q, cls, subject)) throw new Fail(403, "You do not teach this subject in this class.");
        return insert("weeklyPlans", o("tenantId", q.tenant, "classId", cls, "subjectId", subject, "weekNumber", week, "status", 5, "creatorUserId", q.uid(), "days", new JsonObject()));
    }

    /** A weekly plan in the Java layer's keys (ClassSubjectWeeklyPlan and InitWeeklyPlanResult). */
    static JsonObject plan(JsonObject p) {
        JsonObject c = find("units", l(p, "classId")), sub = find("subjects", l(p, "subjectId")), days = obj(p, "days");
        JsonArray records = new JsonArray();
        for (int t = 1; t <= 4; t++) {
            JsonObject r = o("weeklyPlanRecordType", t);
            for (String d : DAYS) r.add(d + "Plan", j(s(obj(days, d), RECORD[t])));
            records.add(r);
        }
        return o("classWeeklyPlanId", l(p, "id"), "classId", l(p, "classId"), "subjectId", l(p, "subjectId"), "subjectName", s(sub, "name"),
                "weekRange", l(p, "weekNumber"), "className", s(c, "displayName"), "subjectWeeklyPlanApprovalStatus", l(p, "status"),
                "classSubjectWeeklyPlanName", s(c, "displayName") + " - " + s(sub, "name"), "classSubjectWeeklyPlanWeekRange", s(week(l(p, "weekNumber")), "weekDisplayName"),
                "approverUserName", has(p, "approverUserId") ? name(l(p, "approverUserId")) : null, "creatorUserName", name(l(p, "creatorUserId")),
                "notes", s(p, "notes"), "details", records, "classSubjectWeeklyPlanRecords", records);
    }

    static Object decidePlan(Req q, JsonObject p, int status) {
        need(q, "canApproveMessages");
        if (l(p, "status") != 2) throw new Fail(400, "This weekly plan is not waiting for approval.");
        p.addProperty("status", status);
        p.addProperty("approverUserId", q.uid());
        return null;
    }

    private JavaApi() {}
}
