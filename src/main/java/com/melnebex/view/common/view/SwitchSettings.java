/*
 * A settings row with a title, a description and a switch, built through the CustomView base class
 * from the layout, styleable and attribute hooks overridden here. When a preference key is set,
 * the switch loads its state from default SharedPreferences and writes every change back. It also
 * forwards each change to any listener the caller registered, whether that listener was registered
 * before or after the key was set.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.melnebex.R;

public class SwitchSettings extends CustomView {

    private TextView textViewTitle;
    private TextView textViewDescription;
    private Switch switchView;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private String switchSettingsPreferenceKey = null;

    public SwitchSettings(Context context) {
        super(context);
    }

    public SwitchSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.SwitchSettings;
    }

    @Override
    public void onCreateView(View mView) {
        // The title, description and switch must be bound here before any setter below runs,
        // because the setters dereference them without null checks.
        textViewTitle =  mView.findViewById(R.id.text_view_title);
        textViewDescription = mView.findViewById(R.id.text_view_description);
        switchView = mView.findViewById(R.id.switch_view);
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // Attribute indices of R.styleable.SwitchSettings: 0 description, 1 preference key, 2
        // title. Other indices are ignored.
        switch (attr) {
            case 0:
                setSettingsDescription(typedArray.getString(attr));
                break;
            case 1:
                setSettingsPreferenceKey(typedArray.getString(attr));
                break;
            case 2:
                setSettingsTitle(typedArray.getString(attr));
                break;
        }
    }

    public void setSettingsTitle(String settingsTitle) {
        if (settingsTitle != null) {
            textViewTitle.setText(settingsTitle);
        }
    }

    public void setSettingsDescription(String settingsDescription) {
        if (settingsDescription != null) {
            textViewDescription.setText(settingsDescription);
        }
    }

    public void setSettingsPreferenceKey(String switchSettingsPreferenceKey) {
        this.switchSettingsPreferenceKey = switchSettingsPreferenceKey;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored value, false when absent, is applied before the new listener is attached, so
        // loading does not write back to preferences. A listener set earlier with no key still
        // sees this change.
        this.setChecked(pref.getBoolean(switchSettingsPreferenceKey, false));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key is read from the field when the change happens rather than captured from
                // the parameter.
                pref.edit().putBoolean(SwitchSettings.this.switchSettingsPreferenceKey, isChecked).apply();
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public String getSettingsPreferenceKey() {
        return this.switchSettingsPreferenceKey;
    }


    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }


    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // With a preference key set, the preference-writing listener stays and forwards changes
        // to the field. The field is also kept so a later setSettingsPreferenceKey call forwards
        // changes to it.
        if (switchSettingsPreferenceKey == null) {
            switchView.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        // Disabled rows dim the title and description to half opacity along with disabling the
        // switch.
        float alpha = enabled ? 1.0F : 0.5F;
        textViewTitle.setAlpha(alpha);
        textViewDescription.setAlpha(alpha);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_switch_settings;
    }

}
