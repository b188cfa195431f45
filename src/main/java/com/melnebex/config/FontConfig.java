/*
 * Customizes DriveKit fonts: the primary stays the DKFonts default, and the secondary uses the
 * custom font resource.
 */
package com.melnebex.config;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.graphical.DKFonts;

public class FontConfig extends DKFonts {

    public FontConfig() {
        super();
    }

    @Override
    public int primaryFont() {
        return super.primaryFont();
    }

    @Override
    public int secondaryFont() {
        return R.font.custom;
    }
}
