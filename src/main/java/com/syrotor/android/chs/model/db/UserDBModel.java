/*
 * Maps one row of the ActiveAndroid table "user" to an object. Each public field binds to the
 * column named in its annotation, and saving and loading come from the inherited Model class.
 */
package com.syrotor.android.chs.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name here and each column name below fix the schema: renaming a field leaves its
 * column unchanged, while changing a name attribute points the field at a different column.
 */
@Table(name = "user")
public class UserDBModel extends Model{
    
    @Column(name = "CustomerId")
    public int CustomerId;

    @Column(name = "token")
    public String token;

    @Column(name = "AvatarURL")
    public String AvatarURL;

    @Column(name = "BirthDay")
    public String BirthDay;

    @Column(name = "MaritalStatus")
    public String MaritalStatus;

    @Column(name = "NickName")
    public String NickName;

    @Column(name = "OccupationId")
    public String OccupationId;

    @Column(name = "HeadPic")
    public String HeadPic;

    @Column(name = "SexID")
    public String SexID;

    @Column(name = "PayPaswd")
    public String PayPaswd;

    @Column(name = "PhoneNo")
    public String PhoneNo;

    @Column(name = "deviceModel")
    public String deviceModel;

    @Column(name = "deviceName")
    public String deviceName;

    @Column(name = "systemName")
    public String systemName;

    @Column(name = "systemVersion")
    public String systemVersion;

    @Column(name = "appVersion")
    public String appVersion;

    @Column(name = "appBuild")
    public String appBuild;

    @Column(name = "loginDate")
    public String loginDate;
}
