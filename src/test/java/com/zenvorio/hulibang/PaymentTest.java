/*
 * Follows a logged-in client from a booking's detail page through signing, card choice, payment,
 * cancelling and rating. `bookInfo` opens BookInfoActivity with the extras copied from the
 * server's record of a booking, and `call` moves a booking into the state a button needs before
 * the page opens. A payment ends in WXPayEntryActivity, whose result depends on
 * `WXAPIFactory.setNextPayErrCode`. Where a test has no code set, payment fails and the earlier
 * screens stay open. With 0 it succeeds and the whole chain finishes. Afterwards the server's
 * booking is read back to check status, worker, pay and comment flags.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvorio.hulibang.activity.CouponListActivity;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.wxapi.WXPayEntryActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking details, contract, member cards, payment and rating. */
public class PaymentTest extends Screens {

	@Before
	public void logInFirst() throws Exception {
		logIn();
	}

	@Test
	public void cancelOpenBooking() throws Exception {
		BookInfoActivity info = bookInfo(1);
		// The cancel button is shown only after the page's reply arrives, so the test waits for it
		// before clicking.
		awaitShown(info, R.id.btn_cancel);
		click(info, R.id.btn_cancel);
		confirm();
		OkActivity ok = next(info, OkActivity.class);
		assertEquals("操作成功，订单已取消！", text(ok, R.id.warning));
		assertTrue(info.isFinishing());
		// A cancelled booking has status -1 on the server.
		assertEquals(-1, booking(1).getInt("status"));
	}

	@Test
	public void signWithOneCardAndPayEndsUnpaid() throws Exception {
		// Moves booking 1 on the server into the state that shows the sign button.
		call("Merchant/chooseWorker/bookId/1");
		BookInfoActivity info = bookInfo(1);
		awaitShown(info, R.id.btn_sign);
		dials(info);
		click(info, R.id.btn_sign);
		SignActivity sign = next(info, SignActivity.class);
		dials(sign);
		click(sign, R.id.btn_yes);
		confirm();
		// For this booking signing goes straight to PayActivity, whereas booking 2 below passes
		// through MemberCardActivity.
		PayActivity pay = next(sign, PayActivity.class);
		assertEquals("普通会员卡\n￥300元", text(pay, R.id.payment_amount));
		assertEquals(View.GONE, pay.findViewById(R.id.coupon_details).getVisibility());
		click(pay, R.id.btn_pay);
		// No pay error code was set, so the result screen reports failure and finishes. The pay,
		// sign and info screens stay open so the user can retry.
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertFalse(pay.isFinishing() || sign.isFinishing() || info.isFinishing());
	}

	@Test
	public void payWithChosenCardPaidClosesTheChain() throws Exception {
		BookInfoActivity info = bookInfo(2);
		awaitShown(info, R.id.btn_sign);
		click(info, R.id.btn_sign);
		SignActivity sign = next(info, SignActivity.class);
		click(sign, R.id.btn_yes);
		confirm();
		MemberCardActivity cards = next(sign, MemberCardActivity.class);
		final ListView list = (ListView) cards.findViewById(R.id.member_card_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The card list fills from a reply, so the test waits for both cards before
				// tapping the second one.
				return list.getAdapter().getCount() == 2;
			}
		});
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		PayActivity pay = next(cards, PayActivity.class);
		assertEquals("金卡会员\n￥600元", text(pay, R.id.payment_amount));
		assertEquals(2, pay.getIntent().getIntExtra("id", 0));
		// Error code 0 makes the next payment succeed, and success finishes every screen of the
		// chain.
		WXAPIFactory.setNextPayErrCode(0);
		click(pay, R.id.btn_pay);
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing() && pay.isFinishing() && sign.isFinishing() && info.isFinishing());
	}

	@Test
	public void chooseCouponPaysLess() throws Exception {
		// The ready-to-pay reply becomes an `OnsiteService` whose money, log id and whole object
		// are passed as the extras PayActivity reads for an on-site service payment.
		JSONObject ready = call("Score/readyToPay/bookId/5/scoreId/3");
		OnsiteService service = JsonUtil.json2Bean(ready.getString("data"), OnsiteService.class);
		Intent intent = new Intent();
		intent.putExtra("price", service.getMoney());
		intent.putExtra("logId", service.getLogId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("coupon", service);
		intent.putExtras(bundle);
		PayActivity pay = open(PayActivity.class, intent);
		assertEquals("￥95元", text(pay, R.id.payment_amount));
		click(pay, R.id.coupon_details);
		CouponListActivity coupons = next(pay, CouponListActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		assertEquals(1, list.getAdapter().getCount());
		// Ticking the coupon closes the coupon list and returns its choice to the pay screen,
		// where the price drops from 95 to 85.
		list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_checkbox).performClick();
		awaitText(pay, R.id.payment_amount, "￥85元");
		assertEquals("10元抵扣券", text(pay, R.id.coupon_details));
		assertTrue(coupons.isFinishing());
		click(pay, R.id.btn_pay);
		next(pay, WXPayEntryActivity.class);
		// The server records the discounted amount as prepaid for the service's log id, read back
		// as the string "85".
		assertEquals("85", server("prepaidMoney", Integer.parseInt(service.getLogId())));
	}

	@Test
	public void finishHourlyOrderWithRating() throws Exception {
		// The trial and the worker choice move booking 5 into the state that shows the finish
		// button.
		call("Book/doTry/workerId/26/bookId/5");
		call("Merchant/chooseWorker/bookId/5");
		BookInfoActivity info = bookInfo(5);
		awaitShown(info, R.id.btn_over);
		click(info, R.id.btn_right);
		InfoWorkerActivity worker = next(info, InfoWorkerActivity.class);
		// For this booking the right button opens the worker's own info page; the screen is
		// finished to return to the booking.
		assertTrue(worker.getIntent().getStringExtra("url").endsWith("User/info/id/26"));
		worker.finish();
		click(info, R.id.btn_over);
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(4);
		// The rating was set to 4 on the dialog's bar just before its confirm button is pressed.
		dialogClick(R.id.sure_btn);
		awaitToast("服务结束");
		assertTrue(info.isFinishing());
		JSONObject b = booking(5);
		// Finishing with a rating leaves status 7 and marks the booking as commented.
		assertEquals(7, b.getInt("status"));
		assertEquals(1, b.getInt("isComment"));
	}

	@Test
	public void rateLaterThenShowsRated() throws Exception {
		BookInfoActivity info = bookInfo(4);
		awaitShown(info, R.id.btn_pingjia);
		assertEquals("评价", text(info, R.id.btn_pingjia));
		click(info, R.id.btn_right);
		InfoWorkerActivity contract = next(info, InfoWorkerActivity.class);
		// For this booking the right button opens the contract page with its steps hidden instead
		// of worker info.
		assertTrue(contract.getIntent().getStringExtra("url").endsWith("Book/sign/isHideStep/1/id/4"));
		contract.finish();
		click(info, R.id.btn_pingjia);
		PingjiaActivity rate = next(info, PingjiaActivity.class);
		// The rating screen receives id 22, not the booking id 4.
		assertEquals(22, rate.getIntent().getIntExtra("id", 0));
		click(rate, R.id.pingjia_btn);
		// Submitting without stars shows a prompt and leaves the screen open.
		awaitToast("请先评分");
		((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
		click(rate, R.id.pingjia_btn);
		awaitToast("评价成功");
		assertTrue(rate.isFinishing());
		BookInfoActivity again = bookInfo(4);
		awaitShown(again, R.id.btn_pingjia);
		// The reopened page reads `isComment` from the server again, so its button now shows the
		// rated label.
		assertEquals("已评价", text(again, R.id.btn_pingjia));
	}

	private static JSONObject booking(int id) throws Exception {
		// Query-string form of the same request OtherScreensTest makes with a path segment.
		return call("Book/getInfo?id=" + id).getJSONObject("data");
	}

	/** Opens the booking page with the extras ZhaopinListActivity gives it for the server's booking. */
	private static BookInfoActivity bookInfo(int id) throws Exception {
		JSONObject e = booking(id);
		Intent intent = new Intent();
		intent.putExtra("id", e.getInt("id"));
		intent.putExtra("workerId", e.getInt("workerId"));
		intent.putExtra("workerType", e.getInt("workerType"));
		// The server's `workerTel` field is passed under the `tel` key that the page reads.
		intent.putExtra("tel", e.getString("workerTel"));
		intent.putExtra("workerName", e.getString("workerName"));
		intent.putExtra("status", e.getInt("status"));
		intent.putExtra("isComment", e.getInt("isComment"));
		return open(BookInfoActivity.class, intent);
	}

	/**
	 * The page's buttons become visible only after its reply, so clicking before this would hit a
	 * hidden view.
	 */
	private static void awaitShown(final Activity a, final int id) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Unlike `confirm`, this does not run the looper, so callers wait afterwards with
	 * `awaitToast`.
	 */
	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
