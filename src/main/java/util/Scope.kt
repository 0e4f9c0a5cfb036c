package util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/** The view model's own coroutine scope, cancelled when the view model is cleared. */
fun ViewModel.scope() = viewModelScope
