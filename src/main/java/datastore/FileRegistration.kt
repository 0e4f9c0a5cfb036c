package datastore

import java.io.File

/**
 * Registers the produced path as active for this store, so a second store on the same absolute
 * path fails here.
 */
internal class FileRegistration<T : Any>(private val store: SingleProcessDataStore<T>) :
    () -> File {

    override fun invoke(): File {
        val file = store.producePath.invoke()
        val canonicalPath = file.absolutePath
        // Check and add share one lock, so two threads cannot both pass the check for the same
        // path.
        synchronized(SingleProcessDataStore.lock) {
            check(!SingleProcessDataStore.activeFiles.contains(canonicalPath)) {
                "There are multiple DataStores active for the same file: $file. You should either " +
                    "maintain your DataStore as a singleton or confirm that there is no two " +
                    "DataStore's active on the same file (by confirming that the scope is " +
                    "cancelled)."
            }
            SingleProcessDataStore.activeFiles.add(canonicalPath)
        }
        return file
    }
}
