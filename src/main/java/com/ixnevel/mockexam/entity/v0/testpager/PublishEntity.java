/*
 * Carries an exam's task id between screens as a Parcelable. writeToParcel writes only taskId, and
 * CREATOR reads that one string back into a new instance, so any field added later must be written
 * and read in the same order.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The published task that an exam answers.
 */
public class PublishEntity implements Parcelable {
    public String taskId;

    public PublishEntity(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
    }

    /**
     * Android finds this field by name to rebuild the object from a Parcel.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel source) {
            return new PublishEntity(source.readString());
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };
}
