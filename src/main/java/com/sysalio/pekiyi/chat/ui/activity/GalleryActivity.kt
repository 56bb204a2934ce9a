/*
 * Shows a three-column grid of gallery pictures and lets the user pick one as a chat attachment.
 * The view model loads the pictures and the adapter receives each list it publishes. A tap opens
 * CameraResultActivity with the picture's uri and the extras this activity was started with. When
 * that screen reports success, the gallery closes as well.
 */
package com.sysalio.pekiyi.chat.ui.activity

import app.ui.PictureAdapter
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalio.pekiyi.R
import app.binding.AppBarListBinding
import app.chat.FireRoom
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.result.launchForResult
import app.viewmodel.PictureViewModel

class GalleryActivity : AppCompatActivity() {

    private val adapter: PictureAdapter by inject()

    private val viewModel: PictureViewModel by viewModel()
    /**
     * Each extra is read from the launching intent only on first use, which is when a picture is
     * tapped. It is null if the caller did not set it and is forwarded unchanged.
     */
    private val room by lazy {
        intent.getParcelableExtra<FireRoom>("room")
    }
    private val to by lazy {
        intent.getStringExtra("to")
    }
    private val qKey by lazy {
        intent.getStringExtra("qKey")
    }
    private val eKey by lazy {
        intent.getStringExtra("eKey")
    }
    private val eName by lazy {
        intent.getStringExtra("eName")
    }
    private val schoolKey by lazy {
        intent.getStringExtra("schoolKey")
    }
    private val schoolYear by lazy {
        intent.getStringExtra("schoolYear")
    }
    private val studentName by lazy {
        intent.getStringExtra("studentName")
    }

    private lateinit var binding: AppBarListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppBarListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.attachActivity(this)

        val gridLayoutManager = GridLayoutManager(this, 3)
        // The adapter's lookup decides how many of the 3 columns each item spans.
        gridLayoutManager.spanSizeLookup = adapter.spanSizeLookup
        adapter.setItemLayout(R.layout.image_row)
        adapter.setOnItemClickListener {
            startCameraResult(it.uri)
        }

        binding.recycler.layoutManager = gridLayoutManager
        binding.recycler.adapter = adapter
        // Loading is requested before observing, and the observer is bound to this activity's
        // lifecycle, so the adapter only receives lists while the screen exists.
        viewModel.loadGalleryPictures()
        viewModel.galleryPictures().observe(this) { adapter.submitPictures(it) }
    }

    private fun startCameraResult(imagePath: String) {
        val intent = Intent(this, CameraResultActivity::class.java)
        intent.putExtra("image_path", imagePath)
        intent.putExtra("room", room)
        intent.putExtra("to", to)
        // This tells CameraResultActivity to treat the image as an attachment.
        intent.putExtra("intent_type", "ATTACHMENT")
        intent.putExtra("qKey", this.qKey)
        intent.putExtra("eKey", this.eKey)
        intent.putExtra("eName", this.eName)
        intent.putExtra("schoolKey", this.schoolKey)
        intent.putExtra("schoolYear", this.schoolYear)
        intent.putExtra("studentName", this.studentName)
        // Only an ok result closes the gallery. A cancelled result leaves it open so another
        // picture can be picked.
        launchForResult(intent) { ok, _ ->
            if (ok) {
                finish()
            }
        }
    }
}
