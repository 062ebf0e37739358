/*
 * Binds HTTP method and path pairs to handler lambdas through on(...), plus one open(...) route
 * for error reports, so that each handler reads query values from q.s, q.l and q.b or a body from
 * q.obj() and q.arr(), then filters the school's JSON records through mine(...). Handlers change
 * those records in place or add new ones with insert, and they return a JSON object, an array or
 * null. Bad or forbidden input ends in a thrown Fail that carries an HTTP status. The static
 * helpers below turn stored records into response shapes and share validation. Some work goes to
 * JavaApi: saving messages, creating and deciding weekly plans, pickups, marks and approver lists.
 */
package com.mitanex.b12educator.stub.backend;

import static com.mitanex.b12educator.stub.backend.Backend.*;
import static com.mitanex.b12educator.stub.backend.School.*;

import com.google.gson.*;
import java.time.*;
import java.util.*;
import java.util.stream.*;

/**
 * Part of the stand-in backend (see Backend): the endpoints of the app's Kotlin API layer (paths
 * as in shared/endpoints.md §B), computed from the same state as the Java layer.
 * Enum values chosen here: receivedById 1 guardians, 2 students, 3 both;
 * weekly plan dayOfWeek and timetable weekDay 0 = Sunday; lost item requestState 1 complete, 2 denied, 3 pending, 4 canceled;
 * transportation type 1 bus, 2 parents; attendance typeId 1 absence, 2 tardiness.
 */
final class KotlinApi {
    static void register() {
        // ---- profile, permissions, working days
        on("GET", "User/GetProfileInfo", q -> {
            JsonObject t = tenant(q), u = q.user;
            return merge(pick(t, "tenantCoverImageUrl", "tenantLogoUrl", "tenantLogoUrlThumbnail", "tenantName", "tenantNameAr", "currentAcademicYearId=academicYearId", "workingDays"),
                    o("id", l(u, "id"), "emailAddress", s(u, "email"), "fullName", name(l(u, "id")), "firstName", s(u, "firstName"), "familyName", s(u, "familyName"),
                            "profilePictureUrl", has(u, "picture") ? base + "files/" + s(u, "picture") + "/picture.png" : null));
        });
        on("GET", "User/GetUserPermissions", School::perms);
        on("GET", "User/GetWorkingDays", q -> a(tenant(q), "workingDays"));
        on("GET", "User/GetUsers", q -> arr(mine("users", q).filter(u -> l(u, "type") == (Boolean.FALSE.equals(q.b("isStaff")) ? 2 : 1)).map(KotlinApi::person)));

        // ---- messages
        on("GET", "Message/GetMessages", q -> {
            String text = q.s("searchText") == null ? null : q.s("searchText").toLowerCase();
            Stream<JsonObject> rows = mine("messages", q).filter(m -> Boolean.TRUE.equals(q.b("isDeleted")) == b(m, "isDeleted"));
            if (Boolean.TRUE.equals(q.b("isInbox"))) rows = rows.filter(m -> inInbox(q, m) && Boolean.TRUE.equals(q.b("isHidden")) == contains(m, "hiddenFor", q.uid()));
            else if (Boolean.TRUE.equals(q.b("isSent"))) rows = rows.filter(m -> l(m, "creatorUserId") == q.uid());
            else if (Boolean.TRUE.equals(q.b("isFyi"))) rows = rows.filter(m -> can(q, "hasFYIPage") && l(m, "creatorUserId") != q.uid() && l(m, "messageStatus") != 5);
            else throw new Fail(400, "One of isInbox, isSent, isFyi is required.");
            rows = rows.filter(m -> (q.b("isUrgent") == null || q.b("isUrgent") == b(m, "isUrgent"))
                    && (q.s("startDateTime") == null || s(m, "creationTime").compareTo(q.s("startDateTime")) >= 0)
                    && (q.s("endDateTime") == null || s(m, "creationTime").compareTo(q.s("endDateTime")) <= 0)
                    && (q.l("messageCategoryId") == null || l(m, "categoryId") == q.l("messageCategoryId"))
                    && (q.l("approvalStatus") == null || l(m, "messageStatus") == q.l("approvalStatus"))
                    && (q.l("studentId") == null || l(m, "subjectId") == q.l("studentId"))
                    && (q.l("creatorUserId") == null || l(m, "creatorUserId") == q.l("creatorUserId"))
                    && (text == null || (s(m, "title") + " " + s(m, "bodyText")).toLowerCase().contains(text)));
            return page(q, byNewest(rows, "creationTime").map(m -> item(q, m)));
        });
        on("GET", "Message/GetMessage", q -> message(q, get("messages", q.need("messageId"), q), Boolean.TRUE.equals(q.b("getConflicts"))));
        on("GET", "Message/GetMessageComments", q -> arr(list(a(get("messages", q.need("messageId"), q), "comments")).stream().map(KotlinApi::comment)));
        on("POST", "Message/AddMessageComment", q -> comment(q, get("messages", q.need("messageId"), q)));
        on("POST", "Message/HideMessage", q -> {
            JsonObject m = get("messages", q.need("messageId"), q);
            if (!contains(m, "hiddenFor", q.uid())) a(m, "hiddenFor").add(q.uid());
            return null;
        });
        on("PUT", "Message/UpdateMessageReadTime", q -> {
            JsonObject m = get("messages", q.need("messageId"), q);
            if (!has(m, "readBy")) m.add("readBy", new JsonObject());
            if (!read(m, q.uid())) obj(m, "readBy").addProperty(String.valueOf(q.uid()), q.s("readTime") == null ? now() : q.s("readTime"));
            return null;
        });
        on("POST", "Message/CreateMessage", q -> {
            JsonObject m = o("tenantId", q.tenant, "creatorUserId", q.uid(), "creationTime", now());
            fromRequest(q, m, q.obj(), 0);
            insert("messages", m);
            return null;
        });
        on("PUT", "Message/UpdateMessage", q -> {
            JsonObject m = get("messages", q.need("id"), q);
            if (!editable(q, m)) throw new Fail(403, "You can not edit this message.");
            m.addProperty("lastModificationTime", now());
            fromRequest(q, m, q.obj(), 1);
            return null;
        });
        on("GET", "Message/GetMessageConflicts", q -> conflicts(q, q.l("categoryId"), q.s("startTime"), q.longs("organizationUnitIds"), q.longs("recipientIds"), 0));
        on("GET", "Message/GetMessageReadReport", q -> readReport(q, get("messages", q.need("messageId"), q)));
        on("GET", "Message/GetStaffMessageReadReport", q -> readReport(q, get("messages", q.need("messageId"), q)));
        on("GET", "Message/GetMessageActionHistory", q -> arr(list(a(get("messages", q.need("messageId"), q), "history")).stream()
                .map(h -> o("actionTypeId", l(h, "action"), "time", s(h, "time"), "userFullName", name(l(h, "userId"))))));
        on("GET", "Approvals/GetMessagesApprovals", q -> arr(!can(q, "canApproveMessages") ? Stream.empty()
                : byNewest(messages(q).filter(m -> l(m, "messageStatus") == 2), "creationTime").map(m -> item(q, m))));

        // ---- recipients
        on("GET", "Subject/GetSubjects", q -> arr(mine("subjects", q).filter(x -> (q.b("isActive") == null || q.b("isActive") == b(x, "isActive"))
                && (principal(q) || !academicClasses(q, l(x, "id")).isEmpty())).map(x -> pick(x, "id", "name", "nameAr", "programId", "programName"))));
        on("GET", "MarkConfigurations/GetAssessmentElements", q -> arr(mine("assessmentElements", q).map(e -> pick(e, "id", "displayName"))));
        on("GET", "Authorization/GetAuthorizedIndividuals", q -> {
            Long cat = q.l("categoryId");
            long type = cat == null ? 0 : l(category(cat), "type");
            if (type == 5) return arr(people(q, 1).filter(u -> l(u, "id") != q.uid()).map(KotlinApi::person));
            return arr(list(individuals(type == 1 ? academicClasses(q, q.l("subjectId")) : adminClasses(q))).stream()
                    .map(i -> pick(i, "id", "fullName", "userTypeId", "classId", "className")));
        });
        on("GET", "Authorization/GetAuthorizedHierarchy", q -> {
            List<Long> types = q.longs("categoryTypes");
            if (q.l("categoryType") != null) types.add(q.l("categoryType"));
            boolean academic = types.contains(1L) || q.l("subjectId") != null;
            JsonArray out = tree(q, academic ? academicClasses(q, q.l("subjectId")) : adminClasses(q), true);
            if (types.contains(5L)) out.addAll(groups(q, "staffGroup"));
            Long unit = q.l("unitType");
            return unit == null ? out : arr(list(out).stream().filter(n -> l(n, "discriminatorId") == unit));
        });
        on("GET", "OrganizationUnit/GetAllHierarchy", q -> {
            List<Long> ds = q.longs("discriminators");
            return tree(q, units(q, "class").collect(Collectors.toList()), true).asList().stream()
                    .filter(n -> ds.isEmpty() || ds.contains(l(n.getAsJsonObject(), "discriminatorId"))).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
        });

        // ---- conversations
        on("GET", "Conversation/GetConversations", q -> {
            String text = q.s("searchText") == null ? null : q.s("searchText").toLowerCase();
            Long sec = q.l("sectionId"), grade = q.l("gradeId"), cls = q.l("classId");
            Stream<JsonObject> rows = conversations(q).filter(c -> (q.b("isChat") == null || !q.b("isChat") || b(c, "isChat"))
                    && (q.b("isConversationClosed") == null || q.b("isConversationClosed") == b(c, "isClosed"))
                    && (q.l("categoryId") == null || l(c, "categoryId") == q.l("categoryId"))
                    && (q.l("messageId") == null || l(c, "messageId") == q.l("messageId"))
                    && (q.l("subjectId") == null || l(c, "subjectId") == q.l("subjectId"))
                    && (text == null || (s(c, "details") + " " + name(l(c, "initiatorId"))).toLowerCase().contains(text))
                    && Stream.of(sec, grade, cls).allMatch(u -> u == null || ids(c, "childIds").stream().anyMatch(k -> members(byId("units", u)).contains(user(k)))));
            List<JsonObject> all = rows.sorted(Comparator.comparing((JsonObject c) -> String.valueOf(lastComment(c, "time"))).reversed()).collect(Collectors.toList());
            int skip = q.l("skipCount") == null ? 0 : q.l("skipCount").intValue(), max = q.l("maxCount") == null ? 20 : q.l("maxCount").intValue();
            return o("items", arr(all.stream().skip(skip).limit(max).map(c -> conversation(q, c, false))), "totalCount", all.size());
        });
        on("GET", "Conversation/GetConversation", q -> conversation(q, visibleConversation(q), true));
        on("GET", "Conversation/GetConversationParticipants", q -> arr(ids(visibleConversation(q), "participants").stream().map(p -> o("id", p, "fullName", name(p)))));
        on("POST", "Conversation/AddComment", q -> {
            JsonObject r = q.obj(), c = visibleConversation(q, l(r, "conversationId"));
            if (b(c, "isClosed") || b(c, "isDisabled")) throw new Fail(400, "This conversation is closed.");
            if ((s(r, "commentBody") == null || s(r, "commentBody").isBlank()) && a(r, "attachments").isEmpty()) throw new Fail(400, "The comment is empty.");
            a(c, "comments").add(o("id", nextId(), "authorId", q.uid(), "body", s(r, "commentBody"), "time", now(), "readBy", arr(Stream.of(q.uid())), "attachments", a(r, "attachments")));
            return null;
        });
        on("DELETE", "Conversation/DeleteComment", q -> {
            long id = q.need("commentId");
            JsonObject k = conversations(q).flatMap(c -> list(a(c, "comments")).stream()).filter(x -> l(x, "id") == id).findFirst()
                    .orElseThrow(() -> new Fail(404, "There is no comment with id = " + id));
            if (l(k, "authorId") != q.uid()) throw new Fail(403, "You can delete only your own comments.");
            k.addProperty("deleted", true);
            return null;
        });
        on("POST", "Conversation/CloseConversation", q -> {
            need(q, "hasCloseConversation");
            visibleConversation(q).addProperty("isClosed", true);
            return null;
        });
        on("POST", "Conversation/ChangeDisableState", q -> {
            need(q, "hasCloseConversation");
            visibleConversation(q).addProperty("isDisabled", Boolean.TRUE.equals(q.b("isDisabled")));
            return null;
        });
        on("POST", "Conversation/AddParticipants", q -> {
            JsonObject r = q.obj(), c = visibleConversation(q, l(r, "conversationId"));
            for (long p : ids(r, "participantsIds")) {
                JsonObject u = user(p);
                if (u == null || l(u, "type") != 1 || l(u, "tenantId") != q.tenant) throw new Fail(400, "User " + p + " is not a staff member of this school.");
                if (!contains(c, "participants", p)) a(c, "participants").add(p);
            }
            return null;
        });

        // ---- dashboard counts
        on("GET", "Dashboard/GetMessagesCount", q -> o("totalReceivedMessagesCount", messages(q).filter(m -> inInbox(q, m)).count(),
                "totalSentMessages", messages(q).filter(m -> l(m, "creatorUserId") == q.uid()).count(),
                "totalUnreadMessages", messages(q).filter(m -> inInbox(q, m) && !read(m, q.uid())).count()));
        on("GET", "Dashboard/GetConversationsCount", q -> {
            List<JsonObject> cs = conversations(q).collect(Collectors.toList());
            long bySchool = cs.stream().filter(c -> !b(c, "isClosed") && bySchool(c)).count(), closed = cs.stream().filter(c -> b(c, "isClosed")).count();
            return o("totalConversations", cs.size(), "totalClosedConversations", closed, "totalOpenLastCommentIsBySchool", bySchool,
                    "totalOpenLastCommentIsNotBySchool", cs.size() - closed - bySchool);
        });
        on("GET", "Dashboard/GetWeeklyPlansCount", q -> {
            List<JsonObject> rows = myPlans(q, CURRENT_WEEK);
            long made = rows.stream().filter(p -> l(p, "approvalStatus") >= 1 && l(p, "approvalStatus") <= 4).count(), drafts = rows.stream().filter(p -> l(p, "approvalStatus") == 5).count();
            return o("totalWeeklyPlan", rows.size(), "totalCreatedWeeklyPlan", made, "totalDraftsWeeklyPlan", drafts, "totalNotCreatedWeeklyPlan", rows.size() - made - drafts,
                    "weekRange", s(week(CURRENT_WEEK), "weekDisplayName"));
        });
        on("GET", "Dashboard/GetMessagesApprovalsCount", q -> progress("Messages", messages(q).filter(m -> l(m, "messageStatus") == 2).count(),
                messages(q).filter(m -> l(m, "messageStatus") == 2 && recent(s(m, "creationTime"))).count(),
                messages(q).filter(m -> l(m, "messageStatus") == 1 && recent(s(m, "approvalDateTime"))).count()));
        on("GET", "Dashboard/GetWeeklyPlanApprovalsCount", q -> {
            List<JsonObject> ps = mine("weeklyPlans", q).filter(p -> l(p, "weekNumber") == CURRENT_WEEK).collect(Collectors.toList());
            return progress("WeeklyPlanSubject", mine("weeklyPlans", q).filter(p -> l(p, "status") == 2).count(),
                    ps.stream().filter(p -> l(p, "status") == 2).count(), ps.stream().filter(p -> l(p, "status") == 1).count());
        });
        on("GET", "Dashboard/GetAttendanceApprovalsCount", q -> progress("AbsenceAndTardiness", attendance(q).filter(f -> l(f, "status") == 1).count(),
                attendance(q).filter(f -> l(f, "status") == 1 && recent(s(f, "date"))).count(), attendance(q).filter(f -> l(f, "status") == 2 && recent(s(f, "date"))).count()));

        // ---- weekly plans
        on("GET", "WeeklyPlan/GetWeeks", q -> arr(WEEK_LIST.stream()));
        on("GET", "WeeklyPlan/GetWeeklyPlans", q -> {
            if (q.l("weekId") != null) return arr(myPlans(q, q.l("weekId")).stream());
            return arr(mine("weeklyPlans", q).filter(p -> (q.l("approvalStatus") == null || l(p, "status") == q.l("approvalStatus"))
                    && (principal(q) || l(p, "creatorUserId") == q.uid())).map(p -> weeklyPlan(q, p)));
        });
        on("GET", "WeeklyPlan/GetWeeklyPlan", q -> weeklyPlan(q, get("weeklyPlans", q.need("id"), q)));
        on("POST", "WeeklyPlan/InitiateWeeklyPlan", q -> {
            JsonObject p = teaches(q, q.need("sectionId"), q.need("subjectId")) ? planOf(q, q.need("sectionId"), q.need("subjectId"), q.need("weekId")) : null;
            return l(p != null ? p : JavaApi.newPlan(q, q.need("sectionId"), q.need("subjectId"), q.need("weekId")), "id");
        });
        on("PUT", "WeeklyPlan/UpdateWeeklyPlan", q -> {
            JsonObject p = get("weeklyPlans", q.need("id"), q), r = q.obj(), days = obj(p, "days") == null ? new JsonObject() : obj(p, "days");
            if (l(p, "creatorUserId") != q.uid() && !principal(q)) throw new Fail(403, "Only the teacher of this plan can edit it.");
            for (JsonObject d : list(a(r, "days"))) {
                JsonObject day = pick(d, "topic", "assignment", "exam", "notes", "attachment");
                days.add(DAYS[(int) l(d, "dayOfWeek")], day);
            }
            p.add("days", days);
            p.addProperty("status", b(r, "isDraft") ? 5 : can(q, "canApproveMessages") ? 1 : 2);
            return null;
        });
        on("POST", "WeeklyPlan/ApproveWeeklyPlan", q -> JavaApi.decidePlan(q, get("weeklyPlans", q.need("id"), q), 1));
        on("POST", "WeeklyPlan/RejectWeeklyPlan", q -> JavaApi.decidePlan(q, get("weeklyPlans", q.need("id"), q), 3));
        on("GET", "WeeklyPlan/GetWeeklyPlanComments", q -> arr(list(a(get("weeklyPlans", q.need("weeklyPlanId"), q), "comments")).stream().map(KotlinApi::comment)));
        on("POST", "WeeklyPlan/AddWeeklyPlanComment", q -> comment(q, get("weeklyPlans", q.need("weeklyPlanId"), q)));

        // ---- attendance
        on("GET", "Attendance/GetAttendanceList", q -> page(q, byNewest(attendance(q).filter(f -> q.l("approvalStatus") == null || l(f, "status") == q.l("approvalStatus")), "date")
                .map(f -> attendanceView(q, f))));
        on("GET", "Attendance/GetAttendance", q -> attendanceView(q, visibleAttendance(q, get("offences", q.need("id"), q))));
        on("POST", "Attendance/CreateAttendances", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : list(q.arr())) {
                rows.add(o("tenantId", q.tenant, "creatorUserId", q.uid(), "status", 1));
                attendanceFrom(q, rows.get(rows.size() - 1), r);
            }
            if (rows.isEmpty()) throw new Fail(400, "Need to select students first.");
            rows.forEach(f -> insert("offences", f));
            return null;
        });
        on("PUT", "Attendance/UpdateAttendance", q -> {
            JsonObject f = visibleAttendance(q, get("offences", q.need("id"), q));
            if (l(f, "status") != 1 && !can(q, "hasAttendanceApprovalPage")) throw new Fail(403, "Only pending records can be edited.");
            attendanceFrom(q, f, q.obj());
            f.addProperty("lastModificationTime", now());
            return null;
        });
        on("DELETE", "Attendance/DeleteAttendances", q -> {
            for (long id : q.longs("ids")) {
                JsonObject f = visibleAttendance(q, get("offences", id, q));
                if (l(f, "creatorUserId") != q.uid() && !can(q, "hasAttendanceApprovalPage")) throw new Fail(403, "You can not delete this record.");
                delete("offences", id);
            }
            return null;
        });
        on("POST", "Attendance/ApproveAttendances", q -> {
            need(q, "hasAttendanceApprovalPage");
            for (JsonElement id : q.arr()) {
                JsonObject f = visibleAttendance(q, get("offences", id.getAsLong(), q));
                f.addProperty("status", 2);
                f.addProperty("approverUserId", q.uid());
            }
            return null;
        });

        // ---- dismissal and transportation
        on("GET", "Dismissal/GetChildDismissalRequests", q -> {
            List<String> codes = q.all("groupCodes");
            return arr(mine("pickups", q).filter(p -> !b(p, "completed") && inGroups(classOf(user(l(p, "childId"))), codes)).map(p -> {
                JsonObject gate = list(a(tenant(q), "gates")).stream().filter(g -> l(g, "gateId") == l(p, "gateId")).findFirst().orElse(null);
                return o("id", l(p, "id"), "childId", l(p, "childId"), "childName", name(l(p, "childId")), "class", section(user(l(p, "childId"))),
                        "creationTime", s(p, "creationTime"), "guardianId", l(p, "guardianId"), "guardianName", name(l(p, "guardianId")), "requestType", l(p, "requestType"), "tenantGate", gate);
            }));
        });
        on("POST", "Dismissal/UpdateDismissalGroupFilter", q -> { q.user.add("dismissalGroupIds", a(q.obj(), "groupIds")); return null; });
        on("POST", "Dismissal/CompleteChildDismissalRequests", JavaApi::completePickups);
        on("GET", "Transportation/GetTransportationDetails", q -> {
            List<String> codes = q.all("groupCodes");
            return arr(people(q, 2).filter(u -> inGroups(classOf(u), codes)).map(u -> {
                JsonObject trip = units(q, "trip").filter(t -> contains(t, "members", l(u, "id"))).findFirst().orElse(null);
                return o("childId", l(u, "id"), "childName", name(l(u, "id")), "class", section(u), "tripName", s(trip, "displayName"), "type", trip == null ? 2 : 1);
            }));
        });

        // ---- timetable
        on("GET", "Timetable/GetTeacherTimetable", q -> {
            long teacher = q.l("teacherId") == null ? q.uid() : q.l("teacherId");
            List<JsonObject> ps = mine("timetable", q).filter(p -> l(p, "teacherId") == teacher || l(p, "mergedTeacherId") == teacher).collect(Collectors.toList());
            return o("basicInfo", o("teacherId", teacher, "teacherName", name(teacher), "teacherLoad", ps.size(),
                    "subjects", ps.stream().map(p -> s(find("subjects", l(p, "subjectId")), "name")).distinct()),
                    "days", arr(ids(tenant(q), "workingDays").stream().map(d -> o("weekDay", d, "periods", arr(ps.stream().filter(p -> l(p, "weekDay") == d)
                            .sorted(Comparator.comparing(p -> l(p, "index"))).map(KotlinApi::period))))));
        });

        // ---- lost and found
        on("GET", "LostAndFound/GetLostItems", q -> arr(mine("lostItems", q).filter(i -> list(a(i, "requests")).stream().noneMatch(r -> l(r, "state") == 1))
                .map(i -> lostItem(i, null))));
        on("GET", "LostAndFound/GetRequestedItems", q -> requests(q, 3));
        on("GET", "LostAndFound/GetDeliveredItems", q -> requests(q, 1));
        on("POST", "LostAndFound/AddLostItem", q -> {
            JsonObject r = q.obj();
            if (s(r, "title") == null || s(r, "title").isBlank()) throw new Fail(400, "The title is required.");
            JsonObject i = merge(pick(r, "title", "description", "attachments", "listingDate"), o("tenantId", q.tenant, "creatorUserId", q.uid(), "requests", new JsonArray()));
            if (!has(i, "listingDate")) i.addProperty("listingDate", now());
            insert("lostItems", i);
            return null;
        });
        on("DELETE", "LostAndFound/DeleteLostItems", q -> { for (long id : q.longs("serialNumbers")) { get("lostItems", id, q); delete("lostItems", id); } return null; });
        on("POST", "LostAndFound/DeclineRequests", q -> decideRequests(q, 2));
        on("POST", "LostAndFound/DeliverRequests", q -> decideRequests(q, 1));

        // ---- documents
        on("GET", "Document/GetMyDocuments", q -> arr(byNewest(mine("documents", q).filter(d -> l(d, "requestedById") == q.uid()), "creationTime").map(KotlinApi::document)));
        on("GET", "Document/GetDocumentTypes", q -> arr(mine("documentTypes", q).map(t -> pick(t, "id", "name", "parameters"))));
        on("GET", "Document/GetDocument", q -> document(get("documents", q.need("id"), q)));
        on("GET", "Document/GetDocumentApprovals", q -> arr(mine("documents", q).filter(d -> l(d, "status") == 1 && l(step(d), "approverId") == q.uid()).map(KotlinApi::document)));
        on("POST", "Document/InitiateDocument", q -> {
            JsonObject r = q.obj(), t = get("documentTypes", l(r, "documentTypeId"), q);
            JsonArray params = filled(a(t, "parameters"), a(r, "parameters"));
            JsonArray steps = new JsonArray();
            for (JsonObject st : list(a(t, "steps"))) steps.add(merge(st.deepCopy(), o("id", nextId(), "index", steps.size())));
            insert("documents", o("tenantId", q.tenant, "documentTypeId", l(t, "id"), "requestedById", q.uid(), "creationTime", fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'0000'", new Date()),
                    "status", 1, "currentStepIndex", 0, "parameters", params, "steps", steps));
            return null;
        });
        on("POST", "Document/ApproveDocumentStep", q -> {
            JsonObject r = q.obj(), d = byStep(q, l(r, "id")), st = step(d);
            st.add("parameters", filled(a(st, "parameters"), a(r, "parameters")));
            st.addProperty("isApproved", true);
            st.addProperty("approvalDateTime", now());
            long next = l(d, "currentStepIndex") + 1;
            d.addProperty("currentStepIndex", next);
            if (next >= a(d, "steps").size()) {
                d.addProperty("status", 0);
                d.addProperty("completionTime", fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'0000'", new Date()));
                String text = s(find("documentTypes", l(d, "documentTypeId")), "name") + "\nRequested by " + name(l(d, "requestedById")) + "\n"
                        + list(a(d, "parameters")).stream().map(p -> s(p, "label") + ": " + value(p)).collect(Collectors.joining("\n"));
                String id = String.valueOf(nextId());
                FILES.put(id, o("id", id, "name", "document.txt", "contentType", "text/plain", "bytes", Base64.getEncoder().encodeToString(text.getBytes())));
                d.add("attachment", attachment(Long.parseLong(id), "document.txt", "text/plain", text.getBytes().length));
            }
            return null;
        });
        on("POST", "Document/RejectDocumentStep", q -> {
            JsonObject d = byStep(q, q.need("stepId"));
            d.addProperty("status", 2);
            d.addProperty("rejectedById", q.uid());
            d.addProperty("rejectionComment", q.s("comment"));
            return null;
        });

        // ---- marks, error reports
        on("POST", "Mark/InsertStudentMarks", q -> {
            for (JsonObject r : list(q.arr()))
                JavaApi.saveMarks(q, q.need("classId"), q.need("subjectId"), l(r, "educationalAssessmentElementId"), list(a(r, "studentsMarksForInsert")), false);
            return null;
        });
        on("GET", "Mark/GetClassSubjectMarks", q -> {
            JsonObject m = JavaApi.marks(q, q.need("classId"), q.need("subjectId"), q.need("assessmentElementId")), sub = get("subjects", q.need("subjectId"), q);
            return merge(m, o("className", s(byId("units", q.need("classId")), "displayName"), "subjectName", s(sub, "name"), "subjectNameAr", s(sub, "nameAr"),
                    "educationalAssessmentElementName", s(byId("assessmentElements", q.need("assessmentElementId")), "displayName")));
        });
        open("POST", "ErrorReport/ReportError", q -> {   // reports come without a sign-in
            insert("errorReports", o("time", now(), "text", new String(q.body, java.nio.charset.StandardCharsets.UTF_8)));
            return null;
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject page(Req q, Stream<JsonObject> rows) {
        List<JsonObject> all = rows.collect(Collectors.toList());
        int skip = q.l("skipCount") == null ? 0 : q.l("skipCount").intValue();
        return o("items", arr(all.stream().skip(skip).limit(20)), "totalCount", all.size());
    }

    static JsonObject person(JsonObject u) {
        JsonObject c = classOf(u);
        return o("id", l(u, "id"), "fullName", name(l(u, "id")), "userTypeId", l(u, "type"), "classId", c == null ? null : l(c, "id"), "className", s(c, "displayName"));
    }

    static JsonObject comment(JsonObject c) { return o("comment", s(c, "comment"), "creationTime", s(c, "time"), "creatorFullName", name(l(c, "userId"))); }

    static Object comment(Req q, JsonObject on) {
        String text = s(q.obj(), "comment");
        if (text == null || text.isBlank()) throw new Fail(400, "The comment is empty.");
        a(on, "comments").add(o("userId", q.uid(), "comment", text, "time", now()));
        return null;
    }

    static boolean editable(Req q, JsonObject m) {
        return !b(m, "isDeleted") && (l(m, "creatorUserId") == q.uid() && l(m, "messageStatus") != 1 || can(q, "canApproveMessages"));
    }

    static JsonObject item(Req q, JsonObject m) {
        return o("id", l(m, "id"), "title", s(m, "title"), "bodyText", s(m, "bodyText"), "hasAttachment", !a(m, "attachments").isEmpty(), "isStarred", false,
                "isUrgent", b(m, "isUrgent"), "isRead", read(m, q.uid()), "isHidden", contains(m, "hiddenFor", q.uid()),
                "lastModificationTime", has(m, "lastModificationTime") ? s(m, "lastModificationTime") : s(m, "creationTime"),
                "organizationUnits", arr(ids(m, "groupIds").stream().map(g -> s(find("units", g), "displayName"))),
                "recipients", arr(ids(m, "userIds").stream().map(Backend::name)), "senderFullName", name(l(m, "creatorUserId")),
                "approvalStatusId", l(m, "messageStatus"), "categoryId", l(m, "categoryId"), "categoryName", s(category(l(m, "categoryId")), "nameEn"));
    }

    /** A message in the Kotlin layer's keys. */
    static JsonObject message(Req q, JsonObject m, boolean withConflicts) {
        JsonObject sub = has(m, "subjectId") ? find("subjects", l(m, "subjectId")) : null, e = has(m, "educationalAssessmentElementId") ? find("assessmentElements", l(m, "educationalAssessmentElementId")) : null;
        boolean g = b(m, "dispatchToGuardiansOnBehalfOfStudents"), st = b(m, "dispatchToRecipients");
        return merge(pick(m, "id", "title", "bodyHtml", "categoryId", "creatorUserId", "educationalAssessmentElementId", "examTableText", "isCommentAllowed", "isUrgent",
                        "subjectId", "endTime=endEventDatetime", "startTime=startEventDateTime", "scheduleTime=scheduledPushDateTime", "smsMessage=smsText", "smsMinutesToWait=minutesToWait"),
                o("attachments", a(m, "attachments"), "lastModificationDate", has(m, "lastModificationTime") ? s(m, "lastModificationTime") : s(m, "creationTime"),
                        "approvalStatusId", l(m, "messageStatus"), "categoryTypeId", l(category(l(m, "categoryId")), "type"), "subjectName", s(sub, "name"),
                        "educationalAssessmentElementDisplayName", s(e, "displayName"), "isEditable", editable(q, m), "receivedById", g && st ? 3 : st ? 2 : 1,
                        "approvers", arr(JavaApi.approverIds(q).stream().map(id -> person(user(id)))),
                        "recipients", arr(ids(m, "userIds").stream().map(id -> person(user(id)))),
                        "organizationUnits", arr(ids(m, "groupIds").stream().map(id -> node(find("units", id), List.of(), false))),
                        "reminders", arr(list(a(m, "reminders")).stream().map(r -> s(r, "reminderDateTime"))),
                        "conflict", withConflicts && has(m, "startEventDateTime") ? conflicts(q, l(m, "categoryId"), s(m, "startEventDateTime"), ids(m, "groupIds"), ids(m, "userIds"), l(m, "id")) : null));
    }

    /** Sets a message from a Kotlin MessageRequest (action 0 create, 1 edit). */
    static void fromRequest(Req q, JsonObject m, JsonObject r, int action) {
        put(m, r, "title", "bodyText", "bodyHtml", "categoryId", "subjectId", "isUrgent", "isCommentAllowed", "educationalAssessmentElementId", "examTableText", "attachments");
        String[][] names = {{"startTime", "startEventDateTime"}, {"endTime", "endEventDatetime"}, {"scheduleTime", "scheduledPushDateTime"}, {"smsMessage", "smsText"},
                {"smsMinutesToWait", "minutesToWait"}, {"organizationUnitIds", "groupIds"}, {"recipientIds", "userIds"}};
        for (String[] n : names) if (r.has(n[0])) m.add(n[1], r.get(n[0]));
        if (r.has("reminders")) m.add("reminders", arr(a(r, "reminders").asList().stream().map(x -> o("reminderDateTime", x))));
        if (has(r, "receivedById")) {
            long rb = l(r, "receivedById");
            m.addProperty("dispatchToGuardiansOnBehalfOfStudents", rb != 2);
            m.addProperty("dispatchToRecipients", rb != 1);
        }
        if (b(r, "isDraft")) {
            if (s(m, "title") == null || s(m, "title").isBlank()) throw new Fail(400, "The title is required.");
            m.addProperty("messageStatus", 5);
            history(m, q, action);
        } else JavaApi.save(q, m, true, action);
    }

    /** Exams and assignments on the same day for the same recipients, and days the school is closed. */
    static JsonObject conflicts(Req q, Long categoryId, String start, List<Long> groups, List<Long> users, long except) {
        if (start == null || start.length() < 10) return o("isTenantDaysConflict", false, "messageConflicts", new JsonArray());
        Set<Long> who = recipients(o("groupIds", groups, "userIds", users));
        int day = LocalDate.parse(start.substring(0, 10)).getDayOfWeek().getValue() % 7;
        return o("isTenantDaysConflict", !ids(tenant(q), "workingDays").contains((long) day),
                "messageConflicts", arr(messages(q).filter(m -> l(m, "id") != except && (l(m, "categoryId") == 19 || l(m, "categoryId") == 20) && l(m, "messageStatus") != 3
                        && String.valueOf(s(m, "startEventDateTime")).startsWith(start.substring(0, 10)) && recipients(m).stream().anyMatch(who::contains))
                        .map(m -> o("categoryId", l(m, "categoryId"), "title", s(m, "title")))));
    }

    static JsonArray readReport(Req q, JsonObject m) {
        JsonObject readBy = obj(m, "readBy") == null ? new JsonObject() : obj(m, "readBy");
        return arr(recipients(m).stream().map(School::user).map(u -> {
            String id = String.valueOf(l(u, "id"));
            List<JsonObject> gs = guardiansOf(l(u, "id"));
            return o("userId", l(u, "id"), "userFullName", name(l(u, "id")), "classDisplayName", s(classOf(u), "displayName"),
                    "staffGroupNames", units(q, "staffGroup").filter(g -> contains(g, "members", l(u, "id"))).map(g -> s(g, "displayName")),
                    "isDelivered", l(m, "messageStatus") == 1, "deliveredTime", s(m, "approvalDateTime"), "isRead", has(readBy, id), "readTime", s(readBy, id),
                    "isGuardianDelivered", l(m, "messageStatus") == 1 && !gs.isEmpty(), "isGuardianRead", gs.stream().anyMatch(x -> has(readBy, String.valueOf(l(x, "id")))));
        }));
    }

    static Stream<JsonObject> conversations(Req q) {
        return mine("conversations", q).filter(c -> principal(q) || contains(c, "participants", q.uid()));
    }

    static JsonObject visibleConversation(Req q) { return visibleConversation(q, q.need("conversationId")); }

    static JsonObject visibleConversation(Req q, long id) {
        JsonObject c = get("conversations", id, q);
        if (!principal(q) && !contains(c, "participants", q.uid())) throw new Fail(403, "You are not a participant of this conversation.");
        return c;
    }

    static String lastComment(JsonObject c, String key) {
        List<JsonObject> cs = list(a(c, "comments"));
        return cs.isEmpty() ? null : s(cs.get(cs.size() - 1), key);
    }

    static boolean bySchool(JsonObject c) {
        List<JsonObject> cs = list(a(c, "comments"));
        return !cs.isEmpty() && l(user(l(cs.get(cs.size() - 1), "authorId")), "type") == 1;
    }

    static JsonObject conversation(Req q, JsonObject c, boolean withComments) {
        JsonObject sub = has(c, "subjectId") ? find("subjects", l(c, "subjectId")) : null;
        List<JsonObject> cs = list(a(c, "comments"));
        for (JsonObject k : withComments ? cs : List.<JsonObject>of()) if (!contains(k, "readBy", q.uid())) a(k, "readBy").add(q.uid());
        return o("conversationId", l(c, "id"), "details", s(c, "details"), "initiatorId", l(c, "initiatorId"), "initiatorName", name(l(c, "initiatorId")),
                "initiatedWithId", l(c, "initiatedWithId"), "initiatedWithName", name(l(c, "initiatedWithId")), "isClosed", b(c, "isClosed"), "isDisabled", b(c, "isDisabled"),
                "lastCommentDate", lastComment(c, "time"), "lastCommentIsBySchool", bySchool(c),
                "lastCommentRead", cs.isEmpty() || contains(cs.get(cs.size() - 1), "readBy", q.uid()), "messageId", has(c, "messageId") ? l(c, "messageId") : null,
                "relatedChildren", arr(ids(c, "childIds").stream().map(k -> o("childId", k, "fullName", name(k), "sectionName", s(classOf(user(k)), "displayName")))),
                "subjectName", s(sub, "name"), "subjectNameAr", s(sub, "nameAr"), "categoryId", has(c, "categoryId") ? l(c, "categoryId") : null,
                "comments", !withComments ? null : arr(cs.stream().map(k -> o("commentId", l(k, "id"), "commentBody", b(k, "deleted") ? "" : s(k, "body"),
                        "creationDate", s(k, "time"), "commentAuthorName", name(l(k, "authorId")), "isDeleted", b(k, "deleted"), "isMine", l(k, "authorId") == q.uid(),
                        "attachments", a(k, "attachments")))));
    }

    /** A weekly plan in the Kotlin layer's keys; days follow the school's working days. */
    static JsonObject weeklyPlan(Req q, JsonObject p) {
        JsonObject c = find("units", l(p, "classId")), sub = find("subjects", l(p, "subjectId")), w = week(l(p, "weekNumber"));
        LocalDate start = LocalDate.parse(s(w, "weekStart").substring(0, 10));
        List<JsonObject> tt = mine("timetable", q).filter(x -> l(x, "classId") == l(p, "classId") && l(x, "subjectId") == l(p, "subjectId")).collect(Collectors.toList());
        return o("id", has(p, "id") ? l(p, "id") : null, "approvalStatus", has(p, "status") ? l(p, "status") : null, "hasWeeklyPlan", has(p, "id"), "hasTimeTable", !tt.isEmpty(),
                "sectionId", l(c, "id"), "classId", l(c, "id"), "sectionName", s(c, "displayName"), "classDisplayName", s(c, "displayName"),
                "subjectId", l(sub, "id"), "subjectName", s(sub, "name"), "creatorUserId", has(p, "creatorUserId") ? l(p, "creatorUserId") : null, "orderIndex", 0, "week", w,
                "days", arr(ids(tenant(q), "workingDays").stream().map(d -> merge(pick(obj(obj(p, "days"), DAYS[d.intValue()]) == null ? new JsonObject() : obj(obj(p, "days"), DAYS[d.intValue()]),
                        "topic", "assignment", "exam", "notes", "attachment"), o("dayOfWeek", d, "date", start.plusDays(d) + "T00:00:00.000+0000",
                        "numberOfPeriods", tt.stream().filter(x -> l(x, "weekDay") == d).count())))));
    }

    /** One row per class and subject the user teaches in a week: its plan, or a plan not yet made. */
    static List<JsonObject> myPlans(Req q, long week) {
        week(week);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : units(q, "class").collect(Collectors.toList()))
            for (JsonObject t : list(a(c, "teaching")))
                if (l(t, "teacherId") == q.uid()) {
                    JsonObject p = planOf(q, l(c, "id"), l(t, "subjectId"), week);
                    out.add(weeklyPlan(q, p != null ? p : o("classId", l(c, "id"), "subjectId", l(t, "subjectId"), "weekNumber", week)));
                }
        return out;
    }

    static JsonObject progress(String what, long pending, long pendingWeek, long approvedWeek) {
        String total = what.equals("Messages") ? "totalApprovedMessagesPerWeek" : "totalApproved" + what + "PerWeek";
        return o("asProgressPercentagePerWeek", pendingWeek + approvedWeek == 0 ? 0 : 100 * approvedWeek / (pendingWeek + approvedWeek), total, approvedWeek,
                "totalPending" + what, pending, "totalPending" + what + "PerWeek", pendingWeek);
    }

    static boolean recent(String time) {
        return time != null && time.compareTo(fmt("yyyy-MM-dd'T'HH:mm:ss", new Date(System.currentTimeMillis() - 7 * 86_400_000L))) >= 0;
    }

    /** Absence and tardiness records the user may see: all for an attendance approver, else their own and their classes'. */
    static Stream<JsonObject> attendance(Req q) {
        Set<Long> mineIds = adminClasses(q).stream().flatMap(c -> members(c).stream()).map(u -> l(u, "id")).collect(Collectors.toSet());
        return mine("offences", q).filter(f -> l(f, "kind") <= 2 && (can(q, "hasAttendanceApprovalPage") || l(f, "creatorUserId") == q.uid() || mineIds.contains(l(f, "userId"))));
    }

    static JsonObject visibleAttendance(Req q, JsonObject f) {
        if (attendance(q).noneMatch(x -> x == f)) throw new Fail(404, "There is no attendance record with id = " + l(f, "id"));
        return f;
    }

    static JsonObject attendanceView(Req q, JsonObject f) {
        JsonObject u = user(l(f, "userId"));
        return merge(pick(f, "id", "date", "arrivalTime", "text", "templateId", "shouldSendToGuardians", "attachments", "isExecused=excused", "typeId=kind",
                        "approvalStatusId=status", "creatorId=creatorUserId", "userId", "messageId"),
                o("creatorName", name(l(f, "creatorUserId")), "userName", name(l(u, "id")), "sectionName", s(classOf(u), "displayName"), "isGuardianRead", false,
                        "approverName", has(f, "approverUserId") ? name(l(f, "approverUserId")) : null, "approverNames", arr(JavaApi.approverIds(q).stream().map(Backend::name))));
    }

    static void attendanceFrom(Req q, JsonObject f, JsonObject r) {
        long kind = has(r, "typeId") ? l(r, "typeId") : l(f, "kind");
        if (kind != 1 && kind != 2) throw new Fail(400, "typeId must be 1 (absence) or 2 (tardiness).");
        if (!has(r, "date") && !has(f, "date")) throw new Fail(400, "The date is required.");
        if (kind == 2 && !has(r, "arrivalTime") && !has(f, "arrivalTime")) throw new Fail(400, "The arrival time is required.");
        long student = has(r, "userId") ? l(r, "userId") : l(f, "userId");
        JsonObject u = user(student);
        if (u == null || l(u, "type") != 2 || l(u, "tenantId") != q.tenant) throw new Fail(400, "User " + student + " is not a student of this school.");
        Long tid = has(r, "templateId") ? l(r, "templateId") : null;
        String text = tid != null ? s(get("templates", tid, q), "textBody") : s(r, "text");
        if (text == null && !has(f, "text")) throw new Fail(400, "Choose a template or write a text.");
        put(f, r, "date", "arrivalTime", "shouldSendToGuardians", "templateId");
        if (tid == null) f.remove("templateId");   // free text replaces the template
        f.addProperty("kind", kind);
        f.addProperty("userId", student);
        if (r.has("isExcused")) f.add("excused", r.get("isExcused"));
        if (text != null) f.addProperty("text", text);
    }

    static boolean inGroups(JsonObject cls, List<String> codes) {
        return cls != null && codes.stream().anyMatch(c -> (s(cls, "code") + ".").startsWith(c + "."));
    }

    static JsonObject section(JsonObject student) {
        JsonObject c = classOf(student);
        return o("classId", l(c, "id"), "className", s(c, "displayName"), "code", s(c, "code"));
    }

    static JsonObject period(JsonObject p) {
        JsonObject c = find("units", l(p, "classId")), sub = find("subjects", l(p, "subjectId")), ms = has(p, "mergedSubjectId") ? find("subjects", l(p, "mergedSubjectId")) : null;
        return o("id", l(p, "weekDay") * 100 + l(p, "index"), "index", l(p, "index"), "gradeId", l(c, "parentId"), "sectionId", l(c, "id"), "sectionName", s(c, "displayName"),
                "subjectId", l(sub, "id"), "subjectName", s(sub, "name"), "programName", s(sub, "programName"), "teacherId", l(p, "teacherId"), "teacherName", name(l(p, "teacherId")),
                "mergedSubjectId", ms == null ? null : l(ms, "id"), "mergedSubjectName", s(ms, "name"), "mergedProgramName", s(ms, "programName"),
                "mergedTeacherId", has(p, "mergedTeacherId") ? l(p, "mergedTeacherId") : null, "mergedTeacherName", has(p, "mergedTeacherId") ? name(l(p, "mergedTeacherId")) : null);
    }

    static JsonObject lostItem(JsonObject i, JsonObject r) {
        return merge(pick(i, "serialNumber=id", "title", "description", "listingDate", "attachments"), r == null ? new JsonObject() : o("requestId", l(r, "id"),
                "requestState", l(r, "state"), "requestorName", name(l(r, "userId")), "relatedUser", name(l(r, "userId")), "requestedDeliveryDate", s(r, "date"),
                "deliveredAt", s(r, "deliveredAt"), "deliveredTo", l(r, "state") == 1 ? name(l(r, "userId")) : null, "conversationId", has(r, "conversationId") ? l(r, "conversationId") : null));
    }

    static JsonArray requests(Req q, int state) {
        return arr(mine("lostItems", q).flatMap(i -> list(a(i, "requests")).stream().filter(r -> l(r, "state") == state).map(r -> lostItem(i, r))));
    }

    static Object decideRequests(Req q, int state) {
        for (JsonElement id : q.arr()) {
            JsonObject r = mine("lostItems", q).flatMap(i -> list(a(i, "requests")).stream()).filter(x -> l(x, "id") == id.getAsLong()).findFirst()
                    .orElseThrow(() -> new Fail(404, "There is no request with id = " + id));
            if (l(r, "state") != 3) throw new Fail(400, "Request " + id + " is not pending.");
            r.addProperty("state", state);
            if (state == 1) r.addProperty("deliveredAt", now());
        }
        return null;
    }

    static JsonObject step(JsonObject d) { return list(a(d, "steps")).get((int) l(d, "currentStepIndex")); }

    /** The document whose current step this is; only its approver may act on it. */
    static JsonObject byStep(Req q, long stepId) {
        JsonObject d = mine("documents", q).filter(x -> l(x, "status") == 1 && l(step(x), "id") == stepId).findFirst()
                .orElseThrow(() -> new Fail(404, "There is no open document step with id = " + stepId));
        if (l(step(d), "approverId") != q.uid()) throw new Fail(403, "You are not the approver of this step.");
        return d;
    }

    /** The parameters of a form with the values sent; a required one left empty is an error. */
    static JsonArray filled(JsonArray form, JsonArray sent) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list(form)) {
            JsonObject v = list(sent).stream().filter(x -> l(x, "id") == l(p, "id")).findFirst().orElse(new JsonObject()), f = p.deepCopy();
            put(f, v, "text", "number", "checkbox", "dateTime", "chosenChoice", "choices", "attachmentId", "attachmentFileUrl");
            if (b(p, "isRequired") && value(f) == null) throw new Fail(400, "The field " + s(p, "label") + " is required.");
            out.add(f);
        }
        return out;
    }

    static String value(JsonObject p) {
        for (String k : new String[]{"text", "number", "dateTime", "checkbox", "attachmentFileUrl"}) if (has(p, k) && !s(p, k).isBlank()) return s(p, k);
        if (has(p, "chosenChoice")) return list(a(p, "choices")).stream().filter(c -> l(c, "id") == l(p, "chosenChoice")).map(c -> s(c, "label")).findFirst().orElse(null);
        String many = list(a(p, "choices")).stream().filter(c -> b(c, "isChecked")).map(c -> s(c, "label")).collect(Collectors.joining(", "));
        return many.isEmpty() ? null : many;
    }

    static JsonObject document(JsonObject d) {
        JsonObject t = find("documentTypes", l(d, "documentTypeId")), st = l(d, "status") == 0 ? null : step(d);
        JsonArray steps = arr(list(a(d, "steps")).stream().map(x -> merge(x.deepCopy(), o("approverName", name(l(x, "approverId")), "approverStaffGroup", s(x, "label")))));
        String rejecter = has(d, "rejectedById") ? name(l(d, "rejectedById")) : null;
        return merge(pick(d, "id", "documentTypeId", "creationTime", "completionTime", "currentStepIndex", "status", "requestedById", "rejectedById", "rejectionComment", "parameters", "attachment"),
                o("title", s(t, "name"), "documentTypeName", s(t, "name"), "isCompleted", l(d, "status") == 0, "numOfSteps", steps.size(), "steps", steps,
                        "currentStep", st == null ? null : steps.get((int) l(d, "currentStepIndex")), "currentStepId", st == null ? null : l(st, "id"),
                        "requestedByName", name(l(d, "requestedById")), "requestedByUserFullName", name(l(d, "requestedById")), "rejectedByName", rejecter,
                        "rejectedByUserFullName", rejecter, "attachmetUrl", has(d, "attachment") ? s(obj(d, "attachment"), "fileURL") : null));
    }

    private KotlinApi() {}
}
