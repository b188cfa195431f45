/*
 * Maps the build's TECHNICAL_NAME constant to one enum entry and decides, for each entry, which
 * DKModule synchronizations that build performs. SyncModuleManager calls getCurrent and then
 * hasModule before each module sync.
 */
package com.melnebex.config

import com.melnebex.BuildConfig

enum class TechnicalName {
    MELNEBEX,
    LOST_AND_FOUND,
    ALTIMA,
    CONDUIRE,
    AGDRIVE,
    LEA_BY_MELNEBEX,
    MY_FREE_DRIVE,
    ID_CONNECT,
    YEET_VTC,
    DRIVMEUP,
    DRIVE_BY_MUA;
    
    companion object {
        /**
         * Throws IllegalArgumentException for any name not listed, so a build whose constant is
         * not one of these exact strings fails on the first call.
         */
        @JvmStatic
        fun getCurrent(): TechnicalName {
            // The match on the build's technical name is exact and case-sensitive.
            return when (BuildConfig.TECHNICAL_NAME) {
                "lostnfound" -> {
                    LOST_AND_FOUND
                }
                "melnebex" -> {
                    MELNEBEX
                }
                "altima" -> {
                    ALTIMA
                }
                "conduire" -> {
                    CONDUIRE
                }
                "alertgasoil" -> {
                    AGDRIVE
                }
                "leabydrivequant" -> {
                    LEA_BY_MELNEBEX
                }
                "MyFreeDrive" -> {
                    MY_FREE_DRIVE
                }
                "ID-Connect" -> {
                    ID_CONNECT
                }
                "yeet-vtc-app" -> {
                    YEET_VTC
                }
                "drivmeup-app" -> {
                    DRIVMEUP
                }
                "drivebymua-app-prod" -> {
                    DRIVE_BY_MUA
                }
                else -> {
                    throw IllegalArgumentException("Flavor Technical name not found for :${BuildConfig.TECHNICAL_NAME}")
                }
            }
        }
    }

    /**
     * Builds a new set on each call. ALTIMA and LOST_AND_FOUND fall into the empty else branch, so
     * hasModule is false for every module on those builds. No branch adds WORKING_HOURS.
     */
    @Suppress("RemoveExplicitTypeArguments")
    private fun getSyncModules(): Set<DKModule> {
        val set = mutableSetOf<DKModule>()
        when (this) {
            MELNEBEX, MY_FREE_DRIVE, DRIVMEUP -> {
                set.addAll(
                    setOf(DKModule.BADGE, DKModule.CHALLENGE, DKModule.COACHING)
                )
            }
            YEET_VTC, DRIVE_BY_MUA, LEA_BY_MELNEBEX, AGDRIVE -> {
                set.addAll(
                    setOf(DKModule.CHALLENGE, DKModule.COACHING)
                )
            }
            CONDUIRE -> {
                set.addAll(setOf(DKModule.CHALLENGE, DKModule.BADGE))
            }
            ID_CONNECT -> {
                set.add(DKModule.COACHING)
            }
            else -> {

            }
        }
        return set
    }

    /**
     * For example, CONDUIRE has CHALLENGE and BADGE, so hasModule(COACHING) is false and
     * SyncModuleManager reports SKIPPED.
     */
    fun hasModule(module: DKModule): Boolean {
        return this.getSyncModules().contains(module)
    }
}
