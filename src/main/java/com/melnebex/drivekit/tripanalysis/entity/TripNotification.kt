package com.melnebex.drivekit.tripanalysis.entity

/**
 * The recorder's foreground notification: its texts and icons, the no-GPS variant shown while the
 * fix is lost, its channel, and the optional cancel action that reaches CancelReceiver.
 */
class TripNotification(var title: String, var content: String, var iconId: Int) {
    var noGpsIconId: Int = iconId
    var gpsAccuracyContent: String = content
    var gpsAccuracyButtonContent: String = ""
    var channelName: String = "DriveKit"
    var channelId: String = "drivekit-trip-channel"
    var enableCancel: Boolean = false
    var cancel: String = ""
    var cancelIconId: Int = iconId
}
