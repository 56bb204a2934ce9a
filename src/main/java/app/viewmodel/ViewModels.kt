/*
 * Three view models: one reports the signed-in Firebase user; the other two only hold a local
 * repository.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import app.data.LocalChatRepository
import app.data.LocalRoomRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class ApplicationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read at each call, so a sign-in or sign-out shows at once; null when nobody is signed in.
     */
    fun currentUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser
}

class RoomViewModel(private val repository: LocalRoomRepository) : ViewModel()

class ChatViewModel(private val repository: LocalChatRepository) : ViewModel()
