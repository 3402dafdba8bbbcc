/*
 * Robolectric tests that drive the rent screens through their views: working out the period and
 * total on RentApplyActivity, the whole application from personal details to photos, paying one
 * period of an order, an empty payment plan, and a refused ID number. setUp calls
 * TestSupport.startServer before every test. Some screens answer a click later, so the tests poll
 * with waitFor instead of asserting at once. The telephone set on HSGlobal decides whose data the
 * screens show, and private helpers fill views, answer dialogs and pickers, and follow each
 * started activity to the next screen.
 */
package com.syrotor.android.chs.rent;

import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.rent.activity.*;
import com.syrotor.android.chs.service.HSGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class RentTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void worksOutRent() {
		RentApplyActivity apply = Robolectric.buildActivity(RentApplyActivity.class).setup().get();
		click(apply, R.id.tv_apply_weeks);
		assertEquals("请先输入月租金金额", ShadowToast.getTextOfLatestToast());
		text(apply, R.id.rt_apply_mouth_count, "1500");
		click(apply, R.id.tv_apply_weeks);
		// The period choices sit in a popup window, so the list comes from the application's
		// latest popup, not from the activity.
		ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_rent_listview);
		// Position 1 is the second row; the asserts expect 5 periods at rate 0.03, and the total
		// matches 1500 × 5 × 1.03 = 7725.0.
		weeks.performItemClick(weeks.getAdapter().getView(1, null, weeks), 1, 1);
		assertEquals("5期", text(apply, R.id.tv_apply_weeks));
		assertEquals("0.03", text(apply, R.id.tv_apply_rate));
		assertEquals("7725.0", text(apply, R.id.tv_apply_amount));
	}

	@Test
	public void worksOutRentAboveTheIntRange() {
		RentApplyActivity apply = Robolectric.buildActivity(RentApplyActivity.class).setup().get();
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so the rent must not pass through an
		// int on the way to the total.
		text(apply, R.id.rt_apply_mouth_count, "3000000000");
		click(apply, R.id.tv_apply_weeks);
		ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_rent_listview);
		weeks.performItemClick(weeks.getAdapter().getView(0, null, weeks), 0, 0);
		// With the first row the expected total is twice the rent, 6000000000, which a double
		// prints as 6.0E9.
		assertEquals("6.0E9", text(apply, R.id.tv_apply_amount));
	}

	@Test
	public void appliesThroughEveryStep() throws Exception {
		// 139 plus eight clock digits gives each run a new applicant; floorMod keeps them
		// non-negative and %08d pads them, e.g. nanoTime 123456789012 gives 13956789012.
		HSGlobal.getInstance().setTelephone(String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L)));
		RentApplyActivity apply = Robolectric.buildActivity(RentApplyActivity.class).setup().get();
		click(apply, R.id.rl_apply_rent);
		Activity step = next(apply, RentPersonInfoActivity.class);
		text(step, R.id.rent_name, "LiSi");
		text(step, R.id.rent_shenfenzheng, "440306198805124565");
		pick(step, R.id.rent_hunyin, 0);
		// click returns the activity it clicked, so next can wait for the screen that the click
		// started.
		step = next(click(step, R.id.peosonal_stepnext), RentHouseActivity.class);
		text(step, R.id.rent_house_monthzujin, "2000");
		pick(step, R.id.rent_house_qishu, 0);
		pick(step, R.id.rent_house_jiaozudate, 4);
		step = next(click(step, R.id.rent_house_next), RentWorkActivity.class);
		text(step, R.id.rent_work_danwei, "Example Co");
		text(step, R.id.rent_work_tell, "010-12345678");
		text(step, R.id.rent_work_comAdd, "No. 1 Road");
		pick(step, R.id.rent_work_job, 3);
		step = next(click(step, R.id.rent_work_next), RentLinkManActivity.class);
		text(step, R.id.rent_link_name, "ZhangSan");
		pick(step, R.id.rent_link_guanxi, 2);
		text(step, R.id.rent_link_phone, "13912345678");
		step = next(click(step, R.id.rent_link_next), RentSocialActivity.class);
		text(step, R.id.rent_social_qq, "12345");
		step = next(click(step, R.id.rent_social_next), RentPhoneWallActivity.class);
		click(step, R.id.rent_photo_submit);
		assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
		// Each photo field opens a picker, which choosePhoto answers before the next field is
		// clicked.
		for (int id : new int[] {R.id.rent_photo_front, R.id.rent_photo_back, R.id.rent_photo_contract}) {
			choosePhoto(click(step, id));
		}
		Activity result = next(click(step, R.id.rent_photo_submit), RentCheckResultAccessActivity.class);
		assertEquals("0", result.getIntent().getStringExtra("result"));

		// A second visit with the same telephone goes from the apply row straight to the result
		// screen, so the finished application is found again.
		apply = Robolectric.buildActivity(RentApplyActivity.class).setup().get();
		result = next(click(apply, R.id.rl_apply_rent), RentCheckResultAccessActivity.class);
		assertEquals("0", result.getIntent().getStringExtra("result"));
	}

	@Test
	public void paysAPeriodOfAnApprovedOrder() throws Exception {
		// The asserts expect this number to have an order of two unpaid periods of 1500.25,
		// 3000.50 in all.
		HSGlobal.getInstance().setTelephone("13800138000");
		RentApplyActivity apply = Robolectric.buildActivity(RentApplyActivity.class).setup().get();
		Activity plan = next(click(apply, R.id.rl_pay_plan), RentPaymentPlanActivity.class);
		// The plan fills in later, so the test waits for the outstanding total before reading the
		// other fields.
		waitFor(() -> "¥3000.50".equals(text(plan, R.id.tv_repayment_no_payment)));
		assertEquals("¥1500.25", text(plan, R.id.tv_repayment_current_should_repay));
		assertEquals("1", text(plan, R.id.tv_repayment_index));
		assertEquals("未还款", text(plan, R.id.tv_repayment_statu));
		Activity proof = next(click(plan, R.id.tv_repayment_online), RenterUploadpingzhengActivity.class);
		assertEquals("第1期", text(proof, R.id.tv_pingzheng_period));
		click(proof, R.id.tv_pingzheng_submit);
		assertEquals("请上传还款凭证", ShadowToast.getTextOfLatestToast());
		choosePhoto(click(proof, R.id.iv_pingzheng));
		Activity after = next(click(proof, R.id.tv_pingzheng_submit), RentPaymentPlanActivity.class);
		// Paying one period lowers the outstanding total: 3000.50 − 1500.25 = 1500.25.
		waitFor(() -> "¥1500.25".equals(text(after, R.id.tv_repayment_no_payment)));
		assertEquals("已还款", text(after, R.id.tv_repayment_statu));
	}

	@Test
	public void planWithoutAnOrderHasNoRecords() {
		RentPaymentPlanActivity plan = Robolectric.buildActivity(RentPaymentPlanActivity.class).setup().get();
		click(plan, R.id.tv_repayment_repay_plan);
		assertEquals("无还款计划", ShadowToast.getTextOfLatestToast());
		// The second click comes over a second after the first and ShadowToast.reset drops the
		// first toast, so the assert passes only if that later click shows its own toast.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		ShadowToast.reset();
		click(plan, R.id.tv_repayment_repay_plan);
		assertEquals("无还款计划", ShadowToast.getTextOfLatestToast());
		assertFalse(plan.findViewById(R.id.tv_repayment_online).isEnabled());
	}

	@Test
	public void idCardThatFailsTheCheckStopsTheApplication() {
		HSGlobal.getInstance().setTelephone("13700000001");
		RentPersonInfoActivity person = Robolectric.buildActivity(RentPersonInfoActivity.class).setup().get();
		text(person, R.id.rent_name, "LiSi");
		text(person, R.id.rent_hunyin, "未婚");
		text(person, R.id.rent_shenfenzheng, "4403061988");
		click(person, R.id.peosonal_stepnext);
		assertEquals("请正确输入身份证号码", ShadowToast.getTextOfLatestToast());
		// Eighteen digits get past the first check, but a rejection toast arrives later and no
		// next screen may start.
		text(person, R.id.rent_shenfenzheng, "440306198805124566");
		click(person, R.id.peosonal_stepnext);
		waitFor(() -> "身份证号码校验失败，请核对".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(person).getNextStartedActivity());
	}

	private static Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void text(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Opens the choice dialog of a field and chooses an item. */
	private static void pick(Activity activity, int id, int item) {
		click(activity, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Answers the photo picker that the activity has just opened with a picture file. */
	private static void choosePhoto(Activity activity) throws Exception {
		// The screen gets this four-byte file only as a file URI.
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// This also takes the picker's intent off the queue of started activities, so a later next
		// call sees the screen started by submit, not the picker.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	/** Waits until the activity starts the next screen, checks its type and starts it. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the loop keeps the first intent that
		// appears.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
