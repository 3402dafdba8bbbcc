/*
 * Fixed Chinese user-facing texts, shared as constants by the screens' input checks and error
 * handling.
 */
package com.syrotor.android.chs;

/**
 * 各界面提示信息
 */
public class HSMessages {

	public static final String ACCOUNT = "请填写手机号";
	public static final String PASSWORD = "请填写密码";
	public static final String EMPTY_PHONE_LENGTH = "请输入正确的手机号";
	public static final String EMPTY_PASSWORD_LENGTH = "密码不能少于6位";
	public static final String EMPTY_NICKNAME = "请填写昵称";
	public static final String EMPTY_PHONE_NUMBER = "请填写手机号";
	public static final String ERROR_PHONENO = "手机号格式不正确";
	public static final String EMPTY_PHONE_ORIGINAL = "请填写账号绑定的手机号";
	public static final String EMPTY_LOGINPASSWORD = "请填写登录密码";
	public static final String EMPTY_SURELOGINPASSWORD = "请再次填写登录密码";
	public static final String EMPTY_NEWPASSWORD1 = "请填写新密码";
	public static final String EMPTY_NEWPASSWORD2 = "请再次填写新密码";
	public static final String INCONSTANT_PASSWORD = "两次输入的密码不一致";
	public static final String EXIST_PHONENO = "该手机号已注册";
	public static final String VCODE_LENGTH = "验证码格式不正确";
	public static final String VCNOTMACTH = "验证码不正确";
	public static final String SEND_VCODE_SUCCESS = "验证码已发送";
	/**
	 * Put into Message.obj by AnimationActivity.request when a request throws, so listeners can
	 * show obj directly as the error.
	 */
	public static final String NETWORK_ERROR = "网络错误，请稍后再试";
	public static final String NO_NET_CONNECT = "网络未连接，请检查网络";
	public static final String SAVE_FAIL = "保存失败";
	public static final String EMPTY_PUBLISH = "请填写内容或添加图片";
	public static final String EMPTY_AREA = "请选择所在地区";
	public static final String EMPTY_ADDRESS = "请填写详细地址";
	public static final String EMPTY_CONTACT = "请填写联系人";
	public static final String SHORT_CONTACT = "联系人姓名不能少于2个字";
	public static final String EMPTY_CONTACT_PHONE = "请填写联系电话";
}
