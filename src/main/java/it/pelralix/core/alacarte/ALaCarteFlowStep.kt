/*
 * Describes one flow step: its fragment, an integer title, a parameter name and a callback.
 */
package it.pelralix.core.alacarte

data class ALaCarteFlowStep(var index: Int) {
    var fragment: ALCAbstractFragment? = null
    var title: Int = 0
    var createModelFunction: () -> Unit = {}
    var parameterName: String = ""
}
