/*
 * Wraps one private SharedPreferences file with typed getters and setters. Objects and lists are
 * stored as Gson JSON strings and read back using a caller-supplied reflective Type. Every setter
 * writes synchronously with commit. The file is opened when this object is first used, so
 * DriveKit.applicationContext must be set by then or the !! throws.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.io.Serializable
import java.lang.reflect.Type

object DriveKitSharedPreferencesUtils {

    private val sharedPreferences: SharedPreferences =
        DriveKit.applicationContext!!.getSharedPreferences(
            "DriveKitPreferences",
            Context.MODE_PRIVATE)

    fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun getBoolean(key: String, defaultValue: Boolean) : Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * A missing key returns 0f, which cannot be told apart from a stored zero; call contains first
     * when that matters.
     */
    fun getFloat(key: String): Float {
        return sharedPreferences.getFloat(key, 0f)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    /**
     * As with getFloat, a missing key and a stored 0L both return 0L.
     */
    fun getLong(key: String): Long {
        return sharedPreferences.getLong(key, 0L)
    }

    fun getSerializable(key: String, clazz: Type): Serializable? {
        val gson = Gson()
        val data = sharedPreferences.getString(key, null)
        data?.let {
            // Malformed JSON or a type mismatch makes Gson throw; that is turned into null, the
            // same result as a missing key.
            try {
                return gson.fromJson(it, clazz)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    fun getSerializableList(key: String, clazz: Type): List<Serializable> {
        val gson = Gson()
        val data = sharedPreferences.getString(key, null)
        data?.let {
            return try {
                // The cast is unchecked, so element types are not verified here; a parse failure
                // or a missing key gives an empty list.
                gson.fromJson(it, clazz) as List<Serializable>
            } catch (e: Exception) {
                listOf()
            }
        }
        return listOf()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun remove(key: String) {
        // commit blocks until the write finishes, so the value is on disk before the call returns.
        sharedPreferences.edit().remove(key).commit()
    }

    fun setBoolean(key: String, boolean: Boolean) {
        sharedPreferences.edit().putBoolean(key, boolean).commit()
    }

    fun setFloat(key: String, float: Float) {
        sharedPreferences.edit().putFloat(key, float).commit()
    }

    fun setInt(key: String, int: Int) {
        sharedPreferences.edit().putInt(key, int).commit()
    }

    fun setLong(key: String, long: Long) {
        sharedPreferences.edit().putLong(key, long).commit()
    }

    fun setSerializable(key: String, entity: Serializable) {
        val gson = Gson()
        val data = gson.toJson(entity)
        sharedPreferences.edit().putString(key, data).commit()
    }

    fun setSerializableList(key: String, entity: List<Serializable>) {
        val gson = Gson()
        val data = gson.toJson(entity)
        sharedPreferences.edit().putString(key, data).commit()
    }

    fun setString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).commit()
    }

}
