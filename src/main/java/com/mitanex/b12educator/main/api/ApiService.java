/*
 * Declares the Retrofit contract for the app's backend calls: message lists and approvals,
 * discussion threads, recipient trees and member lists, token login and tenant lookup, child
 * pickup requests, file upload, behaviour and absence records, marks, weekly plans and device
 * registration. Retrofit builds a proxy from these annotations, so each method only describes an
 * HTTP request and returns a Call that does nothing until the caller runs execute() or enqueue(),
 * once per Call object. No token or session state is kept here, so the caller passes the
 * Authorization value on every call. Only getUserTenants sends no Authorization header at all.
 */
package com.mitanex.b12educator.main.api;

import com.mitanex.b12educator.main.api.objects.AddDiscussionCommentRequest;
import com.mitanex.b12educator.main.api.objects.AddDiscussionParticipantsRequest;
import com.mitanex.b12educator.main.api.objects.ChildRequestResponse;
import com.mitanex.b12educator.main.api.objects.CompleteChildRequest;
import com.mitanex.b12educator.main.api.objects.CreateAbsenceRequest;
import com.mitanex.b12educator.main.api.objects.CreateMessageRequest;
import com.mitanex.b12educator.main.api.objects.CreateViolationRequest;
import com.mitanex.b12educator.main.api.objects.EditableMessage;
import com.mitanex.b12educator.main.api.objects.GetAdminAuthorizedStudentsResponse;
import com.mitanex.b12educator.main.api.objects.GetAllAuthorizedClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetAssessmentElementResponse;
import com.mitanex.b12educator.main.api.objects.GetIndividualsResponse;
import com.mitanex.b12educator.main.api.objects.GetMessageDiscussionsResponse;
import com.mitanex.b12educator.main.api.objects.GetMessageForEditResponse;
import com.mitanex.b12educator.main.api.objects.GetMessagesCountsResponse;
import com.mitanex.b12educator.main.api.objects.GetMessagesResponse;
import com.mitanex.b12educator.main.api.objects.GetOtherClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectByClassIdResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectsResponse;
import com.mitanex.b12educator.main.api.objects.GetTemplatesByTypeResponse;
import com.mitanex.b12educator.main.api.objects.GetTokenResponse;
import com.mitanex.b12educator.main.api.objects.GetTreeResponse;
import com.mitanex.b12educator.main.api.objects.GetUserClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetUserMessageDiscussionResponse;
import com.mitanex.b12educator.main.api.objects.GetUserPermissionsResponse;
import com.mitanex.b12educator.main.api.objects.GetUserTenantsResponse;
import com.mitanex.b12educator.main.api.objects.GetViolationTypesResponse;
import com.mitanex.b12educator.main.api.objects.GetWeekRangeResponse;
import com.mitanex.b12educator.main.api.objects.GetWeeklyPlanByIdResponse;
import com.mitanex.b12educator.main.api.objects.InitClassSubjectMarkResponse;
import com.mitanex.b12educator.main.api.objects.InitWeeklyPlanResponse;
import com.mitanex.b12educator.main.api.objects.MarksRequest;
import com.mitanex.b12educator.main.api.objects.MessageActionHistoryResponse;
import com.mitanex.b12educator.main.api.objects.MessageReportResponse;
import com.mitanex.b12educator.main.api.objects.UpdateUserDeviceInfoRequest;
import com.mitanex.b12educator.main.api.objects.UploadFilesResponse;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths that start with a slash are resolved from the host root of the Retrofit base URL, while
 * paths without one are appended to the base URL's own path, so moving a slash changes the request
 * URL.
 */
public interface ApiService {
    /**
     * The bearerToken string is copied unchanged into the Authorization header, here and in every
     * method below. Nothing adds a scheme prefix, so the caller must pass the complete header
     * value.
     */
    @GET("/api/services/app/Message/GetDiscussionMessages")
    Call<GetMessagesResponse> getDiscussionMessages(@Header("Authorization") String bearerToken);

    /**
     * The discussion, inbox, FYI and sent lists, and the approvals list further down, all decode
     * into GetMessagesResponse, so one handler can render any of them.
     */
    @GET("/api/services/app/Message/GetStaffInboxMessages")
    Call<GetMessagesResponse> getInboxMessages(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Message/GetFYIMessages")
    Call<GetMessagesResponse> getFyiMessages(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Message/GetSentMessages")
    Call<GetMessagesResponse> getSentMessages(@Header("Authorization") String bearerToken);

    /**
     * Returns only counts, so a badge can be refreshed without downloading the message lists.
     */
    @GET("/api/services/app/Message/GetUserMessagesCounts")
    Call<GetMessagesCountsResponse> getUserMessagesCounts(@Header("Authorization") String bearerToken);

    /**
     * Staff groups and activities each have a tree endpoint returning GetTreeResponse and a member
     * endpoint returning GetIndividualsResponse. Keep the two response types apart when adding a
     * new category.
     */
    @GET("/api/services/app/StaffGroup/GetStaffGroupsAuthorizedTree")
    Call<GetTreeResponse> getStaffGroupsTree(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/StaffGroup/GetAuthorizedStaffGroupsMembers")
    Call<GetIndividualsResponse> getStaffIndividuals(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Trip/GetTripsAuthorizedTree")
    Call<GetTreeResponse> getTripsTree(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Activity/GetActivitiesAuthorizedTree")
    Call<GetTreeResponse> getActivitiesTree(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Activity/GetAuthorizedActivityMemberships")
    Call<GetIndividualsResponse> getActivitiesIndividuals(@Header("Authorization") String bearerToken);

    /**
     * subjectId is a boxed Integer, so passing null makes Retrofit leave the parameter out of the
     * URL instead of sending an empty value.
     */
    @GET("/api/services/app/Class/GetAuthorizedAcademicClassesMembers")
    Call<GetIndividualsResponse> getAcademicIndividuals(@Header("Authorization") String bearerToken, @Query("subjectId") Integer subjectId);

    @GET("/api/services/app/Class/GetAuthorizedAdminClassesMembers")
    Call<GetIndividualsResponse> getAdminIndividuals(@Header("Authorization") String bearerToken);

    /**
     * categoryType follows the same null rule, and so does the tree call for non-academic classes
     * below.
     */
    @GET("/api/services/app/Class/GetAuthorizedNonAcademicClassesMembers")
    Call<GetIndividualsResponse> getAuthorizedNonAcademicClassesMembers(@Header("Authorization") String bearerToken,
                                                                        @Query("categoryType") Integer categoryType);

    @GET("/api/services/app/Authorization/GetAdminAllHierachyTree")
    Call<GetTreeResponse> getAllClassesTree(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Authorization/GetAdminAuthorizedTree")
    Call<GetTreeResponse> getAdministrativeTree(@Header("Authorization") String bearerToken);

    /**
     * The {subjectId} parameter is optional; pass null to leave it out of the query.
     */
    @GET("/api/services/app/Authorization/GetAcademicsAuthorizedTree")
    Call<GetTreeResponse> getAcademicTree(@Header("Authorization") String bearerToken, @Query("subjectId") Integer subjectId);

    @GET("/api/services/app/Authorization/GetNonAcademicAuthorizedTree")
    Call<GetTreeResponse> getNonAcademicAuthorizedTree(@Header("Authorization") String bearerToken, @Query("categoryType") Integer categoryType);

    @GET("/api/services/app/Approvals/GetAllApprovals")
    Call<GetMessagesResponse> getApprovalMessages(@Header("Authorization") String bearerToken);

    @PUT("/api/services/app/Message/UpdateStaffMessageReadStatus")
    Call<ResponseBody> updateMessageReadStatus(@Header("Authorization") String bearerToken,
                                               @Query("messageId") Integer messageId);

    /**
     * Fetches the message in the shape used by editMessage. The edited EditableMessage is then
     * sent back as the JSON body of the PUT below, serialized by whatever converter the Retrofit
     * instance has.
     */
    @GET("/api/services/app/Message/GetMessageById")
    Call<GetMessageForEditResponse> getMessageForEdit(@Header("Authorization") String bearerToken,
                                                      @Query("messageId") Integer messageId);

    @PUT("/api/services/app/Message/EducatorEditMessage")
    Call<ResponseBody> editMessage(@Header("Authorization") String bearerToken,
                                   @Body EditableMessage editableMessage);

    @FormUrlEncoded
    @POST("connect/token")
    Call<GetTokenResponse> getToken(
            @Header("Authorization") String authorization,
            @Header("Abp.TenantId") Integer abpTenantId,
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * Needs no Authorization header, so it can run before any token exists. The query key is Email
     * with a capital E, exactly as written in the annotation.
     */
    @GET("api/services/app/User/GetUserTenants")
    Call<GetUserTenantsResponse> getUserTenants(
            @Query("Email") String email
    );

    @GET("/api/services/app/User/GetAllAdministrativeAuthorizedsStudents")
    Call<GetAdminAuthorizedStudentsResponse> getAdminAuthorizedStudents(@Header("Authorization") String bearerToken);

    /**
     * The request object is serialized as the JSON body. The reply stays a raw ResponseBody, so
     * the caller decides how to read or discard it.
     */
    @POST("/api/services/app/Message/EducatorCreateMessage")
    Call<ResponseBody> createMessage(@Header("Authorization") String bearerToken,
                                     @Body CreateMessageRequest createMessageRequest);

    /**
     * templateType selects which kind of template the server returns. Retrofit converts the
     * Integer to its decimal string in the query.
     */
    @GET("/api/services/app/Template/GetTemplatesByType")
    Call<GetTemplatesByTypeResponse> getTemplatesByType(@Header("Authorization") String bearerToken,
                                                        @Query("templateType") Integer templateType);

    /**
     * The academic and admin class lists decode into different response types,
     * GetUserClassesResponse and GetAllAuthorizedClassesResponse, so they are not interchangeable.
     */
    @GET("/api/services/app/Authorization/GetUserAllAuthorizedAcademicClasses")
    Call<GetUserClassesResponse> getAuthorizedAcademicClasses(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Authorization/GetUserAllAuthorizedAdminClasses")
    Call<GetAllAuthorizedClassesResponse> getAuthorizedAdminClasses(@Header("Authorization") String bearerToken);

    @GET("/api/services/app/Subject/GetAllSubjects")
    Call<GetSubjectsResponse> getSubjects(@Header("Authorization") String bearerToken);

    /**
     * authHeader plays the same role as bearerToken elsewhere: it is the full Authorization header
     * value.
     */
    @GET("/api/services/app/Message/GetMessageActionsHistory")
    Call<MessageActionHistoryResponse> getMessageActionHistory(@Header("Authorization") String authHeader,
                                                               @Query("messageId") Integer messageId);

    /**
     * Approve and reject are POSTs with only a messageId query parameter, so Retrofit sends an
     * empty body for each.
     */
    @POST("/api/services/app/Message/ApproveMessage")
    Call<ResponseBody> approveMessage(@Header("Authorization") String bearerToken,
                                      @Query("messageId") Integer messageId);

    @POST("/api/services/app/Message/RejectMessage")
    Call<ResponseBody> rejectMessage(@Header("Authorization") String bearerToken,
                                     @Query("messageId") Integer messageId);

    /**
     * The comment text goes in the query string as rejectMessage, and Retrofit percent-encodes it.
     * For example, "see note" becomes rejectMessage=see%20note.
     */
    @POST("/api/services/app/Message/ReturnMessageWithComment")
    Call<ResponseBody> returnMessageWithComment(@Header("Authorization") String bearerToken,
                                                @Query("messageId") Integer messageId,
                                                @Query("rejectMessage") String rejectMessage);

    /**
     * Uses POST even though it returns data, and decodes the answer as MessageReportResponse.
     */
    @POST("/api/services/app/Message/MessageReadReport")
    Call<MessageReportResponse> getMessageReport(@Header("Authorization") String bearerToken,
                                                 @Query("messageId") Integer messageId);

    /**
     * Participants are sent as a JSON body. The reply is a raw ResponseBody.
     */
    @POST("/api/services/app/Discussion/AddMessageDiscussionParticipants")
    Call<ResponseBody> addDiscussionParticipants(@Header("Authorization") String bearerToken,
                                                 @Body AddDiscussionParticipantsRequest addDiscussionParticipantsRequest);

    /**
     * Lists the discussions under one message. A single discussion's comments are then fetched by
     * pairing that messageId with a discussionAuthorId, the same pair markCommentRead uses.
     */
    @GET("/api/services/app/Discussion/GetMessageDiscussions")
    Call<GetMessageDiscussionsResponse> getMessageDiscussions(@Header("Authorization") String bearerToken,
                                                              @Query("messageId") Integer messageId);

    @GET("/api/services/app/Discussion/GetMessageDiscussionComments")
    Call<GetUserMessageDiscussionResponse> getUserMessageDiscussion(@Header("Authorization") String bearerToken,
                                                                    @Query("messageId") Integer messageId,
                                                                    @Query("discussionAuthorId") Integer discussionAuthorId);

    /**
     * The new comment, including which message and discussion it belongs to, travels entirely in
     * the JSON body.
     */
    @POST("/api/services/app/Discussion/AddDiscussionComment")
    Call<ResponseBody> addDiscussionComment(@Header("Authorization") String bearerToken,
                                            @Body AddDiscussionCommentRequest addDiscussionCommentRequest);

    /**
     * The query keys are sent exactly as written, CommentId and MessageId with capitals. This
     * differs from the lowercase messageId used by most other endpoints.
     */
    @DELETE("/api/services/app/Discussion/DeleteComment")
    Call<ResponseBody> deleteComment(@Header("Authorization") String bearerToken,
                                     @Query("CommentId") Integer commentId,
                                     @Query("MessageId") Integer messageId);

    /**
     * The query key comes from the annotation, not the Java parameter name.
     */
    @POST("/api/services/app/Discussion/MarkCommentReadForParticipant")
    Call<ResponseBody> markCommentRead(@Header("Authorization") String bearerToken,
                                       @Query("messageId") Integer messageId,
                                       @Query("discussionAuthorId") Integer discussionAuthorId,
                                       @Query("commentId") Integer commentId);

    /**
     * Returns the pending pickup requests. completeChildRequest below then posts a
     * CompleteChildRequest body to mark requests as done.
     */
    @GET("/api/services/app/Child/GetChildPickupRequests")
    Call<ChildRequestResponse> getChildRequests(@Header("Authorization") String bearerToken);

    @POST("/api/services/app/Child/CompleteChildRequests")
    Call<ResponseBody> completeChildRequest(@Header("Authorization") String bearerToken,
                                            @Body CompleteChildRequest completeChildRequest);

    @Multipart
    @POST(" /api/upload/uploadFiles")
    Call<UploadFilesResponse> uploadFiles(@Header("Authorization") String bearerToken,
                                          @Part List<MultipartBody.Part> files);

    /**
     * Returns the violation types that a violation request can refer to.
     */
    @GET("/api/services/app/Offence/GetViolationTypes")
    Call<GetViolationTypesResponse> getViolationTypes(@Header("Authorization") String bearerToken);

    /**
     * The list becomes a JSON array body covering several records in one request. templateId and
     * freeText ride in the query and apply to the whole batch, and either one is omitted from the
     * URL when null.
     */
    @POST("/api/services/app/Offence/CreateViolations")
    Call<ResponseBody> createViolation(@Header("Authorization") String bearerToken,
                                       @Body List<CreateViolationRequest> createViolationRequest,
                                       @Query("templateId") Integer templateId,
                                       @Query("freeText") String freeText);

    /**
     * Same layout as createViolation, with a JSON array of absence records plus optional
     * templateId and freeText query parameters.
     */
    @POST("/api/services/app/Offence/CreateAbsences")
    Call<ResponseBody> createAbsence(@Header("Authorization") String bearerToken,
                                     @Body List<CreateAbsenceRequest> createAbsenceRequest,
                                     @Query("templateId") Integer templateId,
                                     @Query("freeText") String freeText);

    /**
     * The offence ids go as a bare JSON array body. For example, ids 3 and 7 are sent as [3,7].
     */
    @POST("/api/services/app/Offence/ApproveBehavioralOffences")
    Call<ResponseBody> approveBehaviouralOffence(@Header("Authorization") String bearerToken,
                                                 @Body List<Integer> offenceIdList);

    /**
     * Takes the same id-array body as approveBehaviouralOffence, so the two calls differ only in
     * path.
     */
    @POST("/api/services/app/Offence/RejectBehavioralOffences")
    Call<ResponseBody> rejectBehaviouralOffence(@Header("Authorization") String bearerToken,
                                                @Body List<Integer> offenceIdList);

    @DELETE("/api/services/app/Message/DeleteStaffInboxMessage")
    Call<ResponseBody> deleteInboxMessage(@Header("Authorization") String bearerToken,
                                          @Query("messageIds") List<Integer> messageIdList);

    /**
     * Uses the same repeated messageIds encoding as deleteInboxMessage, but against the general
     * delete path.
     */
    @DELETE("/api/services/app/Message/DeleteMessage")
    Call<ResponseBody> deleteMessage(@Header("Authorization") String bearerToken,
                                     @Query("messageIds") List<Integer> messageIdList);

    /**
     * The Java parameter is named educationalGroupId and so is the query key. The class id a
     * caller holds is sent under that key.
     */
    @GET("/api/services/app/EducationalGroup/GetAuthorizedEducationalGroupSubjectsByEducationalGroupId")
    Call<GetSubjectByClassIdResponse> getSubjectsByClassId(@Header("Authorization") String bearerToken,
                                                           @Query("educationalGroupId") Integer educationalGroupId);

    /**
     * Returns the permission flags for the user who owns the token.
     */
    @GET("/api/services/app/User/GetUserPermissionsFlags")
    Call<GetUserPermissionsResponse> getUserPermissions(@Header("Authorization") String bearerToken);

    /**
     * Returns the assessment elements configured for one class. The query key is classId.
     */
    @GET("/api/services/app/MarkConfigurations/GetAssessmentElementsByClassId")
    Call<GetAssessmentElementResponse> getAssessmentElementByClass(@Header("Authorization") String bearerToken,
                                                                   @Query("classId") Integer classId);

    /**
     * Takes three independent query ids. Any of them passed as null is left out of the URL rather
     * than sent empty.
     */
    @POST("/api/services/app/Mark/InitializeClassSubjectMarks")
    Call<InitClassSubjectMarkResponse> initClassSubjectMarks(@Header("Authorization") String bearerToken,
                                                             @Query("assessmentElementId") Integer assessmentElementId,
                                                             @Query("subjectId") Integer subjectId,
                                                             @Query("classId") Integer classId);

    /**
     * The marks travel as one JSON body in MarksRequest. The reply stays a raw ResponseBody.
     */
    @POST("/api/services/app/Mark/InsertMarks")
    Call<ResponseBody> insertMarks(@Header("Authorization") String bearerToken,
                                   @Body MarksRequest marksRequest);

    /**
     * Keys are taken verbatim from the annotations, including the capital in SubjectId. Renaming
     * the Java parameters has no effect on the request.
     */
    @GET("/api/services/app/WeeklyPlan/GetOtherClassessInGroups")
    Call<GetOtherClassesResponse> getOtherClassesInGroup(@Header("Authorization") String bearerToken,
                                                         @Query("classId") Integer classId,
                                                         @Query("SubjectId") Integer subjectId,
                                                         @Query("weekRnage") Integer weekRange);

    /**
     * Uses SubjectId with a capital, like the other weekly-plan lookups. approveWeeklyPlan and
     * rejectWeeklyPlan below use lowercase subjectId.
     */
    @POST("/api/services/app/WeeklyPlan/InitiateClassSubjectWeeklyPlan")
    Call<InitWeeklyPlanResponse> initWeeklyPlan(@Header("Authorization") String bearerToken,
                                                @Query("classId") Integer classId,
                                                @Query("SubjectId") Integer subjectId,
                                                @Query("weekRange") Integer weekRange);

    /**
     * A weekly plan is addressed by the pair ClassWeeklyPlanId and SubjectId, not by the plan id
     * alone.
     */
    @GET("/api/services/app/WeeklyPlan/GetTeacherClassSubjectWeeklyPlan")
    Call<GetWeeklyPlanByIdResponse> getWeeklyPlanById(@Header("Authorization") String bearerToken,
                                                      @Query("ClassWeeklyPlanId") Integer classWeeklyPlanId,
                                                      @Query("SubjectId") Integer subjectId);

    /**
     * Returns the week range for the weekly-plan screens. It takes no parameters beyond the
     * Authorization header.
     */
    @GET("/api/services/app/WeeklyPlan/GetWeekRange")
    Call<GetWeekRangeResponse> getWeekRange(@Header("Authorization") String bearerToken);

    /**
     * A single endpoint both creates and updates a plan. Which one happens depends on the
     * WeeklyPlanRequest body, not on the HTTP method.
     */
    @POST("/api/services/app/WeeklyPlan/CreateOrUpdateClassSubjectWeeklyPlan")
    Call<ResponseBody> createOrUpdateWeeklyPlan(@Header("Authorization") String bearerToken,
                                                @Body WeeklyPlanRequest weeklyPlanRequest);

    /**
     * Approve and reject address a plan by classWeeklyPlanId and subjectId in the query and send
     * an empty POST body.
     */
    @POST("/api/services/app/WeeklyPlan/ApproveClassSubjectWeeklyPlan")
    Call<ResponseBody> approveWeeklyPlan(@Header("Authorization") String bearerToken,
                                         @Query("classWeeklyPlanId") Integer classWeeklyPlanId,
                                         @Query("subjectId") Integer subjectId);

    @POST("/api/services/app/WeeklyPlan/RejectClassSubjectWeeklyPlan")
    Call<ResponseBody> rejectWeeklyPlan(@Header("Authorization") String bearerToken,
                                        @Query("classWeeklyPlanId") Integer classWeeklyPlanId,
                                        @Query("subjectId") Integer subjectId);

    /**
     * With Call<Void>, Retrofit discards any response body, so success can only be judged from the
     * HTTP status.
     */
    @PUT("/api/services/app/User/UpdateUserDevice")
    Call<Void> updateDeviceInfo (
            @Header("Authorization") String bearerToken,
            @Body() UpdateUserDeviceInfoRequest body);
}
