/*
 * Declares the suspend Retrofit endpoints for messages, conversations, weekly plans, attendance,
 * dismissal, transportation, lost items, documents and marks, plus a separate error-report
 * service. Each call returns a NetworkResponse value built by NetworkResponseAdapterFactory. Read
 * calls wrap their payload in ApiResponse<T>, while command calls return the raw ResponseBody
 * without parsing it. Within ApiService, only the tenant lookup takes no token; every other method
 * takes it as its first argument. Non-null query values are always sent, list query values are
 * sent once per element, and @Body objects and id lists are serialized by the configured
 * converter.
 */
package com.mitanex.b12educator.main.api.remote

import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.assessmentElement.AssessmentElement
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.attendance.Attendance
import com.mitanex.b12educator.models.attendance.AttendanceApprovalCount
import com.mitanex.b12educator.models.attendance.AttendanceListResponse
import com.mitanex.b12educator.models.attendance.AttendanceRequest
import com.mitanex.b12educator.models.conversation.CommentRequest
import com.mitanex.b12educator.models.conversation.Conversation
import com.mitanex.b12educator.models.conversation.ConversationCount
import com.mitanex.b12educator.models.conversation.ConversationsResponse
import com.mitanex.b12educator.models.conversation.ParticipantRequest
import com.mitanex.b12educator.models.dismissal.ChildTransportation
import com.mitanex.b12educator.models.dismissal.DismissalCompleteRequest
import com.mitanex.b12educator.models.dismissal.DismissalGroupFilterRequest
import com.mitanex.b12educator.models.dismissal.DismissalRequest
import com.mitanex.b12educator.models.document.Document
import com.mitanex.b12educator.models.document.DocumentInitiateRequest
import com.mitanex.b12educator.models.document.DocumentStepApproveRequest
import com.mitanex.b12educator.models.document.DocumentType
import com.mitanex.b12educator.models.lostAndFound.LostItem
import com.mitanex.b12educator.models.marks.MarksRequest
import com.mitanex.b12educator.models.message.ActionHistory
import com.mitanex.b12educator.models.message.ApprovalMessageCount
import com.mitanex.b12educator.models.message.Conflict
import com.mitanex.b12educator.models.message.Message
import com.mitanex.b12educator.models.message.MessageComment
import com.mitanex.b12educator.models.message.MessageCommentRequest
import com.mitanex.b12educator.models.message.MessageCount
import com.mitanex.b12educator.models.message.MessageList
import com.mitanex.b12educator.models.message.MessageReadReport
import com.mitanex.b12educator.models.message.MessageRequest
import com.mitanex.b12educator.models.message.MessagesResponse
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.mitanex.b12educator.models.subject.Subject
import com.mitanex.b12educator.models.template.Template
import com.mitanex.b12educator.models.tenant.Tenant
import com.mitanex.b12educator.models.timetable.Timetable
import com.mitanex.b12educator.models.user.User
import com.mitanex.b12educator.models.weeklyPlan.Week
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanApprovalCount
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanCount
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Result of a read call: on success the body is the ApiResponse<T> envelope, so the payload is
 * reached through it; on a non-2xx status the error body is read as GenericApiError.
 */
typealias ApiResult<T> = NetworkResponse<ApiResponse<T>, GenericApiError>
/**
 * Result of a command call: the success body is the unparsed ResponseBody. The adapter gives an
 * empty body on 204 or 205, so a success with no content still arrives as Success.
 */
typealias ApiDone = NetworkResponse<ResponseBody, GenericApiError>

/**
 * The service of the Kotlin screens (RetrofitBuilder.apiService): suspend calls that never throw
 * (see NetworkResponse). The access token goes in the Authorization header, where RetrofitBuilder
 * puts "Bearer " before it. Query parameters left null are not sent.
 */
interface ApiService {
    // region Home counters
    @GET("/api/services/app/Dashboard/GetMessagesCount")
    suspend fun getMessagesCount(@Header("Authorization") accessToken: String,
                                 @Query("academicYearId") academicYearId: Int?,
                                 @Query("userId") userId: Long?): ApiResult<MessageCount>

    // Takes the same nullable query pair as the other counters; a null value is dropped from the
    // URL, so academicYearId = null sends only userId.
    @GET("/api/services/app/Dashboard/GetConversationsCount")
    suspend fun getConversationsCount(@Header("Authorization") accessToken: String,
                                      @Query("academicYearId") academicYearId: Int?,
                                      @Query("userId") userId: Long?): ApiResult<ConversationCount>

    // Unlike its neighbours, this method takes userId before academicYearId. The query names
    // decide the URL, but callers passing arguments by position must follow this order.
    @GET("/api/services/app/Dashboard/GetWeeklyPlansCount")
    suspend fun getWeeklyPlansCount(@Header("Authorization") accessToken: String,
                                    @Query("userId") userId: Long?,
                                    @Query("academicYearId") academicYearId: Int?): ApiResult<WeeklyPlanCount>

    // Approval counter for messages, with the same optional year and user filters as the other
    // counters.
    @GET("/api/services/app/Dashboard/GetMessagesApprovalsCount")
    suspend fun getMessagesApprovalsCount(@Header("Authorization") accessToken: String,
                                          @Query("academicYearId") academicYearId: Int?,
                                          @Query("userId") userId: Long?): ApiResult<ApprovalMessageCount>

    // Approval counter for weekly plans, with the same optional filters; the result type is
    // WeeklyPlanApprovalCount rather than WeeklyPlanCount.
    @GET("/api/services/app/Dashboard/GetWeeklyPlanApprovalsCount")
    suspend fun getWeeklyPlanApprovalsCount(@Header("Authorization") accessToken: String,
                                            @Query("academicYearId") academicYearId: Int?,
                                            @Query("userId") userId: Long?): ApiResult<WeeklyPlanApprovalCount>

    // Approval counter for attendance, with the same optional filters.
    @GET("/api/services/app/Dashboard/GetAttendanceApprovalsCount")
    suspend fun getAttendanceApprovalsCount(@Header("Authorization") accessToken: String,
                                            @Query("academicYearId") academicYearId: Int?,
                                            @Query("userId") userId: Long?): ApiResult<AttendanceApprovalCount>
    // endregion

    // region Login
    /** Called before sign-in, so it sends no token. */
    @GET("/api/services/app/User/GetUserTenants")
    suspend fun getUserTenants(@Query("Email") email: String): ApiResult<List<Tenant>>
    // endregion

    // region Messages
    @GET("/api/services/app/Message/GetMessages")
    suspend fun getMessages(@Header("Authorization") accessToken: String,
                            @Query("skipCount") skipCount: Int,
                            @Query("isUrgent") isUrgent: Boolean?,
                            @Query("startDateTime") startDateTime: String?,
                            @Query("endDateTime") endDateTime: String?,
                            @Query("messageCategoryId") messageCategoryId: Int?,
                            @Query("approvalStatus") approvalStatus: Int?,
                            @Query("studentId") studentId: Long?,
                            @Query("creatorUserId") creatorUserId: Long?,
                            @Query("isHidden") isHidden: Boolean?,
                            @Query("isDeleted") isDeleted: Boolean?,
                            @Query("searchText") searchText: String?,
                            @Query("isInbox") isInbox: Boolean?,
                            @Query("isSent") isSent: Boolean?,
                            @Query("isFyi") isFyi: Boolean?): ApiResult<MessagesResponse>

    // getConflicts is a non-null Boolean, so it is always sent as true or false.
    @GET("/api/services/app/Message/GetMessage")
    suspend fun getMessage(@Header("Authorization") accessToken: String,
                           @Query("messageId") messageId: Long,
                           @Query("getConflicts") getConflicts: Boolean): ApiResult<Message>

    // Returns the whole comment list for one message in a single response; no paging parameters
    // are sent.
    @GET("/api/services/app/Message/GetMessageComments")
    suspend fun getMessageComments(@Header("Authorization") accessToken: String,
                                   @Query("messageId") messageId: Long): ApiResult<List<MessageComment>>

    // The message id travels in the query string and the comment in the JSON body; the answer is
    // not parsed.
    @POST("/api/services/app/Message/AddMessageComment")
    suspend fun addMessageComment(@Header("Authorization") accessToken: String,
                                  @Query("messageId") messageId: Long,
                                  @Body request: MessageCommentRequest): ApiDone

    // Only the message id is sent; approve and reject differ solely by path.
    @POST("/api/services/app/Message/ApproveMessage")
    suspend fun approveMessage(@Header("Authorization") accessToken: String,
                               @Query("messageId") messageId: Long): ApiDone

    // Takes the same single id as approveMessage.
    @POST("/api/services/app/Message/RejectMessage")
    suspend fun rejectMessage(@Header("Authorization") accessToken: String,
                              @Query("messageId") messageId: Long): ApiDone

    // The comment text is sent under the query name rejectMessage, so it is URL-encoded into the
    // query string rather than placed in a body.
    @POST("/api/services/app/Message/ReturnMessageWithComment")
    suspend fun returnMessage(@Header("Authorization") accessToken: String,
                              @Query("messageId") messageId: Long,
                              @Query("rejectMessage") comment: String): ApiDone

    // Sends one id under the plural query name messageIds, so each call carries exactly one id.
    @DELETE("/api/services/app/Message/DeleteMessage")
    suspend fun deleteMessage(@Header("Authorization") accessToken: String,
                              @Query("messageIds") messageId: Long): ApiDone

    // Like deleteMessage, it takes a single id, but as a POST under the singular name messageId.
    @POST("/api/services/app/Message/HideMessage")
    suspend fun hideMessage(@Header("Authorization") accessToken: String,
                            @Query("messageId") messageId: Long): ApiDone

    // Both values are required; readTime is sent exactly as the caller formats it.
    @PUT("/api/services/app/Message/UpdateMessageReadTime")
    suspend fun updateMessageReadTime(@Header("Authorization") accessToken: String,
                                      @Query("messageId") messageId: Long,
                                      @Query("readTime") readTime: String): ApiDone

    // The whole MessageRequest is serialized as the JSON body; the answer is not parsed, so no new
    // id comes back through this call.
    @POST("/api/services/app/Message/CreateMessage")
    suspend fun createMessage(@Header("Authorization") accessToken: String,
                              @Body request: MessageRequest): ApiDone

    // Takes the same body type as createMessage; the target id travels separately in the query
    // string.
    @PUT("/api/services/app/Message/UpdateMessage")
    suspend fun updateMessage(@Header("Authorization") accessToken: String,
                              @Query("id") id: Long,
                              @Body request: MessageRequest): ApiDone

    // Every filter is optional. Each list expands into one query parameter per element, so
    // recipientIds [3, 8] gives recipientIds=3&recipientIds=8, and an empty list adds nothing.
    @GET("/api/services/app/Message/GetMessageConflicts")
    suspend fun getMessageConflicts(@Header("Authorization") accessToken: String,
                                    @Query("categoryId") categoryId: Int?,
                                    @Query("startTime") startTime: String?,
                                    @Query("organizationUnitIds") organizationUnitIds: List<Long>?,
                                    @Query("recipientIds") recipientIds: List<Long>?): ApiResult<Conflict>

    // Takes the same messageId input and returns the same result type as getStaffReadReport; only
    // the path differs.
    @GET("/api/services/app/Message/GetMessageReadReport")
    suspend fun getMessageReadReport(@Header("Authorization") accessToken: String,
                                     @Query("messageId") messageId: Long): ApiResult<List<MessageReadReport>>

    @GET("/api/services/app/Message/GetStaffMessageReadReport")
    suspend fun getStaffReadReport(@Header("Authorization") accessToken: String,
                                   @Query("messageId") messageId: Long): ApiResult<List<MessageReadReport>>

    // The result is declared as MutableList, so the caller may change the list it receives.
    @GET("/api/services/app/Message/GetMessageActionHistory")
    suspend fun getMessageActionHistory(@Header("Authorization") accessToken: String,
                                        @Query("messageId") messageId: Long): ApiResult<MutableList<ActionHistory>>

    // Takes no filters; the only input is the token.
    @GET("/api/services/app/Approvals/GetMessagesApprovals")
    suspend fun getApprovalMessages(@Header("Authorization") accessToken: String): ApiResult<List<MessageList>>
    // endregion

    // region Recipients and lookups
    /** The third argument is always passed as null by the callers. */
    @GET("/api/services/app/Subject/GetSubjects")
    suspend fun getSubjects(@Header("Authorization") accessToken: String,
                            @Query("isActive") isActive: Boolean?,
                            @Query("programId") programId: Long? = null): ApiResult<List<Subject>>

    // Takes no parameters besides the token.
    @GET("/api/services/app/MarkConfigurations/GetAssessmentElements")
    suspend fun getAssessmentElements(@Header("Authorization") accessToken: String): ApiResult<List<AssessmentElement>>

    // includeStaff is non-null and always sent, while categoryId and subjectId are left out of the
    // URL when null.
    @GET("/api/services/app/Authorization/GetAuthorizedIndividuals")
    suspend fun getAuthorizedIndividuals(@Header("Authorization") accessToken: String,
                                         @Query("categoryId") categoryId: Int?,
                                         @Query("subjectId") subjectId: Long?,
                                         @Query("includeStaff") includeStaff: Boolean): ApiResult<List<IndividualRecipient>>

    /** A flat list: each caller names the filters it sends. */
    @GET("/api/services/app/Authorization/GetAuthorizedHierarchy")
    suspend fun getAuthorizedHierarchy(@Header("Authorization") accessToken: String,
                                       @Query("unitType") unitType: Int? = null,
                                       @Query("categoryType") categoryType: Int? = null,
                                       @Query("subjectId") subjectId: Long? = null,
                                       @Query("categoryTypes") categoryTypes: List<Int>? = null,
                                       @Query("backwardDepthCount") backwardDepthCount: Int? = null): ApiResult<List<GroupRecipient>>

    // Each discriminator is sent as its own query parameter; the list is required, and an empty
    // list sends none.
    @GET("/api/services/app/OrganizationUnit/GetAllHierarchy")
    suspend fun getAllHierarchy(@Header("Authorization") accessToken: String,
                                @Query("discriminators") discriminators: List<Int>): ApiResult<List<GroupRecipient>>

    // isStaff is non-null, so every call sends one of the two values.
    @GET("/api/services/app/User/GetUsers")
    suspend fun getUsers(@Header("Authorization") accessToken: String,
                         @Query("isStaff") isStaff: Boolean): ApiResult<List<IndividualRecipient>>

    /** Each part is named "files", as in the Java service. */
    @Multipart
    @POST("/api/upload/uploadFiles")
    suspend fun uploadFiles(@Header("Authorization") accessToken: String,
                            @Part files: List<MultipartBody.Part>): ApiResult<List<Attachment>>
    // endregion

    // region Conversations
    @GET("/api/services/app/Conversation/GetConversations")
    suspend fun getConversations(@Header("Authorization") accessToken: String,
                                 @Query("skipCount") skipCount: Int,
                                 @Query("maxCount") maxCount: Int,
                                 @Query("isChat") isChat: Boolean?,
                                 @Query("isConversationClosed") isConversationClosed: Boolean?,
                                 @Query("categoryId") categoryId: Int?,
                                 @Query("searchText") searchText: String?,
                                 @Query("messageId") messageId: Long?,
                                 @Query("subjectId") subjectId: Long?,
                                 @Query("sectionId") sectionId: Long?,
                                 @Query("gradeId") gradeId: Long?,
                                 @Query("classId") classId: Long?): ApiResult<ConversationsResponse>

    // Fetches one conversation by id. It is the single-item counterpart of getConversations above,
    // which pages with skipCount and maxCount and drops each null filter.
    @GET("/api/services/app/Conversation/GetConversation")
    suspend fun getConversationById(@Header("Authorization") accessToken: String,
                                    @Query("conversationId") conversationId: Long): ApiResult<Conversation>

    // Participants come back as a list of User in one response.
    @GET("/api/services/app/Conversation/GetConversationParticipants")
    suspend fun getConversationParticipants(@Header("Authorization") accessToken: String,
                                            @Query("conversationId") conversationId: Long): ApiResult<List<User>>

    // Unlike addMessageComment, no id goes in the query string: the CommentRequest body is the
    // only input besides the token.
    @POST("/api/services/app/Conversation/AddComment")
    suspend fun addComment(@Header("Authorization") accessToken: String,
                           @Body request: CommentRequest): ApiDone

    // Deletes by comment id alone; no conversation id is sent.
    @DELETE("/api/services/app/Conversation/DeleteComment")
    suspend fun deleteComment(@Header("Authorization") accessToken: String,
                              @Query("commentId") commentId: Long): ApiDone

    // Takes only the conversation id.
    @POST("/api/services/app/Conversation/CloseConversation")
    suspend fun closeConversation(@Header("Authorization") accessToken: String,
                                  @Query("conversationId") conversationId: Long): ApiDone

    // isDisabled carries the new state, so this one call serves both to disable and to enable.
    @POST("/api/services/app/Conversation/ChangeDisableState")
    suspend fun disableConversation(@Header("Authorization") accessToken: String,
                                    @Query("conversationId") conversationId: Long,
                                    @Query("isDisabled") isDisabled: Boolean): ApiDone

    // The participants to add travel in the ParticipantRequest body.
    @POST("/api/services/app/Conversation/AddParticipants")
    suspend fun addParticipants(@Header("Authorization") accessToken: String,
                                @Body request: ParticipantRequest): ApiDone
    // endregion

    // region Weekly plans
    @GET("/api/services/app/WeeklyPlan/GetWeeks")
    suspend fun getWeeks(@Header("Authorization") accessToken: String): ApiResult<List<Week>>

    // isMine and includeNotCreated are always sent; weekId and approvalStatus are dropped from the
    // URL when null.
    @GET("/api/services/app/WeeklyPlan/GetWeeklyPlans")
    suspend fun getWeeklyPlans(@Header("Authorization") accessToken: String,
                               @Query("weekId") weekId: Long?,
                               @Query("approvalStatus") approvalStatus: Int?,
                               @Query("isMine") isMine: Boolean,
                               @Query("includeNotCreated") includeNotCreated: Boolean): ApiResult<List<WeeklyPlan>>

    // Reads one plan by id; initWeeklyPlan above yields such an id as its ApiResult<Long> payload.
    @GET("/api/services/app/WeeklyPlan/GetWeeklyPlan")
    suspend fun getWeeklyPlan(@Header("Authorization") accessToken: String,
                              @Query("id") id: Long): ApiResult<WeeklyPlan>

    /** Answers with the id of the new plan. */
    @POST("/api/services/app/WeeklyPlan/InitiateWeeklyPlan")
    suspend fun initWeeklyPlan(@Header("Authorization") accessToken: String,
                               @Query("sectionId") sectionId: Long,
                               @Query("subjectId") subjectId: Long,
                               @Query("weekId") weekId: Long): ApiResult<Long>

    // Updates the plan named by the id query parameter with the WeeklyPlanRequest body; the answer
    // is not parsed.
    @PUT("/api/services/app/WeeklyPlan/UpdateWeeklyPlan")
    suspend fun editWeeklyPlan(@Header("Authorization") accessToken: String,
                               @Query("id") id: Long,
                               @Body request: WeeklyPlanRequest): ApiDone

    // Only the plan id is sent.
    @POST("/api/services/app/WeeklyPlan/ApproveWeeklyPlan")
    suspend fun approveWeeklyPlan(@Header("Authorization") accessToken: String,
                                  @Query("id") id: Long): ApiDone

    // Takes the same single id as approveWeeklyPlan.
    @POST("/api/services/app/WeeklyPlan/RejectWeeklyPlan")
    suspend fun rejectWeeklyPlan(@Header("Authorization") accessToken: String,
                                 @Query("id") id: Long): ApiDone

    // The query name is weeklyPlanId although the Kotlin parameter is id; comments reuse the
    // MessageComment type.
    @GET("/api/services/app/WeeklyPlan/GetWeeklyPlanComments")
    suspend fun getWeeklyPlanComments(@Header("Authorization") accessToken: String,
                                      @Query("weeklyPlanId") id: Long): ApiResult<List<MessageComment>>

    // Reuses MessageCommentRequest as the body, so weekly plan and message comments share one
    // request shape.
    @POST("/api/services/app/WeeklyPlan/AddWeeklyPlanComment")
    suspend fun addWeeklyPlanComment(@Header("Authorization") accessToken: String,
                                     @Query("weeklyPlanId") id: Long,
                                     @Body request: MessageCommentRequest): ApiDone
    // endregion

    // region Attendance
    @GET("/api/services/app/Attendance/GetAttendanceList")
    suspend fun getAttendanceList(@Header("Authorization") authorization: String,
                                  @Query("skipCount") skipCount: Int,
                                  @Query("approvalStatus") approvalStatus: Int): ApiResult<AttendanceListResponse>

    // Fetches a single record by id, unlike getAttendanceList above. That list pages by skipCount
    // and always sends approvalStatus, because it is a non-null Int.
    @GET("/api/services/app/Attendance/GetAttendance")
    suspend fun getAttendance(@Header("Authorization") accessToken: String,
                              @Query("id") id: Long): ApiResult<Attendance>

    // Sends all requests as one JSON array in a single call.
    @POST("/api/services/app/Attendance/CreateAttendances")
    suspend fun createAttendance(@Header("Authorization") accessToken: String,
                                 @Body requests: List<AttendanceRequest>): ApiDone

    // Both parameters are nullable, and a null id is left out of the query string.
    @PUT("/api/services/app/Attendance/UpdateAttendance")
    suspend fun updateAttendance(@Header("Authorization") accessToken: String,
                                 @Query("id") id: Long?,
                                 @Body request: AttendanceRequest?): ApiDone

    // The ids go in the query string, one ids parameter per element.
    @DELETE("/api/services/app/Attendance/DeleteAttendances")
    suspend fun deleteAttendance(@Header("Authorization") accessToken: String,
                                 @Query("ids") ids: List<Long>): ApiDone

    // The ids go in the JSON body as an array, unlike deleteAttendance, which puts them in the
    // query.
    @POST("/api/services/app/Attendance/ApproveAttendances")
    suspend fun approveAttendance(@Header("Authorization") accessToken: String,
                                  @Body ids: List<Long>): ApiDone

    // templateType is a non-null Int and is always sent.
    @GET("/api/services/app/Template/GetTemplatesByType")
    suspend fun getTemplates(@Header("Authorization") accessToken: String,
                             @Query("templateType") templateType: Int): ApiResult<List<Template>>
    // endregion

    // region Dismissal and transportation
    @GET("/api/services/app/Dismissal/GetChildDismissalRequests")
    suspend fun getChildDismissalRequests(@Header("Authorization") accessToken: String,
                                          @Query("groupCodes") groupCodes: List<String>): ApiResult<List<DismissalRequest>>

    // The filter settings travel as a JSON body, and the answer is not parsed.
    @POST("/api/services/app/Dismissal/UpdateDismissalGroupFilter")
    suspend fun updateDismissalGroupFilter(@Header("Authorization") accessToken: String,
                                           @Body request: DismissalGroupFilterRequest): ApiDone

    // The completion details travel in a DismissalCompleteRequest body.
    @POST("/api/services/app/Dismissal/CompleteChildDismissalRequests")
    suspend fun completeChildDismissalRequests(@Header("Authorization") accessToken: String,
                                               @Body request: DismissalCompleteRequest): ApiDone

    // Each group code is sent as its own groupCodes parameter; date is left out of the URL when
    // null.
    @GET("/api/services/app/Transportation/GetTransportationDetails")
    suspend fun getTransportationDetails(@Header("Authorization") accessToken: String,
                                         @Query("groupCodes") groupCodes: List<String>,
                                         @Query("date") date: String?): ApiResult<List<ChildTransportation>>
    // endregion

    // region Timetable
    @GET("/api/services/app/Timetable/GetTeacherTimetable")
    suspend fun getTeacherTimetable(@Header("Authorization") accessToken: String,
                                    @Query("teacherId") teacherId: Long): ApiResult<Timetable>
    // endregion

    // region Lost and found
    @GET("/api/services/app/LostAndFound/GetLostItems")
    suspend fun getLostItems(@Header("Authorization") accessToken: String): ApiResult<List<LostItem>>

    // Takes the same inputs and returns the same LostItem list as getLostItems; only the path
    // differs.
    @GET("/api/services/app/LostAndFound/GetRequestedItems")
    suspend fun getRequestedItems(@Header("Authorization") accessToken: String): ApiResult<List<LostItem>>

    // Follows the same pattern as the two lost-item lists above.
    @GET("/api/services/app/LostAndFound/GetDeliveredItems")
    suspend fun getDeliveredItems(@Header("Authorization") accessToken: String): ApiResult<List<LostItem>>

    // The new item is sent as a whole LostItem object in the JSON body.
    @POST("/api/services/app/LostAndFound/AddLostItem")
    suspend fun addLostItem(@Header("Authorization") accessToken: String,
                            @Body request: LostItem): ApiDone

    // Items are named by serial number, one serialNumbers query parameter per element.
    @DELETE("/api/services/app/LostAndFound/DeleteLostItems")
    suspend fun deleteLostItem(@Header("Authorization") accessToken: String,
                               @Query("serialNumbers") serialNumbers: List<Long>): ApiDone

    // Takes request ids as a JSON array body, unlike deleteLostItem, which uses serial numbers in
    // the query.
    @POST("/api/services/app/LostAndFound/DeclineRequests")
    suspend fun declineLostItem(@Header("Authorization") accessToken: String,
                                @Body requestIds: List<Long>): ApiDone

    // Takes the same request-id body as declineLostItem; only the path differs.
    @POST("/api/services/app/LostAndFound/DeliverRequests")
    suspend fun deliverLostItem(@Header("Authorization") accessToken: String,
                                @Body requestIds: List<Long>): ApiDone
    // endregion

    // region Documents
    @GET("/api/services/app/Document/GetMyDocuments")
    suspend fun getMyDocuments(@Header("Authorization") accessToken: String): ApiResult<List<Document>>

    // Takes no parameters besides the token.
    @GET("/api/services/app/Document/GetDocumentTypes")
    suspend fun getDocumentTypes(@Header("Authorization") accessToken: String): ApiResult<List<DocumentType>>

    // Returns the same Document type as getMyDocuments, for a single id.
    @GET("/api/services/app/Document/GetDocument")
    suspend fun getDocument(@Header("Authorization") accessToken: String,
                            @Query("id") id: Long): ApiResult<Document>

    // Returns a Document list, like getMyDocuments, with no filters.
    @GET("/api/services/app/Document/GetDocumentApprovals")
    suspend fun getDocumentApprovals(@Header("Authorization") accessToken: String): ApiResult<List<Document>>

    // The DocumentInitiateRequest body is the only input besides the token; the answer is not
    // parsed.
    @POST("/api/services/app/Document/InitiateDocument")
    suspend fun initiateDocument(@Header("Authorization") accessToken: String,
                                 @Body request: DocumentInitiateRequest): ApiDone

    // Approval sends its details as a JSON body, while rejectDocumentStep below sends the step id
    // and comment as query parameters.
    @POST("/api/services/app/Document/ApproveDocumentStep")
    suspend fun approveDocumentStep(@Header("Authorization") accessToken: String,
                                    @Body request: DocumentStepApproveRequest): ApiDone

    // Both parameters are nullable, and a null one is omitted from the URL, so a rejection with no
    // comment sends only stepId.
    @POST("/api/services/app/Document/RejectDocumentStep")
    suspend fun rejectDocumentStep(@Header("Authorization") accessToken: String,
                                   @Query("stepId") stepId: Long?,
                                   @Query("comment") comment: String?): ApiDone
    // endregion

    // region Marks
    @POST("/api/services/app/Mark/InsertStudentMarks")
    suspend fun insertMarks(@Header("Authorization") accessToken: String,
                            @Body marks: List<MarksRequest>,
                            @Query("subjectId") subjectId: Long?,
                            @Query("classId") classId: Long?): ApiDone
    // endregion
}

/**
 * Error reports (Utils.sendEmailToB12): fire-and-forget, the answer is not read.
 */
interface ErrorReportApiService {
    /**
     * Sends no Authorization header; the report text is the whole request body.
     */
    @POST("/api/services/app/ErrorReport/ReportError")
    suspend fun reportErrorToB12(@Body text: String): ApiDone
}
