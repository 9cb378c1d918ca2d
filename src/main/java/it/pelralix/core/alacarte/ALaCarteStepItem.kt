/*
 * A selectable flow option. An icon value of zero or less means it has none.
 */
package it.pelralix.core.alacarte

data class ALaCarteStepItem(var key: String, var icon: Int, var label: String) {

    var id: Int = 0
    var selected = false

    fun hasIcon(): Boolean {
        return this.icon > 0
    }
}
