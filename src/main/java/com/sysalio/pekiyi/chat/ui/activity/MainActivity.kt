/*
 * Serves as the main screen that registers the device for messaging and hosts the tab pager. On
 * create, it fetches the Firebase Messaging token asynchronously and sends the signed-in user's
 * profile with it as a DEVICE_REGISTER message. The toolbar menu and the pager are built only
 * inside the storage permission callback. The pager setup also subscribes to BroadcastHub, and
 * that subscription is kept in payloadJob so onDestroy can cancel it.
 */
package com.sysalio.pekiyi.chat.ui.activity

import app.ui.TabPagerAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.builder.localUser
import app.builder.messageBody
import com.google.firebase.messaging.FirebaseMessaging
import com.sysalio.pekiyi.R
import app.binding.TabsPagerBinding
import view.ext.BroadcastHub
import view.ext.requestStoragePermissions
import view.ext.setClickHandler
import view.ext.showToast
import feature.CameraFeature
import chat.model.MessageType
import messaging.MessageSender
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.home.UserPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import app.viewmodel.ApplicationViewModel

class MainActivity : AppCompatActivity() {

    private val authViewModel: ApplicationViewModel by viewModel()
    private val messageSender by inject<MessageSender>()

    private lateinit var binding: TabsPagerBinding
    /**
     * The subscription runs in GlobalScope, which is not tied to this activity, so it has to be
     * cancelled by hand in onDestroy.
     */
    private var payloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabsPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only a successful token fetch registers the device; a failed fetch is dropped without
        // notice.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                registerDevice(task.result)
            }
        }
        binding.fab.setClickHandler {
            binding.viewPager.currentItem = 1
        }
        // The menu and the pager do not exist until this callback runs, so nothing should rely on
        // them earlier in onCreate.
        requestStoragePermissions {
            setupMenu()
            setupViewPager()
        }
    }

    override fun onDestroy() {
        payloadJob?.cancel()
        super.onDestroy()
    }

    private fun registerDevice(token: String) {
        // If currentUser() returns null, nothing is stored in UserPrefs and no message is sent.
        authViewModel.currentUser()?.run {
            val about = "This about profile of $displayName"
            UserPrefs.setUserId(uid)
            UserPrefs.setUserName(displayName)
            val user = localUser {
                this.userId = this@run.uid
                this.name = this@run.displayName
                // The string template turns a null photoUrl into the text "null".
                this.photoUri = "$photoUrl"
                this.about = about
                this.token = token
            }
            val message = messageBody {
                fromMessage = user.userId
                typeMessage = MessageType.DEVICE_REGISTER
                payload = user
            }
            // A successful send does nothing, while a failure shows the sender's message in a
            // toast.
            messageSender.send(this@MainActivity, message, object : MessageSender.Listener {
                override fun onSuccess() {
                }

                override fun onFailure(message: String) {
                    showToast("failed -> $message")
                }
            })
        }
    }

    private fun setupViewPager() {
        val tabAdapter = TabPagerAdapter(supportFragmentManager)
        tabAdapter.setFragments(CameraFeature())
        tabAdapter.setTitles("Chat")
        binding.viewPager.adapter = tabAdapter
        binding.tabs.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                return
            }

            override fun onPageSelected(position: Int) {
                return
            }

            // The FAB slides down 1000 pixels and fades out while a drag is in progress. It comes
            // back once the pager is idle, and the settling state leaves it as it is.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    binding.fab.animate().translationY(1f).alpha(1f).start()
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    binding.fab.animate().translationY(1000f).alpha(0f).start()
                }
            }

        })
        // Any broadcast with the key "direct_main_chat" switches to the first tab. The page change
        // is posted with runOnUiThread because the callback may arrive off the main thread.
        payloadJob = BroadcastHub.obtain(GlobalScope).subscribe { key, _ ->
            if (key == "direct_main_chat") {
                runOnUiThread {
                    binding.viewPager.currentItem = 0
                }
            }
        }
    }

    private fun setupMenu() {
        binding.toolbar.inflateMenu(R.menu.menu_logout)
        val logoutButton = binding.toolbar.menu.findItem(R.id.action_logout)
        // Returning true marks the click as consumed; the only action is the toast.
        logoutButton.setOnMenuItemClickListener {
            showToast("logout")
            true
        }
    }
}
