/*
 * Shows a first-launch policy agreement and then hands off to a main page that subclasses supply
 * through openMainPage. onCreate reads the FIRST_TIME_OPEN preference, which defaults to true.
 * While the flag is true, showPolicyAgreement builds a sentence with an underlined, colored,
 * clickable term that opens the policy. Its start button then clears the flag and opens the main
 * page. Once the flag is false, onCreate goes straight to openMainPage without showing the
 * agreement.
 */
package magic.mobile.tech;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PolicyAndAdHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.OnLinkClickListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LinkInfo;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SpanTextBuilder;

public abstract class MagicPolicyActivity extends AppCompatActivity {
    /**
     * Static entry point that the link listener inside showPolicyAgreement calls, with the
     * activity as the context for opening the policy.
     */
    public static void onPolicyLinkClicked(MagicPolicyActivity activity) {
        PolicyAndAdHelper.openPolicy(activity);
    }

    public void showPolicyAgreement() {
        // Set a new Spannable with a clickable text.
        TextView textView = findViewById(R.id.policy_agree);

        // The same termText is placed into the formatted sentence and passed to markClickable, so
        // the clickable part is that term within the sentence.
        String termText = getString(R.string.magic_policy_click);
        SpanTextBuilder spanBuilder = SpanTextBuilder.create(
                getString(R.string.magic_policy_agree, termText));

        spanBuilder.markClickable(termText);
        spanBuilder.underline();
        spanBuilder.setColorRes(R.color.magic_policy_color);
        spanBuilder.color = ContextCompat.getColor(spanBuilder.context, R.color.magic_policy_color);
        spanBuilder.setClickAction(textView, new OnLinkClickListener() {
            @Override
            public void onLinkClick(CharSequence originalText, LinkInfo span, Object sourceWidget) {
                MagicPolicyActivity.onPolicyLinkClicked(MagicPolicyActivity.this);
            }
        });
        textView.setText(spanBuilder);

        TextView btnStart = findViewById(R.id.policy_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before leaving makes every later onCreate skip the agreement.
                AppUtils.putBooleanPref(MagicPolicyActivity.this, "FIRST_TIME_OPEN", false);
                openMainPage();
            }
        });
    }

    public abstract void openMainPage();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and transparent window background are set before the branch, so they apply
        // even when openMainPage is called at once.
        setContentView(R.layout.activity_magic_policy);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if (AppUtils.getBooleanPref(this, "FIRST_TIME_OPEN", true)) {
            showPolicyAgreement();
        } else {
            openMainPage();
        }
    }
}
