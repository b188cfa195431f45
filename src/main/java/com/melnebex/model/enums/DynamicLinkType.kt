/*
 * Maps a dynamic link path string to its enum constant; getEnum scans every constant for an exact
 * match and throws IllegalArgumentException when none matches.
 */
package com.melnebex.model.enums

enum class DynamicLinkType(val path: String) {
    
    INVITATION("login"),
    VEHICLES("vehicles");
    
    companion object {
        
        fun getEnum(path: String): DynamicLinkType {
            DynamicLinkType.values().forEach {
                if (it.path == path) {
                    return it
                }
            }
            throw IllegalArgumentException("Dynamic Link not found for following path : $path")
        }
    }
}
