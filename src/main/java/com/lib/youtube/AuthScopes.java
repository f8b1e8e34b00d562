package com.lib.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * The OAuth scopes the account credential asks for: full access to the account's YouTube data,
 * which the playlist and subscription changes need.
 */
public final class AuthScopes {
	public static final String[] SCOPES = { YouTubeScopes.YOUTUBE };
}
