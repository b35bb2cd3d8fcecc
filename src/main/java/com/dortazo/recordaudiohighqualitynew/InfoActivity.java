/*
 * Builds an information screen whose rows hand off to outside apps: viewing a web page, mailing
 * support, opening the store listing and sharing a link. onCreate attaches a click listener to
 * each row. When AdConfig.showAds is set, it also reveals the remove-ads row and requests a banner
 * with the first bottom banner id. The fields adRetryCount and adBanner are shared with
 * InfoActivityAdListener, which reads and writes them to step through the other two banner ids
 * after a failure, and which calls initAdLayout after a success.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AdConfig;
import unnamed.MailUtils;

public class InfoActivity extends Activity {

    TextView tvFeedback;
    Context context;

    LinearLayout layoutRateApp, layoutPrivacyPolicy, layoutShareApp, layoutMoreApp, layoutRemoveAds;
    /**
     * Counts failed banner attempts since the last success and stays in the range 0 to 2:
     * InfoActivityAdListener raises it on each failure and sets it back to 0 on a load or after
     * the third failure in a row.
     */
    int adRetryCount = 0;
    /**
     * Banner view that the listener hides, detaches from its parent or shows; it may be null, and
     * the listener checks for null before every use.
     */
    View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        TextView appInfoContent = findViewById(R.id.app_info_content);
        // Joins two string resources with the second in parentheses; for example, "Recorder" and
        // "2.1" give "Recorder (2.1)".
        appInfoContent.setText(getResources().getString(R.string.app_info) + " (" + getResources().getString(R.string.name_version_code) + ")");

        tvFeedback = findViewById(R.id.tv_feedback);
        context = this;

        layoutRateApp = findViewById(R.id.layout_rate_app);
        layoutShareApp = findViewById(R.id.layout_share_app);
        layoutMoreApp = findViewById(R.id.layout_more_app);
        layoutPrivacyPolicy = findViewById(R.id.layout_privacy_policy);

        layoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));

                // resolveActivity returns null when no installed app can view the URI, so the tap
                // is ignored instead of raising ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutRemoveAds = findViewById(R.id.layout_remove_ads);
        layoutRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no handler check here, so any exception from startActivity, including a
                // missing handler, is printed and the tap has no other effect.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortazo.recordaudiohighqualitynew")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The row is made visible only when ads are on; otherwise it keeps whatever visibility the
        // layout gives it.
        if (AdConfig.showAds) {
            layoutRemoveAds.setVisibility(View.VISIBLE);
        }

        layoutRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chooserTitle = getResources().getString(R.string.title_mail);
                MailUtils.sendMail(InfoActivity.this, "support@app.example", chooserTitle);
            }
        });

        layoutShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The link is built from getPackageName(), so it always points at the listing for
                // the package that is actually running.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.common_share_with)));
            }
        });

        layoutMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // GONE removes the row from the layout, so it takes no space and cannot be tapped.
        layoutMoreApp.setVisibility(View.GONE);

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toMail = "support@app.example";

                // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps and fills in
                // the recipient, while the subject comes from the title_mail string.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + toMail));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_mail));
                // If no app can take the intent, ActivityNotFoundException is caught and dropped,
                // so the tap does nothing.
                try {
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.settings_feed_back)));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        if (AdConfig.showAds) {
            // Only the first of the three bottom banner ids is used here; the second and third are
            // chosen by InfoActivityAdListener after failures.
            loadBanner(getString(R.string.banner_bottom_0));
        }
    }

    final void initAdLayout() {
        LinearLayout adLayout = findViewById(R.id.ll_ads);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void loadBanner(String bannerId) {
    }

    /**
     * Returns the activity itself, which serves as its own Context.
     */
    public Context getContext() {
        return this;
    }
}
