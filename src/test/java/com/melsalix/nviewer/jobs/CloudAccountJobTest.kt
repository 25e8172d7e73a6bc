/*
 * Drives the cloud account screens as a user would, from Intro and the device list through login,
 * terms, sign-up, password lookup, settings, logout and withdrawal. Each test talks to the cloud
 * and recorder servers that Hosts starts, with one user already added. Results are checked on
 * three sides: the server's users, sessions, push tokens, devices and request log; the "PrefName"
 * shared preferences; and the local DBAdapter table. Screens that Robolectric only records as
 * started are built from their intents with open, and results are handed back with receiveResult.
 * Firebase is set up before each test and cleared after it, so every test starts with a fresh
 * instance.
 */
package com.melsalix.nviewer.jobs

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dorvero.bigbrother.common.ITX
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LoginActivity
import com.melsalix.nviewer.activities.PrivacyProtectionPolicyActivity
import com.melsalix.nviewer.activities.SequrinetFindPasswordActivity
import com.melsalix.nviewer.activities.SignupAgreementActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.connection_list.ServerInfo
import com.melsalix.nviewer.activities.sequrinet.AcceptTermsActivity
import com.melsalix.nviewer.activities.sequrinet.SequrinetLoginActivity
import com.melsalix.nviewer.activities.sequrinet.SequrinetSettingActivity
import com.melsalix.nviewer.activities.sequrinet.SignUpActivity
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stubs.Hosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The cloud account against the cloud stand-in, from the device list as a user goes. */
@RunWith(RobolectricTestRunner::class)
class CloudAccountJobTest {
    /**
     * Set in start() before each test and closed in stop(). Each test therefore gets fresh servers
     * with one user.
     */
    private lateinit var hosts: Hosts
    /**
     * Getters are read on each use, so the preferences seen are always the current application's.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("PrefName", Context.MODE_PRIVATE)

    @Before
    fun start() {
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.melsalix.nviewer.firebaseinitprovider")
        // Servers start after the provider so that Firebase exists by the time any screen uses it.
        hosts = Hosts.start()
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
    }

    @After
    fun stop() {
        hosts.close()
        // Clearing the Firebase instances lets the next test's setupContentProvider initialise it
        // again without a duplicate-app clash.
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * The intent's target is checked before it is built, so a wrong screen fails with both class
     * names rather than with a cast or a missing view.
     */
    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Intro -> splash -> the device list. */
    private fun deviceList(): Activity {
        // Intro is only set up here. The intent for the list is then read back as the activity
        // Intro started.
        Robolectric.buildActivity(Intro::class.java).setup()
        return Robolectric.buildActivity(ConnectionListActivity::class.java, started(ConnectionListActivity::class.java))
            .setup().get()
    }

    /**
     * performClick returns true only when a click listener ran, so a button that is not wired
     * fails here.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * ProgressDialog is an AlertDialog subclass. Dropping it means a spinner shown last reads as
     * no dialog rather than as the dialog under test.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !is ProgressDialog }

    /** Taps OK on a dialog; its handler runs on the main looper. */
    private fun ok(d: AlertDialog) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling makes the OK handler and anything it posts run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list's login message opens the login screen. */
    private fun loginScreen(list: Activity): SequrinetLoginActivity {
        click(list, R.id.sequrinet_login_message)
        // The list starts login for a result, so the intent comes from
        // nextStartedActivityForResult rather than nextStartedActivity.
        return open(shadowOf(list).nextStartedActivityForResult.intent, SequrinetLoginActivity::class.java)
    }

    private fun logIn(login: SequrinetLoginActivity, id: String = "user01", pw: String = "pass1234") {
        type(login, R.id.sequrinet_id_edit, id)
        type(login, R.id.sequrinet_pw_edit, pw)
        click(login, R.id.sequrinet_login_btn)
        // The login screen finishing is the only sign that login has ended. The defaults are the
        // user added in start().
        waitFor("login done") { login.isFinishing }
    }

    private fun cloudRows(): Int {
        // A new adapter is opened for each count. The cursor count is taken before the close, and
        // !! fails the test if no cursor came back.
        val db = DBAdapter(app).apply { open() }
        return db.fetchAllSequrinetDevice()!!.count.also { db.close() }
    }

    @Test
    fun logInKeepsTheAccountAndTheListShowsItsCloudDevices() {
        // The device points at the recorder's own ports, so the list can show it once the account
        // is in.
        hosts.cloud.addDevice("user01", "Cloud NVR", hosts.recorder.mac, "127.0.0.1",
            hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        val list = deviceList()
        val login = loginScreen(list)

        type(login, R.id.sequrinet_id_edit, "user01")
        type(login, R.id.sequrinet_pw_edit, "wrong123")
        click(login, R.id.sequrinet_login_btn)
        // A wrong password shows the invalid-login toast and stores no auth token.
        waitFor("login refused") { toast() == login.getString(R.string.invalidlogininfo) }
        assertFalse(prefs.contains("X-AUTH-TOKEN"))

        logIn(login)
        // The id and password are stored encrypted. They decrypt back to what was typed, and the
        // stored password text does not contain the plain one.
        assertEquals("user01", ITX.decryptBynaryToString(prefs.getString("SequriID", "")!!))
        assertEquals("pass1234", ITX.decryptBynaryToString(prefs.getString("SequriPW", "")!!))
        assertFalse(prefs.getString("SequriPW", "")!!.contains("pass1234"))
        assertTrue(prefs.getBoolean("SequriAutologin", false))
        // The stored token must be a live session on the server for user01, and login must have
        // registered exactly one push token, for that user.
        assertEquals("user01", hosts.cloud.sessions[prefs.getString("X-AUTH-TOKEN", "")]!!.userId)
        assertEquals(listOf("user01"), hosts.cloud.pushTokens.values.map { it.get("userId").asString })

        // The login result is handed to the list by hand, with LOGIN_SUCCESS as the result code,
        // which makes the list fetch the account's devices.
        shadowOf(list).receiveResult(Intent(list, SequrinetLoginActivity::class.java),
            SequrinetLoginActivity.LOGIN_SUCCESS, null)
        val listView = list.findViewById<ListView>(android.R.id.list)
        // One row, named as on the server, is listed, and one row is kept in the local
        // cloud-device table.
        waitFor("cloud device listed") { listView.adapter.count == 1 }
        assertEquals("Cloud NVR", (listView.adapter.getItem(0) as ServerInfo).serverName)
        assertEquals(1, cloudRows())
    }

    @Test
    fun firstLoginAsksForTheTermsAndAgreeingKeepsTheId() {
        val login = loginScreen(deviceList())
        logIn(login)
        // A user who has not accepted the terms is sent to AcceptTermsActivity right after login.
        val terms = open(shadowOf(login).nextStartedActivity, AcceptTermsActivity::class.java)

        // Pressing OK without ticking the box shows the agree warning and keeps the screen open.
        click(terms, R.id.btn_ok)
        assertEquals(terms.getString(R.string.signupwarningagree), toast())
        assertFalse(terms.isFinishing)

        terms.findViewById<CheckBox>(R.id.chk_signup_agree).isChecked = true
        click(terms, R.id.btn_ok)
        assertTrue(terms.isFinishing)
        // Once the box is ticked, OK closes the screen and adds the id to acceptedTermsUserList.
        assertEquals(setOf("user01"), prefs.getStringSet("acceptedTermsUserList", null))
    }

    @Test
    fun closingTheTermsWithoutAgreeingLogsOut() {
        val login = loginScreen(deviceList())
        logIn(login)
        val terms = open(shadowOf(login).nextStartedActivity, AcceptTermsActivity::class.java)
        // The token is read now, while still logged in, to check later that the server dropped
        // that session.
        val token = prefs.getString("X-AUTH-TOKEN", "")!!

        // Firebase gives no push token offline, so login stored no token index: the first try fetches it and fails
        click(terms, R.id.btn_close)
        // Confirming close needs the dialog. The test waits for the push token index that the
        // failed try stored before checking the logout-failed toast.
        ok(dialog()!!)
        waitFor("push token index") { prefs.contains("mobileTokenIDX") }
        assertEquals(terms.getString(R.string.ipex_logout_failed), toast())
        // The second close, with the index now known, goes through.
        click(terms, R.id.btn_close)
        ok(dialog()!!)
        waitFor("terms closed") { terms.isFinishing }
        // The session must be gone from the server and the last dialog closed before the request
        // log and preferences are checked.
        waitFor("logged out") { !hosts.cloud.sessions.containsKey(token) && !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(hosts.cloud.pushTokens.isEmpty())
        // Logging out removes the push token, calls the logout URL, and clears the token, the id
        // and the accepted-terms list.
        assertTrue(hosts.cloud.requests.contains("GET /j_spring_security_logout"))
        assertFalse(prefs.contains("X-AUTH-TOKEN"))
        assertFalse(prefs.contains("SequriID"))
        assertNull(prefs.getStringSet("acceptedTermsUserList", null))
    }

    /** A cloud id that an older version kept unencrypted is encrypted whole at the start, however long it is. */
    @Test
    fun startEncryptsALongPlainStoredId() {
        // commit writes before Intro runs, so Intro reads both plain values. The 22-character id
        // checks that nothing is cut off.
        prefs.edit().putString("SequriID", "installer-account-0042").putString("SequriPW", "pass1234").commit()
        Robolectric.buildActivity(Intro::class.java).setup()
        assertEquals("installer-account-0042", ITX.decryptBynaryToString(prefs.getString("SequriID", "")!!))
        assertEquals("pass1234", ITX.decryptBynaryToString(prefs.getString("SequriPW", "")!!))
    }

    @Test
    fun signUpCreatesTheUserAndItsFirstLoginSkipsTheTerms() {
        val login = loginScreen(deviceList())
        click(login, R.id.popup_signup)
        // The sign-up intent is kept because it must be passed back to the login screen with the
        // result.
        val asked = started(SignUpActivity::class.java)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, asked).setup().get()

        // The agreement has to be ticked before the sign-up form becomes visible.
        signUp.findViewById<CheckBox>(R.id.chk_signup_agree).isChecked = true
        click(signUp, R.id.btn_signup_agree)
        assertEquals(View.VISIBLE, signUp.findViewById<View>(R.id.login_dialog).visibility)
        type(signUp, R.id.edt_signup_id, "newuser")
        type(signUp, R.id.edt_signup_pw, "secret99")
        type(signUp, R.id.edt_signup_pw_confirm, "secret99")
        type(signUp, R.id.edt_signup_email, "new@example.com")
        click(signUp, R.id.btn_signup_done)
        // The server must hold the new user with the email and password typed.
        waitFor("sign-up confirmed") { dialog() != null }
        assertEquals("new@example.com", hosts.cloud.users["newuser"]!!.email)
        assertEquals("secret99", hosts.cloud.users["newuser"]!!.password)

        ok(dialog()!!)
        assertTrue(signUp.isFinishing)
        val result = shadowOf(signUp).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        // The new id comes back as the result intent's data, as a Uri.
        assertEquals(Uri.parse("newuser"), result.data)

        // The login screen keeps the returned id only to spare that id the terms; it does not fill the id field
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, result)
        logIn(login, "newuser", "secret99")
        // The new id logs in without AcceptTermsActivity being started next.
        assertNotEquals(AcceptTermsActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun signUpFormRefusesBadEntries() {
        // The screen is built straight from its class, without the login screen. Each submit fills
        // all four fields, presses done and returns the latest toast.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fun submit(id: String, pw: String, confirm: String, email: String): String {
            type(signUp, R.id.edt_signup_id, id)
            type(signUp, R.id.edt_signup_pw, pw)
            type(signUp, R.id.edt_signup_pw_confirm, confirm)
            type(signUp, R.id.edt_signup_email, email)
            click(signUp, R.id.btn_signup_done)
            return toast()
        }
        // An id that starts with a digit and an id of two characters are both refused.
        assertEquals(signUp.getString(R.string.signupwarninginvalidid), submit("1user", "secret99", "secret99", "a@b.com"))
        assertEquals(signUp.getString(R.string.signupwarninginvalidid), submit("us", "secret99", "secret99", "a@b.com"))
        // 17 characters are one too many: the warning under the id names the length that the form checks
        type(signUp, R.id.edt_signup_id, "abcdefghijklmnopq")
        assertTrue(signUp.findViewById<TextView>(R.id.validate_id_warning_msg).text.contains("4 to 16"))
        // a short password is warned of under the password, and the id's warning stays
        type(signUp, R.id.edt_signup_pw, "abc")
        assertTrue(signUp.findViewById<TextView>(R.id.validate_id_warning_msg).text.contains("4 to 16"))
        assertEquals(signUp.getString(R.string.signupwarningpwshort),
            signUp.findViewById<TextView>(R.id.validate_pw_warning_msg).text.toString())
        // The 17-character id is refused on submit too. "abc12" is five characters and is refused,
        // and "abcdefgh" with no digit is refused as well.
        assertEquals(signUp.getString(R.string.signupwarninginvalidid), submit("abcdefghijklmnopq", "secret99", "secret99", "a@b.com"))
        assertEquals(signUp.getString(R.string.signupwarninginvalidpw), submit("user02", "abc12", "abc12", "a@b.com"))
        assertEquals(signUp.getString(R.string.signupwarninginvalidpw), submit("user02", "abcdefgh", "abcdefgh", "a@b.com"))
        // An email without '@' is refused.
        assertEquals(signUp.getString(R.string.signupwarninginvalidemail), submit("user02", "secret99", "secret99", "ab.com"))
        // Differing password and confirmation give the generic invalid-entry toast, while the
        // warning under the password names the mismatch.
        assertEquals(signUp.getString(R.string.signupwarninginvalidentry), submit("user02", "secret99", "secret98", "a@b.com"))
        assertEquals(signUp.getString(R.string.signupwarningpwdismatch),
            signUp.findViewById<TextView>(R.id.validate_pw_warning_msg).text.toString())
        // None of the bad entries sends a sign-up request, and the server's users are still only
        // user01.
        assertFalse(hosts.cloud.requests.contains("POST /service/user/info"))
        assertEquals(setOf("user01"), hosts.cloud.users.keys)
    }

    @Test
    fun findPasswordShowsTheAccountsEmail() {
        val login = loginScreen(deviceList())
        click(login, R.id.txt_findpasswd)
        val find = open(shadowOf(login).nextStartedActivity, SequrinetFindPasswordActivity::class.java)

        type(find, R.id.edt_findpasswd_id, "nobody")
        click(find, R.id.btn_findpasswd)
        // An unknown id gives the parameter-error toast and keeps the result area GONE.
        waitFor("unknown id refused") { toast() == find.getString(R.string.parametererror) }
        assertEquals(View.GONE, find.findViewById<View>(R.id.layout_findpasswd_result).visibility)

        type(find, R.id.edt_findpasswd_id, "user01")
        click(find, R.id.btn_findpasswd)
        // For a known id the result area turns visible, showing the account's email.
        waitFor("e-mail shown") { find.findViewById<View>(R.id.layout_findpasswd_result).visibility == View.VISIBLE }
        assertTrue(find.findViewById<TextView>(R.id.txt_findpasswd_email).text.contains("user01@example.com"))
    }

    /** Logs in from the list and opens the cloud settings from its menu. */
    private fun cloudSettings(): Pair<Activity, SequrinetSettingActivity> {
        // Logs in as in the other tests and hands the list the login result. It then waits for the
        // local cloud row before pressing the settings button.
        val list = deviceList()
        logIn(loginScreen(list))
        shadowOf(list).receiveResult(Intent(list, SequrinetLoginActivity::class.java),
            SequrinetLoginActivity.LOGIN_SUCCESS, null)
        waitFor("cloud row stored") { cloudRows() == 1 }
        click(list, R.id.btn_setup_sequrinet)
        val settings = open(shadowOf(list).nextStartedActivityForResult.intent, SequrinetSettingActivity::class.java)
        assertEquals("user01", settings.findViewById<TextView>(R.id.user_id_text).text.toString())
        // The push token index must be stored before returning, since logout and withdrawal use
        // it.
        waitFor("push token index") { prefs.contains("mobileTokenIDX") }
        return list to settings
    }

    @Test
    fun logOutFromCloudSettings() {
        hosts.cloud.addDevice("user01", "Cloud NVR", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        val (_, settings) = cloudSettings()
        val token = prefs.getString("X-AUTH-TOKEN", "")!!

        click(settings, R.id.sequrinet_logout_button)
        // The logged-out toast marks the end. The server session and push tokens are gone by then.
        waitFor("logged out") { toast() == settings.getString(R.string.ipex_logged_out) }
        assertFalse(hosts.cloud.sessions.containsKey(token))
        assertTrue(hosts.cloud.pushTokens.isEmpty())
        // Every account key is removed from the preferences, while PreviousLoginID keeps the id.
        for (key in listOf("X-AUTH-TOKEN", "SequriID", "SequriPW", "SequriAutologin", "mobileTokenIDX"))
            assertFalse(key, prefs.contains(key))
        assertEquals("user01", prefs.getString("PreviousLoginID", null))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.sequrinet_setting_login_layout).visibility)
    }

    @Test
    fun withdrawMembershipAsksThePasswordAndDeletesTheAccount() {
        hosts.cloud.addDevice("user01", "Cloud NVR", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        val (_, settings) = cloudSettings()

        click(settings, R.id.membership_withdrawal_button)
        // The password dialog is the latest non-progress dialog. Its field shares the login
        // screen's id.
        var asked = dialog()!!
        // A wrong password leaves the account on the server.
        asked.findViewById<EditText>(R.id.sequrinet_pw_edit).setText("pass9999")
        ok(asked)
        assertTrue(dialog() !== asked && dialog()!!.isShowing) // the password error
        assertTrue(hosts.cloud.users.containsKey("user01"))

        click(settings, R.id.membership_withdrawal_button)
        asked = dialog()!!
        asked.findViewById<EditText>(R.id.sequrinet_pw_edit).setText("pass1234")
        ok(asked)
        // The right password closes settings and deletes the user and its devices on the server.
        // It also empties the local cloud table and removes the token.
        waitFor("withdrawn") { settings.isFinishing }
        assertFalse(hosts.cloud.users.containsKey("user01"))
        assertTrue(hosts.cloud.devices.isEmpty())
        assertEquals(0, cloudRows())
        assertFalse(prefs.contains("X-AUTH-TOKEN"))
    }

    @Test
    fun privacyPolicyOpensFromCloudSettings() {
        // Settings and the privacy policy open without logging in.
        val list = deviceList()
        click(list, R.id.btn_setup_sequrinet)
        val settings = open(shadowOf(list).nextStartedActivityForResult.intent, SequrinetSettingActivity::class.java)
        click(settings, R.id.privacy_button)
        val policy = open(shadowOf(settings).nextStartedActivityForResult.intent, PrivacyProtectionPolicyActivity::class.java)
        assertEquals(policy.getString(R.string.privacy_protection_policy),
            policy.findViewById<TextView>(R.id.privacy_protection_policy_text).text.toString())
    }

    @Test
    fun signupAgreementOpensFromAnIntentAndLeadsToSignUp() {
        // Built without an intent. Pressing agree before ticking shows the warning and starts
        // nothing.
        val agreement = Robolectric.buildActivity(SignupAgreementActivity::class.java).setup().get()
        click(agreement, R.id.btn_signup_agree)
        assertEquals(agreement.getString(R.string.signupwarningagree), toast())
        assertNull(shadowOf(agreement).nextStartedActivity)

        agreement.findViewById<CheckBox>(R.id.chk_signup_agree).isChecked = true
        click(agreement, R.id.btn_signup_agree)
        open(shadowOf(agreement).nextStartedActivity, SignUpActivity::class.java)
    }

    @Test
    fun loginActivityChecksTheRecorderAndReturnsTheConnection() {
        // The recorder's ports are taken from the running server, so LoginActivity can reach it on
        // 127.0.0.1.
        val conn = Connection(0, "NVR", "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort(),
            "admin", "1234", 1, 0, false, "", -1, "m", "http")
        val intent = Intent(app, LoginActivity::class.java).putExtra("conn", conn)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // LoginActivity starts its check at once from the "conn" extra. When it finishes, the
        // result is RESULT_OK and the same Connection is returned.
        waitFor("login done") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val back = shadowOf(login).resultIntent.getParcelableExtra<Connection>("conn")!!
        assertEquals(hosts.recorder.httpPort(), back.httpPort)
    }
}
