package com.rennotec.goldeasy.entity;

import java.io.Serializable;

/**
 * Which reminders the bracelet shows: calls, messages, notifications of more apps, and per app.
 */
public class NoticeInfo implements Serializable {
    /**
     * Serializable with no serialVersionUID, so adding or renaming a flag changes the serialized
     * form.
     */
    public boolean callRemindOn;
    public boolean msgRemindOn;
    public boolean moreRemindOn;
    public boolean qqEnabled;
    public boolean weChatEnabled;
    public boolean facebookEnabled;
    public boolean whatsAppEnabled;
}
