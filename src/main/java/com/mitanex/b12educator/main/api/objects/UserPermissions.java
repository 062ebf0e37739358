/*
 * Holds a set of nullable flags, one Integer and one nested object, which Gson fills from a JSON
 * payload. Each field binds to the JSON key named in its @SerializedName, and in this class that
 * key always equals the field name, so a Java field can be renamed without changing the wire
 * format as long as the annotation string stays. Every value is boxed, so a key that is absent or
 * JSON null leaves its field null. Getters and setters pass values through unchanged, with no
 * checks.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable holder with no declared constructor, so Java supplies the public no-argument one. Gson
 * can create the object through it and then set fields directly by reflection, without calling the
 * setters.
 */
public class UserPermissions {
    @Expose
    @SerializedName("isInboxPageEnabled")
    private Boolean isInboxPageEnabled;
    /**
     * Like every Boolean below, this is true or false when the JSON carries the key and null when
     * it does not. Null is a third state separate from false, and auto-unboxing it into a boolean
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("isSentPageEnabled")
    private Boolean isSentPageEnabled;
    @Expose
    @SerializedName("isApprovalsPageEnabled")
    private Boolean isApprovalsPageEnabled;
    @Expose
    @SerializedName("isFyiPageEnabled")
    private Boolean isFyiPageEnabled;
    @Expose
    @SerializedName("isDiscussionsPageEnabled")
    private Boolean isDiscussionsPageEnabled;
    @Expose
    @SerializedName("isChildPickupRequestsEnabled")
    private Boolean isChildPickupRequestsEnabled;
    /**
     * Fields from here on use can or has prefixes; the JSON key still comes only from the
     * annotation string, not from the prefix.
     */
    @Expose
    @SerializedName("canApproveMessages")
    private Boolean canApproveMessages;
    @Expose
    @SerializedName("canSendUrgentMessages")
    private Boolean canSendUrgentMessages;
    /**
     * Flags ending in CategoryTypeEnabled are separate fields from the finer CategoryEnabled flags
     * further down. Nothing in this class links the two groups, so a finer flag can be true while
     * its type-level flag is false or null.
     */
    @Expose
    @SerializedName("hasAcademicCategoryTypeEnabled")
    private Boolean hasAcademicCategoryTypeEnabled;
    @Expose
    @SerializedName("hasAdministrativeCategoryTypeEnabled")
    private Boolean hasAdministrativeCategoryTypeEnabled;
    @Expose
    @SerializedName("hasCounselingCategoryTypeEnabled")
    private Boolean hasCounselingCategoryTypeEnabled;
    @Expose
    @SerializedName("hasStudentAffairsCategoryTypeEnabled")
    private Boolean hasStudentAffairsCategoryTypeEnabled;
    @Expose
    @SerializedName("hasFinancialCategoryTypeEnabled")
    private Boolean hasFinancialCategoryTypeEnabled;
    @Expose
    @SerializedName("hasActivitiesCategoryTypeEnabled")
    private Boolean hasActivitiesCategoryTypeEnabled;
    @Expose
    @SerializedName("hasBusesCategoryTypeEnabled")
    private Boolean hasBusesCategoryTypeEnabled;
    @Expose
    @SerializedName("hasStaffCategoryTypeEnabled")
    private Boolean hasStaffCategoryTypeEnabled;
    /**
     * From here each finer category flag is read only from its own key and is independent of every
     * other field.
     */
    @Expose
    @SerializedName("hasExamCategoryEnabled")
    private Boolean hasExamCategoryEnabled;
    @Expose
    @SerializedName("hasAssignmentCategoryEnabled")
    private Boolean hasAssignmentCategoryEnabled;
    @Expose
    @SerializedName("hasAcademicAnnouncementCategoryEnabled")
    private Boolean hasAcademicAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasAcademicCommentCategoryEnabled")
    private Boolean hasAcademicCommentCategoryEnabled;
    @Expose
    @SerializedName("hasAcademicLessonPlanCategoryEnabled")
    private Boolean hasAcademicLessonPlanCategoryEnabled;
    /**
     * The annotation repeats Category exactly as the field name does. Gson matches keys literally,
     * so changing this string without the payload changing too leaves the field null after
     * parsing.
     */
    @Expose
    @SerializedName("hasWeeklyPlanCategoryCategoryEnabled")
    private Boolean hasWeeklyPlanCategoryCategoryEnabled;
    /**
     * Key spelling matches the field character for character. Gson compares keys case-sensitively,
     * so the annotation and the payload must agree exactly.
     */
    @Expose
    @SerializedName("hasAdministrativeAbsenseCategoryEnabled")
    private Boolean hasAdministrativeAbsenseCategoryEnabled;
    @Expose
    @SerializedName("hasAdministrativeViolationCategoryEnabled")
    private Boolean hasAdministrativeViolationCategoryEnabled;
    @Expose
    @SerializedName("hasAdministrativeAnnouncementCategoryEnabled")
    private Boolean hasAdministrativeAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasCounselingAnnouncementCategoryEnabled")
    private Boolean hasCounselingAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasStudentAffairsAnnouncementCategoryEnabled")
    private Boolean hasStudentAffairsAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasFinancialAnnouncementCategoryEnabled")
    private Boolean hasFinancialAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasActivitiesAnnouncementCategoryEnabled")
    private Boolean hasActivitiesAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasBusesAnnouncementCategoryEnabled")
    private Boolean hasBusesAnnouncementCategoryEnabled;
    @Expose
    @SerializedName("hasStaffAnnouncementCategoryEnabled")
    private Boolean hasStaffAnnouncementCategoryEnabled;
    /**
     * Gson builds this into a WeekDaysConfiguration. If the key is missing or JSON null the field
     * stays null, so callers must check before dereferencing it.
     */
    @Expose
    @SerializedName("weekDaysConfiguration")
    private WeekDaysConfiguration weekDaysConfiguration;
    /**
     * Boxed so that an absent key yields null rather than 0. Assigning the getter result to an int
     * throws NullPointerException when nothing was sent.
     */
    @Expose
    @SerializedName("maxCountOfSMSAllowed")
    private Integer maxCountOfSMSAllowed;

    /**
     * Accessors for is-prefixed fields are named getIsX and setIsX rather than isX. Bean-based
     * tools therefore see a property named isX, while Gson ignores methods and uses the annotated
     * field.
     */
    public Boolean getIsInboxPageEnabled() {
        return isInboxPageEnabled;
    }

    /**
     * Stores the argument as given, including null; nothing is checked or converted.
     */
    public void setIsInboxPageEnabled(Boolean isInboxPageEnabled) {
        this.isInboxPageEnabled = isInboxPageEnabled;
    }

    public Boolean getIsSentPageEnabled() {
        return isSentPageEnabled;
    }

    public void setIsSentPageEnabled(Boolean isSentPageEnabled) {
        this.isSentPageEnabled = isSentPageEnabled;
    }

    public Boolean getIsApprovalsPageEnabled() {
        return isApprovalsPageEnabled;
    }

    public void setIsApprovalsPageEnabled(Boolean isApprovalsPageEnabled) {
        this.isApprovalsPageEnabled = isApprovalsPageEnabled;
    }

    public Boolean getIsFyiPageEnabled() {
        return isFyiPageEnabled;
    }

    public void setIsFyiPageEnabled(Boolean isFyiPageEnabled) {
        this.isFyiPageEnabled = isFyiPageEnabled;
    }

    public Boolean getIsDiscussionsPageEnabled() {
        return isDiscussionsPageEnabled;
    }

    public void setIsDiscussionsPageEnabled(Boolean isDiscussionsPageEnabled) {
        this.isDiscussionsPageEnabled = isDiscussionsPageEnabled;
    }

    public Boolean getIsChildPickupRequestsEnabled() {
        return isChildPickupRequestsEnabled;
    }

    public void setIsChildPickupRequestsEnabled(Boolean isChildPickupRequestsEnabled) {
        this.isChildPickupRequestsEnabled = isChildPickupRequestsEnabled;
    }

    /**
     * Returns null when the payload had no such key, so
     * Boolean.TRUE.equals(getCanApproveMessages()) is a test that tolerates null where a plain if
     * would throw.
     */
    public Boolean getCanApproveMessages() {
        return canApproveMessages;
    }

    public void setCanApproveMessages(Boolean canApproveMessages) {
        this.canApproveMessages = canApproveMessages;
    }

    public Boolean getCanSendUrgentMessages() {
        return canSendUrgentMessages;
    }

    public void setCanSendUrgentMessages(Boolean canSendUrgentMessages) {
        this.canSendUrgentMessages = canSendUrgentMessages;
    }

    /**
     * Accessors below are not in field declaration order. Gson maps fields, not methods, so
     * reordering either group does not affect JSON mapping.
     */
    public Boolean getHasAcademicCategoryTypeEnabled() {
        return hasAcademicCategoryTypeEnabled;
    }

    public void setHasAcademicCategoryTypeEnabled(Boolean hasAcademicCategoryTypeEnabled) {
        this.hasAcademicCategoryTypeEnabled = hasAcademicCategoryTypeEnabled;
    }

    public Boolean getHasAdministrativeCategoryTypeEnabled() {
        return hasAdministrativeCategoryTypeEnabled;
    }

    public void setHasAdministrativeCategoryTypeEnabled(Boolean hasAdministrativeCategoryTypeEnabled) {
        this.hasAdministrativeCategoryTypeEnabled = hasAdministrativeCategoryTypeEnabled;
    }

    public Boolean getHasCounselingCategoryTypeEnabled() {
        return hasCounselingCategoryTypeEnabled;
    }

    public void setHasCounselingCategoryTypeEnabled(Boolean hasCounselingCategoryTypeEnabled) {
        this.hasCounselingCategoryTypeEnabled = hasCounselingCategoryTypeEnabled;
    }

    public Boolean getHasStudentAffairsCategoryTypeEnabled() {
        return hasStudentAffairsCategoryTypeEnabled;
    }

    public void setHasStudentAffairsCategoryTypeEnabled(Boolean hasStudentAffairsCategoryTypeEnabled) {
        this.hasStudentAffairsCategoryTypeEnabled = hasStudentAffairsCategoryTypeEnabled;
    }

    public Boolean getHasFinancialCategoryTypeEnabled() {
        return hasFinancialCategoryTypeEnabled;
    }

    public void setHasFinancialCategoryTypeEnabled(Boolean hasFinancialCategoryTypeEnabled) {
        this.hasFinancialCategoryTypeEnabled = hasFinancialCategoryTypeEnabled;
    }

    public Boolean getHasActivitiesCategoryTypeEnabled() {
        return hasActivitiesCategoryTypeEnabled;
    }

    public void setHasActivitiesCategoryTypeEnabled(Boolean hasActivitiesCategoryTypeEnabled) {
        this.hasActivitiesCategoryTypeEnabled = hasActivitiesCategoryTypeEnabled;
    }

    public Boolean getHasBusesCategoryTypeEnabled() {
        return hasBusesCategoryTypeEnabled;
    }

    public void setHasBusesCategoryTypeEnabled(Boolean hasBusesCategoryTypeEnabled) {
        this.hasBusesCategoryTypeEnabled = hasBusesCategoryTypeEnabled;
    }

    public Boolean getHasStaffCategoryTypeEnabled() {
        return hasStaffCategoryTypeEnabled;
    }

    public void setHasStaffCategoryTypeEnabled(Boolean hasStaffCategoryTypeEnabled) {
        this.hasStaffCategoryTypeEnabled = hasStaffCategoryTypeEnabled;
    }

    public Boolean getHasExamCategoryEnabled() {
        return hasExamCategoryEnabled;
    }

    public void setHasExamCategoryEnabled(Boolean hasExamCategoryEnabled) {
        this.hasExamCategoryEnabled = hasExamCategoryEnabled;
    }

    public Boolean getHasAssignmentCategoryEnabled() {
        return hasAssignmentCategoryEnabled;
    }

    public void setHasAssignmentCategoryEnabled(Boolean hasAssignmentCategoryEnabled) {
        this.hasAssignmentCategoryEnabled = hasAssignmentCategoryEnabled;
    }

    /**
     * Returns the raw Boolean field, so a missing key reaches the caller as null rather than
     * false.
     */
    public Boolean getHasAcademicAnnouncementCategoryEnabled() {
        return hasAcademicAnnouncementCategoryEnabled;
    }

    public void setHasAcademicAnnouncementCategoryEnabled(Boolean hasAcademicAnnouncementCategoryEnabled) {
        this.hasAcademicAnnouncementCategoryEnabled = hasAcademicAnnouncementCategoryEnabled;
    }

    public Boolean getHasAcademicCommentCategoryEnabled() {
        return hasAcademicCommentCategoryEnabled;
    }

    public void setHasAcademicCommentCategoryEnabled(Boolean hasAcademicCommentCategoryEnabled) {
        this.hasAcademicCommentCategoryEnabled = hasAcademicCommentCategoryEnabled;
    }

    /**
     * The getter keeps the doubled Category from the field name, so the bean property name and the
     * field name stay identical.
     */
    public Boolean getHasWeeklyPlanCategoryCategoryEnabled() {
        return hasWeeklyPlanCategoryCategoryEnabled;
    }

    public void setHasWeeklyPlanCategoryCategoryEnabled(Boolean hasWeeklyPlanCategoryCategoryEnabled) {
        this.hasWeeklyPlanCategoryCategoryEnabled = hasWeeklyPlanCategoryCategoryEnabled;
    }

    public Boolean getHasAdministrativeAnnouncementCategoryEnabled() {
        return hasAdministrativeAnnouncementCategoryEnabled;
    }

    public void setHasAdministrativeAnnouncementCategoryEnabled(Boolean hasAdministrativeAnnouncementCategoryEnabled) {
        this.hasAdministrativeAnnouncementCategoryEnabled = hasAdministrativeAnnouncementCategoryEnabled;
    }

    public Boolean getHasCounselingAnnouncementCategoryEnabled() {
        return hasCounselingAnnouncementCategoryEnabled;
    }

    public void setHasCounselingAnnouncementCategoryEnabled(Boolean hasCounselingAnnouncementCategoryEnabled) {
        this.hasCounselingAnnouncementCategoryEnabled = hasCounselingAnnouncementCategoryEnabled;
    }

    public Boolean getHasStudentAffairsAnnouncementCategoryEnabled() {
        return hasStudentAffairsAnnouncementCategoryEnabled;
    }

    public void setHasStudentAffairsAnnouncementCategoryEnabled(Boolean hasStudentAffairsAnnouncementCategoryEnabled) {
        this.hasStudentAffairsAnnouncementCategoryEnabled = hasStudentAffairsAnnouncementCategoryEnabled;
    }

    public Boolean getHasFinancialAnnouncementCategoryEnabled() {
        return hasFinancialAnnouncementCategoryEnabled;
    }

    public void setHasFinancialAnnouncementCategoryEnabled(Boolean hasFinancialAnnouncementCategoryEnabled) {
        this.hasFinancialAnnouncementCategoryEnabled = hasFinancialAnnouncementCategoryEnabled;
    }

    /**
     * Keeps the field's spelling so the accessor pairs with its field by name; the JSON key is
     * governed only by the annotation.
     */
    public Boolean getHasAdministrativeAbsenseCategoryEnabled() {
        return hasAdministrativeAbsenseCategoryEnabled;
    }

    public void setHasAdministrativeAbsenseCategoryEnabled(Boolean hasAdministrativeAbsenseCategoryEnabled) {
        this.hasAdministrativeAbsenseCategoryEnabled = hasAdministrativeAbsenseCategoryEnabled;
    }

    public Boolean getHasAdministrativeViolationCategoryEnabled() {
        return hasAdministrativeViolationCategoryEnabled;
    }

    public void setHasAdministrativeViolationCategoryEnabled(Boolean hasAdministrativeViolationCategoryEnabled) {
        this.hasAdministrativeViolationCategoryEnabled = hasAdministrativeViolationCategoryEnabled;
    }

    public Boolean getHasActivitiesAnnouncementCategoryEnabled() {
        return hasActivitiesAnnouncementCategoryEnabled;
    }

    public void setHasActivitiesAnnouncementCategoryEnabled(Boolean hasActivitiesAnnouncementCategoryEnabled) {
        this.hasActivitiesAnnouncementCategoryEnabled = hasActivitiesAnnouncementCategoryEnabled;
    }

    public Boolean getHasBusesAnnouncementCategoryEnabled() {
        return hasBusesAnnouncementCategoryEnabled;
    }

    public void setHasBusesAnnouncementCategoryEnabled(Boolean hasBusesAnnouncementCategoryEnabled) {
        this.hasBusesAnnouncementCategoryEnabled = hasBusesAnnouncementCategoryEnabled;
    }

    public Boolean getHasStaffAnnouncementCategoryEnabled() {
        return hasStaffAnnouncementCategoryEnabled;
    }

    public void setHasStaffAnnouncementCategoryEnabled(Boolean hasStaffAnnouncementCategoryEnabled) {
        this.hasStaffAnnouncementCategoryEnabled = hasStaffAnnouncementCategoryEnabled;
    }

    /**
     * Declared last among the flag accessors even though its field sits earlier; position has no
     * effect on behavior.
     */
    public Boolean getHasAcademicLessonPlanCategoryEnabled() {
        return hasAcademicLessonPlanCategoryEnabled;
    }

    public void setHasAcademicLessonPlanCategoryEnabled(Boolean hasAcademicLessonPlanCategoryEnabled) {
        this.hasAcademicLessonPlanCategoryEnabled = hasAcademicLessonPlanCategoryEnabled;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned object are seen by
     * this one.
     */
    public WeekDaysConfiguration getWeekDaysConfiguration() {
        return weekDaysConfiguration;
    }

    /**
     * Assigns the reference without copying, so the caller and this object share the same
     * WeekDaysConfiguration instance afterwards.
     */
    public void setWeekDaysConfiguration(WeekDaysConfiguration weekDaysConfiguration) {
        this.weekDaysConfiguration = weekDaysConfiguration;
    }

    /**
     * Null when the payload omitted the key; callers that unbox it must check first.
     */
    public Integer getMaxCountOfSMSAllowed() {
        return maxCountOfSMSAllowed;
    }

    /**
     * Accepts any Integer, including null and negative values, with no range check.
     */
    public void setMaxCountOfSMSAllowed(Integer maxCountOfSMSAllowed) {
        this.maxCountOfSMSAllowed = maxCountOfSMSAllowed;
    }

}
