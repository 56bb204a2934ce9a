/*
 * Shows a preview of a captured or picked image and, when the send button is tapped, uploads it
 * Base64-encoded and posts it as a chat message. onCreate picks the source file from the intent: a
 * content Uri is copied to a temp file and shown with Glide, otherwise the image_path file is
 * loaded through Picasso and downscaled for display. The tap reads that same file, starts the
 * upload on GlobalScope and, on success, uses intent_type to choose the next step. The attachment
 * path builds a chat item, saves it and the updated room through FirebaseHelper, then closes the
 * screen with RESULT_OK, sending view changes through runOnUiThread.
 */
package com.sysalio.pekiyi.chat.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.attachment.ChatImage
import app.attachment.ImageInfo
import app.builder.chatItem
import app.builder.imageAttachment
import app.builder.toFireChat
import app.chat.FireRoom
import app.chat.status.ChatStatus
import app.viewmodel.ChatViewModel
import app.viewmodel.RoomViewModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.sysalio.pekiyi.FirebaseHelper
import com.squareup.picasso.Picasso
import data.ChatRepository
import app.binding.EmojiInputBinding
import di.lazyPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.FileUtil
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import view.ext.encodeBase64
import view.ext.log
import view.ext.setClickHandler
import view.ext.showToast
import java.io.File
import java.util.UUID

/**
 * Every extra is read lazily on first use, once the intent exists, and none is checked here; eKey
 * and eName are asserted non-null only on the attachment path.
 */
class CameraResultActivity : AppCompatActivity() {
    /* ----------  Intent‑supplied data ---------- */
    private val imagePath    by lazy { intent.getStringExtra("image_path") }   // local file path
    /**
     * When present, this Uri takes precedence over image_path in onCreate.
     */
    private val imageUri by lazy { intent.data }                   // Uri of the picked image
    private val room         by lazy { intent.getParcelableExtra<FireRoom>("room") }
    private val recipient    by lazy { intent.getStringExtra("to") }
    private val intentType   by lazy { intent.getStringExtra("intent_type") }
    private val questionKey  by lazy { intent.getStringExtra("qKey") }
    private val eventKey     by lazy { intent.getStringExtra("eKey") }
    private val eventName    by lazy { intent.getStringExtra("eName") }
    private val schoolKey    by lazy { intent.getStringExtra("schoolKey") }
    private val schoolYear   by lazy { intent.getStringExtra("schoolYear") }
    private val studentName  by lazy { intent.getStringExtra("studentName") }

    private val chatViewModel: ChatViewModel by viewModel()
    private val roomViewModel: RoomViewModel by viewModel()
    private val prefs by lazyPrefs()
    private val repository: ChatRepository by inject()

    /**
     * Holds the downscaled preview, and is set only on the Picasso branch; the upload never reads
     * it.
     */
    var bitmap: Bitmap? = null
    // Picasso keeps its Target only weakly, so the screen holds the preview's for as long as it lives.
    private var previewTarget: com.squareup.picasso.Target? = null

    private lateinit var binding: EmojiInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EmojiInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.progress.visibility = View.GONE

        // Resolve the local file to upload
        var file = File(imagePath.orEmpty())
        // The Uri's content is copied into a File so the click handler can read bytes the same way
        // for both sources. The Glide cache key includes FirebaseHelper.serverTime, so a different
        // value of it makes Glide treat the same file as a new entry.
        imageUri?.let { uri ->
            log("imageUri: $uri")
            file = FileUtil.copyUriToTempFile(this, uri)
            Glide.with(this)
                .load(file).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(ObjectKey("" + FirebaseHelper.serverTime))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.previewImage)
        } ?: run {
            // The Target is stored in the field before the load starts, so it outlives the call
            // that registers it.
            previewTarget = object : com.squareup.picasso.Target{
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    TODO("Not yet implemented")
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }

                // The preview is capped at 1000 px on its longer side; a 4000x3000 photo is shown
                // at 1000x750.
                override fun onBitmapLoaded(original: Bitmap?, from: Picasso.LoadedFrom?) {
                    log("original: "+original!!.byteCount)
                    bitmap = scaleBitmap(original, 1000)
                    log("bitmap: "+bitmap!!.byteCount)
                    binding.previewImage.setImageBitmap(bitmap)
                }
            }
            Picasso.get().load(file).into(previewTarget!!)
        }


        // The progress bar and dimmed buttons signal the upload. The whole file is read here,
        // before the coroutine starts, so the uploaded bytes are the unscaled file rather than the
        // preview bitmap.
        binding.fab.setClickHandler {
            binding.progress.visibility = View.VISIBLE
            binding.buttons.alpha = 0.3f
            val bytes = file.readBytes()
            GlobalScope.launch {
                repository.uploadImage(this@CameraResultActivity,
                    bytes.encodeBase64(),
                    object : ChatRepository.UploadCallback {
                        override fun onError(error: String?) {
                            log(error)
                            binding.progress.visibility = View.GONE
                        }

                        // Dispatches on intent_type; a null or unknown value matches no branch, so
                        // nothing further happens.
                        override fun onSuccess(imageBB: ImageInfo) {
                            GlobalScope.launch {
                                when (intentType) {
                                    "STORY" -> handleStory(imageBB)
                                    "ATTACHMENT" -> {
                                        val image = imageAttachment {
                                            setImageBBSimple(imageBB)
                                        }
                                        // The message is sent only when the intent carried a room;
                                        // otherwise the user sees a toast on the UI thread.
                                        room?.let {
                                            sendMessage(binding.input.text.toString(),
                                                it, image, eventKey!!, eventName!!
                                            )
                                        } ?: run {
                                            runOnUiThread {
                                                binding.progress.visibility = View.VISIBLE
                                                showToast("failed")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    private suspend fun handleStory(imageBB: ImageInfo) {
    }

    /**
     * Marks the room with the current time, an image badge and APPROVED before saving it. The
     * message is stored first, then its id is added to chatsMap with the server time and the room
     * is saved, so the saved room refers to the new chat. Finishing on the UI thread returns
     * RESULT_OK to the caller.
     */
    private suspend fun sendMessage(message: String, room: FireRoom, image: ChatImage, eventKey: String, eventName: String) {
        room.lastDate = System.currentTimeMillis()
        room.imageBadge = true
        room.chatStatus = ChatStatus.APPROVED
        chatItem {
            id = UUID.randomUUID().toString()
            // Needs a signed-in Firebase user; with none, the non-null assertion throws.
            val currentUser = FirebaseAuth.getInstance().currentUser!!
            from = currentUser.uid
            fromName = studentName
            this.message = message
            roomId = room.id
            eKey = eventKey
            eName = eventName
            time = System.currentTimeMillis()
            to = recipient
            this.currentUser = FirebaseAuth.getInstance().currentUser
            this.image = listOf(image)
        }.also { chat ->
            val firebaseHelper = FirebaseHelper()
            firebaseHelper.addChatMessage(chat.toFireChat(), schoolKey, schoolYear, questionKey)
            room.chatsMap =
                room.chatsMap.plus(Pair(chat.id, FirebaseHelper.serverTime))
            firebaseHelper.saveQuestionRoom(room, schoolKey, schoolYear)
            runOnUiThread {
                binding.input.setText("")
                binding.progress.visibility = View.GONE
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Keeps the aspect ratio and sets the longer side to maxSize, truncating the other side. A
     * 3000x4000 portrait has ratio 0.75, giving 750x1000. A square falls into the else branch and
     * becomes maxSize by maxSize. Smaller images are scaled up, so 500x400 becomes 1000x800. A
     * null bitmap throws at the first line.
     */
    fun scaleBitmap(bitmap: Bitmap?, maxSize: Int): Bitmap {
        val width = bitmap!!.width
        val height = bitmap.height
        val aspectRatio = width.toFloat() / height.toFloat()

        val newWidth: Int
        val newHeight: Int

            if (aspectRatio > 1) {
                newWidth = maxSize
                newHeight = (maxSize / aspectRatio).toInt()
            } else {
                newHeight = maxSize
                newWidth = (maxSize * aspectRatio).toInt()
            }
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }
}
