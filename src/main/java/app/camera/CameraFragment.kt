/*
 * Shows a live camera preview with flash, facing and shutter controls, plus a bottom sheet that
 * holds a horizontal strip of recent pictures and a three-column gallery grid. onViewCreated
 * copies the fragment arguments into fields and then calls setupView, which wires the camera, the
 * controls and the sheet; the picture lists are attached about a second later. A captured photo,
 * once saved to a file, and a tapped list picture both go through openResultActivity, which
 * forwards the path and the stored arguments to CameraResultActivity. When that activity reports a
 * true result, the fragment either finishes the host activity or sends "direct_main_chat" through
 * BroadcastHub. View state lives in _binding, which is set in onCreateView and cleared in
 * onDestroyView.
 */
package app.camera

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CameraBinding
import app.chat.FireRoom
import app.result.launchForResult
import app.sheet.BottomSheetScrollHelper
import app.ui.PictureAdapter
import app.viewmodel.PictureViewModel
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalio.pekiyi.R
import com.sysalio.pekiyi.chat.ui.activity.CameraResultActivity
import com.sysalio.pekiyi.chat.utils.bottom_sheet.BottomSheetBehaviorRv
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import view.ext.BroadcastHub
import view.ext.saveImage
import view.ext.setClickHandler

class CameraFragment : Fragment() {


    private var _binding: CameraBinding? = null
    /**
     * This throws if used before onCreateView has set _binding or after onDestroyView has cleared
     * it.
     */
    private val cameraBinding get() = _binding!!

    /**
     * The fields from here to studentName hold copies of the fragment arguments. They stay null
     * until onViewCreated reads them, and openResultActivity passes them on unchanged as intent
     * extras.
     */
    private var room: FireRoom? = null
    private var toMember: String? = null
    private var intentType: String? = null
    private var schoolKey: String? = null
    private var schoolYear: String? = null
    private var qKey: String? = null
    private var eKey: String? = null
    private var eName: String? = null
    private var studentName: String? = null
    /**
     * Read only by the result callback in openResultActivity, where it chooses between finishing
     * the host activity and broadcasting.
     */
    private var cameFromChat = false
    private val TAG = "CameraFragment"

    private val pictureViewModel by viewModel<PictureViewModel>()

    /**
     * Both adapters are resolved lazily on first use. setupRecyclerViews then gives each its own
     * item layout and click rule.
     */
    private val recentAdapter by inject<PictureAdapter>()
    private val galleryAdapter by inject<PictureAdapter>()


    companion object {
        // Factory method to create a new instance with arguments
        fun newInstance(
            room: FireRoom?,
            to: String?,
            intentType: String?,
            schoolKey: String?,
            schoolYear: String?,
            qKey: String?,
            eKey: String?,
            eName: String?,
            studentName: String?
        ): CameraFragment {
            val fragment = CameraFragment()
            // These keys must match the ones read in onViewCreated; note that "to" is stored under
            // "to_member". A null argument goes in as a null value, so the matching getString in
            // onViewCreated returns null. room is read back with getParcelable, so it travels as a
            // Parcelable.
            val args = bundleOf(
                "room" to room,
                "to_member" to to,
                "intent_type" to intentType,
                "schoolKey" to schoolKey,
                "schoolYear" to schoolYear,
                "studentName" to studentName,
                "qKey" to qKey,
                "eKey" to eKey,
                "eName" to eName
            )
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * path is either an absolute file path from a captured photo or item.uri from a list tap; both
     * go under "image_path". The extra keys do not all match the argument keys: toMember is sent
     * as "to", not "to_member".
     */
    private fun openResultActivity(path: String?) {
        val intent = Intent(
            requireContext(),
            CameraResultActivity::class.java
        )
        intent.putExtra("image_path", path)
        intent.putExtra("room", room)
        intent.putExtra("to", toMember)
        intent.putExtra("intent_type", intentType)
        intent.putExtra("qKey", qKey)
        intent.putExtra("eKey", eKey)
        intent.putExtra("eName", eName)
        intent.putExtra("schoolKey", schoolKey)
        intent.putExtra("schoolYear", schoolYear)
        intent.putExtra("studentName", studentName)
        // The second callback parameter is ignored. Nothing happens when the flag is false, so the
        // camera stays open for another try.
        launchForResult(intent) { result, _ ->
            if (result) {
                // cameFromChat starts out false, so the default path closes the whole host
                // activity rather than just this fragment.
                if(!cameFromChat) {
                    requireActivity().finish()
                }else{
                    BroadcastHub.obtain(GlobalScope).send("direct_main_chat")
                }
            }
        }


    }

    private fun setupBottomSheet() {
        // Every alpha and visibility in the callback is derived from slideOffset alone, so the
        // layout follows the sheet's position without tracking its states.
        val behavior = BottomSheetBehaviorRv.from(cameraBinding.includedBinding.container)
        behavior.addBottomSheetCallback(object : BottomSheetBehaviorRv.BottomSheetCallback {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                cameraBinding.includedBinding.image1.setAlpha(slideOffset)
                cameraBinding.includedBinding.title.setAlpha(slideOffset)
                cameraBinding.includedBinding.recycler2.setAlpha(slideOffset)

                // The recent strip fades against the gallery parts. At slideOffset = 0.25 the gallery parts
                // sit at 0.25 and the strip at 0.75.
                cameraBinding.includedBinding.recycler1.setAlpha(1 - slideOffset)

                // Any positive offset, even 0.01, hides the camera overlay container. It comes
                // back only when the offset returns to 0 or below.
                if (slideOffset > 0) {
                    cameraBinding.container.setVisibility(View.GONE)
                    cameraBinding.includedBinding.image1.setVisibility(View.VISIBLE)
                } else {
                    cameraBinding.container.setVisibility(View.VISIBLE)
                    cameraBinding.includedBinding.image1.setVisibility(View.GONE)
                }

                // The gallery parts become visible as soon as the sheet moves. Because their alpha
                // equals slideOffset, at 0.1 they are shown but still 90% transparent.
                if (slideOffset > 0) {
                    cameraBinding.includedBinding.image1.setVisibility(View.VISIBLE)
                    cameraBinding.includedBinding.title.setVisibility(View.VISIBLE)
                    cameraBinding.includedBinding.recycler2.setVisibility(View.VISIBLE)
                } else {
                    cameraBinding.includedBinding.image1.setVisibility(View.GONE)
                    cameraBinding.includedBinding.title.setVisibility(View.GONE)
                    cameraBinding.includedBinding.recycler2.setVisibility(View.GONE)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })

        // The helper gets the coordinator, the behavior and the sheet container. Both lists are
        // registered before attach() is called.
        val scrollHelper = BottomSheetScrollHelper(
            cameraBinding.coordinator,
            behavior,
            cameraBinding.includedBinding.container
        )
        scrollHelper.addRecyclerView(cameraBinding.includedBinding.recycler1)
        scrollHelper.addRecyclerView(cameraBinding.includedBinding.recycler2)
        scrollHelper.attach()
    }

    private fun toggleFacing() {
        // Any facing other than BACK switches to BACK, so two taps return the camera to where it
        // started.
        when (cameraBinding.cameraView.getFacing()) {
            Facing.BACK -> cameraBinding.cameraView.setFacing(Facing.FRONT)
            else -> {
                cameraBinding.cameraView.setFacing(Facing.BACK)
            }
        }
    }

    private fun toggleFlash() {
        // Only OFF and ON are cycled. If the camera reports any other flash mode, such as AUTO or
        // TORCH, neither the mode nor the icon changes.
        when (cameraBinding.cameraView.getFlash()) {
            Flash.OFF -> {
                cameraBinding.cameraView.setFlash(Flash.ON)
                // icon for the flash-on state
                cameraBinding.imageView1.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_flash_on
                    )
                )
            }

            Flash.ON -> {
                cameraBinding.cameraView.setFlash(Flash.OFF)
                // icon for the flash-off state
                cameraBinding.imageView1.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_flash_off
                    )
                )
            }

            else -> {}
        }
    }

    private fun setupRecyclerViews() {
        val horizontalLayout = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The grid has three columns. Span sizes come from galleryAdapter, so a single item can
        // cover more than one column.
        val gridLayoutManager =
            GridLayoutManager(
                requireContext(),
                3
            )


        // item layouts for the recent strip and the gallery grid
        recentAdapter.setItemLayout(R.layout.item_recent)
        galleryAdapter.setItemLayout(R.layout.item_gallery)
        // The span lookup is set before this layout manager is attached to recycler2.
        gridLayoutManager.setSpanSizeLookup(galleryAdapter.spanSizeLookup)


        with(cameraBinding.includedBinding.recycler1) {
            layoutManager = horizontalLayout
            adapter = recentAdapter
        }
        recentAdapter.setOnItemClickListener { item ->
            val rv = cameraBinding.includedBinding.recycler1
            // The recent strip's alpha is 1 - slideOffset, so it reaches 1 only when the slide value is 0.
            // Taps there are ignored while the sheet is moving or open.
            if (rv.alpha == 1f)
                openResultActivity(item.uri)
        }

        with(cameraBinding.includedBinding.recycler2) {
            layoutManager = gridLayoutManager
            adapter = galleryAdapter
        }
        galleryAdapter.setOnItemClickListener { item ->
            val rv = cameraBinding.includedBinding.recycler2
            // The gallery grid's alpha equals slideOffset, so taps act only when the slide value is exactly
            // 1. A half-faded grid never opens a picture.
            if (rv.alpha == 1f)
                openResultActivity(item.uri)
        }

        // Loading is requested before observing. Because LiveData delivers its latest value when
        // an observer subscribes, a list that finishes loading first still reaches its adapter.
        // Both observers are tied to the view lifecycle, so they stop at onDestroyView.
        pictureViewModel.loadRecentPictures()
        pictureViewModel.loadGalleryPictures()

        pictureViewModel.recentPictures().observe(viewLifecycleOwner) { pictures ->
            recentAdapter.submitPictures(pictures)
        }

        pictureViewModel.galleryPictures().observe(viewLifecycleOwner) { pictures ->
            galleryAdapter.submitPictures(pictures)
        }
    }


    /**
     * The starting state matches a slide value of 0: gallery parts are transparent and gone, and
     * the camera container is visible. recycler1's alpha is not set here, so strip taps work only
     * if its layout alpha is 1 before the sheet first moves.
     */
    private fun setupView() {
        Log.i(TAG, "setupView: ")
        // CameraView follows the view's lifecycle, so the camera opens and closes with the
        // fragment's view.
        cameraBinding.cameraView.setLifecycleOwner(viewLifecycleOwner)
        cameraBinding.includedBinding.image1.setAlpha(0f)
        cameraBinding.includedBinding.title.setAlpha(0f)
        cameraBinding.includedBinding.recycler2.setAlpha(0f)

        cameraBinding.container.setVisibility(View.VISIBLE)
        cameraBinding.includedBinding.image1.setVisibility(View.GONE)
        cameraBinding.includedBinding.title.setVisibility(View.GONE)
        cameraBinding.includedBinding.recycler2.setVisibility(View.GONE)
        setupBottomSheet()

        viewLifecycleOwner.lifecycleScope.launch {
            // Picture lists are set up one second after the view is built. The view's
            // lifecycleScope drops the wait if the view is destroyed within that second.
            delay(1000)

            // The outer coroutine belongs to the view lifecycle. As a result, setupRecyclerViews
            // runs only while _binding is still set.
            launch(Dispatchers.Main) {
                setupRecyclerViews()
            }
        }

        // Flash support is checked once per view. Without it, the button is dimmed to 0.4 and its
        // click handler does nothing.
        val isFlashAvailable = requireContext().packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH
        )
        if (!isFlashAvailable) {
            cameraBinding.imageView1.alpha = 0.4f
        }

        cameraBinding.imageView1.setClickHandler {
            if (isFlashAvailable)
                toggleFlash()
        }

        cameraBinding.imageView2.setClickHandler {
            toggleFacing()
        }

        cameraBinding.imageView3.setClickHandler {
            // The button grows to 1.5x over 300 ms and then shrinks back with the default
            // duration. takePicture is called only after both steps end, so the capture starts
            // after the animation.
            it.animate()
                .scaleY(1.5f)
                .scaleX(1.5f)
                .setDuration(300)
                .withEndAction {
                    it.animate()
                        .scaleY(1f)
                        .scaleX(1f)
                        .withEndAction {
                            takePicture()
                        }
                        .start()
                }.start()
        }

        // The listener is added once per setupView, and a new view gets a new CameraView, so each
        // view has its own listener.
        cameraBinding.cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // result.data holds the captured image bytes. Once saveImage hands back a file,
                // its absolute path goes to the result screen just as a list tap would.
                result.data.saveImage(requireActivity(), true) { file ->
                    openResultActivity(file.absolutePath)
                }
            }
        })
    }

    private fun takePicture() {
        // The shutter animation can end after the view is gone.
        _binding?.cameraView?.takePicture()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // From here until onDestroyView, cameraBinding can be read without throwing.
        _binding = CameraBinding.inflate(inflater, container, false)
        return cameraBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view references. After this, cameraBinding throws,
        // which is why takePicture reads _binding instead.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read here rather than in onCreate, so the fields are refilled each time
        // the view is recreated. Without arguments, every field stays null.
        arguments?.let {
            room = it.getParcelable<FireRoom>("room")
            toMember = it.getString("to_member")
            intentType = it.getString("intent_type")
            schoolKey = it.getString("schoolKey")
            schoolYear = it.getString("schoolYear")
            studentName = it.getString("studentName")
            qKey = it.getString("qKey")
            eKey = it.getString("eKey")
            eName = it.getString("eName")
        }
        // attachActivity is called before setupView. The picture loads start at least one second
        // after that.
        pictureViewModel.attachActivity(requireActivity())
        setupView()
    }
}
