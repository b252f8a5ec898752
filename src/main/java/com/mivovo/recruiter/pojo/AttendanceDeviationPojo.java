/*
 * Holds one attendance-deviation row: a name, a status text and two image values. The row layout
 * is given by @LayoutResource, and each getter's @BindField names the view id its value is paired
 * with, with the two images marked as type IMAGE. Setters carry no annotation and only replace the
 * stored value.
 */
package com.mivovo.recruiter.pojo;

import com.mivovo.recruiter.R;
import com.galnerel.superrecyclerview.annotations.BindField;
import com.galnerel.superrecyclerview.annotations.LayoutResource;

@LayoutResource(R.layout.deviation_each_row)
public class AttendanceDeviationPojo {

    private String username;
    private Integer userImage;
    private Integer deviationImage;
    private String status;

    /**
     * Stores the four values as given with no checks, so nulls pass straight through to the
     * getters.
     */
    public AttendanceDeviationPojo(String username, Integer userImage, Integer deviationImage, String status) {
        this.username = username;
        this.userImage = userImage;
        this.deviationImage = deviationImage;
        this.status = status;
    }

    @BindField(id = R.id.empname_add_timesheet)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This is an Integer rather than an int, so it can hold null when constructed that way.
     */
    @BindField(id = R.id.deviation_image, type = BindField.Type.IMAGE)
    public Integer getDeviationImage() {
        return deviationImage;
    }

    public void setDeviationImage(Integer deviationImage) {
        this.deviationImage = deviationImage;
    }

    @BindField(id = R.id.status_deviation_each_row)
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @BindField(id = R.id.userImage, type = BindField.Type.IMAGE)
    public Integer getUserImage() {
        return userImage;
    }

    public void setUserImage(Integer userImage) {
        this.userImage = userImage;
    }
}
