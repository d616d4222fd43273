/*
 * Opens all twelve login dialogs through DialogManager after storing a user ID and login type, and
 * checks that each one shows. It then checks the version label, the account name, the window
 * animation, the saved-accounts adapter row, and that DismissAll closes the dialogs. A second test
 * taps the agreement text in the registration dialog and follows the started intent into
 * AgreementActivity. It checks that the page's WebView loaded the protocol URL and that the back
 * button finishes the page. Both tests get dm and the running game from GameTest's setUp.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.AgreementActivity;
import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.bean.User;
import com.renreno.yingsdk.util.sharepre.YingSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each screen finds its layout and every view that its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends GameTest {

	@Test
	public void everyDialogOpensWithItsViews() {
		// The stored user ID is what LoginChoseDialog shows as the account name, checked below as
		// abc123.
		YingSP.saveUserID("abc123");
		// Login type 2 is the value an account registration stores, as accountRegister in
		// LoginFlowTest shows.
		YingSP.saveLoginType("2");
		// onCreate of each dialog binds every view it looks up; a missing one stops show().
		dm.loginDialog_show();
		dm.loginYingDialog_show();
		dm.registeredDialog_show();
		dm.loginPhoneDialog_show();
		dm.phoneRegisteredDialog_show();
		dm.loginChoseDialog_show();
		dm.loginTopTips_show();
		dm.FixPasswdDialog_show();
		dm.BindPhoneDialog_show();
		dm.GuestToastDialog_show();
		dm.BindToastDialog_show(3);
		dm.BindPhoneGuestDialog_show();

		// The array follows the order of the show calls above. The assertion message is the
		// dialog's class name, so a failure names the dialog that did not show.
		for (Dialog d : new Dialog[] {dm.loginDialog, dm.loginYingDialog, dm.registeredDialog, dm.loginPhoneDialog,
				dm.phoneRegisteredDialog, dm.loginChoseDialog, dm.loginTopTipsDialog, dm.fixPasswdDialog,
				dm.bindPhoneDialog, dm.guestToastDialog, dm.bindToastDialog, dm.bindPhoneGuestDialog}) {
			assertTrue(d.getClass().getSimpleName(), d.isShowing());
		}
		assertEquals("version:" + SdkConstant.SDK_VERSION, dm.loginDialog.ying_sdkversion_tv.getText().toString());
		assertEquals("abc123", dm.loginChoseDialog.yingsdk_login_textview_accountname.getText().toString());
		// The banner window takes its animations from the SDK style resource.
		assertEquals(R.style.yingsdk_style, dm.loginChoseDialog.getWindow().getAttributes().windowAnimations);

		// the saved-accounts dropdown lists its rows from the popup layout
		dm.loginYingDialog.muserList.add(new User("abc123", "pwd123"));
		// myAdapter is an inner class, so it is built through the dialog instance. Position 0 is
		// the user just added to muserList, and the row is built with no recycled view and no
		// parent.
		View row = dm.loginYingDialog.new myAdapter().getView(0, null, null);
		assertEquals("abc123", ((TextView) row.findViewById(R.id.mQQ)).getText().toString());

		dm.DismissAll();
		// Only the first and last dialogs of the list are checked as closed.
		assertTrue(!dm.loginDialog.isShowing() && !dm.bindPhoneGuestDialog.isShowing());
	}

	@Test
	public void agreementLinkOpensProtocolPageThatClosesOnBack() {
		dm.registeredDialog_show();
		dm.registeredDialog.agreementText.performClick();

		// Under Robolectric the click records the intent instead of launching a screen, so the
		// test builds the activity itself from that intent.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());

		// setup() runs the activity through create, start and resume, so the WebView has loaded by
		// the time it is read.
		ActivityController<AgreementActivity> page = Robolectric.buildActivity(AgreementActivity.class, started).setup();
		WebView web = page.get().findViewById(R.id.wbView);
		assertEquals(SdkConstant.User_Protocol_URL, shadowOf(web).getLastLoadedUrl());

		page.get().findViewById(R.id.yingsdk_agreement_back).performClick();
		assertTrue(page.get().isFinishing());
	}
}
