/*
 * Holds app-wide state in one lazily created object: company contact details, app text and links,
 * a login flag, the last known location, and the signed-in user's profile, device and session
 * values. Callers get the object through getInstance and then read or write each value through a
 * plain getter and setter. Nothing here validates or saves anything, so each field holds whatever
 * was set last, for as long as the object lives. Fields declared with a literal start as that
 * value, while the user and session fields further down start as null or 0 until a setter runs.
 */
package com.syrotor.android.chs.service;

public class HSGlobal {
	/**
	 * The one shared instance, null until the first getInstance call creates it.
	 */
	private static HSGlobal _global = null;
	/**
	 * Private so that code outside this class can get an instance only through getInstance.
	 */
	private HSGlobal() {		
	}
	
	public static HSGlobal getInstance() {
		// Created on the first call only; every later call returns the same object, so all callers
		// share one set of fields.
		if (_global == null) {
			_global = new HSGlobal();
		}
		return _global;
	}
	
	/**
	 * Starts at 0 and is only stored and returned here; any meaning of its values comes from the
	 * callers of setLogin_flae.
	 */
	private int login_flae = 0;
	
	// 当前定位[可定位后更新]
	private double last_loc_lat = 0.00;
	/**
	 * Both coordinates start at 0.0, so a reading of 0.0 may mean no location has been stored yet.
	 */
	private double last_loc_lon = 0.00;	
	
	/**
	 * False until setIsCompanyMessage is called.
	 */
	private boolean isCompanyMessage = false;
	
	/**
	 * These company and app strings start as "" rather than null, so their getters return an empty
	 * string before any setter runs.
	 */
	private String companyPhone = "";
	private String companyEmail = "";
	private String companyName = "";
	private String companyWebsite = "";
	private String companyNameEng = "";
	
	private String appHelp = "";
	private String appAbout = "";
	private String appAgreement = "";
	
	private String appHomePage_IOS = "";
	private String appHomePage_Android = "";
	
	private String defaultCityID = "";
	
	private String appImgInAppQRCode = "";
	
	private String shareContent = "";
	private String shareIcon = "";

	public String getShareIcon() {
		return shareIcon;
	}

	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getAppImgInAppQRCode() {
		return appImgInAppQRCode;
	}

	public void setAppImgInAppQRCode(String appImgInAppQRCode) {
		this.appImgInAppQRCode = appImgInAppQRCode;
	}

	public boolean isCompanyMessage() {
		return isCompanyMessage;
	}

	public void setIsCompanyMessage(boolean isCompanyMessage) {
		this.isCompanyMessage = isCompanyMessage;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}
	
	/** 获取无分隔符的号码*/
	public String getCompanyPhoneNo() {
		// Removes every hyphen but keeps any other separator, e.g. "400-123-4567" becomes
		// "4001234567"; if setCompanyPhone was given null, this call throws NullPointerException.
		return companyPhone.replace("-", "");
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getCompanyNameEng() {
		return companyNameEng;
	}

	public void setCompanyNameEng(String companyNameEng) {
		this.companyNameEng = companyNameEng;
	}

	public String getAppHelp() {
		return appHelp;
	}

	public void setAppHelp(String appHelp) {
		this.appHelp = appHelp;
	}

	public String getAppAbout() {
		return appAbout;
	}

	public void setAppAbout(String appAbout) {
		this.appAbout = appAbout;
	}

	public String getAppAgreement() {
		return appAgreement;
	}

	public void setAppAgreement(String appAgreement) {
		this.appAgreement = appAgreement;
	}

	public String getAppHomePage_IOS() {
		return appHomePage_IOS;
	}

	public void setAppHomePage_IOS(String appHomePage_IOS) {
		this.appHomePage_IOS = appHomePage_IOS;
	}

	public String getAppHomePage_Android() {
		return appHomePage_Android;
	}

	public void setAppHomePage_Android(String appHomePage_Android) {
		this.appHomePage_Android = appHomePage_Android;
	}

	public String getDefaultCityID() {
		return defaultCityID;
	}

	public void setDefaultCityID(String defaultCityID) {
		this.defaultCityID = defaultCityID;
	}

	public int getLogin_flae() {
		return login_flae;
	}

	public void setLogin_flae(int login_flae) {
		this.login_flae = login_flae;
	}

	/**
	 * Unlike the fields above, these user fields have no initializer, so their getters return null
	 * until set.
	 */
	private String nickName; // 昵称
	private String sex; // 性别
	private String avatarURL; // 头像地址
	public int getUserID() {
		return userID;
	}
	public String getToken() {
		return token;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getAppBuild() {
		return appBuild;
	}
	public String getSystemName() {
		return systemName;
	}
	public String getSystemVersion() {
		return systemVersion;
	}
	public String getLoginDate() {
		return loginDate;
	}
	public String getMaritalStatus() {
		return MaritalStatus;
	}
	/**
	 * Unlike most setters, this one returns the value it just stored; setSex does the same.
	 */
	public String setMaritalStatus(String maritalStatus) {
		MaritalStatus = maritalStatus;
		return maritalStatus;
	}
	public String getOccupationId() {
		return OccupationId;
	}
	
	public void setOccupationId(String occupationId) {
		OccupationId = occupationId;
	}
	public String getBirthDay() {
		return BirthDay;
	}
	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setAppBuild(String appBuild) {
		this.appBuild = appBuild;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}
	public String getSex() {
		return sex;
	}
	public String getNickName() {
		return nickName;
	}
	public String getAvatarURL() {
		return avatarURL;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String setSex(String sex) {
		this.sex = sex;
		return sex;
	}
	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}
	/**
	 * userID defaults to 0 and the string fields below default to null until their setters run.
	 */
	private int userID;
	private String token;
	private String telephone;
	private String deviceModel;
	private String deviceName;
	private String appVersion;
	private String appBuild;
	private String systemName;
	private String systemVersion;
	private String loginDate;
	
	/**
	 * These capitalized fields are assigned without "this." in their setters, which works because
	 * the parameter names start lower-case.
	 */
	private String MaritalStatus;
	private String OccupationId;
	private String BirthDay;
	
	public double getLast_loc_lon() {
		return last_loc_lon;
	}
	public double getLast_loc_lat() {
		return last_loc_lat;
	}
	public void setLast_loc_lat(double last_loc_lat) {
		this.last_loc_lat = last_loc_lat;
	}
	public void setLast_loc_lon(double last_loc_lon) {
		this.last_loc_lon = last_loc_lon;
	}

	/**
	 * Null until setCity is called.
	 */
	private String city; // 所在城市
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	private String PayPaswd;//支付密码
	public String getPayPaswd() {
		return PayPaswd;
	}
	public void setPayPaswd(String payPaswd) {
		PayPaswd = payPaswd;
	}

	/**
	 * Both picture fields are null until their setters run.
	 */
	private String HeadPic;
	private String BackGroundPic;
	public String getHeadPic() {
		return HeadPic;
	}
	public void setHeadPic(String headPic) {
		this.HeadPic = headPic;
	}
	
	public String getBackGroundPic() {
		return BackGroundPic;
	}
	public void setBackGroundPic(String backGroundPic) {
		this.BackGroundPic = backGroundPic;
	}



}
