/*
 * Coaching message row with an icon, a new badge, a free title, a description and a two-line
 * advice header, filled from XML attributes or from a coaching message. setTitle(CoachingMessage)
 * branches on the coaching type. Tips and report-and-advice messages fill the advice title and
 * subtitle, and any other type shows an HTML title with an optional bold sender prefix.
 * setCoachingType must therefore be called before that overload, and setCoachingTheme also picks
 * the icon for the theme.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.utils.CoachingUtils;
import com.melnebex.utils.DateUtils;

public class CoachingMessageView extends CustomView {

    private ImageView imageView;
    private ImageView imageViewNew;
    private TextView textViewTitle;
    private TextView textViewDescription;
    private TextView textViewTitleAdvice;
    private TextView textViewSubtitleAdvice;
    private boolean isNew = false;
    private static final String TAG = CoachingMessageView.class.getSimpleName();
    private DKCoachingTheme coachingTheme;
    /**
     * Must be set before setTitle(CoachingMessage), which dereferences it to choose the title
     * layout.
     */
    private DKCoachingType coachingType;

    public CoachingMessageView(Context context) {
        super(context);
    }

    public CoachingMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoachingMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CoachingMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.CoachingMessageView;
    }

    @Override
    public void onCreateView(View v) {
        textViewTitle = v.findViewById(R.id.text_view_title);
        textViewDescription = v.findViewById(R.id.text_view_description);
        textViewTitleAdvice = v.findViewById(R.id.text_view_title_advice);
        textViewSubtitleAdvice = v.findViewById(R.id.text_view_subtitle_advice);
        imageView = v.findViewById(R.id.image_view);
        imageViewNew = v.findViewById(R.id.image_view_new);
    }

    // Indices follow the attribute order of R.styleable.CoachingMessageView
    @Override
    public void onGetAttribute(int index, TypedArray a) {
        switch (index) {
            case 0:
                setDescription(a.getString(index));
                break;
            case 1:
                setDrawable(a.getResourceId(index, -1));
                break;
            case 2:
                setNew(a.getBoolean(index, false));
                break;
            case 3:
                // The attribute must be present and non-empty; the first character is upper-cased
                // here and again in setTitle, with the same result.
                String title = a.getString(index);
                setTitle(title.substring(0, 1).toUpperCase() + title.substring(1));
                break;
        }

    }

    public void setDrawable(int drawableId) {
        // 0 is never a valid resource id, so it leaves the current image in place.
        if(drawableId!=0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        // Requires a non-empty title. The first character is upper-cased, then the string is
        // parsed as HTML, so markup such as strong tags is rendered rather than shown.
        title = title.substring(0, 1).toUpperCase() + title.substring(1);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(Html.fromHtml(title));
    }

    public void setTitle(CoachingMessage coachingMessage) {

        // Types are compared by their getType value rather than by enum identity.
        if (coachingType.getType() == DKCoachingType.TIPS.getType()) {
            textViewTitleAdvice.setText(DKCoachingExtensionsKt.getTitleResId(coachingMessage.getTheme()));
            textViewTitleAdvice.setVisibility(View.VISIBLE);
            textViewSubtitleAdvice.setText(coachingMessage.getTitle());
            textViewSubtitleAdvice.setVisibility(View.VISIBLE);
        } else if (coachingType.getType() == DKCoachingType.REPORT_AND_ADVICE.getType()) {
            if (coachingMessage.getTheme() == DKCoachingTheme.WEEKLY) {
                textViewTitleAdvice.setText(CoachingUtils.computeCoachingMessageTitle(textViewTitleAdvice.getContext(), coachingMessage));
            } else {
                textViewTitleAdvice.setText(DKCoachingExtensionsKt.getTitleResId(coachingMessage.getTheme()));
            }
            textViewTitleAdvice.setVisibility(View.VISIBLE);
            // Both dates are needed for the dd/MM interval; otherwise the subtitle keeps its
            // previous text but is still made visible.
            if (coachingMessage.getStartDate() != null && coachingMessage.getEndDate() != null) {
                textViewSubtitleAdvice.setText(DateUtils.getDateIntervalFormatted(coachingMessage.getStartDate(), coachingMessage.getEndDate(), "dd/MM"));
            }
            textViewSubtitleAdvice.setVisibility(View.VISIBLE);
        } else {
            String htmlTitle = buildTitle(coachingMessage);
            // With a sender prefix the first character is '<', which upper-casing leaves
            // unchanged, so only a bare message gets a capital.
            String title = htmlTitle.substring(0, 1).toUpperCase() + htmlTitle.substring(1);
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * Builds the HTML title: a bold sender prefix when either name is non-empty, then the message.
     * The space between names appears only when both are non-empty, so first name F with an empty
     * last name gives <strong>F : </strong> followed by the message.
     */
    private static String buildTitle(CoachingMessage coachingMessage){
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(coachingMessage.getSenderFirstName()) || !TextUtils.isEmpty(coachingMessage.getSenderLastName())) {
            stringBuilder.append("<strong>");
            stringBuilder.append(TextUtils.isEmpty(coachingMessage.getSenderFirstName()) ? "" : coachingMessage.getSenderFirstName());
            stringBuilder.append(TextUtils.isEmpty(coachingMessage.getSenderFirstName()) || TextUtils.isEmpty(coachingMessage.getSenderLastName()) ? "" : " ");
            stringBuilder.append(TextUtils.isEmpty(coachingMessage.getSenderLastName()) ? "" : coachingMessage.getSenderLastName());
            stringBuilder.append(" : ");
            stringBuilder.append("</strong>");
        }
        stringBuilder.append(coachingMessage.getMessage());

        return stringBuilder.toString();
    }

    public void setDescription(String description) {
        // Parsed as HTML, whereas the resource overload below sets plain text.
        textViewDescription.setText(Html.fromHtml(description));
    }

    public void setTitle(int resId) {
        // Unlike the string overload, this neither capitalises, parses HTML nor changes the
        // title's visibility.
        textViewTitle.setText(getResources().getString(resId));
    }

    public void setDescription(int resId) {
        textViewDescription.setText(getResources().getString(resId));
    }

    public DKCoachingTheme getCoachingMessageTheme() {
        return coachingTheme;
    }

    public void setCoachingTheme(DKCoachingTheme coachingTheme) {
        this.coachingTheme = coachingTheme;
        // The icon follows the theme, resolved through getIconResId.
        setDrawable(DKCoachingExtensionsKt.getIconResId(coachingTheme));
    }

    public void setCoachingType(DKCoachingType coachingType) {
        this.coachingType = coachingType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
        // GONE also removes the badge's layout space.
        imageViewNew.setVisibility(aNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_coaching_message_view;
    }

}
