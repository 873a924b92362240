package unnamed

/**
 * Hooks of the developers' settings on the opening workflow, and their options.
 */
interface DebugSettingsService {
    fun onWorkflowStart()
    fun onWorkflowStep()
    fun onForcedUpdate()
    fun onOutdatedOs()
    fun onCmpRequested()
    fun onCmpDisplayed()
    fun onIncentiveChecked()
    fun getDelayWebViewsRendering(): Boolean
}

/** The developers' settings of a release build: the workflow is logged, and no option is set. */
class DevStorageServiceImpl : DebugSettingsService {
    override fun onWorkflowStart() = AppLogger.log("Workflow: start")
    override fun onWorkflowStep() = AppLogger.log("Workflow: step")
    override fun onForcedUpdate() = AppLogger.log("Workflow: forced update")
    override fun onOutdatedOs() = AppLogger.log("Workflow: outdated OS")
    override fun onCmpRequested() = AppLogger.log("Workflow: consent requested")
    override fun onCmpDisplayed() = AppLogger.log("Workflow: consent displayed")
    override fun onIncentiveChecked() = AppLogger.log("Workflow: update incentive checked")
    override fun getDelayWebViewsRendering() = false
}
