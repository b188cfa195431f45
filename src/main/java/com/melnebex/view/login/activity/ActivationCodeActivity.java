/*
 * Collects a four-character activation code through four single-character cells. Typing moves
 * focus forward, delete clears a cell and moves focus back, and the login button is enabled only
 * while all cells are non-empty. On submit, the cells are joined into one code and sent through
 * CodeValidation.retrieveTeamName. A response with a team name dispatches to the connection flow
 * and closes this screen. Any other outcome shows an error dialog. A separate action opens a mail
 * client to ask for a lost code.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.authentication.CodeValidation;
import com.melnebex.authentication.CodeValidationRetrieveTeamNameResponse;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.view.BaseActivity;

/**
 * Each cell is expected to hold one character. buildActivationCode concatenates the cells in order
 * from first to fourth.
 */
public class ActivationCodeActivity extends BaseActivity {
    private AppCompatEditText mCellCodeFirst;
    private AppCompatEditText mCellCodeSecond;
    private AppCompatEditText mCellCodeThird;
    private AppCompatEditText mCellCodeFourth;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);
        setTitle(R.string.activation_code_title);
        setToolbarBackButtonVisible(false);
        trackScreenView("login-code", getClass().getSimpleName());
        bindComponent();
        initEditTextListeners();
        initKeyListeners();
        // Runs once at startup so the button starts disabled while the cells are empty. Each
        // afterTextChanged callback re-evaluates it after that.
        handleButton();
    }

    private void bindComponent() {
        mCellCodeFirst = findViewById(R.id.activation_code_cell_1);
        mCellCodeSecond = findViewById(R.id.activation_code_cell_2);
        mCellCodeThird = findViewById(R.id.activation_code_cell_3);
        mCellCodeFourth = findViewById(R.id.activation_code_cell_4);
        mButton = findViewById(R.id.button_login);
    }

    private void initEditTextListeners() {
        mCellCodeFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-zero count means characters were inserted, not deleted, so focus advances
                // only when typing. Clearing a cell leaves focus where it is.
                if(count != 0) {
                    mCellCodeSecond.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleButton();
            }
        });

        mCellCodeSecond.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count != 0) {
                    mCellCodeThird.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleButton();
            }
        });

        mCellCodeThird.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count != 0) {
                    mCellCodeFourth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleButton();
            }

        });
        // The last cell has no next cell to move focus to, so its watcher only refreshes the
        // button state.
        mCellCodeFourth.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleButton();
            }
        });
    }

    private void initKeyListeners() {
        // The first cell passes itself as its previous cell, so delete there clears it and focus
        // stays on the same cell.
        mCellCodeFirst.setOnKeyListener((v, keyCode, event) -> {
            return handleCellCode(event, keyCode, mCellCodeFirst, mCellCodeFirst);
        });
        mCellCodeSecond.setOnKeyListener((v, keyCode, event) -> {
            return handleCellCode(event, keyCode, mCellCodeSecond, mCellCodeFirst);
        });
        mCellCodeThird.setOnKeyListener((v, keyCode, event) -> {
            return handleCellCode(event, keyCode, mCellCodeThird, mCellCodeSecond);
        });
        mCellCodeFourth.setOnKeyListener((v, keyCode, event) -> {
            return handleCellCode(event, keyCode, mCellCodeFourth, mCellCodeThird);
        });
    }

    /**
     * Acts only on key-up events and consumes them by returning true. Key-down returns false, so
     * the EditText still handles the key press itself.
     */
    private boolean handleCellCode(KeyEvent event, int keyCode, AppCompatEditText currentCell, AppCompatEditText previousCell) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Enter submits only when all four cells are filled. The focused view is passed so
            // validateCodeClicked can hide the keyboard from it.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (allEntriesFilled()) {
                    validateCodeClicked(getCurrentFocus());
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete clears the whole cell, not just one character, then moves focus back one
                // cell.
                currentCell.setText(null);
                previousCell.requestFocus();
            } else if (!currentCell.getText().toString().isEmpty()) {
                // For any other key on a non-empty cell, the cell's text is replaced by the key's
                // number character, so the cell keeps a single character.
                currentCell.setText(String.valueOf(event.getNumber()));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toggles both clickability and the background drawable, so a disabled button also looks
     * disabled.
     */
    private void handleButton() {
        if (allEntriesFilled()) {
            mButton.setClickable(true);
            mButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_button_bgd));
        } else {
            mButton.setClickable(false);
            mButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_button_bgd_disable));
        }
    }

    private boolean allEntriesFilled() {
        return !mCellCodeFirst.getText().toString().isEmpty() && !mCellCodeSecond.getText().toString().isEmpty()
                && !mCellCodeThird.getText().toString().isEmpty() && !mCellCodeFourth.getText().toString().isEmpty();
    }

    /**
     * Joins the cells in order, e.g. "1", "2", "3", "4" becomes "1234".
     */
    private String buildActivationCode () {
        return mCellCodeFirst.getText().toString() + mCellCodeSecond.getText().toString()
                + mCellCodeThird.getText().toString() + mCellCodeFourth.getText().toString();
    }

    public void lostCodeClicked(View view) {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        final String email = ContactMailUtils.getHelpMail(this);
        final String subject = getString(R.string.app_name);
        final String body = getString(R.string.activation_code_lost_mail);

        // Builds a mailto URI from the help address, with the app name as subject and a prepared
        // body text.
        String url = "mailto:" + email +
                "?subject=" + subject + "&body=" + body;
        emailIntent.setData(Uri.parse(url));
        String bcc = getString(R.string.bcc_email);
        // The BCC extra is added only when the bcc_email resource is not empty.
        if (!TextUtils.isEmpty(bcc)) {
            emailIntent.putExtra(Intent.EXTRA_BCC,
                    new String[]{bcc});
        }
        startActivity(emailIntent);
    }

    /**
     * Shows a progress dialog before the request. Both outcomes go through displayError or
     * redirectAfterSuccess, and both of those hide it.
     */
    public void validateCodeClicked(View view) {
        hideKeyboard(view);
        showProgressDialog(getString(R.string.work_in_progress));
        CodeValidation codeValidation = new CodeValidation();
        CodeValidation.RetrieveTeamNameListener listener = new CodeValidation.RetrieveTeamNameListener() {
            @Override
            public void retrieveTeamName(CodeValidationRetrieveTeamNameResponse codeValidationRetrieveTeamNameResponse) {
                // Redirects only on a non-null response with a non-empty team name. Any other
                // response shows the error.
                if (codeValidationRetrieveTeamNameResponse != null && !TextUtils.isEmpty(codeValidationRetrieveTeamNameResponse.getTeamName())) {
                    redirectAfterSuccess();
                } else {
                    displayError();
                }
            }

            @Override
            public void error(VolleyError error) {
                displayError();
            }
        };
        // Sends the joined code along with the fixed string "drivmeup-app". The listener above
        // receives the result.
        codeValidation.retrieveTeamName(getApplication(), buildActivationCode(), "drivmeup-app", listener);
    }

    private void displayError() {
        hideProgressDialog();
        // Not cancelable, so the user must press OK to dismiss it and try again.
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .iconResId(R.mipmap.ic_launcher)
                .cancelable(false)
                .positiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .title(getString(R.string.app_name))
                .message(getString(R.string.activation_code_lost_error))
                .show();
    }

    private void redirectAfterSuccess() {
        hideProgressDialog();
        dispatchToConnection(this);
        // Finishing after dispatch keeps this screen out of the back stack.
        finish();
    }
}
