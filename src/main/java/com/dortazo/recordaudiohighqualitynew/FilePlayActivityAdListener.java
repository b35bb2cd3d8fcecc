package com.dortazo.recordaudiohighqualitynew;

import android.view.ViewGroup;

import unnamed.AdListener2;

class FilePlayActivity$1 extends AdListener2 {
    final com.dortazo.recordaudiohighqualitynew.FilePlayActivity this$0;

    FilePlayActivity$1(final com.dortazo.recordaudiohighqualitynew.FilePlayActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onAdFailedToLoad(final int n) {
        super.onAdFailedToLoad(n);
        if (this.this$0.bannerLayout != null) {
            this.this$0.bannerLayout.setVisibility(8);
        }
        // Tries at most two fallback banner ids in order, bottom_1 then bottom_2. After a third
        // failure the count goes back to 0 without another load.
        if (this.this$0.bannerRetryCount < 2) {
            // The failed layout is taken out of its parent before the next load, so two banner
            // containers never sit side by side.
            if (this.this$0.bannerLayout != null && this.this$0.bannerLayout.getParent() != null) {
                ((ViewGroup)this.this$0.bannerLayout.getParent()).removeView(this.this$0.bannerLayout);
            }
            ++this.this$0.bannerRetryCount;
            if (this.this$0.bannerRetryCount == 1) {
                FilePlayActivity.access$23400(this.this$0, this.this$0.getString(R.string.banner_bottom_1));
                return;
            }
            if (this.this$0.bannerRetryCount == 2) {
                FilePlayActivity.access$23400(this.this$0, this.this$0.getString(R.string.banner_bottom_2));
            }
        }
        else {
            this.this$0.bannerRetryCount = 0;
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A successful load resets the count, so a later failure starts the fallback chain from
        // the beginning.
        this.this$0.bannerRetryCount = 0;
        if (this.this$0.bannerLayout != null) {
            this.this$0.bannerLayout.setVisibility(0);
        }
        this.this$0.loadAds();
    }
}
