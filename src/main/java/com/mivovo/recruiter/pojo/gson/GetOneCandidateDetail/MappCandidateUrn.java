package com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One URN the candidate is mapped to. Java with plain getters, so the URN field is read as
 * getURN(). "RequisionCity" is spelled as the key is sent.
 */
public class MappCandidateUrn {

    @SerializedName("URN")
    @Expose
    private String URN;
    @SerializedName("RequisionCity")
    @Expose
    private String requisionCity;
    @SerializedName("JobTitle")
    @Expose
    private String jobTitle;
    @SerializedName("AddedOn")
    @Expose
    private String addedOn;
    @SerializedName("AddedBy")
    @Expose
    private String addedBy;
    @SerializedName("StatusName")
    @Expose
    private String statusName;

    public String getURN() {
        return URN;
    }

    public String getRequisionCity() {
        return requisionCity;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getStatusName() {
        return statusName;
    }
}
