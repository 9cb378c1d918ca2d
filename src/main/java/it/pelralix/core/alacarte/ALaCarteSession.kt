/*
 * Stores a flow's parameters, context values and current step index, which starts at 0.
 */
package it.pelralix.core.alacarte

class ALaCarteSession {

    var params = mutableMapOf<String, Any>()
    var contexts = mutableMapOf<String, Any>()
    var currentStep = 0

    fun putParameter(key: String, value: String) {
        params[key] = value
    }

    /**
     * Throws when the key is missing or its value isn't a String, because the cast is non-null.
     */
    fun getParameter(key: String): String {
        return params[key] as String
    }

    fun putContext(key: String, value: Any) {
        contexts[key] = value
    }

    fun getContext(key: String): MutableMap<String, Any>? {
        return contexts[key] as MutableMap<String, Any>?
    }
}
