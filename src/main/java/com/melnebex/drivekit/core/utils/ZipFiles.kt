/*
 * Writes each file into one zip archive at destination, as a flat entry named by its file name,
 * and returns destination.
 */
package com.melnebex.drivekit.core.utils

import java.io.BufferedOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.copyTo

/**
 * Zips the [files] into the [destination] file.
 */
fun zipFiles(files: List<File>, destination: File): File {
    // Two files sharing a name make putNextEntry throw ZipException.
    ZipOutputStream(BufferedOutputStream(destination.outputStream(), DEFAULT_BUFFER_SIZE)).use { zipFileStream ->
        files.forEach { file ->
            zipFileStream.putNextEntry(ZipEntry(file.name))
            file.inputStream().buffered(DEFAULT_BUFFER_SIZE).use {
                it.copyTo(zipFileStream)
            }
        }
    }
    return destination
}
