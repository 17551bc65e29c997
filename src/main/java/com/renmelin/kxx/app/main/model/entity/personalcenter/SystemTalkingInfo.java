/*
 * Holds one message record with its id, content, time, message id, type and flags as public
 * fields, filled only through the two constructors.
 */
package com.renmelin.kxx.app.main.model.entity.personalcenter;

public class SystemTalkingInfo {

    public int id;
    public String time;
    public String messageid;
    public String content;
    public int type;
    public String flags;

    /**
     * Arguments come in the order content then time, which differs from the order the fields are
     * declared in.
     */
    public SystemTalkingInfo(int id, String content, String time, String messageid, int type, String flags) {
        super();
        this.id = id;
        this.content = content;
        this.messageid = messageid;
        this.time = time;
        this.type = type;
        this.flags = flags;
    }

    /**
     * Leaves id at its int default of 0; every other field is set from the arguments.
     */
    public SystemTalkingInfo(String content, String time, String messageid, int type, String flags) {
        super();
        this.content = content;
        this.messageid = messageid;
        this.time = time;
        this.type = type;
        this.flags = flags;
    }

}
