/*
 * Captures the generic type List<AccessType> so Gson can rebuild the stored access-rights list.
 */
package com.melnebex.drivekit.core.access

import com.google.gson.reflect.TypeToken

class AccessRightsTypeToken : TypeToken<List<AccessType>>()
