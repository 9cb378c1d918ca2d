/*
 * Steps through a list of flow steps, keeping the position and the parameters in a session object.
 * The session's currentStep indexes steps. moveToStep records a direction that later skipStep
 * calls reuse, and a negative index makes quitALC report true. Most calls dereference session with
 * !!, so resetSession must run first.
 */
package it.pelralix.core.alacarte

class ALaCarteFlowManager {

    var steps: ArrayList<ALaCarteFlowStep>? = null
    var session: ALaCarteSession? = null
    var direction = ALCDirection.FORWARD

    enum class ALCDirection() {FORWARD, BACKWARD}

    fun resetSession() {
        session = ALaCarteSession()
    }

    fun getStep(): ALCAbstractFragment? {
        if (steps == null) return null
        val selectedStep = steps!![session!!.currentStep]
        val fragment = selectedStep.fragment as ALCAbstractFragment
        fragment.setup(selectedStep, session)
        return fragment
    }

    fun quitALC(): Boolean {
        return session!!.currentStep < 0
    }

    fun putContext(key: String, context: Map<String, Any>) {
        session!!.putContext(key, context)
    }

    fun getParameter(key: String): Any? {
        return session!!.params[key]
    }

    fun putParameter(key: String, value: Any){
        session?.params!![key] = value
    }

    fun moveToStep(direction: ALCDirection) {
        this.direction = direction
        moveWithDirection()
    }

    /**
     * Moves exactly one step. Repeated calls keep moving the same way.
     */
    private fun moveWithDirection() {
        when (direction) {
            ALCDirection.FORWARD -> {
                session!!.currentStep ++
            }
            ALCDirection.BACKWARD -> {
                session!!.currentStep --
            }
        }
    }

    /**
     * Repeats the direction last set by moveToStep, which is forward if it was never set.
     */
    fun skipStep() {
        moveWithDirection()
    }
}
