/*
 * Maps one day of a user's in/out attendance record from JSON through Gson. Each field's
 * @SerializedName gives the exact, case-sensitive key, and the getters and setters only read and
 * write the fields. Dates, times and the half-day flag stay as raw strings, with no parsing or
 * validation here.
 */
package com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserMonthlyInOutAttendanceData {

    @SerializedName("AttendanceDate")
    @Expose
    private String attendanceDate;
    /**
     * Boxed Integer, so a missing or null key leaves null rather than 0; the same holds for both
     * reporter ids.
     */
    @SerializedName("UserId")
    @Expose
    private Integer userId;
    @SerializedName("InAttendanceTime")
    @Expose
    private String inAttendanceTime;
    @SerializedName("InReporterId")
    @Expose
    private Integer inReporterId;
    @SerializedName("InReportedBy")
    @Expose
    private String inReportedBy;
    /**
     * The out fields mirror the in fields and are filled independently, so a record can carry an
     * in time with null out values if the JSON lacks them.
     */
    @SerializedName("OutAttendanceTime")
    @Expose
    private String outAttendanceTime;
    @SerializedName("OutReporterId")
    @Expose
    private Integer outReporterId;
    @SerializedName("OutReportedBy")
    @Expose
    private String outReportedBy;
    /**
     * Unlike the other keys, this one starts lower-case. Its value is kept as text rather than a
     * boolean, so callers compare the string themselves.
     */
    @SerializedName("isHalfDay")
    @Expose
    private String isHalfDay;

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getInAttendanceTime() {
        return inAttendanceTime;
    }

    public void setInAttendanceTime(String inAttendanceTime) {
        this.inAttendanceTime = inAttendanceTime;
    }

    public Integer getInReporterId() {
        return inReporterId;
    }

    public void setInReporterId(Integer inReporterId) {
        this.inReporterId = inReporterId;
    }

    public String getInReportedBy() {
        return inReportedBy;
    }

    public void setInReportedBy(String inReportedBy) {
        this.inReportedBy = inReportedBy;
    }

    public String getOutAttendanceTime() {
        return outAttendanceTime;
    }

    public void setOutAttendanceTime(String outAttendanceTime) {
        this.outAttendanceTime = outAttendanceTime;
    }

    public Integer getOutReporterId() {
        return outReporterId;
    }

    public void setOutReporterId(Integer outReporterId) {
        this.outReporterId = outReporterId;
    }

    public String getOutReportedBy() {
        return outReportedBy;
    }

    public void setOutReportedBy(String outReportedBy) {
        this.outReportedBy = outReportedBy;
    }

    public String getIsHalfDay() {
        return isHalfDay;
    }

    public void setIsHalfDay(String isHalfDay) {
        this.isHalfDay = isHalfDay;
    }

}
