/*
 * Gives each coaching type and coaching theme its Android resources: a title string, an icon
 * drawable and, for types only, a color. Each function is a single exhaustive when over the
 * receiver and returns the resource ID as an Int. A theme's icon and title are looked up in
 * separate functions, so both need a branch when a theme is added.
 */
package com.melnebex.tripmanager.model

import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType

/**
 * Titles for the three coaching types; the when has no else branch, so a new DKCoachingType value
 * fails compilation until it gets a branch here and in the two functions below.
 */
fun DKCoachingType.getTitleResId(): Int {
    return when (this) {
        DKCoachingType.MESSAGING -> R.string.coach_messages_title
        DKCoachingType.REPORT_AND_ADVICE -> R.string.tricks_title
        DKCoachingType.TIPS -> R.string.hints_title
    }
}

/**
 * Returns a drawable resource ID rather than a loaded Drawable, so no Context is needed here.
 */
fun DKCoachingType.getIconResId(): Int {
    return when (this) {
        DKCoachingType.MESSAGING -> R.drawable.ic_coaching_coach_message_black
        DKCoachingType.REPORT_AND_ADVICE -> R.drawable.ic_coaching_assesment_black
        DKCoachingType.TIPS -> R.drawable.ic_coaching_useful_tips_black
    }
}

/**
 * Color resource ID per type, with a distinct color for each of the three types.
 */
fun DKCoachingType.getColorResId(): Int {
    return when (this) {
        DKCoachingType.MESSAGING -> R.color.colorCoachingMessaging
        DKCoachingType.REPORT_AND_ADVICE -> R.color.colorCoachingAdvice
        DKCoachingType.TIPS -> R.color.colorCoachingCrowdCoaching
    }
}

/**
 * Icon per coaching theme; WEEKLY and MONTHLY use drawables outside the topic naming set that the
 * other themes share.
 */
fun DKCoachingTheme.getIconResId() : Int{
    return  when (this){

        DKCoachingTheme.GENERAL -> R.drawable.ic_coaching_topic_general
        DKCoachingTheme.INFORMATION -> R.drawable.ic_coaching_topic_information
        DKCoachingTheme.WARNING -> R.drawable.ic_coaching_topic_warning
        DKCoachingTheme.GOAL -> R.drawable.ic_coaching_topic_goal
        DKCoachingTheme.REMINDER -> R.drawable.ic_coaching_topic_reminder
        DKCoachingTheme.SCHEDULE -> R.drawable.ic_coaching_topic_schedule
        DKCoachingTheme.CONGRATS -> R.drawable.ic_coaching_topic_congrats
        DKCoachingTheme.REWARD -> R.drawable.ic_coaching_topic_reward
        DKCoachingTheme.PLACEHOLDER -> R.drawable.ic_coaching_topic_placeholder
        DKCoachingTheme.ECO_DRIVING -> R.drawable.ic_coaching_topic_ecodriving
        DKCoachingTheme.SAFETY -> R.drawable.ic_coaching_topic_safety
        DKCoachingTheme.ROAD_PREVENTION -> R.drawable.ic_coaching_topic_road_prevention
        DKCoachingTheme.WEATHER -> R.drawable.ic_coaching_topic_weather
        DKCoachingTheme.MAINTENANCE -> R.drawable.ic_coaching_topic_maintenance
        DKCoachingTheme.DRIVING_TECHNIQUE -> R.drawable.ic_coaching_topic_driving_technique
        DKCoachingTheme.LAW -> R.drawable.ic_coaching_topic_law
        DKCoachingTheme.FACT_AND_FIGURES -> R.drawable.ic_coaching_topic_facts_and_figures
        DKCoachingTheme.FUN -> R.drawable.ic_coaching_topic_fun
        DKCoachingTheme.GIFT -> R.drawable.ic_coaching_topic_gift
        DKCoachingTheme.WEEKLY -> R.drawable.ic_coaching_weekly
        DKCoachingTheme.MONTHLY -> R.drawable.ic_coaching_monthly
    }
}

/**
 * Title string per theme, built on the same exhaustive when as the icon mapping, so the two must
 * gain branches together.
 */
fun DKCoachingTheme.getTitleResId() : Int{
    return  when (this){

        DKCoachingTheme.GENERAL -> R.string.coaching_message_type_general
        DKCoachingTheme.INFORMATION -> R.string.coaching_message_type_information
        DKCoachingTheme.WARNING -> R.string.coaching_message_type_warning
        DKCoachingTheme.GOAL -> R.string.coaching_message_type_goal
        DKCoachingTheme.REMINDER -> R.string.coaching_message_type_reminder
        // SCHEDULE maps to the planning string, whose name differs from the theme's name.
        DKCoachingTheme.SCHEDULE -> R.string.coaching_message_type_planning
        DKCoachingTheme.CONGRATS -> R.string.coaching_message_type_congrats
        DKCoachingTheme.REWARD -> R.string.coaching_message_type_reward
        DKCoachingTheme.PLACEHOLDER -> R.string.coaching_message_type_placeholder
        DKCoachingTheme.ECO_DRIVING -> R.string.coaching_message_type_ecodriving
        DKCoachingTheme.SAFETY -> R.string.coaching_message_type_safety
        DKCoachingTheme.ROAD_PREVENTION -> R.string.coaching_message_type_prevention
        DKCoachingTheme.WEATHER -> R.string.coaching_message_type_weather
        DKCoachingTheme.MAINTENANCE -> R.string.coaching_message_type_maintenance
        DKCoachingTheme.DRIVING_TECHNIQUE -> R.string.coaching_message_type_technique
        DKCoachingTheme.LAW -> R.string.coaching_message_type_law
        DKCoachingTheme.FACT_AND_FIGURES -> R.string.coaching_message_type_facts
        // GIFT reuses the REWARD title string, so both themes show the same label while keeping
        // distinct icons.
        DKCoachingTheme.GIFT -> R.string.coaching_message_type_reward
        DKCoachingTheme.FUN -> R.string.coaching_message_type_fun
        DKCoachingTheme.WEEKLY -> R.string.coaching_message_type_weekly
        DKCoachingTheme.MONTHLY -> R.string.coaching_message_type_monthly
    }
}
