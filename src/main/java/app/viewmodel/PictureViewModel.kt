/*
 * Loads device pictures off the main thread into two LiveData streams, a recent strip of at most
 * 20 and the whole gallery. attachActivity must run before either load so the provider gets a
 * content resolver rather than null.
 */
package app.viewmodel

import android.app.Activity
import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.PictureProvider
import app.photo.PhotoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The device's pictures: a short recent strip and the whole gallery, newest first. */
class PictureViewModel(private val provider: PictureProvider) : ViewModel() {
    private val recent = MutableLiveData<List<PhotoItem>>()
    private val gallery = MutableLiveData<List<PhotoItem>>()
    private var resolver: ContentResolver? = null

    fun attachActivity(activity: Activity) {
        resolver = activity.contentResolver
    }

    fun recentPictures(): LiveData<List<PhotoItem>> = recent

    fun galleryPictures(): LiveData<List<PhotoItem>> = gallery

    fun loadRecentPictures() = load(recent, RECENT_COUNT)

    fun loadGalleryPictures() = load(gallery, null)

    private fun load(target: MutableLiveData<List<PhotoItem>>, limit: Int?) {
        // postValue is needed because this runs on an IO thread; the value reaches observers on
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) { target.postValue(provider.pictures(resolver, limit)) }
    }

    private companion object {
        const val RECENT_COUNT = 20
    }
}
