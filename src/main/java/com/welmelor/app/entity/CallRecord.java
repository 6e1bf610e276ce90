/*
 * Stores one call as a database row: who and where, start and end times as strings, duration, and
 * three flags for direction, video and answered. The fields are reached through greenDAO-style
 * accessors such as getIsVideo. A second set of snake-case names maps onto the same fields, so
 * both sets read and write one record.
 */
package com.welmelor.app.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 通话记录（greenDAO 实体，表 CALL_RECORD）：uid 房屋 id，client 对方对讲账号，name 门口机名称，
 * startTime / endTime "yyyy-MM-dd HH:mm:ss"，duration 时长
 */
@Entity
public class CallRecord {
    /**
     * A null id on a new record lets greenDAO assign the next value when the record is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String uid;
    private String client;
    private String name;
    private String startTime;
    private String endTime;
    private String duration;
    private boolean isCallOut;
    private boolean isVideo;
    private boolean isAnswer;

    /**
     * Sets every field in declaration order, id first.
     */
    public CallRecord(Long id, String uid, String client, String name, String startTime, String endTime,
                      String duration, boolean isCallOut, boolean isVideo, boolean isAnswer) {
        this.id = id;
        this.uid = uid;
        this.client = client;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.isCallOut = isCallOut;
        this.isVideo = isVideo;
        this.isAnswer = isAnswer;
    }

    /**
     * Leaves every field at its default: id null, strings null and flags false.
     */
    public CallRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Boolean fields named isX use getIsX and setIsX accessor names.
     */
    public boolean getIsCallOut() {
        return isCallOut;
    }

    public void setIsCallOut(boolean isCallOut) {
        this.isCallOut = isCallOut;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    /* 旧版通话界面（CallAudioActivity）使用的名称，对应同一记录的字段 */

    public boolean isAnswer() {
        // Reads the same field as getIsAnswer, and setAnswer below writes it too.
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        this.isAnswer = answer;
    }

    /**
     * Reads startTime; there is no setStart_time, so writers use setStartTime.
     */
    public String getStart_time() {
        return startTime;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Another name for setting the name field; there is no getDoor_name.
     */
    public void setDoor_name(String doorName) {
        this.name = doorName;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order.
        return "CallRecord{id=" + id + ", uid=" + uid + ", client=" + client + ", name=" + name
                + ", startTime=" + startTime + ", endTime=" + endTime + ", duration=" + duration
                + ", isCallOut=" + isCallOut + ", isVideo=" + isVideo + ", isAnswer=" + isAnswer + "}";
    }
}
