package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google Play services' PlusShare: the share is handed to the phone's share sheet as
 * a plain text post (text, content link and call-to-action link), since the Google+ app is gone.
 */
public class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        private String text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder(Activity activity, PlusClient plusClient) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = String.valueOf(text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("call_to_action", label + " " + uri);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            // Only the id is kept; the library also sends title, description and thumbnail for the
            // preview.
            intent.putExtra("deep_link_id", deepLinkId);
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT,
                    contentUrl == null ? text : text + "\n" + contentUrl);
        }
    }
}
