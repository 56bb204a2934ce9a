/*
 * The screen of one question's chat between the student and the room. It reads the room and keys
 * from its intent, listens to the question's messages in Firebase from onCreate until onDestroy,
 * and rebuilds the whole list on each change. Sending writes the message and then updates the
 * room; only the sender's own messages open the delete action, and leaving the screen records the
 * room as read. The attachment strip opens the camera or gallery screen with the same keys.
 */
package com.sysalio.pekiyi.chat.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChatBinding
import app.builder.toFireChat
import app.chat.ChatRow
import app.chat.FireChat
import app.chat.FireRoom
import app.chat.RowAttachChat
import app.chat.status.ChatStatus
import app.chat.ui.AttachmentAdapter
import app.home.UnreadStore
import app.ui.ChatAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.sysalio.pekiyi.FirebaseHelper
import com.sysalio.pekiyi.R
import org.koin.android.ext.android.inject
import view.ext.ActionListener
import view.ext.ActionModeController
import view.ext.DateSeparators
import view.ext.setClickHandler

/** The chat of one question: its messages, a text input, camera/gallery attachments. */
class ChatRoomActivity : AppCompatActivity() {

    /**
     * The room extra is required: a missing one throws on first use. The other keys may be null
     * and are passed on as they are.
     */
    private val room by lazy { intent.getParcelableExtra<FireRoom>("fireRoom")!! }
    private val to by lazy { intent.getStringExtra("to") }
    private val qKey by lazy { intent.getStringExtra("qKey") }
    private val eKey by lazy { intent.getStringExtra("eKey") }
    private val eName by lazy { intent.getStringExtra("eName") }
    private val schoolKey by lazy { intent.getStringExtra("schoolKey") }
    private val schoolYear by lazy { intent.getStringExtra("schoolYear") }
    private val studentName by lazy { intent.getStringExtra("studentName") }

    private val adapter: ChatAdapter by inject()
    private val attachAdapter = AttachmentAdapter()
    private val actionMode = ActionModeController()
    private val firebaseHelper by lazy { FirebaseHelper() }
    /**
     * The message chosen for the action bar; cleared when the action mode ends so a later delete
     * cannot reach an old message.
     */
    private var selected: ChatRow.ChatItem? = null

    private lateinit var binding: ChatBinding

    private val chatsListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Children that cannot be read as FireChat are dropped, and a message with no time
            // sorts as time 0, ahead of all others.
            val chats = snapshot.children.mapNotNull { it.getValue(FireChat::class.java) }.map {
                // Built through the constructor so the row type follows from, image and url.
                ChatRow.ChatItem(id = it.id, message = it.message, from = it.from, fromName = it.fromName,
                    time = it.time, roomId = it.roomId, eKey = it.eKey, eName = it.eName, image = it.image,
                    url = it.url, chatStatus = it.chatStatus)
            }.sortedBy { it.time ?: 0L }
            // An empty chat shows one Empty row instead of nothing; otherwise day dividers are
            // inserted and only ChatRow values are kept.
            val rows = if (chats.isEmpty()) listOf(ChatRow.Empty())
            else DateSeparators.insertDividers(chats, this@ChatRoomActivity).filterIsInstance<ChatRow>()
            adapter.updateChats(rows)
            // rows has at least one row, so this scrolls to the newest message or the Empty row.
            binding.list1.scrollToPosition(rows.size - 1)
        }

        override fun onCancelled(error: DatabaseError) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // stackFromEnd keeps a short chat at the bottom, next to the input.
        binding.list1.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.list1.adapter = adapter
        // Only my own messages can be deleted, through the contextual action bar.
        adapter.clickListener = { item, view ->
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            if (uid != null && item.from == uid) {
                selected = item
                actionMode.start(view, R.menu.menu_chat, null, null)
            }
        }
        actionMode.setListener(object : ActionListener {
            override fun onActionItemClicked(item: MenuItem) {
                if (item.itemId == R.id.action_delete) {
                    // Uses the same school, year and question keys the listener was registered
                    // with.
                    selected?.let { firebaseHelper.deleteChatMessage(it.toFireChat(), schoolKey, schoolYear, qKey) }
                }
            }

            override fun onActionModeDestroyed() {
                selected = null
            }
        })

        binding.list2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.list2.adapter = attachAdapter
        // The strip starts hidden; image1 toggles it and choosing an item hides it again.
        binding.list2.visibility = View.GONE
        attachAdapter.setItems(listOf(
            RowAttachChat("camera", R.drawable.attach_bg, R.drawable.ic_attach_camera, getString(R.string.attach_camera)),
            RowAttachChat("gallery", R.drawable.attach_bg, R.drawable.ic_attach_gallery, getString(R.string.attach_gallery))
        ))
        attachAdapter.setOnItemClickListener {
            binding.list2.visibility = View.GONE
            // Any id other than camera opens the gallery.
            openAttachment(if (it.id == "camera") CameraActivity::class.java else GalleryActivity::class.java)
        }
        binding.image1.setClickHandler {
            binding.list2.visibility = if (binding.list2.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        binding.fab.setClickHandler {
            val message = binding.messageInput.text.toString()
            // Blank input is ignored, and the field is cleared only after a send.
            if (message.isNotBlank()) {
                sendMessage(message)
                binding.messageInput.setText("")
            }
        }

        // Registered with the same keys and listener object that onDestroy removes, so the pair
        // must stay in step.
        firebaseHelper.listenChatsQuestion(qKey, schoolKey, schoolYear, chatsListener)
    }

    override fun onPause() {
        // Runs on every pause, including when an attachment screen opens on top.
        markRead()
        super.onPause()
    }

    override fun onDestroy() {
        firebaseHelper.removeChatsQuestionListener(qKey, schoolKey, schoolYear, chatsListener)
        super.onDestroy()
    }

    /** The answer sheet counts approvals newer than this time as unread. */
    private fun markRead() {
        val newest = room.apprMap.values.maxOrNull() ?: 0L
        // The larger of the newest approval time and the clock is stored, so a room whose approval
        // time is ahead of the device clock still counts as read: 9000 and 5000 give 9000.
        UnreadStore.INSTANCE.setLastRead(room.id, maxOf(newest, System.currentTimeMillis()))
    }

    /** Writes the message (its id becomes the push key), then the room with that id in chatsMap. */
    private fun sendMessage(message: String) {
        val chat = FireChat(message = message, from = FirebaseAuth.getInstance().currentUser?.uid,
            fromName = studentName, time = System.currentTimeMillis(), roomId = room.id, eKey = eKey, eName = eName)
        // Must come before chatsMap is updated, since the message id is read from chat afterwards.
        firebaseHelper.addChatMessage(chat, schoolKey, schoolYear, qKey)
        room.lastDate = System.currentTimeMillis()
        room.chatStatus = ChatStatus.APPROVED
        // The room object is changed in place, so the later save and any attachment screen opened
        // afterwards carry these values.
        room.chatsMap = room.chatsMap.plus(Pair(chat.id, FirebaseHelper.serverTime))
        firebaseHelper.saveQuestionRoom(room, schoolKey, schoolYear)
    }

    /** Camera and gallery read the room under "room" and pass the rest on to CameraResultActivity. */
    private fun openAttachment(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        intent.putExtra("room", room)
        intent.putExtra("to", to)
        intent.putExtra("intent_type", "ATTACHMENT")
        intent.putExtra("qKey", qKey)
        intent.putExtra("eKey", eKey)
        intent.putExtra("eName", eName)
        intent.putExtra("schoolKey", schoolKey)
        intent.putExtra("schoolYear", schoolYear)
        intent.putExtra("studentName", studentName)
        startActivity(intent)
    }
}
