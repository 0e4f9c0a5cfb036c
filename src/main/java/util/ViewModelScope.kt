package util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/** A view model's own scope (viewModelScope), as the clock view models call it. */
fun ViewModel.scope(): CoroutineScope = viewModelScope
