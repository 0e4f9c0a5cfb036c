package listeners

/** Told when an ad is done (closed, failed or skipped), with the result code the caller passed in. */
interface AdResultListener {
    /**
     * The code comes back as passed, so the caller can tell which flow resumes.
     */
    fun onResult(resultCode: Int)
}
