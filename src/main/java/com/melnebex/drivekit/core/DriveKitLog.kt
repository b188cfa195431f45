/*
 * Writes tagged log lines to Logcat and, when file logging is on, appends them to one text file
 * per month named log-<year>-<month>.txt. These files sit in a folder under the app's first
 * external files directory. enableLogging chooses the folder and the current file, then turns on
 * file output. Both enableLogging and disableLogging delete files that are two or more months old.
 * getLogUriFile zips the current and previous month's files into dk-logs.zip and shares it through
 * a FileProvider Uri.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.melnebex.drivekit.core.utils.zipFiles
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Date

object DriveKitLog {

    @JvmField
    var isLoggingEnabled = false
    private var currentLogFile: File? = null
    private var writeLog = false
    @JvmField
    var showInConsole = true
    internal var logDirectory: File? = null
    private const val LOG_MONTHS_FILE_EXPIRATION = 2
    internal const val ZIP_FILENAME = "dk-logs.zip"

    private fun buildDirectory(logPath: String): File {
        return File(
            "${ContextCompat.getExternalFilesDirs(
                DriveKit.applicationContext!!,
                null
            )[0].absolutePath}/$logPath"
        )
    }

    private fun buildFileName(): String {
        return computeFileName(Calendar.getInstance())
    }

    private fun buildPreviousMonthFileName(): String {
        val calendar = Calendar.getInstance()
        // In January the month becomes -1, which the default lenient Calendar turns into December
        // of the previous year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
        return computeFileName(calendar)
    }

    private fun cleanFiles() {
        val calendar = Calendar.getInstance()
        // A month index of year*12 plus the 1-based month, matching how file names store months,
        // which start at 1.
        val thresholdMonthIdx = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1

        val logFileRegex = Regex("^log-(\\d{4})-(\\d{1,2}).txt$")

        logDirectory?.list { _, name -> logFileRegex.matches(name) }?.forEach { filename ->
            val file = File(logDirectory, filename)
            if (file.exists()) {
                val result = logFileRegex.find(filename)
                if (result != null) {
                    val (year, month) = result.destructured
                    val fileYear = year.toIntOrNull()
                    val fileMonth = month.toIntOrNull()
                    if (fileYear != null && fileMonth != null) {
                        val fileMonthIndex = fileYear * 12 + fileMonth
                        // Example: in month 3, log-<year>-1.txt is 2 behind and gets deleted,
                        // while log-<year>-2.txt is 1 behind and kept. In January, the previous
                        // December is 1 behind and kept.
                        if (thresholdMonthIdx - fileMonthIndex >= LOG_MONTHS_FILE_EXPIRATION) {
                            try {
                                if (file.delete()) {
                                    i("DriveKit Core", "Log file deleted : $filename")
                                } else {
                                    e("DriveKit Core", "Cannot delete file : $filename")
                                }
                            } catch (error: IOException) {
                                e("DriveKit Core", "Cannot delete file : $filename with reason : $error")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun computeFileName(calendar: Calendar): String =
        "log-${calendar.get(Calendar.YEAR)}-${(calendar.get(Calendar.MONTH) + 1)}.txt"

    private fun getZippedLogUriFiles(context: Context): Uri? {
        val previousMonthFile = File(logDirectory, buildPreviousMonthFileName())
        val fileList = mutableListOf<File>()
        // The previous month's file is added when present, so right after a month change the
        // archive still holds last month's lines.
        if (previousMonthFile.exists()) {
            fileList.add(previousMonthFile)
        }
        currentLogFile?.let {
            fileList.add(it)
        }

        val zippedFile = zipFiles(fileList, File(logDirectory, ZIP_FILENAME))

        if (zippedFile.exists() || zippedFile.canRead()) {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared by the host app, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                zippedFile
            )
            return uri
        }

        return null
    }

    private fun isExternalStorageReadable(): Boolean =
        setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY).contains(
            Environment.getExternalStorageState()
        )

    private fun isExternalStorageWritable(): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    private fun writeLog(log: String) {
        try {
            // The file is opened in append mode and closed after every line, so each entry is
            // written out before the call returns. Exceptions are printed and not passed to
            // callers.
            val stream = FileOutputStream(currentLogFile, true)
            stream.use {
                val writer = BufferedWriter(OutputStreamWriter(stream))
                writer.append(log)
                writer.newLine()
                writer.close()
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    internal fun disableLogging(showInConsole: Boolean = true) {
        writeLog = false
        isLoggingEnabled = false
        this.showInConsole = showInConsole
        // Deletion uses the folder set by an earlier enableLogging, if there was one; with no
        // folder set it does nothing.
        cleanFiles()
    }

    fun e(tag: String, message: String) {
        if (showInConsole) {
            Log.e(tag, message)
        }
        // File output needs both the flag and a current file, and only a successful enableLogging
        // sets them.
        if (writeLog && currentLogFile != null) {
            writeLog("ERROR : ${Date()} : $tag : $message")
        }
    }

    internal fun enableLogging(
        logPath: String,
        showInConsole: Boolean = true
    ) {
        // If external storage is not mounted read-write, the call returns and changes nothing, so
        // on a fresh start logs go only to the console.
        if (!isExternalStorageWritable() || !isExternalStorageReadable()) {
            return
        }

        val directory = buildDirectory(logPath)
        if (!directory.exists()) {
            directory.mkdir()
        }

        this.logDirectory = directory

        currentLogFile = File(directory, buildFileName())
        writeLog = true
        this.showInConsole = showInConsole
        isLoggingEnabled = true
        cleanFiles()
    }

    /**
     * Returns null whenever file logging is off, including when enableLogging returned early.
     */
    fun getLogUriFile(context: Context) : Uri? = if (isLoggingEnabled) {
        getZippedLogUriFiles(context)
    } else null

    fun i(tag: String, message: String) {
        if (showInConsole) {
            Log.i(tag, message)
        }
        if (writeLog && currentLogFile != null) {
            writeLog("INFO : ${Date()} : $tag : $message")
        }
    }

}
