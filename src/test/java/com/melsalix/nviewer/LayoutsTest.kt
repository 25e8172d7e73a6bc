/*
 * Inflates every listed layout through its generated binding class under Robolectric, using a
 * themed inflater. Each inflate call runs on its own, and failures are gathered rather than
 * stopping the test. The test then fails once and lists every layout that broke. The one layout
 * holding a <fragment> is inflated from a FragmentActivity that fragmentHost builds.
 */
package com.melsalix.nviewer

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.melsalix.nviewer.databinding.*
import com.melsalix.rtspDemo.databinding.ActivityStartBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every layout inflates through its binding class: a missing view or a view of another class fails. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /**
     * Builds and runs a FragmentActivity to create, start and resume. Its layoutInflater can then
     * host the fragment tag in connection_list.
     */
    private fun fragmentHost(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the unstarted activity so it is already in place when setup runs
        // onCreate.
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Wrapping the application in AppTheme lets theme attributes in the layouts resolve; a
        // bare application context would leave them unresolved.
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each entry maps an inflater to a binding. Method references fit directly, and the last
        // entry is a lambda that ignores the shared inflater and uses the fragment host's own.
        val bindings: List<(LayoutInflater) -> ViewBinding> = listOf(
            AcceptTermsBinding::inflate,
            AcceptTermsConfirmDialogBinding::inflate,
            ActivityAiSearchFrameBinding::inflate,
            ActivityAiSearchListBinding::inflate,
            ActivityNetworkSearchingAddDeviceBinding::inflate,
            ActivityNetworkSearchingMainBinding::inflate,
            ActivityOsslicenseBinding::inflate,
            AddConnectionToSequrinetBinding::inflate,
            AidetectPlaybackOverlaySurfaceBinding::inflate,
            ChannelSelectDialogBinding::inflate,
            ConnectionItemBinding::inflate,
            ConnectionListFragmentBinding::inflate,
            CustomTitleBinding::inflate,
            DialogAboutBinding::inflate,
            DialogAddDeviceBinding::inflate,
            DialogEnterAllAuthorityAddDeviceBinding::inflate,
            DialogPasswordErrorBinding::inflate,
            DialogProgressBinding::inflate,
            DialogSimpleTitleBinding::inflate,
            DialogWithdrawalBinding::inflate,
            DummyForPushMessageBinding::inflate,
            EditConnectionBinding::inflate,
            FindpasswordBinding::inflate,
            IntroBinding::inflate,
            ItxLayoutBinding::inflate,
            ListItemAiSearchBinding::inflate,
            ListItemAiSearchCustomFilterBinding::inflate,
            ListItemAiSearchFaceRecognitionGroupBinding::inflate,
            ListItemNetworkSearchingAddDeviceBinding::inflate,
            ListItemNetworkSearchingMainBinding::inflate,
            LiveViewControllerBinding::inflate,
            LiveViewOverlayBinding::inflate,
            LiveViewPtzControllerBinding::inflate,
            LiveViewPtzOverlayBinding::inflate,
            LogViewBinding::inflate,
            LogViewLogListBinding::inflate,
            LoginDialogBinding::inflate,
            LoginFailConfirmDialogBinding::inflate,
            NoticenterDvrnamebarBinding::inflate,
            NotificationcenterBinding::inflate,
            NotilistviewitemBinding::inflate,
            NviewerSetupLayoutBinding::inflate,
            OssLicenseContentScrollingBinding::inflate,
            PermissionDialogBinding::inflate,
            PlaybackOverlayBinding::inflate,
            PtzHelpBinding::inflate,
            PtzPositionstepSpinnerBinding::inflate,
            PtzPositionstepSpinnerTextlayoutBinding::inflate,
            SearchByTimelineBarBinding::inflate,
            SearchByTimelineBinding::inflate,
            SequrinetloginBinding::inflate,
            SequrinetsettingBinding::inflate,
            SetupBinding::inflate,
            SignUpBinding::inflate,
            SignUpConfirmDialogBinding::inflate,
            SignupagreementBinding::inflate,
            SpinnerlayoutBinding::inflate,
            TextLayeredButtonBinding::inflate,
            TimelineLayoutBinding::inflate,
            UsingSequrinetManualDialogBinding::inflate,
            WarningAboutNoMoreUpdateDialogBinding::inflate,
            ActivityStartBinding::inflate,
            // live_view_overlay_surface, playback_overlay_surface: DewarpGlSurfaceView needs its VideoPlayBaseActivity, so their activities' job tests inflate them
            // connection_list holds the device list fragment: a <fragment> inflates only in a FragmentActivity
            { _ -> ConnectionListBinding.inflate(fragmentHost().layoutInflater) }
        )
        // mapNotNull keeps only failure texts. A layout that inflates gives null, so the list is
        // empty when everything passes.
        val failures = bindings.mapNotNull { inflate ->
            try {
                // The binding's inflate throws if a view id is absent or has another class.
                // Reaching root means the whole layout was bound.
                assertNotNull(inflate(inflater).root)
                null
            } catch (e: Throwable) {
                // Throwable also catches inflation errors and assertion errors, so one bad layout
                // cannot hide the others.
                e.toString()
            }
        }
        // Every failure goes into one AssertionError, one line per layout.
        if (failures.isNotEmpty()) throw AssertionError(failures.joinToString("\n"))
    }
}
