/*
 * Lets the driver join or leave the ranking and change their nickname. The switch state is kept
 * under "rankingPref" in the default shared preferences. It is saved only after RankingManager
 * reports success; on failure the switch is flipped back once the user dismisses an alert. Leaving
 * the screen with an edited nickname asks once whether to save it through UserInfoManager, then
 * goes back.
 */
package com.melnebex.view.settings.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.tripmanager.ranking.RankingManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.common.view.SwitchSettings;

public class RankingSettingsActivity extends BaseActivity {

    private SwitchSettings switchSettingsRanking;
    private EditTextSettings editTextSettingsNickname;
    /**
     * Nickname loaded at start and compared with the field on back to detect an edit; it may be
     * null.
     */
    private String currentPseudo;

    /**
     * Set once the save prompt has been shown, so the next back press leaves whatever the answer
     * was.
     */
    private boolean pseudoSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_settings);
        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.my_ranking));

        trackScreenView("settings-ranking", getClass().getSimpleName());

        rankingAppear();

        currentPseudo = UserInfoManager.getPseudo();
        editTextSettingsNickname = findViewById(R.id.edit_text_nickname);

        if (currentPseudo != null) {
            editTextSettingsNickname.setSettingsText(currentPseudo);
        }
    }

    private void rankingAppear() {
        switchSettingsRanking = findViewById(R.id.switch_settings_ranking);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as not taking part in the ranking.
        boolean rankingPref = prefs.getBoolean("rankingPref", false);
        switchSettingsRanking.setChecked(rankingPref);

        switchSettingsRanking.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateStatusRanking(isChecked);
        });

    }

    private void updateStatusRanking(Boolean isRanking) {
        // The switch already shows the new state; this callback only decides whether that state is
        // kept.
        RankingManager rankingManager = new RankingManager(result -> {

            if (result) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                // Stored only after success, so the preference follows the last state the server
                // accepted.
                editor.putBoolean("rankingPref", isRanking);
                editor.apply();

            } else {
                // A no-op listener is set before the alert, so flipping the switch back in
                // errorUpdateRankingStatus does not send another update request.
                switchSettingsRanking.setOnCheckedChangeListener((buttonView, isChecked) -> {

                });
                errorUpdateRankingStatus();
            }
        });
        rankingManager.updateStatusRanking(isRanking, this);
    }

    private void errorUpdateRankingStatus() {
        showAlertDialog(getString(R.string.app_name), getString(R.string.ranking_status_change_failed),
                false, getString(R.string.ok), (dialog, which) -> {
            // Flips the switch back to its state before the failed change, then reattaches the
            // real listener.
            switchSettingsRanking.setChecked(!switchSettingsRanking.isChecked());
            switchSettingsRanking.invalidate();
            switchSettingsRanking.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateStatusRanking(isChecked);
            });

            hideAlertDialog();
        });

    }

    @Override
    public void onBackPressed() {
        // A null nickname is compared as an empty string, so an untouched empty field leaves
        // without a prompt.
        if (editTextSettingsNickname.getText().equals(currentPseudo != null ? currentPseudo : "") || pseudoSaved) {
            super.onBackPressed();
        } else {
            // Set before the dialog, so the onBackPressed calls made from its buttons leave
            // instead of prompting again.
            pseudoSaved = true;
            showAlertDialog(getString(R.string.app_name),
                    getString(R.string.change_pseudo), getString(R.string.yes),
                    (dialog, which) -> {
                        hideAlertDialog();

                        showProgressDialog(getString(R.string.save_pseudo));
                        UserInfoManager.updatePseudo(editTextSettingsNickname.getText(), option -> {
                            hideProgressDialog();
                            if (option) {
                                // On re-entry the check above now passes because pseudoSaved is
                                // true, and the screen closes.
                                onBackPressed();
                            } else {
                                errorChangingPseudo();
                            }
                        });
                    }, getString(R.string.no),
                    (dialog, which) -> {
                        hideAlertDialog();
                        onBackPressed();
                    });
        }
    }

    /**
     * The screen closes even after a failed save, because pseudoSaved is already set.
     */
    private void errorChangingPseudo() {
        showAlertDialog(getString(R.string.app_name), getString(R.string.error_change_pseudo),
                false, getString(R.string.ok), (dialog, which) -> {
                    hideAlertDialog();
                    onBackPressed();
                });
    }
}
