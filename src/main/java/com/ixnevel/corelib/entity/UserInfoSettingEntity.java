/*
 * Gson reads the JSON key student_id into studentId.
 */
package com.ixnevel.corelib.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoSettingEntity {
    @SerializedName("student_id")
    public String studentId;
}
