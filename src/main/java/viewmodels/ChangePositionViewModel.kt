/*
 * Exposes a position as read-only LiveData, fed by a loop started at construction that keeps
 * posting 1 from a background coroutine until that coroutine is cancelled.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import repository.CommonRepository
import util.scope

class ChangePositionViewModel(app: Application, private val repository: CommonRepository) : AndroidViewModel(app) {
    private val positionState = MutableLiveData<Int>()
    val position: LiveData<Int> = positionState

    init {
        this.scope().launch(Dispatchers.Default) {
            while (isActive) {
                // postValue works off the main thread, and posts made before delivery merge, so
                // observers get 1 without a flood of callbacks.
                positionState.postValue(1)
                // Gives other coroutines on the Default pool a turn between posts.
                yield()
            }
        }
    }
}
