package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 feed dialog (WebDialog built by FeedDialogBuilder): it shows the
 * post (name, description, link) and, when the user confirms, records it in {@link #posts}
 * instead of sending it to Facebook.
 */
public class WebDialog extends AlertDialog {
    /** Every confirmed post, oldest first. */
    public static final List<Bundle> posts = Collections.synchronizedList(new ArrayList<Bundle>());

    WebDialog(Context context, final Bundle params) {
        super(context);
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"name", "description", "link"}) {
            if (params.getString(key) != null) {
                text.append(params.getString(key)).append("<br>");
            }
        }
        setMessage(Html.fromHtml(text.toString()));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                posts.add(new Bundle(params));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /** Builds the dialog that posts a link to the signed-in user's feed. */
    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;

        /**
         * The session is ignored here; the SDK's builder takes its access token from it.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public WebDialog build() {
            return new WebDialog(context, params);
        }
    }
}
