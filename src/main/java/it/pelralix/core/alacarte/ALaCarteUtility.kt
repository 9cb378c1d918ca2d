/*
 * Maps a key to an icon resource id by finding the key's position in keys and resolving the icon
 * name at that same position in icons.
 */
package it.pelralix.core.alacarte

import android.content.Context

import it.pelralix.core.classes.utilities.CandyUIUtility

class ALaCarteUtility {
    companion object {
        fun getIcon(
            key: String,
            icons: List<String>?,
            keys: List<String>?,
            context: Context): Int {
            // Returns -1 when icons is null or empty, or when key is absent from keys.
            return if (icons == null) -1
            else if (icons.isEmpty()) -1
            else {
                val index = getIndex(key, keys)
                return if (index >= 0)
                    CandyUIUtility.getResourceIdWithString(icons[index], context, "")
                else -1
            }
        }
        /**
         * Returns the position of the first match, or -1 for null keys or no match; for example,
         * key "b" in [a, b] gives 1.
         */
        private fun getIndex(key: String, keys: List<String>?): Int {
            keys?.forEachIndexed { index, arg ->
                if (arg == key) {
                    return index
                }
            } ?: return -1
            return -1
        }
    }
}
