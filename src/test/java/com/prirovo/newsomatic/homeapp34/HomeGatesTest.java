/*
 * Walks the first-run who-are-you dialog and the parent gate behind it. choose starts the app and
 * taps one choice in HomeActivity's dialog. tapCode reads the four number words the gate shows and
 * taps the matching digit keys, shifted when every digit should be wrong. alertAfter clicks a view
 * and waits for the next alert that is not a progress one. The tests then check the stub server's
 * Accounts maps, the stored preferences, and which forms, dialogs, toasts and web pages appear,
 * offline too.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.model.TYPEUSER;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;

public class HomeGatesTest extends AppTest {

	/**
	 * WORDS and KEYS run in parallel: the word at index d names digit d, and KEYS[d] is that
	 * digit's button.
	 */
	private static final List<String> WORDS = Arrays.asList("zero", "one", "two", "three", "four",
			"five", "six", "seven", "eight", "nine");
	private static final int[] KEYS = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
			R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine };

	private static void idle() {
		// Runs the main looper 200 ms ahead, so posted and delayed work due by then is done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Starts the app and answers the who-are-you choice with the button given. */
	private static HomeActivity choose(int choice) {
		HomeActivity home = startApp();
		// dialog is HomeActivity's own field, and the choice is a button inside it.
		home.dialog.findViewById(choice).performClick();
		idle();
		return home;
	}

	/** Taps the code the gate spells out, each digit plus shift (0: the right code). */
	private static void tapCode(Activity a, int shift) {
		for (int id : new int[] { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4 }) {
			// Commas are dropped, so "seven," reads as "seven".
			String word = ((TextView) a.findViewById(id)).getText().toString().replace(",", "");
			// "seven" is index 7, and shift 1 gives (7 + 1) % 10 = 8, the eight key; a word not in
			// WORDS gives index -1, and with shift 0 the KEYS lookup throws.
			a.findViewById(KEYS[(WORDS.indexOf(word) + shift) % 10]).performClick();
		}
		idle();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the message of the alert that follows (not a progress one). */
	static String alertAfter(Activity a, int id) {
		// ProgressDialog is an AlertDialog too, so the wait passes over a spinner and ends only at
		// a newer alert of another kind; with none it fails after 15 s.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void kidChoiceStartsReading() {
		HomeActivity home = choose(R.id.kiddialogid);
		// The kid choice closes the dialog, stores the KID user type and marks the app started.
		assertFalse(home.dialog.isShowing());
		assertEquals(TYPEUSER.KID.ordinal(), PrefrenceUtils.getUser());
		assertTrue(PrefrenceUtils.getAppStarted());
	}

	@Test
	public void parentGateEmailThenUnpaid() {
		HomeActivity home = choose(R.id.parentdialogid);
		assertFalse(home.dialog.isShowing());
		// The parent choice swaps the dialog for the gate screen.
		assertEquals("Are You a Parent?", ((TextView) home.findViewById(R.id.title)).getText());
		tapCode(home, 0);
		type(home, R.id.email_text, "mom@home.example");
		// The email is sent first, and the purchase that follows fails.
		assertEquals("The purchase did not go through. Please try again later.",
				alertAfter(home, R.id.submit_button));
		// The server recorded the email with the parent_prospect tag.
		assertEquals("parent_prospect", Accounts.SUBSCRIBED.get("mom@home.example"));
		assertEquals("no", PrefrenceUtils.getPurchaseState());
		// The failed purchase leaves the state at no and the app not started.
		assertFalse(PrefrenceUtils.getAppStarted());
	}

	@Test
	public void teacherGateEmailSchoolThenEducatorDialog() {
		HomeActivity home = choose(R.id.teacherdialog);
		assertEquals(TYPEUSER.TEACHER.ordinal(), PrefrenceUtils.getUser());
		tapCode(home, 0);
		type(home, R.id.email_text, "teach@school.example");
		type(home, R.id.school_name, "Hill School");
		home.findViewById(R.id.submit_button_teacher).performClick();
		// After the teacher form the dialog shows again with the educator layout, which btn_here
		// marks.
		waitFor(() -> home.dialog.isShowing() && home.dialog.findViewById(R.id.btn_here) != null);
		assertTrue(Accounts.SUBSCRIBED.containsKey("teach@school.example"));
		home.dialog.findViewById(R.id.btn_here).performClick();
		WebView page = (WebView) follow(home, TeacherRegisterationActivity.class).findViewById(R.id.webview);
		assertEquals(APIConstants.TEACHER_REGISTER_URL, shadowOf(page).getLastLoadedUrl());
		// The home dialog outlives the registration screen it started, so start is still on it.
		home.dialog.findViewById(R.id.start_button).performClick();
		assertFalse(home.dialog.isShowing());
		assertTrue(PrefrenceUtils.getAppStarted());
	}

	/** The email form is left (back) while its email is sent; the answer then has no screen. */
	@Test
	public void parentFormLeftWhileSending() {
		HomeActivity home = choose(R.id.parentdialogid);
		tapCode(home, 0);
		type(home, R.id.email_text, "gone@home.example");
		home.findViewById(R.id.submit_button).performClick();
		// Back is pressed while the send is still in flight.
		home.onBackPressed();
		// The send still reaches the server, and the idle then delivers its answer to a screen
		// with no form.
		waitForBackgroundWork();
		idle();
		assertTrue(Accounts.SUBSCRIBED.containsKey("gone@home.example"));
		assertNull(home.findViewById(R.id.email_text));
	}

	@Test
	public void teacherFormLeftWhileSending() {
		HomeActivity home = choose(R.id.teacherdialog);
		tapCode(home, 0);
		type(home, R.id.email_text, "gone@school.example");
		type(home, R.id.school_name, "Hill School");
		home.findViewById(R.id.submit_button_teacher).performClick();
		home.onBackPressed();
		waitForBackgroundWork();
		idle();
		assertTrue(Accounts.SUBSCRIBED.containsKey("gone@school.example"));
		// The educator dialog does not appear after the form is left.
		assertNull(home.dialog.findViewById(R.id.btn_here));
	}

	@Test
	public void wrongGateCodeDealsNewDigits() {
		HomeActivity home = choose(R.id.parentdialogid);
		// Every digit is off by one, so the gate refuses and shows no form.
		tapCode(home, 1);
		assertNull(home.findViewById(R.id.email_text));
		// tapCode reads the digits again, so the newly dealt ones are tapped right.
		tapCode(home, 0);
		assertTrue(home.findViewById(R.id.email_text).isShown());
	}

	@Test
	public void closingTheGateAsksAgain() {
		HomeActivity home = choose(R.id.parentdialogid);
		home.findViewById(R.id.img_close).performClick();
		idle();
		// The gate screen is gone, and the who-are-you dialog shows again.
		assertNull(home.findViewById(R.id.txt1));
		assertTrue(home.dialog.isShowing());
	}

	@Test
	public void offlineGateShowsNetworkError() {
		HomeActivity home = choose(R.id.parentdialogid);
		ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
		// Kept so the same network can be restored below.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		tapCode(home, 0);
		assertEquals(home.getString(R.string.low_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The right code was refused for want of a network, so no form opened.
		assertNull(home.findViewById(R.id.email_text));
		// Back online, the same code is tapped again and opens the email form.
		shadowOf(network).setActiveNetworkInfo(online);
		tapCode(home, 0);
		assertTrue(home.findViewById(R.id.email_text).isShown());
	}

	@Test
	public void invalidEmailIsRefused() {
		HomeActivity home = choose(R.id.parentdialogid);
		tapCode(home, 0);
		type(home, R.id.email_text, "mom-at-home");
		home.findViewById(R.id.submit_button).performClick();
		// The refusal happens on the device with a toast, so nothing reaches the server.
		assertEquals("email not valid", ShadowToast.getTextOfLatestToast());
		assertFalse(Accounts.SUBSCRIBED.containsKey("mom-at-home"));
	}

	@Test
	public void emptySchoolNameIsRefused() {
		HomeActivity home = choose(R.id.teacherdialog);
		tapCode(home, 0);
		type(home, R.id.email_text, "noschool@school.example");
		home.findViewById(R.id.submit_button_teacher).performClick();
		assertEquals("School name is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(Accounts.SUBSCRIBED.containsKey("noschool@school.example"));
	}

	@Test
	public void forgotPasswordForStudentAndTeacher() {
		HomeActivity home = startApp();
		home.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		login.findViewById(R.id.forgot_password_text).performClick();
		ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
		forgot.findViewById(R.id.forgot_type_student).performClick();
		AskPasswordActivity student = follow(forgot, AskPasswordActivity.class);
		student.findViewById(R.id.btn_email_submit).performClick();
		// Submitting with no email shows the email_type toast.
		assertEquals(student.getString(R.string.email_type), ShadowToast.getTextOfLatestToast());
		type(student, R.id.type_email_text, "maya");
		// A student name alone resolves to the address the server holds for it.
		assertEquals("We sent a new password to maya@kids.example.", alertAfter(student, R.id.btn_email_submit));
		forgot.findViewById(R.id.forgot_type_teacher).performClick();
		AskPasswordActivity teacher = follow(forgot, AskPasswordActivity.class);
		type(teacher, R.id.type_email_text, "maya");
		// The teacher path does not accept a bare name.
		assertEquals("There is no teacher account for maya.", alertAfter(teacher, R.id.btn_email_submit));
		type(teacher, R.id.type_email_text, "garcia@school.example");
		assertEquals("We sent a new password to garcia@school.example.",
				alertAfter(teacher, R.id.btn_email_submit));
	}

	@Test
	public void parentsAreaFromInfoTab() {
		HomeActivity home = choose(R.id.kiddialogid);
		home.findViewById(R.id.home_info_img).performClick();
		InfoActivity info = follow(home, InfoActivity.class);
		((TabHost) info.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idle();
		tapCode(info, 0);
		ParentGatewayActivity area = follow(info, ParentGatewayActivity.class);
		// Passing the gate closes the info screen.
		assertTrue(info.isFinishing());
		type(area, R.id.emailEdit, "head@oakschool.org");
		type(area, R.id.schoolEdit, "Oak School");
		assertEquals("Your email is now submitted. ", alertAfter(area, R.id.submit));
		// The server keeps the school name under the email.
		assertEquals("Oak School", Accounts.SCHOOLS.get("head@oakschool.org"));
		// Sent again, the email is refused as already on the list, and the screen says so.
		assertEquals("Email not submitted successfully. Please Try again.", alertAfter(area, R.id.submit));
		area.findViewById(R.id.btn_registeration).performClick();
		WebView page = (WebView) follow(area, TeacherRegisterationActivity.class).findViewById(R.id.webview);
		assertEquals("https://teachers.kidsnews.example/users/register", shadowOf(page).getLastLoadedUrl());
	}
}
