/*
 * Models one profile field as a field type plus a flag saying whether the user may edit it. The
 * nested enum gives each type a numeric code, three string resource ids (a label, an edit dialog
 * title and an edit dialog description) and an Android input type. getEnum turns a stored numeric
 * code back into a type. Any code it does not know becomes NEUTRAL, so callers never get null from
 * it.
 */
package com.melnebex.utils;

import android.text.InputType;

import com.melnebex.R;

public class AccountField {
    private AccountFieldType mAccountFieldType;
    private boolean mIsEditable;

    /**
     * Each constant's first argument is its numeric code. The codes run 0 to 9, one per constant,
     * and match the declaration order.
     */
    public enum AccountFieldType {
        /**
         * NEUTRAL uses the about string for its label, its dialog title and its dialog description
         * alike.
         */
        NEUTRAL(0, R.string.about, R.string.about, R.string.about, InputType.TYPE_CLASS_TEXT),
        FIRSTNAME(1, R.string.firstname, R.string.driver_profile_edit_fistname_title, R.string.driver_profile_edit_fistname_text, InputType.TYPE_CLASS_TEXT),
        LASTNAME(2, R.string.lastname, R.string.driver_profile_edit_lastname_title, R.string.driver_profile_edit_lastname_text, InputType.TYPE_CLASS_TEXT),
        TEAM(3, R.string.your_team, R.string.your_team, R.string.your_team, InputType.TYPE_CLASS_TEXT),
        EMAIL(4, R.string.edit_text_email, R.string.driver_profile_edit_email_title, R.string.driver_profile_edit_email_text,InputType.TYPE_CLASS_TEXT),
        PSEUDO(5, R.string.edit_text_nickname, R.string.driver_profile_edit_pseudo_title, R.string.driver_profile_edit_pseudo_text, InputType.TYPE_CLASS_TEXT),
        PASSWORD(6, R.string.password, R.string.driver_profile_edit_pseudo_title, R.string.driver_profile_edit_pseudo_text, InputType.TYPE_CLASS_TEXT),
        CONTRACT_NUMBER(7, R.string.contract_number, R.string.contract_number, R.string.contract_number, InputType.TYPE_CLASS_TEXT),
        START_EFFECTIVE_DATE(8, R.string.start_effective_date, R.string.start_effective_date, R.string.start_effective_date, InputType.TYPE_CLASS_TEXT),
        VIN(9, R.string.title_vin, R.string.title_vin, R.string.title_vin, InputType.TYPE_CLASS_TEXT);

        /**
         * Scans values() for the constant whose code equals value. Because the codes are unique,
         * the first match is the only match. For example, getEnum(4) returns EMAIL, while
         * getEnum(42) or getEnum(-1) falls through to NEUTRAL.
         */
        public static AccountFieldType getEnum(final int value){
            for(AccountFieldType fieldType : AccountFieldType.values()) {
                if(fieldType.getValue() == value) {
                    return fieldType;
                }
            }
            return NEUTRAL;
        };

        /**
         * This is the persisted numeric code and not the ordinal. getEnum reads this value, so a
         * reordering of the constants leaves the lookup unchanged.
         */
        private final int value;
        private int idStringResTitle;
        private int idStringResAlertDialogTitle;
        private int idStringResAlertDialogDesc;
        private int inputType;
        AccountFieldType(int value, int idStringResTitle,  int idStringResAlertDialogTitle, int idStringResAlertDialogDesc, int inputType) {
            this.value = value;
            this.idStringResTitle = idStringResTitle;
            this.idStringResAlertDialogTitle = idStringResAlertDialogTitle;
            this.idStringResAlertDialogDesc = idStringResAlertDialogDesc;
            this.inputType = inputType;
        }
        public int getValue() {
            return value;
        }
        public int getIdStringResTitle(){
            return this.idStringResTitle;
        }
        public int getIdStringResAlertDialogTitle(){
            return this.idStringResAlertDialogTitle;
        }
        public int getIdStringResAlertDialogDesc(){
            return this.idStringResAlertDialogDesc;
        }
        /**
         * Every constant passes InputType.TYPE_CLASS_TEXT, so each field type reports the same
         * input type.
         */
        public int getInputType() {
            return inputType;
        }
    }

    /**
     * Neither argument is checked, so a null type is stored as is and returned later by
     * getAccountFieldType.
     */
    public AccountField(AccountFieldType accountFieldType, boolean isEditable) {
        this.mAccountFieldType = accountFieldType;
        this.mIsEditable = isEditable;
    }

    public final AccountFieldType getAccountFieldType() {
        return mAccountFieldType;
    }

    public final boolean getIsEditable() {
        return mIsEditable;
    }
}
